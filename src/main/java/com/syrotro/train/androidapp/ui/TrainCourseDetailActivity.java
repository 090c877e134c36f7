/*
 * Shows the details of one course and lets the user book it, collect or uncollect it, share it,
 * call or message the organisation and open its comments. The course id comes from a query
 * parameter of the launching URI or from intent extras, and getCourseData asks the proxied
 * ICourseListBC for the course. Every BC call receives the shared handler and a what-code, and the
 * reply comes back as a Message whose obj is a Map holding a ReturnVO under "resultValue".
 * handleMessage routes each code to its handler method. courseData stays null until a fetch
 * succeeds, and until then every click except back is ignored; returning from login or pulling
 * down fetches the course again.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ClientExceptionUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.findings.ActivityDetailActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.CourseDetailPopWindowUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;
import com.syrotro.train.androidapp.view.coursedetailview.CourseDetailTalkView;
import com.syrotro.train.androidapp.view.coursedetailview.CourseIntroductionView;
import com.syrotro.train.androidapp.view.coursedetailview.OrderDialog;
import com.syrotro.train.androidapp.view.coursedetailview.OrderRemindUtil;
import com.syrotro.train.androidapp.view.coursedetailview.SimpleRemindDialog;
import com.syrotro.train.androidapp.view.coursedetailview.TrainRemindDialog;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class TrainCourseDetailActivity extends TrainBaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

    /**
     * Message what-codes, one per request kind; each is passed to a BC call together with handler
     * and matched again in the switch in initHandler.
     */
    private final int GET_COURSE_CODE = 1001;

    private final int GET_ORDER_CODE = 1002;

    private final int GET_COLLECTION_CODE = 1003;

    private final int CANCLE_COLLECTION_CODE = 1004;

    /**
     * Request code given to LoginActivity.doLogin; onActivityResult refetches the course whenever
     * this code comes back, whatever the resultCode.
     */
    private final int LOGIN_SUCCESS = 10;

    private final String TAG = "TrainCourseDetailActivity";

    private TextView leftView, midView, rightView;

    // 用于刷新滚动条
    private PullToRefreshScrollView pullScrollView;

    /**
     * Parsed from the latest successful fetch and replaced on every refresh, so the collected and
     * booking flags set locally by the reply handlers give way to server values on the next load.
     */
    private CourseVO courseData;

    private TextView titleTv;

    // 开展时间
    private TextView startTimeTv;

    // 针对对象
    private TextView forTagetTv;

    /**
     * Original price, drawn struck through by initView next to the discounted price.
     */
    private TextView priceTv;

    // 折后价
    private TextView markdownPriceTv;

    // 课程时长
    private TextView courseTimeTv;

    // 课程周期
    private TextView courseTermTv;

    // 浏览人数
    private TextView viewNumTv;

    // 已预约这课程的人数
    private TextView orderNumTv;

    private TextView orgNameTv;

    private TextView orgAddrTv;

    private TextView evaluationTv;

    private TextView orderTv;

    private TextView consultTv;

    private TextView callOrgTv;

    private RelativeLayout orgLayout;

    private RelativeLayout evaluationLayout;

    private TextView tryOutTv;

    /**
     * Shared by every BC request; it must exist before initBC starts the first fetch.
     */
    private Handler handler;

    /**
     * Wrapped by AccessServerBCProxy in initBC, so every call goes through the proxy rather than
     * straight to CourseListBC.
     */
    private ICourseListBC courseListBC;

    private CourseIntroductionView courseIntroductionView;

    private CourseDetailTalkView courseDetailTalkView;

    // 课程id
    private String courseId;

    private String courseName;

    private TopView topView;

    /**
     * Created lazily on the first menu tap; collection requests start only from its item click, so
     * the collection reply handlers always find it set.
     */
    private CourseDetailPopWindowUtil popUtil;

    /**
     * Created lazily on the first booking tap with buttonOnClick, which must be built first.
     */
    private OrderRemindUtil orderRemindUtil;

    private OrderDialog.ButtonOnClick buttonOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_course_detail_activity);
        // getInputData must run before initBC because the first fetch reads courseId, and
        // initHandler must run before initBC so that fetch gets a non-null handler.
        getInputData();
        initView();
        initHandler();
        initBC();
    }

    @Override
    protected void onDestroy() {
        // The talk view registered a receiver of its own, which is released here before the
        // activity is torn down.
        courseDetailTalkView.unregisterReciever();
        super.onDestroy();
    }

    /***
     * 获取课程id
     **/
    private void getInputData() {
        // A data URI wins over extras: opened with a URI ending "?id=42", courseId is "42", the
        // extras are ignored and courseName stays null.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            courseId = uri.getQueryParameter("id");
        } else {
            courseId = intent.getStringExtra("courseId");
            courseName = intent.getStringExtra("courseName");
        }
    }

    private void initView() {
        topView = (TopView) findViewById(R.id.top_view);
        leftView = topView.getLeftView();
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);

        midView = topView.getMidView();
        midView.setText("课程详情");

        rightView = topView.getRightView();
        rightView.setVisibility(View.VISIBLE);
        rightView.setBackgroundResource(R.drawable.topic_detail_menu);
        rightView.setOnClickListener(this);

        initHeadView();

        priceTv = (TextView) findViewById(R.id.introduce_original_price);
        // ORs the strike-through flag into the existing paint flags, so flags already set stay on.
        priceTv.getPaint().setFlags(priceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        markdownPriceTv = (TextView) findViewById(R.id.introduce_markdown_price);

        orderNumTv = (TextView) findViewById(R.id.course_order_num);
        // Hidden from the start; setContent and handleOrderRequest still update its text.
        orderNumTv.setVisibility(View.GONE);

        orderTv = (TextView) findViewById(R.id.course_order);
        orderTv.setOnClickListener(this);

        orgLayout = (RelativeLayout) findViewById(R.id.course_org_layout);
        orgLayout.setOnClickListener(this);

        orgNameTv = (TextView) findViewById(R.id.course_org_name);
        orgAddrTv = (TextView) findViewById(R.id.course_org_addr);

        consultTv = (TextView) findViewById(R.id.course_consult);
        consultTv.setOnClickListener(this);
        callOrgTv = (TextView) findViewById(R.id.course_phone);
        callOrgTv.setOnClickListener(this);

        evaluationLayout = (RelativeLayout) findViewById(R.id.course_evaluation_layout);
        evaluationLayout.setOnClickListener(this);
        evaluationTv = (TextView) findViewById(R.id.course_evaluation_num);

        courseIntroductionView = (CourseIntroductionView) findViewById(R.id.course_introduction_view);
        courseDetailTalkView = (CourseDetailTalkView) findViewById(R.id.course_detail_talk_view);

        pullScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
        pullScrollView.setOnRefreshListener(this);
    }

    /***
     * 初始化课程列表的头
     **/
    private void initHeadView() {
        titleTv = (TextView) findViewById(R.id.introduce_title);
        startTimeTv = (TextView) findViewById(R.id.introduce_start_time);

        forTagetTv = (TextView) findViewById(R.id.introduce_for_tagart);

        // 课程时长
        courseTimeTv = (TextView) findViewById(R.id.introduce_courese_time);

        // 课程周期
        courseTermTv = (TextView) findViewById(R.id.introduce_courese_term);

        viewNumTv = (TextView) findViewById(R.id.introduce_view_num);

        tryOutTv = (TextView) findViewById(R.id.to_try_out);
        tryOutTv.setOnClickListener(this);
    }

    /***
     * 初始化课程业务
     **/
    private void initBC() {
        // The progress dialog is shown after the request is sent and is closed by the handler on
        // whatever reply arrives.
        AccessServerBCProxy proxy = new AccessServerBCProxy(true);
        courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
        getCourseData();
        MsgUtil.showProgressDialog(context, context.getString(R.string.waiting), null, null);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // Dismissed before the switch, so every reply, even one with an unmatched code,
                // closes the waiting dialog.
                MsgUtil.dismissProgressDialog();
                switch (what) {
                    case GET_COURSE_CODE:
                        getCourseProcess(msg);
                        break;
                    case GET_ORDER_CODE:
                        handleOrderRequest(msg);
                        break;
                    case GET_COLLECTION_CODE:
                        handleConllectionRequest(msg);
                        break;
                    case CANCLE_COLLECTION_CODE:
                        handleCancleCollection(msg);
                        break;
                }
            }
        };
    }

    /**
     * On code 0 clears the collected flag and unchecks the menu item (-1); any other code shows
     * the server message. A missing ReturnVO does nothing.
     */
    private void handleCancleCollection(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        ReturnVO rv = (ReturnVO) result.get("resultValue");
        if (rv != null) {
            if (rv.getCode() == 0) {
                courseData.setCollected(false);
                popUtil.setItemSelected(-1);
                Toast.makeText(context, "亲，您的收藏已取消！", Toast.LENGTH_SHORT).show();
            } else {
                SimpleRemindDialog dialog = new SimpleRemindDialog(context);
                dialog.setMsg(rv.getMsg());
                dialog.show();
            }
        }
    }

    /**
     * Mirror of handleCancleCollection: code 0 sets the collected flag and checks the menu item
     * (1); other codes show the server message.
     */
    private void handleConllectionRequest(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        ReturnVO rv = (ReturnVO) result.get("resultValue");
        if (rv != null) {
            if (rv.getCode() == 0) {
                courseData.setCollected(true);
                popUtil.setItemSelected(1);
                Toast.makeText(context, "亲，您已收藏成功！", Toast.LENGTH_SHORT).show();
            } else {
                SimpleRemindDialog dialog = new SimpleRemindDialog(context);
                dialog.setMsg(rv.getMsg());
                dialog.show();
            }
        }
    }

    /**
     * On code 0 the reply data is the booking code string. The button is then locked as booked,
     * and the shown count is the digits of bookingNumStr plus one, e.g. "12人已预约" gives 12 and
     * becomes "13人已预约". Other codes show a fixed failure dialog.
     */
    @SuppressWarnings("unchecked")
    private void handleOrderRequest(Message msg) {
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        ReturnVO rv = (ReturnVO) result.get("resultValue");
        if (rv != null) {
            if (rv.getCode() == 0) {
                courseData.setBooking(true);
                String code = (String) rv.getData();
                TrainRemindDialog dialog = new TrainRemindDialog(context);
                dialog.setMsg1Text("亲，您已预约成功！");
                dialog.setMsg2Text("预约码：" + code);
                dialog.setMsg3Text("温馨提示：可在“我的预约”里面查看");
                dialog.showDialog();
                orderTv.setSelected(true);
                orderTv.setClickable(false);
                orderTv.setText("已预约");
                int orderNum = getNumFromString(courseData.getBookingNumStr());
                orderNumTv.setText((orderNum + 1) + "人已预约");

            } else {
                SimpleRemindDialog dialog = new SimpleRemindDialog(context);
                dialog.setTitle("预约提示");
                dialog.setMsg("预约失败");
                dialog.show();
            }
        } else {
            // With no ReturnVO the status code decides: a non-zero status shows the load error
            // through ClientExceptionUtil. The cast unboxes, so the map must hold this key
            // whenever resultValue is absent.
            int requestStatusCode = (Integer) result.get("requestStatusCode");
            if (requestStatusCode != 0) {
                ClientExceptionUtil.showDataLoadException(context, result);
            }
        }
    }

    private void getCourseProcess(Message msg) {
        // Called first so the pull-to-refresh indicator stops even when the load fails.
        pullScrollView.onRefreshComplete();
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        ReturnVO rv = (ReturnVO) result.get("resultValue");
        if (rv != null) {
            // Code 1 counts as failure; any other code with non-null data is treated as success.
            if (rv.getCode() == 1) {
                Toast.makeText(context, getResString(R.string.get_data_fail),
                        Toast.LENGTH_SHORT).show();
            } else {
                Object obj = rv.getData();
                if (obj == null) {
                    Toast.makeText(context, getResString(R.string.get_data_fail),
                            Toast.LENGTH_SHORT).show();
                } else {
                    String text = obj.toString();
                    // The reply data's string form is taken as JSON and parsed by fastjson into a
                    // new CourseVO.
                    courseData = JSON.parseObject(text, CourseVO.class);
                    setContent(courseData);
                }
            }
        }

    }

    /**
     * Keeps every decimal digit in order and drops the rest: "1,200人" gives "1200" and returns
     * 1200, "a1b2" returns 12, and a string with no digits returns 0. A digit run above
     * Integer.MAX_VALUE makes parseInt throw NumberFormatException.
     */
    private int getNumFromString(String str) {
        String numStr = "";
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                numStr += c;
            }
        }
        Log.e("TrainCourseDetailActivity", "numStr:" + numStr);
        if (numStr.length() > 0) {
            return Integer.parseInt(numStr);
        }
        return 0;
    }

    private void setContent(CourseVO data) {
        // 判断是否已经预约了体验课
        data.isHaveTestCousre();
        // Only the booked case changes the order button; a course that is not booked leaves it as
        // it is.
        boolean isFullPort = data.isBooking();
        if (isFullPort) {
            orderTv.setSelected(true);
            orderTv.setClickable(false);
            orderTv.setText("已预约");
        }
        titleTv.setText(data.getCourseName());
        startTimeTv.setText("开课时间：" + data.getCourseStartTime());
        forTagetTv.setText("针对对象：" + data.getTrainObject());
        priceTv.setText(data.getPriceStr());
        markdownPriceTv.setText(data.getPriceDiscountStr());
        courseTimeTv.setText("课程时长：" + data.getCourseDuration());
        courseTermTv.setText("课程周期：" + data.getCoursePeriod());
        // Appending an empty string turns the number into text, so setText takes it as a char
        // sequence, not a resource id.
        viewNumTv.setText(data.getViewNum() + "");

        orderNumTv.setText(data.getBookingNumStr());
        orgNameTv.setText(data.getOrgName());
        orgAddrTv.setText(data.getOrgAddress());

        evaluationTv.setText("课程评价（" + data.getReviewNum() + "）");

        courseIntroductionView.setViewContent(data);
        // courseData is the same object passed in as data from getCourseProcess. initSearch sets
        // the course for the talk view before loadData loads its list.
        courseDetailTalkView.initSearch(courseId, courseData.getCourseName());
        courseDetailTalkView.loadData();
    }

    /****
     * @param context
     * @param courseId 课程id
     **/
    public static void openThisActivity(Context context, String courseId) {
        Intent intent = new Intent();
        intent.setClass(context, TrainCourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("page_type", 0);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Back works at any time; every other view acts only once courseData has loaded, since
        // each branch reads from it.
        if (v.equals(leftView)) {
            finish();
        } else if (courseData != null) {
            switch (v.getId()) {
                case R.id.to_try_out:
                    ActivityDetailActivity.openThisActivity(context, courseData.getOrgName());
                    break;
                case R.id.top_rightbutton:
                    // The popup and its item listener are built once, then reused on later taps.
                    if (popUtil == null) {
                        popUtil = new CourseDetailPopWindowUtil(TrainCourseDetailActivity.this);
                        initPopupWindownItemOnClick();
                        popUtil.setPopupWindownItemOnClick(popupWindownItemOnClick);
                    }
                    // Syncs the menu's collect item with the current flag before showing it: 1
                    // marks it collected, -1 clears it.
                    if (courseData.isCollected()) {
                        popUtil.setItemSelected(1);
                    } else {
                        popUtil.setItemSelected(-1);
                    }
                    // Offsets are given in dp and converted to pixels, so the popup sits at the
                    // same place on any screen density.
                    popUtil.showAsDropDown(rightView, ScreenUtil.dpToPx(-75),
                            ScreenUtil.dpToPx(10));
                    break;
                case R.id.course_order:
                    orderOnClick();
                    break;
                case R.id.course_org_layout:
                    TrainUmengUtils.onEvent(context, "ClassDetails_Jigoumingcheng");// 机构名称
                    break;
                case R.id.course_consult:
                    TrainUmengUtils.onEvent(context, "ClassDetails_Zaixianzixun");// 在线咨询
                    OnlineConsultActivity.openThisActivity(context, courseId);
                    break;
                case R.id.course_phone:
                    CallPhoneDialog dialog = new CallPhoneDialog(this);
                    dialog.setPhoneNum(courseData.getOrgMobilePhone());
                    dialog.show();
                    TrainUmengUtils.onEvent(context, "ClassDetails_Lianxijigou");// 联系机构
                    break;
                case R.id.course_evaluation_layout:
                    TrainUmengUtils.onEvent(context, "ClassDetails_Comment");// 评论
                    TrainUserVO user = TrainApplication.getInstance().getUser_2();
                    // Login is forced only when there is no user and the course has no reviews;
                    // otherwise the comment page opens even when logged out.
                    if (user == null && courseData.getReviewNum() == 0) {
                        LoginActivity.doLogin(TrainCourseDetailActivity.this, LOGIN_SUCCESS);
                    } else {
                        CourseCommentActivity.openThisActivity(context, courseId);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_SUCCESS) {
            // The course is refetched so that user-dependent fields such as booking and collected
            // are reloaded for the signed-in account.
            getCourseData();
            MsgUtil.showProgressDialog(context, context.getString(R.string.waiting), null, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private CourseDetailPopWindowUtil.PopupWindownItemOnClick popupWindownItemOnClick;

    /**
     * Item 0 shares; item 1 toggles collection, asking for login when no user is set. Only the
     * collect branch shows a progress dialog, but the handler dismisses the dialog on either
     * reply.
     */
    private void initPopupWindownItemOnClick() {
        popupWindownItemOnClick = new CourseDetailPopWindowUtil.PopupWindownItemOnClick() {
            @Override
            public void itemOnClick(int pos) {
                if (pos == 0) {
                    share();
                } else if (pos == 1) {
                    TrainUmengUtils.onEvent(context, "ClassDetails_CollectionButton");
                    TrainUserVO user = TrainApplication.getInstance().getUser_2();
                    if (user == null) {
                        LoginActivity.doLogin(TrainCourseDetailActivity.this, LOGIN_SUCCESS);
                    } else {
                        String accountId = user.getId();
                        if (courseData.isCollected()) {
                            List<String> ids = new ArrayList<String>();
                            // The cancel call takes a list of ids; a one-item list cancels just
                            // this course.
                            ids.add(courseId);
                            courseListBC.cancelCollectMyCourse(accountId, ids, handler,
                                    CANCLE_COLLECTION_CODE);
                        } else {
                            courseListBC.collectMyCourse(accountId, courseId, handler,
                                    GET_COLLECTION_CODE);
                            MsgUtil.showProgressDialog(context,
                                    context.getString(R.string.waiting), null, null);
                        }
                    }
                }
            }
        };
    }

    /**
     * Needs a user; a course already booked shows a notice, otherwise the confirmation dialog
     * appears. Both branches read courseData, which onClick has already checked.
     */
    private void orderOnClick() {
        TrainUserVO user = TrainApplication.getInstance().getUser_2();
        if (user == null) {
            LoginActivity.doLogin(TrainCourseDetailActivity.this, LOGIN_SUCCESS);
        } else {
            if (orderRemindUtil == null) {
                initButtonOnClick();
                orderRemindUtil = new OrderRemindUtil(context, buttonOnClick);
            }
            if (courseData.isBooking()) {
                SimpleRemindDialog dialog = new SimpleRemindDialog(context);
                dialog.setMsg("亲，您已经预约了！");
                dialog.show();
            } else {
                orderRemindUtil.setMsg("亲，您确定预约吗？");
                orderRemindUtil.show();
                TrainUmengUtils.onEvent(context, "ClassDetails_MakeAppointmentButton");
            }
        }
    }

    private void initButtonOnClick() {
        buttonOnClick = new OrderDialog.ButtonOnClick() {

            @Override
            public void onClick(View view) {
                // The tag on the dialog button picks the action: 11 confirms and 10 only closes
                // the dialog. The Integer cast unboxes, so every button must carry an Integer tag.
                int code = (Integer) view.getTag();
                if (code == 11) {
                    Runnable ok = new Runnable() {
                        @Override
                        public void run() {
                            // Login is checked again because the user may have signed out while
                            // the dialog was open; the progress dialog is then closed here since
                            // no request is sent.
                            if (TrainApplication.getInstance().getUser_2() == null) {
                                LoginActivity.doLogin(TrainCourseDetailActivity.this,
                                        LOGIN_SUCCESS);
                                MsgUtil.dismissProgressDialog();
                            } else {
                                // 可预约
                                TrainUserVO user = TrainApplication.getInstance().getUser_2();
                                user.getId();
                                // 尚未预约时，对该课程进行预约
                                if (!courseData.isBooking()) {
                                    courseListBC.bookingCourse(user.getId(), courseData.getCId(), handler,
                                            GET_ORDER_CODE);
                                }
                                orderRemindUtil.cancel();
                            }
                        }
                    };
                    // The booking step is handed to MsgUtil as a Runnable together with handler,
                    // instead of running here.
                    MsgUtil.showProgressDialog(context, "请稍候...", handler, ok);

                } else if (code == 10) {
                    orderRemindUtil.cancel();
                }
            }
        };
    }

    /**
     * 分享方法
     **/
    private void share() {
        // An IOException while building the message is printed and the share is skipped, but the
        // share event is still recorded.
        ShareUtil shareUtil = new ShareUtil(context, R.layout.train_course_detail_activity);
        ShareMessage message = new ShareMessage();
        try {
            shareUtil.showShare(setShareMessage(message));
        } catch (IOException e) {
            e.printStackTrace();
        }
        TrainUmengUtils.onEvent(context, "ClassDetails_ShareButton");
    }

    /**
     * 设置分享内容
     *
     * @param message
     **/
    private ShareMessage setShareMessage(ShareMessage message) throws IOException {
        // The title keeps 15 chars: a 20-char name becomes its first 15 plus "..." (18 chars). The
        // link is FrameConfig.server plus the course page path and cId, and it is reused at the
        // end of the text. Course content keeps its first 20 chars plus "...".
        if (message == null) {
            message = new ShareMessage();
        }
        message.setNotification(getResString(R.string.app_name));
        String title = courseData.getCourseName();
        if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        message.setTitle(title);
        String shareUrl = FrameConfig.server + "/wx/course/course.html?id=" + courseData.getCId();
        message.setUrl(shareUrl);

        String shareContent = "折后价：" + courseData.getPriceDiscountStr() + "\n"
                + courseData.getOrgName() + "\n";

        String str = courseData.getCoursesContent();

        if (str.length() > 20) {
            str = str.substring(0, 20) + "...";
        }
        shareContent += str;
        shareContent += "详情见：" + shareUrl;

        message.setText(shareContent);

        String picId = courseData.getCoursePicId();
        // Built before picId is checked; the cached picture is used only when picId is non-empty
        // and the file exists, otherwise the app logo is written to the cache and used.
        File file = new File(Const.HEAD_PATH + picId);
        String picPath;
        if (StringUtil.isNotEmptyString(picId) && file.exists()) {
            picPath = file.getPath();
            message.setImagePath(picPath);
        } else {
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            picPath = saveMyBitmap(bit, "app_logo");
            file = new File(picPath);
            picPath = file.getPath();
            message.setImagePath(picPath);
        }
        message.setImageUrl("测试");

        return message;
    }

    /**
     * Writes the bitmap as PNG at quality 100 to CACHE_PATH/bitName.png, overwriting any earlier
     * file. The path is returned even when the file could not be opened, so the caller gets a path
     * in every case.
     */
    public String saveMyBitmap(Bitmap mBitmap, String bitName) {
        File f = new File(Const.CACHE_PATH + "/" + bitName + ".png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fOut != null) {
            // Flush and close each catch their own IOException, so a failed flush still reaches
            // close.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Const.CACHE_PATH + "/" + bitName + ".png";
    }

    /**
     * Reads from the shared context field that the other handlers also use for toasts and dialogs.
     */
    private String getResString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * A pull-down just refetches; the reply goes through getCourseProcess, which completes the
     * refresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getCourseData();
    }

    /**
     * Pull-up does nothing, so only pull-down refreshes.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        
    }

    /**
     * The signed-in user's id is used when there is one; otherwise the device id from
     * TelephonyManager stands in as the account id, which needs the phone-state permission. The
     * reply arrives on handler as GET_COURSE_CODE.
     */
    private void getCourseData() {
        String accountId;
        TrainUserVO user = TrainApplication.getInstance().getUser_2();
        if (user != null) {
            accountId = user.getId();
        } else {
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            accountId = tm.getDeviceId();
        }
        courseListBC.getCourseById(accountId, courseId, 1, handler, GET_COURSE_CODE);
    }
}
