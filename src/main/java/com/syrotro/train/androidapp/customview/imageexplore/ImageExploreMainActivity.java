/*
 * Lets the user pick pictures from external storage or take a new one with the camera. It returns
 * either a list of file paths or, when the caller sets isUserHead, one cropped 300x300 image
 * written to a fixed path. onCreate reads the caller's extras, then initView wires the title bar
 * and grid, initHandler creates a main-thread Handler, and initImage scans MediaStore on a worker
 * thread; when the scan posts its message, data2GridView builds the ImageExplorePicAdapter. A grid
 * tap either starts the camera (cell 0 of the ALL view), starts the crop activity, or toggles the
 * picture in the adapter's selection list. Choosing a folder through selected() swaps the
 * adapter's contents and clears that selection.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.JFileUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.utils.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ImageExploreMainActivity extends TrainBaseActivity 
								implements ListImageDirPopupWindow.OnImageDirSelected, View.OnClickListener {
	
	/**
	 * Extra key under which the cropped head image path is returned with RESULT_OK.
	 */
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * Request code for the crop activity started by startPhotoZoom; onActivityResult reads its
	 * bitmap back from the result extras.
	 */
	public static final int PHOTO_REQUEST_RESULT = 1004;
	

	private TopView topView;
	private TextView leftView;
	private TextView midView;
	private TextView rightView;

	private GridView gridView;
	private ImageExplorePicAdapter picAdapter;

	/**
	 * Upper bound on selections, from the max_count extra (6 when absent); a tap that would go
	 * past it shows a toast instead.
	 */
	private int selectedMaxCount;
	private String title;
	
	private RelativeLayout layoutBottomBar;
	
	private ProgressDialog progressDialog;

	/**
	 * Sum of picture counts over all scanned folders; it becomes the count of the root "all
	 * pictures" folder.
	 */
	private int totalCount = 0;

	private int picMaxCount;
	/**
	 * Starts as the folder with the most pictures found by the scan, and selected() replaces it
	 * with the chosen folder; outside the ALL view, grid taps build full paths from it. Null after
	 * the scan means no picture was found.
	 */
	private File imageFloder4PicMaxCount;

	/**
	 * The scan puts the synthetic root entry at index 0; real folders follow in the order their
	 * newest picture appears.
	 */
	private List<ImageFloder> imageFloderList = new ArrayList<ImageFloder>(1);
	
	/**
	 * Backing list for the ALL view: the marker "ALL" at index 0, which the adapter draws as the
	 * camera cell, then full picture paths. This is why displayed counts subtract one.
	 */
	private List<String> imagesAll4Display = new ArrayList<String>(1);
	
	private static final int HANDLER_SCAN_IMAGEFLODER_COMPLEMENT = 1001;
	private Handler handler;
	/**
	 * Folder paths already met during the scan, so each folder is listed and counted once; set to
	 * null when the scan ends.
	 */
	private HashSet<String> setImageFloder = new HashSet<String>();
	
	private ListImageDirPopupWindow listImageDirPopupWindow;
	private TextView textViewPicDir;
	private TextView textViewPicCount;

	private int screenHeight;
	private boolean isUserHead;//是否是用户头像，如果是，点击拍照相片后要裁剪一下
	private Intent lastIntent;
	private boolean isAllFloder = true;//选择的是否是ALL目录
	private Uri photoUri = null;//图片路劲
	
	public static final int INTENT_REQUESTCODE_CAMERA_SYSTEM = 1003;//系统照片 requestCode
	public static final int INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT = 1002;//返回选中照片的resultCode
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_explore_main);
		
		// Restores the camera output Uri if the activity was recreated while the camera was in
		// front, so onActivityResult can still find the photo.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Kept for the folder popup, which is sized to 70% of this height.
		screenHeight = outMetrics.heightPixels;
		
		selectedMaxCount = getIntent().getIntExtra("max_count", 6);
		title = getIntent().getStringExtra("title");
		isUserHead = getIntent().getBooleanExtra("isUserHead", false);
		lastIntent = getIntent();
		
		// Order matters: initHandler must run before initImage because the scan thread posts to
		// handler when it finishes.
		initView();
		initHandler();
		initImage();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}
	
	private void initView() {
		topView = (TopView) findViewById(R.id.top_view);
		
		leftView = topView.getLeftView();
		
		leftView.setOnClickListener(this);
		
		midView = topView.getMidView();
		/**
		 * title 标题设置
		 */
		midView.setText(title == null ? getResources().getString(R.string.image_explore_titlebar_text) : title);
		
		rightView = topView.getRightView();
		rightView.setText(R.string.image_explore_titlebar_rightbutton_text);
		rightView.setTextColor(getResources().getColor(R.color.common_grey_imageexplore));
		rightView.setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.image_explore_gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				
				// Cell 0 is the camera only in the ALL view; in a single folder, position 0 is an
				// ordinary picture name, so the item text is checked as well.
				if (position == 0 && "ALL".equals(picAdapter.getItem(position))){//相机调取
				
					String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
					// The photo goes under Const.PHOTO_PATH, named by the current time in
					// milliseconds plus .jpg, and photoUri keeps it for onActivityResult.
					if (null != dir && !"".equals(dir)) {
						File sdPath = new File(Const.PHOTO_PATH);
						if (!sdPath.exists()) {
							sdPath.mkdirs();
						}
						photoUri = Uri.fromFile(new File(sdPath, new Date().getTime() + ".jpg"));
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						//下面这句指定调用相机拍照后的照片存储的路径
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(intent, INTENT_REQUESTCODE_CAMERA_SYSTEM);
					} else {
						Toast.makeText(ImageExploreMainActivity.this, "暂无外部存储，请检查外部存储连接", Toast.LENGTH_SHORT).show();
					}
					
				} else {
					
					if (isUserHead) {//是用户头像
						
						// For a head picture a tap goes straight to cropping; in the ALL view the
						// item is already a full path, otherwise it is a bare name resolved
						// against the current folder.
						startPhotoZoom(Uri.fromFile(isAllFloder ? new File((String)picAdapter.getItem(position)) : new File(imageFloder4PicMaxCount, (String)picAdapter.getItem(position))));
						
					} else {//不是用户头像
						
						// This is the adapter's own list, not a copy, so its size already reflects
						// the insert or remove below when the button label is rebuilt.
						List<String> selectedImageList = picAdapter.getSelectedImageList();

						String floderPath = imageFloder4PicMaxCount.getAbsolutePath();
						String picName = (String) picAdapter.getItem(position);
						// Relies on the item layout keeping the picture at child 0 and the
						// selection mark at child 2.
						ImageView imageViewItem = (ImageView) ((RelativeLayout) view).getChildAt(0);
						ImageView imageViewItemSelect = (ImageView) ((RelativeLayout) view).getChildAt(2);

						// 判断默认选取ALL文件夹 还是其他文件夹
						String picPath = "";
						// Built the same way the adapter builds mPicAllPath, so the selection test
						// here agrees with the one used when cells are redrawn.
						if (isAllFloder) {
							picPath = picName;
						} else {
							picPath = floderPath + "/" + picName;
						}
						//判断集合中是否已经包含了该选中图片的全路径（若有，则表示上次已经被加入到集合中去了，本次为了不去的操作）
						if (selectedImageList.contains(picPath)) {
							//从集合中移除改元素，相当于去选择
							picAdapter.removeFromSelectedImageList(picPath);
							
							//图片的选中效果改为去选中状态
							imageViewItemSelect.setImageResource(R.drawable.image_explore_image_unselected);
							imageViewItem.setColorFilter(null);
							
							// With nothing left selected, the button goes back to its grey label
							// without a count.
							if (selectedImageList.size() == 0) {
								rightView.setText(getResources().getString(R.string.image_explore_titlebar_rightbutton_text));
								rightView.setTextColor(getResources().getColor(R.color.common_grey_imageexplore));
							} else {
								rightView.setText(getResources().getString(R.string.image_explore_titlebar_rightbutton_text) + "(" + selectedImageList.size() + "/" + selectedMaxCount + ")");
								rightView.setTextColor(getResources().getColor(R.color.common_white_imageexplore));
							}
						} else {//没有包含该选中图片
							
							// Example: with max_count 6 and six paths selected, a new tap only
							// shows the toast; with two selected, it adds the path and the label
							// ends in (3/6).
							if (selectedImageList.size() == selectedMaxCount) {
								Toast.makeText(ImageExploreMainActivity.this, "你最多只能选择" + selectedMaxCount + "张照片", Toast.LENGTH_SHORT).show();
							} else {
								picAdapter.insertToSelectedImageList(picPath);
								imageViewItemSelect.setImageResource(R.drawable.image_explore_image_selected);
								// The translucent black filter dims the picture to mark it
								// selected, matching what getView draws.
								imageViewItem.setColorFilter(Color.parseColor("#77000000"));
								rightView.setText(getResources().getString(R.string.image_explore_titlebar_rightbutton_text) + "(" + selectedImageList.size() + "/" + selectedMaxCount + ")");
								rightView.setTextColor(getResources().getColor(R.color.common_white_imageexplore));
							}
						}
					}
				}
			}
		});
		//屏蔽bottom_bar按钮事件
		layoutBottomBar = (RelativeLayout)findViewById(R.id.image_explore_bottom_bar);
		layoutBottomBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		
		textViewPicDir = (TextView)findViewById(R.id.image_explore_pic_dir);
		textViewPicCount = (TextView)findViewById(R.id.image_explore_pic_count);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A camera result counts only with RESULT_OK; the photo is read from photoUri because
            // the capture intent was given EXTRA_OUTPUT.
            if (requestCode == INTENT_REQUESTCODE_CAMERA_SYSTEM && resultCode == RESULT_OK) {		        

		        //如果是用户头像，点击拍照照片，需要裁剪一下图片
		        if (isUserHead) {
		        	startPhotoZoom(photoUri);
		        } else {
		        	//如果不是用户头像，点击拍照后，系统自动返回到调用界面
		        	Intent intent = getIntent();
					List<String> resList = new ArrayList<String>(1);
					resList.add(photoUri.getPath());
					// Returns the single photo path in the same "selected" list and result code as
					// a gallery selection, so callers handle both the same way.
					intent.putStringArrayListExtra("selected", (ArrayList<String>) resList);
					setResult(INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT, intent);
					finish();
		        }
		        
            } else if (requestCode == PHOTO_REQUEST_RESULT && data != null) {
            	// The cropped bitmap is written to the fixed temp path first; the caller then gets
            	// that path under KEY_PHOTO_PATH.
            	createTempHeadIconFile(data);
            	
            	lastIntent.putExtra(KEY_PHOTO_PATH, getUserPicTempSavePath());
            	setResult(RESULT_OK, lastIntent);

            	
            	finish();
            }
	}
	
	
	private void initHandler() {
		
		// Created on the main thread during onCreate, so handleMessage runs there and may touch
		// the dialog and grid even though the scan posts from a worker thread.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (HANDLER_SCAN_IMAGEFLODER_COMPLEMENT == msg.what) {
					progressDialog.dismiss();
					
					data2GridView();
				}
			}
		};
	}
	
	private void initImage() {
		
		// Without mounted storage nothing is scanned, no dialog is shown and the adapter stays
		// null, so grid taps and the done button have no effect.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储，请检查外部存储连接", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The ALL marker goes in before the scan so it stays at index 0, ahead of every path.
		imagesAll4Display.add("ALL");
		
		progressDialog = ProgressDialog.show(this, null, "正在加载...");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				ContentResolver contentResolver = ImageExploreMainActivity.this.getContentResolver();
				
				// Only jpg, png and jpeg rows, newest first; so the first row met for a folder is
				// its newest picture, and folders are added in order of their newest picture.
				Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, 
												MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE  + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
												new String[]{"image/jpg","image/png", "image/jpeg"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				
				// Synthetic root folder standing for every picture; its count and cover are filled
				// in after the loop.
				ImageFloder floder = new ImageFloder("/所有图片", true);
				imageFloderList.add(floder);
				
				
				while (cursor.moveToNext()) {
					
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					
					File parentFile = new File(path).getParentFile();
					if (null == parentFile || !parentFile.exists()) {
						continue;
					}
					
					String floderPath = parentFile.getAbsolutePath();
					
					if (!setImageFloder.contains(floderPath)) {
						setImageFloder.add(floderPath);
						
						ImageFloder imageFloder = new ImageFloder(floderPath);
						imageFloder.setPathForFirstImage(path);
						
						// The folder's files are listed from disk by extension rather than taken
						// from the query rows, so the grid shows what the directory holds.
						String[] imageNames = parentFile.list(new FilenameFilter() {
							
							@Override
							public boolean accept(File dir, String filename) {
								return (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"));
							}
						});
						// A directory that cannot be listed is skipped but stays in
						// setImageFloder, so later rows from it do not retry it.
						if (imageNames == null) {
							continue;
						}
						List<String> images = Arrays.asList(imageNames);
						
						int picSize = images.size();
						// Reversed in place, which Arrays.asList permits because it is a
						// fixed-size view over the array.
						Collections.reverse(images);
						totalCount += picSize;
						for (String pic : images) {
							imagesAll4Display.add(floderPath + "/" + pic);
						}
						
						imageFloder.setCount(picSize);
						
						imageFloderList.add(imageFloder);
						
						// Keeps the largest folder; on a tie the first one met wins.
						if (picSize > picMaxCount) {
							picMaxCount = picSize;
							imageFloder4PicMaxCount = parentFile;
						}
					}
				}
				
				// Example: folders with 12 and 3 pictures give the root a count of 15; the root's
				// cover comes from the first real folder, which holds the newest picture.
				imageFloderList.get(0).setCount(totalCount);
				
				imageFloderList.get(0).setSelected(true);
				if (imageFloderList.size() > 1) {//确保有第二个元素再调用get(1)
					imageFloderList.get(0).setPathForFirstImage(imageFloderList.get(1).getPathForFirstImage());
				}
				
				cursor.close();
				
				setImageFloder = null;
				// Hands control back to the main thread, which dismisses the dialog and fills the
				// grid.
				handler.sendEmptyMessage(HANDLER_SCAN_IMAGEFLODER_COMPLEMENT);
			}
		}).start();
		
	}
	
	private void data2GridView() {
		if (imageFloder4PicMaxCount == null) {
			Toast.makeText(getApplicationContext(), "没有找到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The three-argument constructor starts the adapter in ALL mode, matching the initial true
		// of isAllFloder.
		picAdapter = new ImageExplorePicAdapter(getApplicationContext(), imagesAll4Display, R.layout.image_explore_gridview_item);
		gridView.setAdapter(picAdapter);
		// Minus one for the ALL marker: 15 paths plus the marker show as 15.
		textViewPicCount.setText(imagesAll4Display.size() - 1 + "张");
	}
	
	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw() {
		// Width fills the screen and height is 70% of it; for example, a 1920-pixel screen gives a
		// 1344-pixel popup.
		listImageDirPopupWindow = new ListImageDirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT,  
                (int)(screenHeight * 0.7), imageFloderList,  
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.image_explore_imagefloder_list, null));  
		
		listImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Makes the activity window fully opaque again once the folder list closes.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
			}
		});
		
		listImageDirPopupWindow.setOnImageDirSelected(this);
	}

	@Override
	public void selected(ImageFloder imageFloder) {
		
		imageFloder.setSelected(true);
		
		int picCount = 0;
		
		// Both branches call removeAllImageList, which also clears the adapter's selection, so
		// switching folders drops any picked pictures.
		if (imageFloder.isRootFloder()) {
			isAllFloder = true;
			picAdapter.setFloderPath("ALL");
			picAdapter.removeAllImageList();
			// The ALL list holds full paths plus the marker, so the count again subtracts one.
			picAdapter.insertAllImageList(imagesAll4Display);
			picCount = imagesAll4Display.size() - 1;
		} else {
			isAllFloder = false;
			picAdapter.setFloderPath(imageFloder.getPath());
			// From here on, grid taps resolve bare names against this folder.
			imageFloder4PicMaxCount = new File(imageFloder.getPath());
			String[] names = imageFloder4PicMaxCount.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"));
				}
			});
			// A folder that can no longer be listed shows as empty with a count of 0.
			List<String> imagesOther = names == null ? new ArrayList<String>() : Arrays.asList(names);
			Collections.reverse(imagesOther);
			picAdapter.removeAllImageList();
			picAdapter.insertAllImageList(imagesOther);
			picCount = imagesOther.size();
		}
		textViewPicCount.setText(picCount + "张");
		textViewPicDir.setText(imageFloder.getName());
		picAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 图片裁剪功能
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1, 300x300 crop returned as a bitmap in the result extras
		// (return-data), which createTempHeadIconFile reads under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
        intent.putExtra("crop", "true");  
  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
  
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 300);  
        intent.putExtra("outputY", 300);  
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_RESULT);
	}
	
	/**
	 * 创建图片临时文件
	 */
	private void createTempHeadIconFile(Intent picdata) {
		// Does nothing when the result has no extras or no bitmap; otherwise it writes the bitmap
		// as JPEG at quality 75 to the fixed temp path, replacing any earlier file. Exceptions are
		// caught, so onActivityResult still returns and finishes.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				ByteArrayOutputStream baos = null;
				try {
					baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);// (0 -100)压缩文件
					byte[] photodata = baos.toByteArray();
										
					JFileUtil.write(getUserPicTempSavePath(), photodata);
				} catch (Exception e) {
					e.getStackTrace();
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 用户头像获取本地临时保存路径
	 * @return 返回用户头像本地路径
	 */
	private String getUserPicTempSavePath() {
		// Always the same path under Const.ROOT_PATH, so each crop overwrites the previous file.
		StringBuffer userPicTempSavePathStringBuffer = new StringBuffer();
		
		userPicTempSavePathStringBuffer.append(Const.ROOT_PATH).append("/userHead/").append("userpic.png");
		
		return userPicTempSavePathStringBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftView)) {
			finish();
		} else if (v.equals(rightView)) {
			// picAdapter stays null until a scan that found pictures; with an empty selection the
			// done button does nothing.
			if (picAdapter != null) {
				List<String> resList = picAdapter.getSelectedImageList();
				if (resList.size() > 0) {
					Intent intent = getIntent();
					intent.putStringArrayListExtra("selected", (ArrayList<String>) resList);
					setResult(INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT, intent);
					finish();
				}
			}
		}
	}
}
