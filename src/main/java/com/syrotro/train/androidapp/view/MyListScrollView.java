/*
 * A pull-to-refresh list of courses that pages through results from a course-list service and
 * shows a no-data header when the list ends up empty. A public getXxxList call chooses the search
 * type, updates the shared courseSearch, then calls freshList, which resets to page 1 and calls
 * getData. The service replies to the handler with a GET_ code, and the handler re-posts the same
 * result 250 ms later as a PROCESS_ code. getCourseListRequest or getSearchListRequest then
 * replaces or appends items. Pull gestures are ignored until one public call has set isStart, and
 * also while isInGetData shows a request is in flight.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ClientExceptionUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TimeUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.CourseSearch;
import com.syrotro.train.androidapp.model.CourseSearchTypeEnum;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.GetCourseItemUtil;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.List;
import java.util.Map;

public class MyListScrollView extends LinearLayout implements com.syrotro.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ScrollView> {
    
    /**
     * Holds the empty view added by addNoDataView and any view passed to addHeaderView.
     */
    private LinearLayout headLayout;
    PullToRefreshScrollView ps;
    private LinearLayoutForListView myListView;
    private EmptyView emptyView;
    
    // bc与回调
    private ICourseListBC courseListBC;
    /**
     * Receives service results under the GET_ codes and re-posts them to itself under the PROCESS_
     * codes.
     */
    private Handler handler; 
    private final int GET_COURSE_LIST_CODE = 1001; // 获取内部消息
    private final int GET_SEARCH_LIST_CODE = 1002;
    private final int PROCESS_COURSE_LIST_CODE = 1003; // 获取回调结果
    private final int PROCESS_SEARCH_LIST_CODE = 1004;
    
    /**
     * Created once in initData and reused, so filters set by one public call stay in place for
     * later calls unless another call overwrites them.
     */
    private CourseSearch courseSearch;
    private Context context;
    private boolean isAddedNoDataView = false;
    private String TAG = MyListScrollView.class.getSimpleName();
    /**
     * Position indexes the list's current data, so it must match what setDatas or addDatas last
     * supplied; type 1 opens course detail, type 0 opens organisation detail, and any other type
     * only logs the event.
     */
    LinearLayoutForListView.OnItemClickListener onItemClick = new LinearLayoutForListView.OnItemClickListener() {
        
        @Override
        public void onItemClick(View v, int position) {
            CourseItem cv = myListView.getDatas().get(position);
            String id = cv.getCId();
            if (cv.getType() == 1) {
              HybridAppUtil.showCourseDetail(MyListScrollView.this.context, id,
            		  UserInfoUtil.getUserId());
            } else if (cv.getType() == 0) {
            	HybridAppUtil.showOrgDetail(MyListScrollView.this.context, id);
            }
            TrainUmengUtils.onEvent(context, "HomePage_ClassList");
        }
    };
    /**
     * Holds a CourseSearchTypeEnum value; it picks the service call in getData and the empty-view
     * text in addNoDataView.
     */
    private int type; // 区分请求类型，指导添加Header警告View时使用哪个string文件，无数据情况下
    /**
     * Set before each request and cleared only when the PROCESS_ message runs, so pulls stay
     * blocked through the 250 ms delay as well.
     */
    private boolean isInGetData = false;
    private boolean isLoadMore = false;
    /**
     * Starts true, but pulls are refused until isStart is set, so the first real request still
     * goes through freshList.
     */
    private boolean isRefresh = true;
    private boolean isStart = false; // 控件是否开始使用了，首次使用
    
    
    public MyListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyListScrollView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated into this view, then the refresh listener, item click handler and
     * handler are wired up before initData builds the query.
     */
    private void initView(Context context) {
        this.context = context;
        
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.my_list_scrollview_layout, this);
        ps = (PullToRefreshScrollView) root.findViewById(R.id.scrollview);
        BasePullToRefreshStyle.setDefaultPullToRefreshScrollViewStyle(ps);
        ps.setOnRefreshListener(this);
        myListView = (LinearLayoutForListView) root.findViewById(R.id.my_listview);
        myListView.setOnItemClickListener(onItemClick);
        headLayout = (LinearLayout) root.findViewById(R.id.head_view);
        initHandler();
        // initData runs after initHandler, and the handler exists before any request can be sent.
        initData();
        headLayout.setFocusable(true);
        headLayout.setFocusableInTouchMode(true);
    }
    
    private void initData() {
        // The service object is wrapped by AccessServerBCProxy, and calls to it pass the handler
        // and a what-code for the reply.
        if (courseListBC == null) {
            AccessServerBCProxy proxy = new AccessServerBCProxy(true);
            courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
        }
        courseSearch = new CourseSearch();
        String accountId;
        TrainUserVO user = TrainApplication.getInstance().getUser_2();
        
        if (user != null) {
            accountId = user.getId();
        } else {
        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        	
        	accountId = tm.getDeviceId();
        }
        
        // 账号ID始终取设备ID
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        accountId = tm.getDeviceId();
        
        courseSearch.setAccountID(accountId);
        // Paging starts at page 1 with 10 items per page, and the default age range is 0 to 100.
        courseSearch.setPageSize(10);
        courseSearch.setPageNo(1);
        courseSearch.setCourseTypeId("");
        courseSearch.setOrderType(1);
        courseSearch.setAgeMax(100.0);
        courseSearch.setAgeMin(0.0);
        setPos();
        emptyView = new EmptyView(context, "没有相关数据");
        // getHeight() is taken when the view is built, so addNoDataView recomputes this padding
        // when it adds the view.
        emptyView.setPadding(0, getHeight() / 5, 0, 0);
    }
    
    private void setPos () {
        courseSearch.setLatitude(AddressInfo.getInstance().getLatitude());
        courseSearch.setLongitude(AddressInfo.getInstance().getLongitude());
    }
    
    /**
     * Four types use getCourseList and the search type uses searchCourseList; for any other type
     * no request is sent.
     */
    private void getData() {
        if (type == CourseSearchTypeEnum.guestYourLike.getValue() 
                || type == CourseSearchTypeEnum.classCourse.getValue() 
                || type == CourseSearchTypeEnum.recommendCourse.getValue()
                || type == CourseSearchTypeEnum.orgCourseList.getValue()) {
            courseListBC.getCourseList(courseSearch, handler, GET_COURSE_LIST_CODE);
        } else if (type == CourseSearchTypeEnum.searchCourseList.getValue()) {
            courseListBC.searchCourseList(courseSearch, handler, GET_SEARCH_LIST_CODE);
        }
    }
    
    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    // Clearing isInGetData here, after the delay, lets a new pull start only once
                    // the previous result is about to be shown.
                    case PROCESS_COURSE_LIST_CODE:
                        isInGetData = false;
                        setRefreshTime(TimeUtil.getNowCurrentTime());
                        getCourseListRequest(msg);
                        break;
                    case PROCESS_SEARCH_LIST_CODE:
                        isInGetData = false;
                        setRefreshTime(TimeUtil.getNowCurrentTime());
                        getSearchListRequest(msg);
                        break;
                    case GET_COURSE_LIST_CODE:
                        // Closes the dialog and the refresh indicator as soon as the reply
                        // arrives, then passes the unchanged result map on after a 250 ms delay.
                        MsgUtil.dismissProgressDialog();
                        ps.onRefreshComplete();
                        Message processCourseMsg = handler.obtainMessage(PROCESS_COURSE_LIST_CODE);
                        processCourseMsg.obj = msg.obj;
                        handler.sendMessageDelayed(processCourseMsg, 250);
                        break;
                    case GET_SEARCH_LIST_CODE:
                        MsgUtil.dismissProgressDialog();
                        ps.onRefreshComplete();
                        Message processSearchMsg = handler.obtainMessage(PROCESS_SEARCH_LIST_CODE);
                        processSearchMsg.obj = msg.obj;
                        handler.sendMessageDelayed(processSearchMsg, 250);
                        break;
                }
            };
        };
    }
    
    
    /**
     * The reply map must hold "resultValue", and "requestStatusCode" when the list is null,
     * because that value is unboxed to int. A null list means an error or no data. A non-null list
     * replaces the items after a refresh or is appended after a load-more.
     */
    private void getSearchListRequest(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        List<SearchCourseVO> list = (List<SearchCourseVO>) result.get("resultValue");
        if (null == list) {
            isRefresh = false;
            // Undoes the page step made by onPullUpToRefresh, so the next pull-up asks for the
            // same page again.
            if (isLoadMore) {
                isLoadMore = false;
                courseSearch.decPageNo();
            }
            int requestStatusCode = (Integer)result.get("requestStatusCode");
            // A non-zero status goes to the shared error display, and zero is reported as "no
            // search data".
            if (requestStatusCode != 0) {
                ClientExceptionUtil.showDataLoadException(context, result);
            } else {
                Toast.makeText(context, getResString(R.string.no_search_data) , Toast.LENGTH_SHORT).show();
            }
            showNoDataOrNot();
        } else {
            List<CourseItem> items = GetCourseItemUtil.searchCourseVOToCourseItem(list);
            //处理数据
            if (isRefresh) {
                isRefresh = false;
                // An empty first page clears any old items so the no-data header can appear.
                if (null == items || items.size() == 0) {
                    Toast.makeText(context, getResString(R.string.no_search_data), Toast.LENGTH_SHORT).show();
                    myListView.clearDatas();
                    showNoDataOrNot();
                    return;
                } else {
                    myListView.setDatas(items);
                }
            }
            if (isLoadMore) {
                isLoadMore = false;
                if (null == items || items.size() == 0) {
                    // An empty extra page rolls the page back and keeps the items already shown.
                    courseSearch.decPageNo();
                    Toast.makeText(context, getResString(R.string.no_search_data) , Toast.LENGTH_SHORT).show();
                    showNoDataOrNot();
                    return;
                } else {
                    myListView.addDatas(items);
                }
            }
            showNoDataOrNot();
            setRefreshTime(TimeUtil.getNowCurrentTime());
        }
    }


    /**
     * Handles course replies the same way as getSearchListRequest, but converts CourseVO items and
     * uses the course messages.
     */
    private void getCourseListRequest(Message msg) {
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        List<CourseVO> list = (List<CourseVO>) result.get("resultValue"); 
        if (null == list) {
            //处理异常与上拉加载的方法
            isRefresh = false;
            if (isLoadMore) {
                isLoadMore = false;
                courseSearch.decPageNo();
            }
            int requestStatusCode = (Integer)result.get("requestStatusCode");
            if (requestStatusCode != 0) {
                ClientExceptionUtil.showDataLoadException(context, result);
            } else {
                Toast.makeText(context, getResString(R.string.no_more_course) , Toast.LENGTH_SHORT).show();
            }
            showNoDataOrNot();
        } else {
            List<CourseItem> items = GetCourseItemUtil.courseVOToCourseItem(list);
            //处理数据
            if (isRefresh) {
                isRefresh = false;
                if (null == items || items.size() == 0) {
                    Toast.makeText(context, "没有相关课程", Toast.LENGTH_SHORT).show();
                    myListView.clearDatas();
                    showNoDataOrNot();
                    return;
                } else {
                    myListView.setDatas(items);
                }
            }
            if (isLoadMore) {
                isLoadMore = false;
                if (null == items || items.size() == 0) {
                    courseSearch.decPageNo();
                    Toast.makeText(context, getResString(R.string.no_more_course) , Toast.LENGTH_SHORT).show();
                    showNoDataOrNot();
                    return;
                } else {
                    myListView.addDatas(items);
                }
            }
            showNoDataOrNot();
            setRefreshTime(TimeUtil.getNowCurrentTime());
        }
    }
    
    /**
     * Sets the last-updated label on the pull indicator; it is called when the result is taken and
     * again after a non-null list is shown.
     */
    private void setRefreshTime(String time) {
        ps.getLoadingLayoutProxy().setLastUpdatedLabel(time);
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // When a refresh cannot start, the indicator is closed right away so it does not keep
        // spinning.
        if (!isInGetData && isStart) {
            freshList();
            // The outside listener is told only when a refresh really starts.
            if (null != refreshListener) {
                refreshListener.onRefresh();
            }
        } else {
            ps.onRefreshComplete();
        }
    }
    
    

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (!isInGetData && isStart) {
            // The page is advanced before the request and rolled back with decPageNo if the reply
            // has no items.
            courseSearch.addPageNo();
            isLoadMore = true;
            isInGetData = true;
            getData();                
        } else {
            ps.onRefreshComplete();
        }
    }
    
    /**
     * Sets the page back to 1, marks the reply as a replacement and picks up the current location
     * before asking for data.
     */
    private void freshList() {
        courseSearch.setPageNo(1);
        isRefresh = true;
        isLoadMore = false;
        isInGetData = true;
        setPos();
        getData();
    }

    
    
    /**
     * Each public loader enables pulls, sets the search type and its filters, starts a fresh
     * page-1 request, then shows a waiting dialog that the GET_ handler closes.
     */
    public void getSearchList(String key, int cityNId) {
        isStart = true;
        courseSearch.setKeyword(key);
        courseSearch.setRegionId(cityNId);
        myListView.setKeyWord(key);
        type = CourseSearchTypeEnum.searchCourseList.getValue();
        courseSearch.setSearchType(type);
        freshList();
        MsgUtil.showProgressDialog(context, getResString(R.string.waiting), null, null);
    }
    
    /**
     * The age range and order set here stay in courseSearch for later calls of other types.
     */
    public void getClassCourseList(String courseTypeId, String subTypeId, double minAge ,double maxAge, int orderType) {
        isStart = true;
        courseSearch.setCourseTypeId(courseTypeId);
        courseSearch.setSubCourseTypeId(subTypeId);
        type = CourseSearchTypeEnum.classCourse.getValue();
        courseSearch.setSearchType(type);
        courseSearch.setOrderType(orderType);
        courseSearch.setAgeMax(maxAge);
        courseSearch.setAgeMin(minAge);
        freshList();
        MsgUtil.showProgressDialog(context, getResString(R.string.waiting), null, null);
    }
    
    public void getTypeCourseList(String id, String typeCode, double age) {
        isStart = true;
        courseSearch.setCourseTypeId(id);
        courseSearch.setTjCourseCode(typeCode);
        courseSearch.setRecommendAge(age);
        type = CourseSearchTypeEnum.recommendCourse.getValue();
        courseSearch.setSearchType(type);
        freshList();
        MsgUtil.showProgressDialog(context, getResString(R.string.waiting), null, null);
    }
    
    public void getGuestYourLikeList() {
        isStart = true;
        type = CourseSearchTypeEnum.guestYourLike.getValue();
        courseSearch.setSearchType(type);
        freshList();
        MsgUtil.showProgressDialog(context, getResString(R.string.waiting), null, null);
    }
    
    public void getOrgCourseList(String orgId) {
        isStart = true;
        type = CourseSearchTypeEnum.orgCourseList.getValue();
        courseSearch.setSearchType(type);
        courseSearch.setCourseOrgId(orgId);
        freshList();
        MsgUtil.showProgressDialog(context, getResString(R.string.waiting), null, null);
    }
    

    /**
     * Called after every reply, so the header follows the items actually held by the list.
     */
    private void showNoDataOrNot() {
        List<CourseItem> datas = myListView.getDatas();
        if (datas != null && datas.size() > 0) {
            removeNoDataView();
        } else {
            addNoDataView();
        }
    }
    
    private void addNoDataView() {
        // The flag stops the same empty view from being added twice.
        if (!isAddedNoDataView) {
            isAddedNoDataView = true;
            if (type == CourseSearchTypeEnum.searchCourseList.getValue()) {
            	emptyView.getTextView().setText(R.string.no_search_data);
            } else {
            	emptyView.getTextView().setText(R.string.no_course);
            }
            // Top padding is one fifth of the current height; for example, a view 1000 px high
            // gives 200 px.
            emptyView.setPadding(0, getHeight() / 5, 0, 0);
            addHeaderView(emptyView);
        }
    }
    
    private void removeNoDataView() {
        if (isAddedNoDataView) {
            isAddedNoDataView = false;
            // Removes from headLayout, the same container addHeaderView adds to.
            headLayout.removeView(emptyView);
        }
    }
    
    
    public void addHeaderView(View view) {
        headLayout.addView(view);
    }
    
    private String getResString(int id) {
        return context.getResources().getString(id);
    }
    
    /**
     * Lets a host react when a pull-down refresh actually starts.
     */
    public static interface RefreshListener {
        public void onRefresh();
    }
    
    private RefreshListener refreshListener;

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    
    
}
