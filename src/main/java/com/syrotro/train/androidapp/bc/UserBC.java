/*
 * Sends account, profile, avatar upload, region lookup and verification code requests to the
 * com.syrotro.train.user endpoints and returns each reply as a ReturnVO. Most methods build a
 * parameter map and call WebServiceClient.invokeService with the prefix plus an endpoint name,
 * getting the reply already mapped. uploadHeadPic instead performs its own multipart POST with
 * Apache HttpClient and reuses the session cookie stored in HttpUtil.SESSION for the server host.
 * It turns every failure into a ReturnVO with code 1 and a message. The only field is the path
 * prefix, so calls do not depend on each other.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.HttpUtil;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UserBC implements IUserBC
{

    /**
     * Joined to each endpoint file name; uploadHeadPic also places it after the server URL and a
     * slash.
     */
    private static final String CLASSPATH = "com.syrotro.train.user/";
    
    /**
     * 注册用户
     */
    @Override
    public ReturnVO registerUser(String userObjectString, Handler handler,
            int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        // The user data arrives as one string and is forwarded unchanged under userObjectString.
        map.put("userObjectString", userObjectString);
        return WebServiceClient.invokeService(CLASSPATH
                + "registerUser.json", map, ReturnVO.class);
    }
    
    /**
     * 用户登录
     */
    @Override
    public ReturnVO userLogin(String account, String password,
            Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("account", account);
        map.put("password", password);
        // platform is fixed to android for every login from this client.
        map.put("platform", "android");
        return WebServiceClient.invokeService(CLASSPATH
                + "userLogin.json", map, ReturnVO.class);
    }

    /**
     * 更改密码
     */
    @Override
    public ReturnVO changePassword(String accountId, String newPassword,
            Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", accountId);
        map.put("newPassword", newPassword);
        return WebServiceClient.invokeService(CLASSPATH
                + "changePassword.json", map, ReturnVO.class);
    }
    
    /**
     * 忘记密码
     */
    @Override
    public ReturnVO forgetPassword(String phoneNum, String newPassword,
            Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        // Keys the request by phone number instead of the accountId used by changePassword.
        map.put("phoneNum", phoneNum);
        map.put("newPassword", newPassword);
        return WebServiceClient.invokeService(CLASSPATH
                + "forgetPassword.json", map, ReturnVO.class);
    }

    /**
     * 设置用户信息
     */
    @Override
    public ReturnVO editUserInfo(String userObjectString, Handler handler,
            int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        // Same single-string form as registerUser, sent to editUserInfo.json.
        map.put("userObjectString", userObjectString);
        return WebServiceClient.invokeService(CLASSPATH
                + "editUserInfo.json", map, ReturnVO.class);
    }
    
    /**
     * 用户头像上传
     */
    @SuppressWarnings("deprecation")
    @Override
    public ReturnVO uploadHeadPic(String accountId, File file, String babyId,
            Handler handler, int handlerWhat)
    {
        // Each upload creates a new client, and its connection manager is shut down on every exit
        // path: the early encoding-error return and the finally block.
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("charset", "UTF-8");
        HttpPost httppost = new HttpPost(DefaultNetConfig.getInstance().getServerUrl() + "/" +
                CLASSPATH + "uploadHeadPic.json");
        
        // UTF-8 is declared twice, as a client parameter and as a request header named charset.
        httppost.addHeader("charset", "UTF-8");
        // 添加本地缓存的session信息
        if (HttpUtil.SESSION.containsKey(httppost.getURI().getHost())
                && !StringUtil.isEmptyString(HttpUtil.SESSION.get(httppost
                        .getURI().getHost())))
        {
            // Session cookies are stored per host, so the lookup uses the host from this request's
            // URI; no Cookie header is added when the entry is missing or empty.
            httppost.setHeader("Cookie", HttpUtil.SESSION.get(httppost
                    .getURI().getHost()));
        }
        
        // Starts as an empty result that the error paths fill with code 1; a 200 reply replaces it
        // entirely with the parsed body.
        ReturnVO rv = new ReturnVO();
        
        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile;
        
        //参数
        try
        {
            // Text parts are encoded as UTF-8; the file part is named after the file itself, so a
            // file head.jpg is sent in a part called head.jpg.
            mpEntity.addPart("accountId", new StringBody(accountId,Charset.forName("UTF-8")));
            mpEntity.addPart("babyId", new StringBody(babyId,Charset.forName("UTF-8")));
            cbFile =new FileBody(file);
            mpEntity.addPart(file.getName(), cbFile);
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            
            // StringBody declares UnsupportedEncodingException; it is reported as code 1 and the
            // method returns before any request is sent.
            rv.setCode(1);
            rv.setMsg("程序错误-不支持UTF8编码");
            
            httpclient.getConnectionManager().shutdown();
            return rv;
        }
        
        httppost.setEntity(mpEntity);
        
        HttpResponse response = null;
        try
        {
            response = httpclient.execute(httppost);
            // Only status 200 is parsed; any other status becomes code 1 with the status appended,
            // so a 500 reply gives a message ending in -500.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                // If the response declares no charset, getContentCharSet returns null and UTF-8
                // is used instead.
                String charset = EntityUtils.getContentCharSet(response.getEntity());
                String result = new String(bytes, charset != null ? charset : "UTF-8");
                
                // The body's JSON replaces rv, so code and msg now come from the server.
                rv = JSON.parseObject(result, ReturnVO.class);
            }
            else
            {
                rv.setCode(1);
                rv.setMsg("服务器错误-" + response.getStatusLine().getStatusCode());
            }
        }
        catch (Exception e)
        {
            // Network and parse errors are caught together and reported through the exception
            // message instead of being thrown to the caller.
            e.printStackTrace();
            
            rv.setCode(1);
            rv.setMsg("运行错误-" + e.getMessage());
        }
        finally
        {
            // Runs after both success and failure, releasing the client's connections.
            httpclient.getConnectionManager().shutdown();
        }
        
        return rv;
    }
    
    /**
     * 获取省
     */
    @Override
    public ReturnVO getProvince(Handler handler, int handlerWhat)
    {
        // No parameters, so null is passed for the map; this call and the city, area and
        // verification code calls use the overload with an extra argument 1.
        return WebServiceClient.invokeService(CLASSPATH + "getProvince.json", null, ReturnVO.class,1);
    }
    
    /**
     * 获得市
     */
    @Override
    public ReturnVO getCityList(String provinceId, Handler handler,
            int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("provinceId", provinceId);
        return WebServiceClient.invokeService(CLASSPATH + "getCityList.json", map, ReturnVO.class,1);
    }

    /**
     * 获得区
     */
    @Override
    public ReturnVO getArea(String cityId, Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cityId", cityId);
        return WebServiceClient.invokeService(CLASSPATH + "getArea.json", map, ReturnVO.class,1);
    }
    
    /**
     * 获得手机验证码
     */
    @Override
    public ReturnVO getMobileVerifyCode(String phoneNum, String verifyCode,
            int verifyCodeType, Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phoneNum", phoneNum);
        map.put("verifyCode", verifyCode);
        // verifyCodeType is sent as an int alongside the phone number and the code string.
        map.put("verifyCodeType", verifyCodeType);
        
        return WebServiceClient.invokeService(CLASSPATH + "getMobileVerifyCode.json", map, ReturnVO.class,1);
    }


}
