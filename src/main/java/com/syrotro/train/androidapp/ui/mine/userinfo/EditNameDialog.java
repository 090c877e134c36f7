/*
 * A no-title dialog that edits the user's nickname. It opens with the current name, and Save is
 * enabled only while the text differs from that name and is not blank. Save checks the length,
 * writes the serialized user locally and sends it to the user service. The reply comes back
 * through the handler, and on success the dialog updates the stored user, broadcasts, updates
 * UserInfoActivity's name and dismisses itself.
 */
package com.syrotro.train.androidapp.ui.mine.userinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.Map;

public class EditNameDialog extends Dialog implements View.OnClickListener
{

	/**
	 * 昵称修改成功
	 */
	private final static int EDITFINISH = 0x11;

	TopView topview;
	EditText et_name;
	ImageView cancel;
	/**
	 * Context from the constructor, used for colours, toasts and the update broadcast.
	 */
	Context mcontext;

	Handler handler;
	/**
	 * Name the dialog opened with; Save stays disabled while the text equals it.
	 */
	String nickname;
	TrainUserVO userVO;

	public EditNameDialog(Context context, String nickname)
	{
		super(context, R.style.dialog_no_title);
		this.nickname = nickname;
		this.mcontext = context;
	}

	private void getUserInfo()
	{
		userVO = UserInfoUtil.getUser();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_useinfo_editname);
		initView();
		inithandler();
		// userVO is loaded at creation, before any Save click can reach saveUserinfo.
		getUserInfo();
	}

	private void initView()
	{
		topview = (TopView)findViewById(R.id.topView);
		topview.getLeftView().setText("取消");
		topview.getLeftView().setBackgroundColor(mcontext.getResources().getColor(R.color.train_sub_red));
		topview.getLeftView().setOnClickListener(this);

		topview.getMidView().setText("昵称");

		topview.getRightView().setText("保存");
		topview.getRightView().setOnClickListener(this);
		// Save starts disabled because the field initially holds the unchanged nickname.
		topview.getRightView().setClickable(false);
		changeRightTextState(false);
		et_name = (EditText)findViewById(R.id.editname);
		et_name.setText(nickname);
		// Puts the cursor at the end of the prefilled name; nickname must be non-null here because
		// its length is read.
		et_name.setSelection(nickname.length());
		et_name.addTextChangedListener(textWatcher);
		cancel = (ImageView)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The untrimmed text is compared with the original, and the trimmed text is checked
			// for content. For example, with original "Tom", the text "  " keeps Save disabled and
			// "Tim" enables it.
			if (!et_name.getText().toString().equals(nickname) && !et_name.getText().toString().trim().equals(""))
			{
				changeRightTextState(true);
			} else
			{
				changeRightTextState(false);
			}
			// The clear icon shows whenever any character is present, spaces included.
			if (s.length() == 0)
			{
				cancel.setVisibility(View.INVISIBLE);
			} else
			{
				cancel.setVisibility(View.VISIBLE);
			}
		}
	};

	private void inithandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case EDITFINISH:
						handlerEditUserVOCallBack(msg);
						break;

					default:
						break;
				}

				super.handleMessage(msg);
			}

		};
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancel:
				// Clearing the text also triggers the watcher, which disables Save.
				et_name.setText("");
				cancel.setVisibility(View.INVISIBLE);
				break;
			case R.id.top_leftbutton:
				dismiss();
				break;
			case R.id.top_rightbutton:
				// The clickable flag set by changeRightTextState serves as Save's enabled state.
				if (topview.getRightView().isClickable())
				{
					saveUserinfo();
				}
			default:
				break;
		}

	}

	/**
	 * Accepts names of 1 to 7 characters by String.length(); for example, 7 characters are saved
	 * and 8 show the length toast. The reply arrives as EDITFINISH.
	 */
	private void saveUserinfo()
	{
		String name = TVUtils.getValue(et_name);
		if (null != name && name.length() != 0)
		{
			if (null != name)
			{
				if (name.length() < 8)
				{
					userVO.getTrainParentsUser().setNickName(name);
					String userObjectString = JSON.toJSONString(userVO);
					DataUserInfo.SetUserInfo(getContext(), userObjectString);
					TrainBCManager.getInstance().getUserBC().editUserInfo(userObjectString, handler, EDITFINISH);
				} else
				{
					CommonUI.showToast(mcontext, "昵称长度不能超过8个字");
				}
			}
		} else
		{
			CommonUI.showToast(mcontext, "昵称不能为空");
		}
	}

	/**
	 * If the server accepted the edit, it also updates the name shown by UserInfoActivity and
	 * broadcasts so the mine screen reloads the user.
	 */
	private void handlerEditUserVOCallBack(Message msg)
	{
		// The progress dialog is closed before the reply is checked, so it ends on both outcomes.
		MsgUtil.dismissProgressDialog();
		@SuppressWarnings("unchecked")
		Map<String, Object> reval = (Map<String, Object>) msg.obj;
		ReturnVO rv = reval == null ? null : (ReturnVO) reval.get("resultValue");
		// A null map, a null result or a null code all count as failure, and the dialog stays
		// open.
		if (rv == null || rv.getCode() == null || rv.getCode().intValue() != 0)
		{
			CommonUI.showToast(mcontext, rv != null && rv.getMsg() != null ? rv.getMsg() : "保存失败");
			return;
		}
		CommonUI.showToast(mcontext, "保存成功");
		UserInfoUtil.setUser(userVO);
		Intent intent = new Intent("action_mine_main");
		intent.putExtra("string_key", "update_user");
		mcontext.sendBroadcast(intent);
		UserInfoActivity.setNiceName(et_name.getText().toString());
		dismiss();
	}

	/**
	 * Sets the clickable flag and the text colour together, so Save's look always matches whether
	 * onClick will act on it.
	 */
	private void changeRightTextState(boolean isChanged)
	{
		if (isChanged)
		{
			topview.getRightView().setClickable(true);
			topview.getRightView().setTextColor(mcontext.getResources().getColor(R.color.white));
		} else
		{
			topview.getRightView().setClickable(false);
			topview.getRightView().setTextColor(mcontext.getResources().getColor(R.color.font_color_light_black));
		}
	}
}
