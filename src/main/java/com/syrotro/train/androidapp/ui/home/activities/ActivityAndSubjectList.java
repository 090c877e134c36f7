/*
 * Shows activity topics above a paged list of activities inside one pull-to-refresh scroll view.
 * onCreate and pull-down both request the topic list and page 1 of activities; pull-up requests
 * only the next page. Replies arrive asynchronously through the Handler, tagged with
 * GET_ACTIVITY_SUBJECTS or GET_ACTIVITY. The shared PAGE_NO decides whether activities replace or
 * extend the adapter data and which callback ends the refresh animation. Tapping a row in either
 * list opens its detail page through HybridAppUtil.
 */
package com.syrotro.train.androidapp.ui.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;
import com.syrotro.smartfast.android.control.MyListView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ActivityTopicVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;

import java.util.List;
import java.util.Map;

public class ActivityAndSubjectList extends TrainBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Message codes sent with each request and matched in the Handler to route the reply to its
     * callback.
     */
    private static final int GET_ACTIVITY_SUBJECTS = 1001,GET_ACTIVITY=1002;
    private TopView topView;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private MyListView activitySubjectListView;
    private MyListView activityListView;
    private ActivitySubjectAdapter subjetAdapter;
    private ActivityAdapter activityAdapter;
    /**
     * Page of activities last requested, starting at 1; pull-up raises it before requesting and a
     * later page that returns no list lowers it again.
     */
    private int PAGE_NO = 1;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list_layout);
        initViews();
        // The Handler must exist before the two requests, because each passes it along to deliver
        // its reply; requesting earlier would pass null.
        initHandler();
        getSubjectData();
        getLatestActivities();
    }

    private void initViews() {
        topView = (TopView) findViewById(R.id.topview);
        topView.getMidView().setText("活动");
        topView.getLeftView().setOnClickListener(this);
        topView.getRightView().setOnClickListener(this);
        // The message icon reflects the unread flag only as it stands when the screen is created.
        if (DataUserInfo.getIsUnread()) {
            topView.getRightView().setBackgroundResource(R.drawable.icon_msg_come);
        } else {
            topView.getRightView().setBackgroundResource(R.drawable.icon_msg_nil);
        }
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview);
        BasePullToRefreshStyle.setDefaultPullToRefreshBaseStyle(pullToRefreshScrollView);

        activitySubjectListView = (MyListView) findViewById(R.id.subject_list);
        activityListView = (MyListView) findViewById(R.id.activity_list);

        subjetAdapter = new ActivitySubjectAdapter(context);
        activitySubjectListView.setAdapter(subjetAdapter);

        activityAdapter  = new ActivityAdapter(context);
        activityListView.setAdapter(activityAdapter);

        activitySubjectListView.setOnItemClickListener(subjectItemClickListener);
        activityListView.setOnItemClickListener(activityItemClickListener);

        pullToRefreshScrollView.setOnRefreshListener(this);
    }

    AdapterView.OnItemClickListener subjectItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the tapped topic by position and opens it by its link and id.
            final ActivityTopicVO activityTopicVO = subjetAdapter.getItem(position);
            HybridAppUtil.showAcitivtySubject(context,activityTopicVO.getTopicLink(),activityTopicVO.getId());
        }
    };

    AdapterView.OnItemClickListener activityItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the tapped activity's detail page together with the current user's id.
            final ActivityVO activityVO=activityAdapter.getItem(position);
            HybridAppUtil.showActivityDetail(context,activityVO.getId(), UserInfoUtil.getUserId());
        }
    };

    private void getSubjectData(){
        TrainBCManager.getInstance().getSubjectActivityBC().getActivityTopicList(handler,GET_ACTIVITY_SUBJECTS);
    }

    private void getLatestActivities(){
        // Always asks for 10 activities of the current PAGE_NO.
        TrainBCManager.getInstance().getSubjectActivityBC().getActivityVOList(PAGE_NO,10,handler,GET_ACTIVITY);
    }

    private void initHandler(){
        handler=new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GET_ACTIVITY_SUBJECTS:
                        handlerGetActivitySubjectCallBack(msg);
                        break;
                    case GET_ACTIVITY:
                        handlerGetActivitiesCallBack(msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private void handlerGetActivitySubjectCallBack(Message msg){
        // The reply is read as a Map whose resultValue entry holds the list; a null list leaves
        // the current topics in place.
        Map<String,Object> resultMap=(Map<String,Object>)msg.obj;
        List<ActivityTopicVO> dataList = (List<ActivityTopicVO>)resultMap.get("resultValue");
        if(dataList!=null){
            subjetAdapter.setData(dataList);
        }

        // On page 1 this callback ends the refresh, because a pull-down also requests topics.
        if(PAGE_NO==1) {
            pullToRefreshScrollView.onRefreshComplete();
            setTimeRefreshed(pullToRefreshScrollView);
        }
    }

    @SuppressWarnings("unchecked")
    private void handlerGetActivitiesCallBack(Message msg){

        // Later pages come only from pull-up, which requests no topics, so their reply ends the
        // refresh here.
        if(PAGE_NO!=1) {
            pullToRefreshScrollView.onRefreshComplete();
            setTimeRefreshed(pullToRefreshScrollView);
        }

        Map<String,Object> resultMap=(Map<String,Object>)msg.obj;
        List<ActivityVO> dataList = (List<ActivityVO>)resultMap.get("resultValue");
        // Page 1 replaces the data and later pages append to it. If a pull-up from page 1 asks for
        // page 2 and the reply has no list, PAGE_NO goes back to 1, so the next pull-up asks for
        // page 2 again.
        if(dataList!=null && PAGE_NO==1){
            activityAdapter.setData(dataList);
        }else if(dataList!=null && PAGE_NO!=1){
            activityAdapter.addData(dataList);
        }else if(PAGE_NO!=1){
            PAGE_NO = PAGE_NO - 1;
        }
    }

    @Override
    public void onClick(View v) {
        // The left button closes the screen; the right one opens the message list and records an
        // analytics event.
        if(v.equals(topView.getLeftView())){
            finish();
        }else if(v.equals(topView.getRightView())){
            MineMain.openMyMessage(context);
            TrainUmengUtils.onEvent(this, "HomePage_News");
        }
    }

    /**
     * Starts this screen from any Context with a plain Intent and no extras.
     */
    public static void openThisActivity(Context context){
        final Intent intent=new Intent(context,ActivityAndSubjectList.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting to 1 makes both callbacks treat the replies as a fresh first page, so the
        // activities replace the old list.
        PAGE_NO = 1;
        getSubjectData();
        getLatestActivities();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        PAGE_NO = PAGE_NO + 1;
        getLatestActivities();
    }

    private void setTimeRefreshed(PullToRefreshBase<ScrollView> refreshView){
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(
                context,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

}
