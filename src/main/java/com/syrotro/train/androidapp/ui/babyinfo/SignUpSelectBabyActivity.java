/*
 * Lets the user choose one or more babies and book a course for them. The course name and ID come
 * from the intent extras that OpenThisActivity sets. The baby list is read from local storage and
 * posted to the handler, which fills the adapter or asks the user to create a baby. Commit sends
 * the selected baby IDs, the user ID and the course ID to the booking call, whose result returns
 * on the same handler. The handler must exist before getBabyList runs, because the list message is
 * sent to that field.
 */
package com.syrotro.train.androidapp.ui.babyinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.control.SimpleDiloag.DialogSimpleInterface;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.SignUpSucceed;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoAddEditDialog;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoAddEditDialog.BabyChangedListener;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import cordovaplugin.Plugin_CourseDetail;

import java.util.List;
import java.util.Map;

public class SignUpSelectBabyActivity extends Activity implements OnClickListener {

	/**
	 * Message codes that the handler switches on, to tell the list-load result from the booking
	 * result.
	 */
	public static final int HANDLERWHAT_GET_BABY_LIST = 0x11;
	public static final int HANDLERWHAT_COMMITBOOKING = 0x12;
	
	Handler handler;	
	TopView topview;

	Button commit;
	TextView tv_CourseName;
	ListView babyListView;
	SignUpSelectBabyListAdapter adapter;
	List<BabyInfoVO> babylist;
	String CourseID;
	
	/**
	 * Read once, when the activity instance is created, and later used as the account ID for
	 * booking.
	 */
	String UserID = UserInfoUtil.getUserId();
	BabyInfoAddEditDialog babyInfoAddEditDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_selectbaby);
		initView();
		// The list message is queued on this thread's looper and handled after onCreate returns,
		// so the adapter is attached before the handler fills it.
		initHandler();
		getBabyList();
		babyListView.setAdapter(adapter);
	}

	private void initView() {
		topview = (TopView) findViewById(R.id.topview);
		topview.getLeftView().setOnClickListener(this);
		topview.getMidView().setText("预约报名");
		
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		
		tv_CourseName = (TextView) findViewById(R.id.course_name);
		babyListView = (ListView) findViewById(R.id.lv_SelectBaby);
		// Must come after the course-name view is found, since it writes the name into that view.
		getIntentData();
		// This listener is fired by the adapter's last "add baby" row and opens the dialog in add
		// mode, with no baby ID.
		adapter = new SignUpSelectBabyListAdapter(this,new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBabyAddEditDialog(null);
			}
		});
	}

	private void getIntentData() {
		String CourseName = getIntent().getStringExtra("CourseName");
		CourseID = getIntent().getStringExtra("CourseID");
		tv_CourseName.setVisibility(View.VISIBLE);
		tv_CourseName.setText(CourseName);
	}
	
	/**
	 * 打开添加编辑宝贝对话框
	 */
	private void openBabyAddEditDialog(String babyId) {
		// Kept in a field so onActivityResult can hand a picked photo to it. Any save through the
		// dialog reloads the list.
		babyInfoAddEditDialog = new BabyInfoAddEditDialog(this, babyId,
				new BabyChangedListener() {
					
					@Override
					public void onBabyChanged() {
						SignUpSelectBabyActivity.this.getBabyList();
					}
				});
		babyInfoAddEditDialog.show();
	}

	/**
	 * 获得宝贝列表
	 */
	private void getBabyList() {
		getLocalData();
		// The list travels as the message object, and handlerGetBabyListCallBack casts it back.
		MsgUtil.sendMsg(HANDLERWHAT_GET_BABY_LIST, handler, getLocalData());
	}
	public List<BabyInfoVO> getLocalData() {
		List<BabyInfoVO> babylist = DataBabyUtil.getLocalBabyInfoList();
		return babylist;

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLERWHAT_GET_BABY_LIST:
					handlerGetBabyListCallBack(msg);
					break;
				case HANDLERWHAT_COMMITBOOKING:
					handlerFinishCommit(msg);
					MsgUtil.dismissProgressDialog();
					break;
				default:
					break;
				}
			}

		};
	}

	private void handlerFinishCommit(Message msg) {
		// The booking result is read as a Map holding a ReturnVO under "resultValue". Code 0 means
		// booked, code 1 means already booked, and a null result or any other code counts as a
		// failure.
		ReturnVO vo = (ReturnVO) ((Map) msg.obj).get("resultValue");

		if (vo != null && vo.getCode() == 0) {
			// On success, the course detail plugin is notified first, then the success page opens
			// and this screen closes.
			Plugin_CourseDetail.callBackSuccess();
			//报名成功
			SignUpSucceed.openThisActivity(this, "课程");
			finish();
		} else if(vo != null && vo.getCode() == 1){
			CommonUI.showToast(this, "您已预约本课程，不能重复预约！");
		}else{
			CommonUI.showToast(this, "预定报名失败！");
		}

	}

	private void bookingCourse(String accountID, String courseID,
			List<String> BabyID) {
		MsgUtil.showProgressDialog(SignUpSelectBabyActivity.this, "正在预约中..",
				null, null);
		// Returns at once; the result arrives later on the handler under
		// HANDLERWHAT_COMMITBOOKING, where the progress dialog is dismissed.
		TrainBCManager.getInstance().getCourseListBC()
				.bookingCourse(accountID, courseID, BabyID, handler, HANDLERWHAT_COMMITBOOKING);

	}

	private void handlerGetBabyListCallBack(Message msg) {
		babylist = (List<BabyInfoVO>) msg.obj;
		// For a null or empty list, the user is asked to create a baby: button type 0 opens the
		// add dialog and any other type closes this screen. The adapter is still given the list,
		// so the add row shows.
		if(ListUtils.isNull(babylist)){
			//提示用户创建宝贝信息
			SimpleDiloag.oKCancelDialog(this, "还没有创建宝贝", "是否现在去创建？", new DialogSimpleInterface() {
				
				@Override
				public void buttonCallBack(int type) {
					if (type==0) {
						openBabyAddEditDialog(null);
					}else{
						finish();
					}
				}
			});
		}
		adapter.setData(babylist);
		adapter.notifyDataSetChanged();
		MsgUtil.dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// Uses the adapter's live selection list; with nothing checked, no request is sent.
			if (adapter.getSignUpBabyID().size() != 0) {
				bookingCourse(UserID, CourseID, adapter.getSignUpBabyID());
			} else {
				CommonUI.showToast(this, "必须至少选择一个宝贝！");
			}
			break;
		case R.id.top_leftbutton:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * 开启此页面
	 * @param context 上下文
	 * @param CourseName 课程名
	 * @param CourseID 课程ID
	 */
	public static void OpenThisActivity(Context context,String CourseName,String CourseID){
		Intent intent = new Intent(context, SignUpSelectBabyActivity.class);
		intent.putExtra("CourseName", CourseName);
		intent.putExtra("CourseID", CourseID);
		context.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// 选择宝贝头像图片后的返回结果
		if (requestCode == BabyInfoAddEditDialog.PHOTO_SELECT_RESULT && resultCode == RESULT_OK) {
			String savePath = data.getStringExtra("photo_path");
			if (babyInfoAddEditDialog != null) {
				babyInfoAddEditDialog.setBabyHeadPicPath(savePath);
			}
		}
	}
}
