/*
 * Sends form fields and image files to the server as one multipart POST and turns the JSON reply
 * into a ReturnVO. All three methods follow the same path. Each builds the URL with
 * CommonNetConfigInfo and attaches the cookie stored for that host in HttpUtil.SESSION. It then
 * adds its text parts and, for each image path, adds either the original file or, when free space
 * allows, a downscaled JPEG copy written under Const.TEMP_PATH. Every call makes its own
 * DefaultHttpClient and shuts its connection manager down in finally. On a non-200 status or an
 * exception, the caller gets the ReturnVO created before the request, not null.
 */
package com.syrotro.train.androidapp.utils;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.CommonNetConfigInfo;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.HttpUtil;
import com.syrotro.smartfast.android.remote.INetConfig;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.model.BabyShowVO;
import com.syrotro.train.androidapp.model.CourseCommentVO;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class FileUploadUtil {
	
	/**
	 * Posts courseId, the current user's id, content and the VO's images, scaled to the VO's image
	 * width and height. UnsupportedEncodingException is declared because the StringBody
	 * constructors can throw it; failures during the request itself are caught and printed.
	 */
	public static ReturnVO uploadFilesWithParams(String uri,BabyShowVO babyShowVO, INetConfig netCofig) throws UnsupportedEncodingException {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("charset","UTF-8");
        HttpPost post =new HttpPost(CommonNetConfigInfo.getUrl(netCofig,uri));
        post.addHeader("charset", "UTF-8");
        // The Cookie header is set only when the session map holds a non-empty value for this
        // exact host name; otherwise the request goes out without a session.
        if(HttpUtil.SESSION.containsKey(post.getURI().getHost())&& !StringUtil.isEmptyString(HttpUtil.SESSION.get(post.getURI().getHost()))){
            post.setHeader("Cookie", HttpUtil.SESSION.get(post.getURI().getHost()));
        }
        MultipartEntity mpEntity = new MultipartEntity();
        mpEntity.addPart("courseId", new StringBody(babyShowVO.getCourseId(),Charset.forName("UTF-8")));
        // The user id comes from UserInfoUtil, not from the VO, so it always reflects whoever is
        // logged in at call time.
        mpEntity.addPart("userId", new StringBody(UserInfoUtil.getUserId(),Charset.forName("UTF-8")));
        mpEntity.addPart("content", new StringBody(babyShowVO.getContent(),Charset.forName("UTF-8")));
        List<String> files = babyShowVO.getImagePathList();
        // With a null or empty image list, only the three text parts are sent.
        if(files != null && files.size() > 0) {
        	File imgTemp = new File(Const.TEMP_PATH);
            if(!imgTemp.exists()){
            	imgTemp.mkdirs();
            }
            for(int i = 0; i< files.size();i++){
        		String fileName = files.get(i);
        		File file;
        		// When free space is below the threshold, the original file is uploaded unscaled
        		// and nothing is written to the temp folder.
        		if( Const.FREE_SD_SPACE_NEEDED_TO_CACHE > MobileUtil.getFreeSpace()) {
        			file = new File(fileName);
 	       		}else{
 	       			Bitmap b = BitmapUtil.decodeSampledBitmapFromResource(fileName, babyShowVO.getImagePathWidth(), babyShowVO.getImagePathHeight());
 	       			// Keeps only the base name, in a folder per index. For example, "/sdcard/DCIM/a.jpg"
 	       			// becomes TEMP_PATH/0/a.jpg, so two paths with the same base name get separate copies.
 	       			file = new File(new File(Const.TEMP_PATH, String.valueOf(i)),fileName.substring(fileName.lastIndexOf("/") + 1));
 	       			BufferedOutputStream bos = null;
 	       			try {
 	       				// Creates the per-index folder; FileOutputStream overwrites a copy left
 	       				// there by an earlier upload.
 	       				file.getParentFile().mkdirs();
 	       				bos = new BufferedOutputStream(new FileOutputStream(file));
 	       				// Writes JPEG at quality 50 but keeps the source file's name, so "b.png"
 	       				// is sent as JPEG bytes named b.png.
 	       				b.compress(Bitmap.CompressFormat.JPEG, 50, bos);
 	       			}catch(Exception e) {
 	       				e.printStackTrace();
 	       				// Any failure in the copy step, including a null bitmap reaching compress,
 	       				// falls back to sending the original file.
 	       				file = new File(fileName);
 	       			}finally {
 	       				if(bos != null) {
 	       					try{
 	       						bos.close();
 	       					}catch(Exception e1) {}
 	       				}
 	       				// The bitmap is only needed to produce the file, so its pixel memory is
 	       				// released here, whether or not the write succeeded.
 	       				if(b != null) b.recycle();
 	       			}
 	       		}
        		ContentBody cbFile = new FileBody(file);
        		// The part name is the file's base name, so "/x/a.jpg" and "/y/a.jpg" become two
        		// parts both named "a.jpg".
        		mpEntity.addPart(file.getName(),cbFile); 
        	}
         }
         post.setEntity(mpEntity);
         // Default result, returned as-is when the status is not 200 or the request throws.
         ReturnVO res = new ReturnVO();
        
    	 try {
    		 HttpResponse response = httpClient.execute(post);
             // Only status 200 is parsed. The body is decoded with the charset from the response's
             // Content-Type, or UTF-8 if it names none.
             if(response.getStatusLine().getStatusCode()==200){
                 byte[]b =EntityUtils.toByteArray(response.getEntity());
                 String cs=EntityUtils.getContentCharSet(response.getEntity());
                 String result=new String(b,cs != null ? cs : "UTF-8");
                 res = JSON.parseObject(result, ReturnVO.class);
             } 
        	
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The client is used for one request only, so its connections are released even when
			// execute throws.
			httpClient.getConnectionManager().shutdown();
		}
         
    	return res;
    }

	/**
	 * Same flow as the BabyShowVO overload, but the first field is topicId from the comment VO and
	 * images use the comment VO's width and height.
	 */
	public static ReturnVO uploadFilesWithParams(String uri,CourseCommentVO courseCommentVO, INetConfig netCofig) throws UnsupportedEncodingException {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("charset","UTF-8");
        HttpPost post =new HttpPost(CommonNetConfigInfo.getUrl(netCofig,uri));
        post.addHeader("charset", "UTF-8");
        if(HttpUtil.SESSION.containsKey(post.getURI().getHost())&& !StringUtil.isEmptyString(HttpUtil.SESSION.get(post.getURI().getHost()))){
            post.setHeader("Cookie", HttpUtil.SESSION.get(post.getURI().getHost()));
        }
        MultipartEntity mpEntity = new MultipartEntity();
        mpEntity.addPart("topicId", new StringBody(courseCommentVO.getTopicId(),Charset.forName("UTF-8")));
        mpEntity.addPart("userId", new StringBody(UserInfoUtil.getUserId(),Charset.forName("UTF-8")));
        mpEntity.addPart("content", new StringBody(courseCommentVO.getContent(),Charset.forName("UTF-8")));
        List<String> files = courseCommentVO.getImagePathList();
        if(files != null && files.size() > 0) {
        	File imgTemp = new File(Const.TEMP_PATH);
            if(!imgTemp.exists()){
            	imgTemp.mkdirs();
            }
            for(int i = 0; i< files.size();i++){
            	String fileName = files.get(i);
            	File file;
            	if( Const.FREE_SD_SPACE_NEEDED_TO_CACHE > MobileUtil.getFreeSpace()) {
            		file = new File(fileName);
            	}else{
            		Bitmap b = BitmapUtil.decodeSampledBitmapFromResource(fileName, courseCommentVO.getImagePathWidth(), courseCommentVO.getImagePathHeight());
            		file = new File(new File(Const.TEMP_PATH, String.valueOf(i)),fileName.substring(fileName.lastIndexOf("/") + 1));
            		BufferedOutputStream bos = null;
            		try {
            			file.getParentFile().mkdirs();
            			bos = new BufferedOutputStream(new FileOutputStream(file));
            			b.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            	    }catch(Exception e) {
            	    	e.printStackTrace();
            	    	// Fallback to the original path; files.get(i) is the same string as
            	    	// fileName.
            	    	file = new File(files.get(i));
            	    }finally {
            	    	if(bos != null) {
            	    		try{
            	    			bos.close();
            	    		    }catch(Exception e1) {}
            	    		}
            	    	if(b != null) b.recycle();
            	    	}
            	}
            		ContentBody cbFile = new FileBody(file);
            		// As above, two images with the same base name produce two parts with the same
            		// name.
            		mpEntity.addPart(file.getName(),cbFile); 
            	}
            }
           // The entity must be set before execute.
           post.setEntity(mpEntity);
           ReturnVO res = new ReturnVO();
        
    	   try {
    		   HttpResponse response = httpClient.execute(post);
             if(response.getStatusLine().getStatusCode()==200){
                 byte[]b =EntityUtils.toByteArray(response.getEntity());
                 String cs=EntityUtils.getContentCharSet(response.getEntity());
                 String result=new String(b,cs != null ? cs : "UTF-8");
                 res = JSON.parseObject(result, ReturnVO.class);
             } 
        	
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Shuts down this call's client on every path.
			httpClient.getConnectionManager().shutdown();
		}
         
    	return res;
    }
  
	
	
	/**
	 * Uploads images only, with no text fields, to a fixed endpoint resolved through
	 * DefaultNetConfig's shared instance. Unlike the overloads above, it declares no checked
	 * exception. Width and height requests come from the caller.
	 */
	public static ReturnVO uploadPics(List<String> imgs,int widthRequest,int heightRequest) {
   	 HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("charset","UTF-8");
        HttpPost post =new HttpPost(CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(),"com.syrotro.train.upload/uploadPics.json"));
        post.addHeader("charset", "UTF-8");
        if(HttpUtil.SESSION.containsKey(post.getURI().getHost())&& !StringUtil.isEmptyString(HttpUtil.SESSION.get(post.getURI().getHost()))){
            post.setHeader("Cookie", HttpUtil.SESSION.get(post.getURI().getHost()));
        }
        MultipartEntity mpEntity = new MultipartEntity();
        // A null or empty list still sends the POST, with an empty multipart body.
        if(imgs !=null&&imgs.size()>0){
        	File imgTemp = new File(Const.TEMP_PATH);
            if(!imgTemp.exists()){
            	imgTemp.mkdirs();
            }
            for(int i = 0; i< imgs.size();i++){
        		String fileName = imgs.get(i);
        		File file;
        		if( Const.FREE_SD_SPACE_NEEDED_TO_CACHE > MobileUtil.getFreeSpace()) {
        			file = new File(fileName);
 	       		}else{
 	       			Bitmap b = BitmapUtil.decodeSampledBitmapFromResource(fileName, widthRequest, heightRequest);
 	       			// Per-index subfolder, e.g. index 2 of "/sdcard/p/c.jpg" is written to
 	       			// TEMP_PATH/2/c.jpg.
 	       			file = new File(new File(Const.TEMP_PATH, String.valueOf(i)),fileName.substring(fileName.lastIndexOf("/") + 1));
 	       			BufferedOutputStream bos = null;
 	       			try {
 	       				file.getParentFile().mkdirs();
 	       				bos = new BufferedOutputStream(new FileOutputStream(file));
 	       				b.compress(Bitmap.CompressFormat.JPEG, 50, bos);
 	       			}catch(Exception e) {
 	       				e.printStackTrace();
 	       				file = new File(fileName);
 	       			}finally {
 	       				if(bos != null) {
 	       					try{
 	       						bos.close();
 	       					}catch(Exception e1) {}
 	       				}
 	       				if(b != null) b.recycle();
 	       			}
 	       		}
        		ContentBody cbFile = new FileBody(file);
        		mpEntity.addPart(file.getName(),cbFile); 
        	}
         }
     	
    	   // Stays the default when the status is not 200 or an exception is caught below.
    	   ReturnVO res = new ReturnVO();
           post.setEntity(mpEntity);
           try {
               HttpResponse response = httpClient.execute(post);
               if(response.getStatusLine().getStatusCode()==200){
                   byte[]b =EntityUtils.toByteArray(response.getEntity());
                   String cs=EntityUtils.getContentCharSet(response.getEntity());
                   String result=new String(b,cs != null ? cs : "UTF-8");
                   res = JSON.parseObject(result, ReturnVO.class);
               } 
          	} catch (Exception e) {
               	e.printStackTrace();
      		} finally {
      			httpClient.getConnectionManager().shutdown();
      		}

    	return res;
    }
	
}
