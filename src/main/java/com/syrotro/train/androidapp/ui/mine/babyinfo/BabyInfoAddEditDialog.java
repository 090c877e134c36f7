/*
 * Dialog that creates a new baby record or edits an existing one, chosen by whether the
 * constructor gets an id that matches a locally stored record. Saving is started by the commit
 * button or the title-bar save button. It runs checkData, then either saves at once or, when a new
 * photo was picked, compresses it to a fixed file. For a logged-in user that file is uploaded, and
 * the server's picture id arrives through the handler at saveToLocalBabyData. saveToLocalBabyData
 * writes the list back to local storage, notifies BabyChangedListener, broadcasts a refresh and
 * dismisses. The host activity supplies the picked photo path by calling setBabyHeadPicPath from
 * its onActivityResult.
 */
package com.syrotro.train.androidapp.ui.mine.babyinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.filestorage.FileStorage;
import com.syrotro.smartfast.android.util.BitmapUtil;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.UUIDFactory;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.babyinfo.SearchSelectBabyActivity;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.DatePickerUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BabyInfoAddEditDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener {

	TopView topView;
	CircleImageView headPic;
	EditText babyNameEditText;
	TextView babySexTextView;
	EditText babyBirthdayEditText;
	RadioGroup radioGroupSex;
	Button babyinfoCommit;
	CustomerDatePickerDialog dpd;

	/**
	 * Starting date for the birthday picker, with a zero-based month as DatePickerDialog uses. It
	 * is updated on every pick, so reopening the picker shows the last choice.
	 */
	int year;
	int month;
	int day;

	boolean isEdit = false;
	BabyInfoVO babyInfoVO;
	Context context;
	Handler handler;
	Activity activity;
	String tempUserPicSavePath;
	TextView addBabyTitle;
	private final int HANDLERWHAT_UPLOAD_BABY_HEADPIC = 1003;
	/**
	 * Path of a newly picked photo. An empty value means no new picture, so uploadHeadPic saves
	 * without uploading.
	 */
	String headPicPath = "";
	public static final int PHOTO_SELECT_RESULT = 1005;
	String babyId;
	BabyChangedListener babyChangedListener;
	TrainPictureDownLoader trainPictureDownLoader;

	public BabyInfoAddEditDialog(Context context, String babyId, BabyChangedListener babyChangedListener) {
		super(context, R.style.dialog_no_title);
		this.context = context;
		// The context must be an Activity, because the photo picker is started with
		// startActivityForResult and its result returns to that activity.
		this.activity = (Activity) context;
		this.babyId = babyId;
		this.babyChangedListener = babyChangedListener;
		trainPictureDownLoader = new TrainPictureDownLoader(context);
		if (StringUtil.isNotEmptyString(babyId)) {
			List<BabyInfoVO> babyList = DataBabyUtil.getLocalBabyInfoList();
			// If several records share the id, the last match is kept.
			for (BabyInfoVO babyInfoVO : babyList) {
				if (babyInfoVO.getId().equals(babyId)) {
					this.babyInfoVO = babyInfoVO;
				}
			}

			isEdit = true;
			// Dismissing here does not stop a later display; it is the check in show() that keeps
			// a dialog with an unknown id from appearing.
			if (this.babyInfoVO == null) {
				dismiss();
			}
		} else {
			isEdit = false;
		}
	}

	@Override
	public void show() {
		if (isEdit && babyInfoVO == null) {
			return;
		}
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_info_add_or_edit);
		initViews();
		initHandler();
		// initCalendar runs after initViews, so the picker always opens at today's date, not at
		// the saved birthday.
		initCalendar();
	}

	private void initCalendar() {// 获取当前时间
		Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
		year = nowCalendar.get(Calendar.YEAR); // 得到年
		month = nowCalendar.get(Calendar.MONTH);// 得到月，因为从0开始的，所以要加1
		day = nowCalendar.get(Calendar.DAY_OF_MONTH);// 得到天
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);

		headPic = (CircleImageView) findViewById(R.id.head_pic);
		headPic.setOnClickListener(this);

		babyNameEditText = (EditText) findViewById(R.id.baby_name);
		babyBirthdayEditText = (EditText) findViewById(R.id.baby_downdropday);
		babyBirthdayEditText.setOnFocusChangeListener(this);
		babySexTextView = (TextView) findViewById(R.id.sex_text);

		radioGroupSex = (RadioGroup) findViewById(R.id.sex_rg);
		radioGroupSex.setOnCheckedChangeListener(this);

		babyinfoCommit = (Button) findViewById(R.id.commit);
		addBabyTitle = (TextView) findViewById(R.id.addbabytitle);
		babyinfoCommit.setOnClickListener(this);
		// When editing from BabyInfoActivity, saving moves to the title-bar button and the bottom
		// commit button is hidden.
		if (context instanceof BabyInfoActivity && isEdit) {
			topView.getRightView().setVisibility(View.VISIBLE);
			topView.getRightView().setText("保存");
			topView.getRightView().setTextColor(context.getResources().getColor(R.color.white));
			topView.getRightView().setClickable(true);
			topView.getRightView().setOnClickListener(this);
			babyinfoCommit.setVisibility(View.INVISIBLE);
			addBabyTitle.setText("宝贝信息");
		} else if (context instanceof SearchSelectBabyActivity || context instanceof BabyInfoActivity || context instanceof TrainMainActivity) {
			addBabyTitle.setText("宝贝信息");
		}

		if (!isEdit) {
			topView.getMidView().setText("添加宝贝");
			babySexTextView.setVisibility(View.GONE);
			radioGroupSex.setVisibility(View.VISIBLE);
		} else {
			// edit initView
			topView.getMidView().setText("修改");
			babySexTextView.setVisibility(View.GONE);
			radioGroupSex.setVisibility(View.VISIBLE);
			babyNameEditText.setText(babyInfoVO.getNickName());
			babyNameEditText.setSelection(babyInfoVO.getNickName().length());
			babyBirthdayEditText.setText(babyInfoVO.getBirthday());
			String sex = "小男生";
			// Stored sex 0 checks the second radio button (female) and 1 checks the first (male).
			// Any other value leaves no button checked and keeps the default label.
			switch (babyInfoVO.getSex()) {
			case 0:
				sex = "小女生";
				RadioButton femaleBtn = (RadioButton) radioGroupSex.getChildAt(1);
				femaleBtn.setChecked(true);
				break;
			case 1:
				sex = "小男生";
				RadioButton maleBtn = (RadioButton) radioGroupSex.getChildAt(0);
				maleBtn.setChecked(true);
				break;
			default:
				break;
			}
			babySexTextView.setText(sex);
		}
		if (isEdit) {
			trainPictureDownLoader.getHeadPicDownLoad(headPic, babyInfoVO.getHeadPicId(), trainPictureDownLoader.default_pic_id_baby, trainPictureDownLoader.default_pic_id_baby);
		}

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLERWHAT_UPLOAD_BABY_HEADPIC:
					saveToLocalBabyData(msg);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_pic:
			openImageExplore();
			break;
		case R.id.commit:
			uploadHeadPic();
			break;
		case R.id.top_leftbutton:
			dismiss();
			break;
		case R.id.top_rightbutton:
			uploadHeadPic();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// After the picker opens, focus moves to the name field so that the next tap on the
		// birthday field gains focus again and reopens the picker.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.baby_downdropday:
				openDatePicker();
				babyNameEditText.requestFocus();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	private void uploadHeadPic() {
		if (checkData()) {
			// With no new photo, the record is saved at once and keeps the headPicId it already
			// had.
			if (StringUtil.isEmptyString(headPicPath)) {
				saveToLocalBabyData(null);
			} else {
				Bitmap b = BitmapUtil.getBitmapCompression(headPicPath, 90.0f, 10);
				FileStorage storage = new FileStorage();
				try {
					// Each save overwrites this same file. The upload reads it back from this
					// relative path joined to FileStorage's SD-card default directory.
					String localPath = "userPic/userIcon.png";
					storage.writeImageFile(localPath, b);
					b.recycle();
					// The id is fixed before the upload so the new record keeps the id chosen
					// here.
					if (babyId == null || babyId.equals("")) {
						babyId = UUIDFactory.createUUID();
					}
					// A logged-in user's photo is uploaded inside the progress dialog, and the
					// result is posted to handler with HANDLERWHAT_UPLOAD_BABY_HEADPIC, which
					// calls saveToLocalBabyData(msg). Otherwise the record is saved with only the
					// local photo path.
					if (UserInfoUtil.getUser() != null) {
						//已登录的用户存入网络
						MsgUtil.showProgressDialog(context, "提交中..", handler, new Runnable() {

							@Override
							public void run() {
								ArrayList<String> imgs = new ArrayList<String>();
								imgs.add(getAfterCompressUserPicPath(localPath));
								TrainBCManager.getInstance().getForumSubjectBC().uploadPics(imgs, ScreenUtil.screenWith, ScreenUtil.screenHeight, handler, HANDLERWHAT_UPLOAD_BABY_HEADPIC);
							}
						});
					} else {
						//未登录用户存入手机
						saveToLocalBabyData(null);
					}

				} catch (IOException e) {
					// On a write failure nothing is saved and the dialog stays open.
					e.printStackTrace();
				}
			}
		}

	}

	private String getAfterCompressUserPicPath(String fileName) {
		String sdcardPath = FileStorage.getSDCardDefaultDir();
		// Concatenated directly with no separator added between the directory and the file name.
		String savePath = sdcardPath + fileName;
		return savePath;
	}

	private void openImageExplore() {
		Intent intent = new Intent(activity, ImageExploreMainActivity.class);
		intent.putExtra("title", "选择头像");
		intent.putExtra("isUserHead", true);
		activity.startActivityForResult(intent, PHOTO_SELECT_RESULT);
	}

	@SuppressLint("NewApi")
	private void openDatePicker() {
		dpd = new CustomerDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int myear, int monthOfYear, int dayOfMonth) {
				year = myear;
				month = monthOfYear;
				day = dayOfMonth;
				// Only the year and month are shown. For example, picking month index 2 of year Y
				// gives the text "Y-3".
				babyBirthdayEditText.setText(year + "-" + (monthOfYear + 1));
			}
		}, year, month, day);
		dpd.show();
		//update dialog style
		DatePicker dp = DatePickerUtil.findDatePicker((ViewGroup) dpd.getWindow().getDecorView());
		if (dp != null) {
			// Stops the user from picking a birthday after today.
			dp.setMaxDate(Calendar.getInstance().getTimeInMillis());
			// hide the day column so only year and month can be picked
			((ViewGroup)((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}
	}

	public void setBabyHeadPicPath(String path) {
		headPicPath = path;
		// headPic only exists after onCreate, so this must be called on a dialog that has already
		// been shown.
		headPic.setImageBitmap(BitmapUtil.getFileBitmap(path));
	}

	private void saveToLocalBabyData(Message msg) {
		String headPicId = "";
		// By default the record keeps the picture id it already has, and this is replaced only
		// when an upload result arrives in msg.
		if (babyInfoVO != null && !StringUtil.isEmptyString(babyInfoVO.getHeadPicId())) {
			headPicId = babyInfoVO.getHeadPicId();
		}
		if (msg != null) {
			// The upload result is a map whose "resultValue" ReturnVO holds a JSON string array,
			// and the first element becomes the new picture id. A missing result shows an error
			// and leaves the dialog open without saving.
			ReturnVO rv = (ReturnVO) ((Map) msg.obj).get("resultValue");
			if (rv == null) {
				MsgUtil.dismissProgressDialog();
				CommonUI.showToast(getContext(), "系统出错，请重试！");
				return;
			}
			headPicId = JSON.parseArray(rv.getData().toString(), String.class).get(0);
		}
		String babyName = babyNameEditText.getText().toString();
		String babyBirthday = babyBirthdayEditText.getText().toString();
		int babySex = 0;
		int sexId = radioGroupSex.getCheckedRadioButtonId();
		// babySex defaults to 0. In edit mode with no button checked, the record is saved with 0.
		if (sexId > 0) {
			switch (sexId) {
			case R.id.rb_male:
				babySex = 1;
				break;
			case R.id.rb_female:
				babySex = 0;
				break;
			default:
				;
			}
		} else {
			if (!isEdit) {
				CommonUI.showToast(context, "宝贝的性别是？");
				return;
			}
		}
		if (StringUtil.isEmptyString(babyId)) {
			//如果是添加宝贝，需要获取一个id
			babyId = UUIDFactory.createUUID();
		}
		if (babyInfoVO == null) {
			babyInfoVO = new BabyInfoVO();
		}
		List<BabyInfoVO> babyList;
		// Logged-in and logged-out users read from different lists, but both cases are written
		// back through setLocalBabyInfoList.
		if (UserInfoUtil.getUser() != null) {
			babyList = DataBabyUtil.getLocalBabyInfoList();
		} else {
			babyList = DataBabyUtil.getUnLoginBabyInfoList();
		}
		if (babyList == null) {
			babyList = new ArrayList<BabyInfoVO>();
		}
		// Edits update the matching entries of the freshly loaded list, not babyInfoVO. The stored
		// photo path changes only when a new photo was picked.
		if (isEdit) {
			//修改宝贝数据
			for (BabyInfoVO tempBaby : babyList) {
				if (tempBaby.getId().equals(babyId)) {
					tempBaby.setNickName(babyName);
					tempBaby.setBirthday(babyBirthday);
					tempBaby.setSex(babySex);
					tempBaby.setHeadPicId(headPicId);
					if (StringUtil.isNotEmptyString(headPicPath)) {
						tempBaby.setHeadPicPath(headPicPath);
					}
				}
			}
		} else {
			//新增宝贝数据
			babyInfoVO.setId(babyId);
			babyInfoVO.setNickName(babyName);
			babyInfoVO.setBirthday(babyBirthday);
			babyInfoVO.setSex(babySex);
			babyInfoVO.setHeadPicId(headPicId);
			babyInfoVO.setHeadPicPath(headPicPath);
			babyList.add(babyInfoVO);
		}
		DataBabyUtil.setLocalBabyInfoList(babyList);
		// BabyInfoActivity's listener reloads its list at this point.
		if (babyChangedListener != null) {
			babyChangedListener.onBabyChanged();
		}
		MsgUtil.dismissProgressDialog();
		CommonUI.showToast(context, "保存成功");

		// The same refresh broadcast that BabyInfoActivity sends after a delete.
		Intent intent = new Intent();
		intent.setAction("NOTIFY_SERVICE");
		intent.putExtra("STRINGKEY", "NOTIFY_TAG");
		context.sendBroadcast(intent);
		dismiss();
	}

	/**
	 * Checks name, then birthday, then sex, showing a toast for the first missing one. Sex is
	 * required only when adding a record.
	 */
	private boolean checkData() {
		boolean result = false;
		String babyName = babyNameEditText.getText().toString();
		if (StringUtil.isEmptyString(babyName)) {
			CommonUI.showToast(context, "宝贝的昵称是？");
		} else {
			String babyBirthday = babyBirthdayEditText.getText().toString();
			if (StringUtil.isEmptyString(babyBirthday)) {
				CommonUI.showToast(context, "宝贝的生日是？");
			} else {
				int sexId = radioGroupSex.getCheckedRadioButtonId();
				if (sexId > 0 || isEdit) {
					result = true;
				} else {
					CommonUI.showToast(context, "宝贝的性别是？");
				}
			}
		}
		return result;
	}

	public interface BabyChangedListener {
		public void onBabyChanged();
	}

	/**
	 * Keeps the title in sync with the picked year and month, adding 1 to the zero-based month.
	 * For example, month 0 is shown as 1月.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {
		public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			this.setTitle(year + "年" + (monthOfYear + 1) + "月");
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			this.setTitle(year + "年" + (month + 1) + "月");
		}
	}

}
