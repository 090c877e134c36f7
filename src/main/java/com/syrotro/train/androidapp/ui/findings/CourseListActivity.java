/*
 * Shows the courses of one subject in a pull-to-refresh list and opens a course's detail screen
 * when a row is tapped. The static openThisActivity shows a progress dialog and starts this
 * activity with the subject id as an extra. onCreate reads the id back, builds the views and the
 * handler, then requests the courses. The request reports back through the handler, which ends the
 * refresh animation, hands the "resultValue" list to CourseListAdapter and dismisses the dialog.
 * Pulling down repeats the same request.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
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
import com.syrotro.train.androidapp.model.CourseItemVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;

import java.util.List;
import java.util.Map;

/**
 * 课程详细列表界面
 */
public class CourseListActivity extends TrainBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key: openThisActivity writes it and getIntentData reads it.
     */
    public static final String SUBJECT_ID = "subjectId";
    /**
     * Message code passed along with the course request and matched in the handler's switch.
     */
    private static final int HANDLERWHAT_GET_COURSE = 1001;
    TopView topView;
    PullToRefreshListView refreshListView;
    CourseListAdapter adapter;
    Handler handler;
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findings_course_list);
        getIntentData();
        initViews();
        // initHandler must run before getCourseData, because the handler field is read when the
        // request is made and would still be null otherwise.
        initHandler();
        getCourseData();
    }

    private void getIntentData() {
        // Expects the activity to be started with extras, as openThisActivity does; the subject id
        // is read once here.
        this.subjectId = getIntent().getExtras().getString(SUBJECT_ID);
    }

    private void initViews() {
        topView = (TopView) findViewById(R.id.top_view);
        topView.getMidView().setText("更多课程");
        topView.getLeftView().setVisibility(View.VISIBLE);
        topView.getLeftView().setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);

        refreshListView.setOnRefreshListener(this);
        BasePullToRefreshStyle.setDefaultPullToRefreshListViewStyle(refreshListView);
        // Only the pull-down gesture is enabled, which routes to onPullDownToRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new CourseListAdapter(context);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
    }

    private void getCourseData() {
        TrainBCManager.getInstance().getCourseSubjectBC().getAllCourseVO(subjectId, handler, HANDLERWHAT_GET_COURSE);
    }

    @SuppressWarnings("unchecked")
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Ends the refresh animation for every message, whatever its what code, so a
                // pull-down never stays spinning once a reply arrives.
                refreshListView.onRefreshComplete();

                switch (msg.what) {
                    case HANDLERWHAT_GET_COURSE:
                        handlerGetCourseCallBack(msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private void handlerGetCourseCallBack(Message msg) {
        Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
        // The result map carries the list under "resultValue". A null list makes the adapter show
        // zero rows, because its getCount checks for null.
        List<CourseItemVO> courseList = (List<CourseItemVO>) resultMap.get("resultValue");
        adapter.setData(courseList);
        // Closes the dialog that openThisActivity opened before starting this screen.
        MsgUtil.dismissProgressDialog();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getCourseData();
        // The "last updated" label is set when the pull starts, not when the data arrives.
        updateRefreshTime(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads nothing; it only ends the animation and stamps the time.
        refreshListView.onRefreshComplete();
        updateRefreshTime(refreshView);
    }

    private void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
        // Current time formatted with abbreviated date and time parts for the refresh header.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_leftbutton:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indices because the pull-to-refresh header takes
        // position 0, so a tap on position 1 opens adapter item 0.
        TrainCourseDetailActivity.openThisActivity(context, adapter.getItem(position - 1).getCoureseId());
    }

    public static void openThisActivity(final Context context, final String subjectId) {
        // The Runnable builds the intent carrying the subject id and starts the activity. The
        // dialog shown here stays up until handlerGetCourseCallBack dismisses it.
        MsgUtil.showProgressDialog(context, "加载中..", null, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, CourseListActivity.class);
                intent.putExtra(SUBJECT_ID, subjectId);
                context.startActivity(intent);
            }
        });
    }
}
