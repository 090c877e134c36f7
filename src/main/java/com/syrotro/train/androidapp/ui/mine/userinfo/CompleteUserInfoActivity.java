/*
 * Lets the user set a nickname and, optionally, a profile picture, and offers a skip that leaves
 * without saving. The picture chosen in the image browser comes back through onActivityResult into
 * savePath. On confirm, savePath decides the path. With a picture, the image is compressed,
 * written to storage and uploaded, and the upload reply renames the local file to the returned id
 * and then saves the nickname. Without one, the nickname is saved at once. The edit reply closes
 * the progress dialog and, on success, stores the user, broadcasts an update and finishes.
 */
package com.syrotro.train.androidapp.ui.mine.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.filestorage.FileStorage;
import com.syrotro.smartfast.android.util.BitmapUtil;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CompleteUserInfoActivity extends TrainBaseActivity
{
	/**
	 * Values of Message.what that route each service reply in the handler's switch, so they must
	 * differ from each other.
	 */
	private final static int HANDLERWHAT_EDIT_USER = 1001;
	private final static int HANDLERWHAT_PHOTO_UPLOAD_PARENT = 1002;
	/**
	 * Request code that onActivityResult matches to accept the picked photo path.
	 */
	private final static int PHOTO_SELECT_RESULT = 1005;
	TopView topView;
	CircleImageView headPic;
	EditText nameEditText;
	TextView confirmTV;
	TextView skipTV;
	Handler handler;
	/**
	 * User from UserInfoUtil.getUser(); the nickname and head picture id are set on it before it
	 * is serialized and sent.
	 */
	TrainUserVO userVO;
	/**
	 * Path of the picked photo; it stays null until a pick returns RESULT_OK, and confirmClick
	 * checks it to choose between uploading first or saving the name directly.
	 */
	private String savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_user_info_layout);
		// userVO is loaded before the listeners are wired, so any save has a user to edit.
		initUser();
		initViews();
		initHandler();
	}

	private void initUser()
	{
		userVO = UserInfoUtil.getUser();
	}

	private void initViews()
	{
		topView = ((TopView)findViewById(R.id.top_view));
		topView.getMidView().setText("完善您的个人信息");
		topView.getLeftView().setVisibility(View.INVISIBLE);
		headPic = (CircleImageView)findViewById(R.id.head_pic);
		nameEditText = (EditText)findViewById(R.id.name);
		confirmTV = (TextView)findViewById(R.id.confirm);
		skipTV = (TextView)findViewById(R.id.skip);
		headPic.setOnClickListener(headPicClick);
		confirmTV.setOnClickListener(confirmClick);
		skipTV.setOnClickListener(skipClick);
	}

	View.OnClickListener skipClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The main screen is started only when TrainMainActivity.isStarted is set; either way
			// this screen closes without saving anything.
			if (TrainMainActivity.isStarted)
			{
				Intent intent = new Intent(CompleteUserInfoActivity.this, TrainMainActivity.class);
				startActivity(intent);
			}
			finish();
		}
	};

	View.OnClickListener headPicClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(CompleteUserInfoActivity.this, ImageExploreMainActivity.class);
			intent.putExtra("title", "选择头像");
			intent.putExtra("isUserHead", true);
			startActivityForResult(intent, PHOTO_SELECT_RESULT);
		}
	};

	/**
	 * Runs inside the progress dialog started by confirmClick, or after a successful upload. An
	 * empty nickname closes the dialog and shows a toast. Otherwise the JSON is written to
	 * DataUserInfo before the server call, and the reply arrives as HANDLERWHAT_EDIT_USER.
	 */
	private void saveUserinfo()
	{
		String name = TVUtils.getValue(nameEditText);
		if (StringUtil.isEmptyString(name))
		{
			MsgUtil.dismissProgressDialog();
			CommonUI.showToast(context, "请输入昵称");
		} else
		{
			userVO.getTrainParentsUser().setNickName(name);
			String userObjectString = JSON.toJSONString(userVO);
			DataUserInfo.SetUserInfo(getApplicationContext(), userObjectString);
			TrainBCManager.getInstance().getUserBC().editUserInfo(userObjectString, handler, HANDLERWHAT_EDIT_USER);
		}
	}

	View.OnClickListener confirmClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (FileUtil.checkFileExists(savePath))
			{
				// The compressed bitmap is written to a fixed relative path and then recycled,
				// because only the written file is uploaded.
				Bitmap bitmap = BitmapUtil.getBitmapCompression(savePath, 90.0F, 10);
				String tempUserPicSavePath = "userPic/userIcon.png";
				try
				{
					new FileStorage().writeImageFile(tempUserPicSavePath, bitmap);
					bitmap.recycle();
					// Resolves to the SD card default directory followed by
					// "userPic/userIcon.png", the same file writeImageFile just wrote.
					final File userPicFile = new File(getAfterCompressUserPicPath(tempUserPicSavePath));  // user icon
					MsgUtil.showProgressDialog(CompleteUserInfoActivity.this, "请稍候", null, new Runnable() {
						
						@Override
						public void run() {
							TrainBCManager.getInstance().getUserBC()
							.uploadHeadPic(UserInfoUtil.getUserId(), userPicFile, "", handler, HANDLERWHAT_PHOTO_UPLOAD_PARENT);
						}
					});
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			} else
			{
				MsgUtil.showProgressDialog(CompleteUserInfoActivity.this, "请稍候", null, new Runnable()
				{

					@Override
					public void run()
					{
						saveUserinfo();
					}
					
				});
			}
		}
	};

	private void initHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Replies with any other what value fall through the switch and are ignored.
				switch (msg.what)
				{
					case HANDLERWHAT_EDIT_USER:
					{
						handlerEditUserVOCallBack(msg);
					}
					break;
					case HANDLERWHAT_PHOTO_UPLOAD_PARENT:
						dispatchUploadUserPic(msg);
						break;
				}
			}
		};
	}

	/**
	 * Only a reply with code 0 counts as a saved profile.
	 */
	private void handlerEditUserVOCallBack(Message msg)
	{
		// The dialog is closed before the reply is checked, so it ends on both success and
		// failure.
		MsgUtil.dismissProgressDialog();
		@SuppressWarnings("unchecked")
		Map<String, Object> reval = (Map<String, Object>) msg.obj;
		ReturnVO rv = reval == null ? null : (ReturnVO) reval.get("resultValue");
		// A null map, a null result or a null code all count as failure; the server message is
		// shown when there is one.
		if (rv == null || rv.getCode() == null || rv.getCode().intValue() != 0)
		{
			CommonUI.showToast(context, rv != null && rv.getMsg() != null ? rv.getMsg() : "保存失败");
			return;
		}
		CommonUI.showToast(context, "保存成功");
		// The in-memory user is replaced only after server success; DataUserInfo was already
		// written in saveUserinfo.
		UserInfoUtil.setUser(userVO);
		if (TrainMainActivity.isStarted)
		{
			Intent intent = new Intent(this, TrainMainActivity.class);
			startActivity(intent);
		}
		sendBroadcastUpdateUserInfo();
		finish();
	}

	/**
	 * Tells the receiver registered for "action_mine_main" that the user changed, using the extra
	 * "update_user".
	 */
	private void sendBroadcastUpdateUserInfo()
	{
		Intent intent = new Intent("action_mine_main");
		intent.putExtra("string_key", "update_user");
		sendBroadcast(intent);
	}

	/**
	 * On code 0, the reply data becomes the new head picture id. For example, savePath
	 * "/p/abc.jpg" with data "123" gives "/p/123.png". The file is renamed to that path and shown,
	 * and the nickname save then runs under the still-open progress dialog. Other codes, or a null
	 * result, close the dialog without saving.
	 */
	private void dispatchUploadUserPic(Message msg)
	{
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>)msg.obj;
		ReturnVO rv = (ReturnVO)map.get("resultValue");
		if (rv != null)
		{
			Toast.makeText(this, rv.getMsg(), Toast.LENGTH_SHORT).show();
			if (rv.getCode() != null && rv.getCode().intValue() == 0)
			{
				String newName = rv.getData().toString();
				userVO.getTrainParentsUser().setHeadPicId(newName);
				File oldFile = new File(savePath);
				String newPath = savePath.replace(oldFile.getName(), newName+".png");
				File newFile = new File(newPath);
				oldFile.renameTo(newFile);
				headPic.setImageBitmap(BitmapUtil.getFileBitmap(newPath));
				saveUserinfo();
			} else
			{
				MsgUtil.dismissProgressDialog();
			}
			Log.i("PHOTO_UPLOAD_PARENT", "rv.getCode()=" + rv.getCode() + " rv.getMsg()=" + rv.getMsg());
		} else
		{
			MsgUtil.dismissProgressDialog();
		}
	}

	/**
	 * Plain concatenation with no separator inserted, for example the default directory followed
	 * by "userPic/userIcon.png".
	 */
	private String getAfterCompressUserPicPath(String fileName)
	{
		String sdcardPath = FileStorage.getSDCardDefaultDir();
		String savePath = sdcardPath + fileName;
		return savePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves savePath and the shown picture unchanged.
		if ((requestCode == PHOTO_SELECT_RESULT) && (resultCode == RESULT_OK))
		{
			savePath = data.getStringExtra("photo_path");
			headPic.setImageBitmap(BitmapUtil.getFileBitmap(savePath));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key-down events return false without reaching the superclass handler; only other actions
		// are passed to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts this screen from any Context with no extras, since it reads the user itself.
	 */
	public static void openThisActivity(Context context)
	{
		Intent intent = new Intent(context, CompleteUserInfoActivity.class);
		context.startActivity(intent);
	}

}
