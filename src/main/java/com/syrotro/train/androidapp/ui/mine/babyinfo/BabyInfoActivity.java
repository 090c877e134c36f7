/*
 * Shows the locally stored baby records in a list and opens BabyInfoAddEditDialog to add, edit or
 * delete them. getBabyList reads the local list and posts it through the handler, and
 * handlerGetBabyListCallBack stores it in babyList, fills the adapter and offers to create a
 * record when it is empty. Every change (a dialog save or a delete) ends by calling getBabyList
 * again, so the list is reloaded from storage rather than patched. onActivityResult exists because
 * the dialog starts the photo picker through this activity, so the chosen path has to be passed
 * back to the open dialog here.
 */
package com.syrotro.train.androidapp.ui.mine.babyinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.ui.babyinfo.SelectBabyListAdapter;
import com.syrotro.train.androidapp.utils.DataBabyUtil;

import java.util.List;

public class BabyInfoActivity extends TrainBaseActivity implements View.OnClickListener {

	private final static int HANDLERWHAT_GET_BABY_LIST = 1001;
	/**
	 * babyList holds the list from the last load, and it is the same list handed to the adapter,
	 * so list positions index into it directly.
	 */
	TopView topView;
	ListView listView;
	SelectBabyListAdapter adapter;
	Handler handler;
	List<BabyInfoVO> babyList;
	/**
	 * Kept so onActivityResult can pass the picked photo path to the dialog that is currently
	 * open.
	 */
	BabyInfoAddEditDialog babyInfoAddEditDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_baby_info_list_layout);
		// Order matters: getBabyList posts to handler, so initHandler must run first, and the
		// callback fills adapter, which initViews creates.
		initViews();
		initHandler();
		getBabyList();
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("宝贝信息");

		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		adapter = new SelectBabyListAdapter(context, addBtnClickListener);
		// Fills the list straight away from local storage, before the progress-dialog reload below
		// replaces it.
		adapter.setData(DataBabyUtil.getLocalBabyInfoList());
		listView.setAdapter(adapter);

	}

	private void getBabyList() {
		MsgUtil.showProgressDialog(context, "请稍候...", null, null);
		// The list is read synchronously, but the result still goes through the handler, so
		// display and dismissal of the progress dialog all happen in handlerGetBabyListCallBack.
		List<BabyInfoVO> babyList = DataBabyUtil.getLocalBabyInfoList();
		MsgUtil.sendMsg(HANDLERWHAT_GET_BABY_LIST, handler, babyList);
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

				default:
					break;
				}
			}
		};
	}

	private void handlerGetBabyListCallBack(Message msg) {
		babyList = (List<BabyInfoVO>) msg.obj;
		// When the list is empty, button type 0 opens the add dialog and any other button closes
		// the activity. The adapter is still updated and the progress dialog dismissed either way.
		if (ListUtils.isNull(babyList)) {
			SimpleDiloag.oKCancelDialog(context, "还没有创建宝贝", "是否现在去创建？", new SimpleDiloag.DialogSimpleInterface() {
				@Override
				public void buttonCallBack(int type) {
					if (type == 0) {
						openBabyAddEditDialog(null);
					} else {
						finish();
					}
				}
			});
		}
		adapter.setData(babyList);
		MsgUtil.dismissProgressDialog();
	}

	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			// The last adapter position is treated as the add entry, so only positions below
			// count-1 can be deleted. For example, with 3 rows only positions 0 and 1 offer
			// deletion.
			if (adapter.getCount() - 1 > position) {
				SimpleDiloag.oKCancelDialog(context, "确认删除", "您是否要删除这条宝贝记录？", new SimpleDiloag.DialogSimpleInterface() {
					@Override
					public void buttonCallBack(int type) {
						if (type == 0) {
							//执行删除程序
							babyList.remove(position);
							DataBabyUtil.setLocalBabyInfoList(babyList);
							Intent it = new Intent();
							it.setAction("NOTIFY_SERVICE");
							it.putExtra("STRINGKEY", "NOTIFY_TAG");
							sendBroadcast(it);
							getBabyList();
						}
					}
				});
			}

			// Returning true consumes the long press, so no item click fires after it.
			return true;
		}

	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the last row open the dialog in add mode (null id), and all
			// other positions open it for that record's id.
			if (position >= adapter.getCount() - 1) {
				openBabyAddEditDialog(null);
			} else {
				String babyId = adapter.getItem(position).getId();
				openBabyAddEditDialog(babyId);
			}
		}
	};

	View.OnClickListener addBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openBabyAddEditDialog(null);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finishThisActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishThisActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishThisActivity() {
		// Tells the receiver of "action_mine_main" to refresh its baby list before this screen
		// closes.
		Intent intent = new Intent("action_mine_main");
		intent.putExtra("string_key", "update_baby_list");
		sendBroadcast(intent);
		finish();
	}

	public void openBabyAddEditDialog(String babyId) {
		// A null babyId puts the dialog in add mode. After a save, the listener reloads the list
		// from storage.
		babyInfoAddEditDialog = new BabyInfoAddEditDialog(context, babyId, new BabyInfoAddEditDialog.BabyChangedListener() {

			@Override
			public void onBabyChanged() {
				getBabyList();
			}
		});
		babyInfoAddEditDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the dialog's photo request is forwarded, and only while a
		// dialog instance exists.
		if (requestCode == BabyInfoAddEditDialog.PHOTO_SELECT_RESULT && resultCode == RESULT_OK) {
			String savePath = data.getStringExtra("photo_path");
			if (babyInfoAddEditDialog != null) {
				babyInfoAddEditDialog.setBabyHeadPicPath(savePath);
			}
		}
	}

	public static void openThisActivity(Context context) {
		Intent intent = new Intent(context, BabyInfoActivity.class);
		context.startActivity(intent);
	}
}
