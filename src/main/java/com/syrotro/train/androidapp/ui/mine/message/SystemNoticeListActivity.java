/*
 * Shows system notices in a pull-to-refresh list, loaded ten per page through the message business
 * component. Tapping a notice opens talk, course or activity details, depending on its type. Every
 * reply arrives on the handler, which first ends the refresh animation and dismisses the progress
 * dialog, then routes GET_SYSTEM_NOTICE_LIST replies. pageNo and isNoMore hold the paging state.
 * Pulling down resets them to page 1. A full page of 10 advances pageNo, while a short or null
 * page sets isNoMore, after which pull-ups only stop the spinner.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_3_0.SysMsgVo;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.List;
import java.util.Map;

/**
 * 系统通知列表
 */
public class SystemNoticeListActivity extends TrainBaseActivity implements 
    View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The what code used to match getSysMsgList replies in handleMessage.
     */
    final static private int GET_SYSTEM_NOTICE_LIST = 1001;
    /**
     * Page to request next; it starts at 1 and moves forward only after a reply of at least 10
     * items.
     */
    private int pageNo = 1;
    /**
     * Set when a reply has fewer than 10 items or is null; pull-up then sends no request until a
     * pull-down clears the flag.
     */
    private boolean isNoMore = false ;
	TopView topView;
	PullToRefreshListView listview;
	Handler handler;
	SystemMsgAdapter adapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_my_msg_system_notice_list_layout);
        
        initViews();
        initHandler();
    }
	
	private void initViews() {
	       
        topView = (TopView) findViewById(R.id.top_view);
        topView.getLeftView().setVisibility(View.VISIBLE);
        topView.getLeftView().setOnClickListener(this);
       
        topView.getRightView().setBackgroundResource(R.drawable.icon_setting);
        topView.getRightView().setOnClickListener(this);
        topView.getRightView().setVisibility(View.VISIBLE);
        
        topView.getMidView().setText("系统通知");
     
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        BasePullToRefreshStyle.setDefaultPullToRefreshListViewStyle(listview);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(this);
        EmptyView emptyView = new EmptyView(context,"暂无任何消息");
        listview.setEmptyView(emptyView);
        adapter = new SystemMsgAdapter(context);
        listview.setAdapter(adapter);
        
        listview.setOnItemClickListener(itemClickListener);
        
        // 显示进度框
        MsgUtil.showProgressDialog(context, "请稍候..", handler, new Runnable() {
            
            @Override
            public void run() {
                getData();
            }
        });
    }
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is shifted by one before reading the adapter, so list position 1 reads
            // item 0. Types other than 4, 5 and 6 fall through to default and do nothing.
            switch (adapter.getItem(position - 1).getType()) {
            case 4:
                // 讲谈提醒
                startActivity(new Intent().putExtra("subjectId", adapter.getItem(position - 1).getSourceId())
                        .setClass(context, TalkDetailActivity.class));
                break;
            case 5:
            // 课程提醒
                HybridAppUtil.showCourseDetail(context, adapter.getItem(position - 1).getSourceId(),
                        UserInfoUtil.getUserId());
                break;
            case 6:
                // 活动通知
                HybridAppUtil.showActivityDetail(context, adapter.getItem(position - 1).getSourceId(),
                        UserInfoUtil.getUserId());
                break;

            default:
                break;
            }
        }
    };

    /**
     * Requests page pageNo with a page size of 10. The reply comes back on handler as
     * GET_SYSTEM_NOTICE_LIST, and this size must match the full-page test in
     * handlerGetSystemNoticeCallBack.
     */
    private void getData() {
        //调取接口
        TrainBCManager.getInstance().getMsgBC().getSysMsgList(UserInfoUtil.getUserId(), pageNo, 10, handler, GET_SYSTEM_NOTICE_LIST);
    }

    private void initHandler() {
        
        handler = new Handler() {
           
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, so the refresh animation and the progress dialog also
                // end for what codes that the switch below does not handle.
                listview.onRefreshComplete();
                MsgUtil.dismissProgressDialog();
                
                switch(msg.what) {
                case GET_SYSTEM_NOTICE_LIST:
                    handlerGetSystemNoticeCallBack(msg);
                    break;
                }
            }
        };
    }

    private void handlerGetSystemNoticeCallBack(Message msg) {
        
        // msg.obj is cast to a Map whose resultValue entry holds the page as a List of SysMsgVo; a
        // null list leaves the adapter untouched.
        Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
        List<SysMsgVo> sysMsgVoList = (List<SysMsgVo>) resultMap.get("resultValue");
        
        if(sysMsgVoList != null) {
            // Page 1 replaces the list by clearing and then appending; later pages only append.
            if(pageNo <= 1) {
                adapter.removeAll();
                adapter.setData(sysMsgVoList);
            } else {
                adapter.setData(sysMsgVoList);
            }
        }
        
        // Example: a reply of 10 items moves pageNo from 1 to 2, so the next pull-up asks for page
        // 2. A reply of 7 items or null sets isNoMore and leaves pageNo where it is.
        if (sysMsgVoList != null && sysMsgVoList.size() >= 10) {
            this.pageNo ++;
        } else {
            isNoMore = true;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
        // Both values are reset before the request, so the reply clears the adapter and paging can
        // start again after isNoMore was set.
        pageNo = 1;
        isNoMore = false;
        getData();
        setTimeRefreshed(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        
        // No request is sent on this path, so the handler will not run, and the spinner has to be
        // stopped here.
        if (isNoMore) {
            listview.onRefreshComplete();
            setTimeRefreshed(refreshView);
        } else {
            getData();
        }
    }
    
    /**
     * Sets the pull-to-refresh header's last-updated text to the current date and time in
     * abbreviated form.
     */
    private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
        
        String label = DateUtils
                .formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
	
	@Override
    public void onClick(View v) {
        // The left button closes the screen. The right button opens the message settings screen,
        // passing null and 3 as its remaining arguments.
        switch (v.getId()) {
            case R.id.top_leftbutton:
                finish();
        }
        switch (v.getId()) {
            case R.id.top_rightbutton:
                //打开系统通知设置界面
            	MsgSettingActivity.openThisActivity(context,null, 3);
                break;
        }
    }	
	
}
