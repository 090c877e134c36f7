/*
 * Shows the locally stored babies in a single-choice list and lets the user add, delete and pick
 * one before starting a test. The list is read from DataBabyUtil and posted to the handler as
 * message 0x11, whose callback feeds the adapter. Adding goes through BabyInfoAddEditDialog, whose
 * change callback reloads the list. Deleting writes the shortened list back and broadcasts
 * NOTIFY_SERVICE with NOTIFY_TAG so BabyUpdataReceiver syncs it into the user. The commit button
 * opens the test start screen only when the adapter holds a selected baby.
 */
package com.syrotro.train.androidapp.ui.babyinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoAddEditDialog;
import com.syrotro.train.androidapp.ui.test.TrainTestStartActivity;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;

import java.util.List;

public class SearchSelectBabyActivity extends Activity implements
        View.OnClickListener ,AdapterView.OnItemLongClickListener{
	 Context context=this;
	private List<BabyInfoVO> babylist;
	private SelectBabyListAdapter adapter;
	private Button commit;
	private ListView babylistview;
	private Handler handler;
	/**
	 * Static reference set in onCreate and cleared in onDestroy only if it still points to this
	 * activity, so a newer instance is not wiped by an older one.
	 */
	public static SearchSelectBabyActivity instance = null;
	// 初始化的时候获取孩子信息
	private static final int HANDLERWHAT_GET_BABY_LIST = 0x11;
    /**
     * Result code that makes onActivityResult close this screen as well.
     */
    public static final int FINISHRESULTCODE=2;

	BabyInfoAddEditDialog babyInfoAddEditDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectbaby_activity);
		initView();
		// The handler must exist before getBabyList, which posts the list to it.
		initHandler();
		getBabyList();
		instance = this;
	}

	private void initView() {
		TopView topview = (TopView) findViewById(R.id.topView);
		topview.getLeftView().setOnClickListener(this);
		topview.getMidView().setText("兴趣探索");
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		babylistview = (ListView) findViewById(R.id.lv_SelectBaby);
        babylistview.setOnItemLongClickListener(this);
		adapter = new SelectBabyListAdapter(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 处理添加宝贝操作，打开编辑宝贝信息对话框
				openBabyAddEditDialog(null);
			}

		});

		adapter.setData(getLocalData());
		babylistview.setAdapter(adapter);
	}
	public List<BabyInfoVO> getLocalData(){
		List<BabyInfoVO> babylist = DataBabyUtil.getLocalBabyInfoList();
		return babylist;
	}

	private void getBabyList() {
		// 获取本地数据
		getLocalData();

		// Every load, including reloads after an add or a delete, goes through this one posted
		// callback, which also checks for an empty list.
		MsgUtil.sendMsg(HANDLERWHAT_GET_BABY_LIST, handler,
                getLocalData());
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLERWHAT_GET_BABY_LIST:
					handlerGetBabyListCallBack(msg);
					break;

				}
			};
		};
	};

	/**
	 * 获取宝贝列表回调处理
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void handlerGetBabyListCallBack(Message msg) {
		babylist =(List<BabyInfoVO>) msg.obj;
		// With no babies the user is asked to create one: button type 0 opens the add dialog, and
		// any other type closes the screen. The adapter is still refreshed so the add row shows.
		if (ListUtils.isNull(babylist)) {
			SimpleDiloag.oKCancelDialog(context, "还没有创建宝贝", "是否现在去创建？", new SimpleDiloag.DialogSimpleInterface() {
				@Override
				public void buttonCallBack(int type) {
					if( type==0){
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

	/**
	 * After the dialog reports a change, getBabyList reloads the stored list so the adapter
	 * redraws with the new entry.
	 */
	private void openBabyAddEditDialog(String babyId) {
		// 打开添加或编辑宝贝信息对话框
		babyInfoAddEditDialog = new BabyInfoAddEditDialog(context, babyId,
				new BabyInfoAddEditDialog.BabyChangedListener() {
					@Override
					public void onBabyChanged() {
						getBabyList();
					}
				});
		babyInfoAddEditDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.commit:
			// The adapter's selected baby stays null until setData or a radio check sets one.
			if (adapter.getSelectBaby() == null){
				CommonUI.showToast(context, "必须至少选择一个宝贝");
			}else{
				TrainTestStartActivity.openThisActivity(context);
				TrainUmengUtils.onEvent(context, "Test_StartTest");
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result carries the picked photo path for the dialog that is open, if any.
		if (requestCode == BabyInfoAddEditDialog.PHOTO_SELECT_RESULT
				&& resultCode == Activity.RESULT_OK) {
			String savePath = data
					.getStringExtra("photo_path");
			// The path is dropped when no dialog has been opened from this screen.
			if ((babyInfoAddEditDialog != null)) {
				babyInfoAddEditDialog.setBabyHeadPicPath(savePath);
			}
		}
        if(resultCode==FINISHRESULTCODE){
            finish();
        }

	}
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // 最后一项是添加宝贝的item，不能删除
        if (babylist == null || position >= babylist.size()) {
            return false;
        }
        SimpleDiloag.oKCancelDialog(this, "确认删除", "您是否确定删除本条宝贝记录？", new SimpleDiloag.DialogSimpleInterface() {
            @Override
            public void buttonCallBack(int type) {
                if(type==0){
                    // The removal is saved before the broadcast because the receiver reads the
                    // stored list when it updates the user.
                    babylist.remove(position);
                    DataBabyUtil.setLocalBabyInfoList(babylist);
                    getBabyList();
                    Intent it = new Intent();
                    it.setAction(BabyUpdataReceiver.NOTIFYACITON);
                    it.putExtra(BabyUpdataReceiver.STRINGKEY, BabyUpdataReceiver.NOTIFYSTRING);
                    sendBroadcast(it);
                }else{
                    finish();
                }
            }
        });

        return false;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static void openThisActivity(Context context){
        Intent it=new Intent();
        it.setClass(context,SearchSelectBabyActivity.class);
        context.startActivity(it);
    }
}
