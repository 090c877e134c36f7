/*
 * A drop-down filter panel that lets the user narrow a course list by course type, age range and
 * sort order. initView builds three page views (a two-column type list, an age list and a sort
 * list). It fills them from the course navigation cached by GetCourseTypeUtil and registers for
 * that cache's change broadcast, so the lists refill when the data arrives. setTableSelected shows
 * one page at a fixed height. Item clicks write into the shared Conditions object and hand it to
 * the OnGetDatasListener, and unregisterReceiver pairs with the registration made in initView.
 */
package com.syrotro.train.androidapp.view.homeview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syrotro.common.view.listview.XListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.adapter.LeftListViewAdapter;
import com.syrotro.train.androidapp.adapter.OrderAdapter;
import com.syrotro.train.androidapp.adapter.RightListViewAdapter;
import com.syrotro.train.androidapp.adapter.TextAdapter;
import com.syrotro.train.androidapp.model.AgeVO;
import com.syrotro.train.androidapp.model.CourseNavigationVO;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.utils.Conditions;
import com.syrotro.train.androidapp.utils.GetCourseTypeUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectView extends LinearLayout implements View.OnClickListener{
    
    /**
     * The three pages, in fixed order: index 0 is the type lists, 1 is the age list and 2 is the
     * sort list. setTableSelected picks a page by this index.
     */
    private List<View> pagerViews;
    
    /**
     * listView shows the age choices; listView1 shows the sort choices.
     */
    XListView listView,listView1;
    
    private Context context;
    
    //左侧ListView
    private XListView leftListView;
    //右侧ListView
    private XListView rightListView;
    
    /**
     * Top-level course types, refilled in place because leftAdapter was built around this same
     * list and only sees changes after notifyDataSetChanged.
     */
    private List<CourseTypeVO> leftDatas;
    
    /**
     * Sub-types of the selected top-level type. The click handler treats entry 0 as the whole type
     * and uses its id as the parent id.
     */
    private List<CourseTypeVO> rightDatas;
    
    private TextAdapter ageAdapter;
    
    /**
     * Filled from the Zhaojiao age list when the selected type index is 1, and from the general
     * course age list otherwise.
     */
    private List<AgeVO> ageList;
    
    private RightListViewAdapter rightAdapter;
    
    private LeftListViewAdapter leftAdapter;
    
    private CourseNavigationVO courseNavigetion;
    
    /**
     * Index of the page last passed to setTableSelected; -1 until then.
     */
    private int current = -1 ;
    
    private List<String> orderList;
    
    /**
     * Index into leftDatas of the selected top-level type. initView sets it to currIndex + 1, so
     * currIndex 0 selects leftDatas[1]; left-list clicks overwrite it.
     */
    private int typeIndex;
    
    /**
     * Filter state supplied by the caller; every click handler mutates this same object before
     * passing it on.
     */
    private Conditions conditions;
    
    /**
     * Sort codes written into conditions: the first sort row maps to 1 and the second to 3.
     */
    public final static int ORDER_TYPE_NEAR_BY = 1;
    public final static int ORDER_TYPE_POP = 3;
    
    private int orderType = ORDER_TYPE_NEAR_BY;
    private String courseTypeName;
    
    private ChangeTitleListener changeTitleListener;
    
    private OnGetDatasListener getDataListener;
    /**
     * Receives the updated conditions after a selection. When no listener is set, clicks still
     * change conditions but nothing is fetched.
     */
    public interface OnGetDatasListener{
        public void getDatas(Conditions conditions);
    }

    private BroadcastReceiver broadcastReceiver;

    private final String TAG = "CourseSelectView";
    
    /**
     * Both constructors only create the layout; initView must run before anything else, since the
     * lists, adapters and context are null until then.
     */
    public CourseSelectView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * currIndex is not used here; it takes effect through initView.
     */
    public CourseSelectView(Context context, int currIndex) {
        super(context);
    }

    /**
     * The order matters: initViewPager creates the lists and adapters that setData fills, and
     * registerBroadcast needs the context stored here.
     */
    public void initView(Context context,int currIndex,Conditions conditions) {
        this.context = context;
        current = -1;
        typeIndex = currIndex + 1;
        initViewPager(current, typeIndex,conditions);
        setData();
        registerBroadcast();
    }

    /**
     * Inflates the panel layout attached to this view, then builds the three pages detached so
     * setTableSelected can add one at a time. The caller's Conditions is stored here for the click
     * handlers.
     */
    @SuppressLint("NewApi")
    private void initViewPager(int currIndex,int typeIndex,Conditions conditions) {
        this.conditions = conditions;
        LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.course_select_view_layout, this);
        
        // A click on this view itself lands in onClick and hides the panel.
        setOnClickListener(this);
        
        pagerViews = new ArrayList<View>();
        
        LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.course_kinds_pager_item1, null);

        leftListView = (XListView)ll.findViewById(R.id.kinds_left_listview);
        rightListView = (XListView)ll.findViewById(R.id.kinds_right_listview);
        
        leftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rightListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-to-refresh and load-more are switched off on every list, because these are fixed
        // choice lists.
        setXListViewRefreshEnable(leftListView, false);
        setXListViewRefreshEnable(rightListView, false);
        leftDatas = new ArrayList<CourseTypeVO>();
        leftAdapter = new LeftListViewAdapter(context, leftDatas);
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnItemClickListener(new LeftListViewItemOnClick());
        
        rightDatas = new ArrayList<CourseTypeVO>();
        rightAdapter = new RightListViewAdapter(context, rightDatas);
        rightListView.setAdapter(rightAdapter);
        rightListView.setOnItemClickListener(new RightListViewItemOnClick());
        
        pagerViews.add(ll);
        
        ageList = new ArrayList<AgeVO>();
        LinearLayout listViewLayout = (LinearLayout) View.inflate(context, R.layout.xlistview_layout, null);
        listView = (XListView)listViewLayout.findViewById(R.id.xlistview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setXListViewRefreshEnable(listView, false);
        ageAdapter = new TextAdapter(context, ageList);
        listView.setAdapter(ageAdapter);
        listView.setOnItemClickListener(new AgeListViewInItemOnClick());
        
        pagerViews.add(listViewLayout);
        
        // The label order must match OrderOnClickListener: row 0 is "nearest to me" and row 1 is
        // "most popular".
        orderList = new ArrayList<String>();
        orderList.add("离我最近");
        orderList.add("人气最高");
        
        LinearLayout listViewLayout1 = (LinearLayout) View.inflate(context, R.layout.xlistview_layout, null);
        listView1 = (XListView)listViewLayout1.findViewById(R.id.xlistview);
        listView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView1.setAdapter(new OrderAdapter(context, orderList));
        listView1.setOnItemClickListener(new OrderOnClickListener());
        
        pagerViews.add(listViewLayout1);
        setXListViewRefreshEnable(listView1, false);
    }

    /**
     * Reads the cached navigation. If it is not loaded yet, a waiting dialog is shown and the
     * method returns; the change broadcast later calls setData again. Otherwise it fills the left
     * list, then the right list from the sub-list of leftDatas[typeIndex], then the age list.
     */
    private void setData() {
        // Dismissed first so that a waiting dialog shown by an earlier call is closed when the
        // broadcast re-runs this method with data.
        MsgUtil.dismissProgressDialog();
        GetCourseTypeUtil getCourseTypeUtil = GetCourseTypeUtil.getInstance(context);
        courseNavigetion = getCourseTypeUtil.getCourseNavigation();
        if (courseNavigetion == null || courseNavigetion.getMenuCoursetTypeList() == null) {
            Log.e(TAG, "courseNavigetion is null");
            MsgUtil.showProgressDialog(context, context.getResources().getString(R.string.waiting), null, null);
            return;
        }
        leftDatas.clear();
        leftDatas.addAll(courseNavigetion.getMenuCoursetTypeList());
        leftAdapter.notifyDataSetChanged();
        
        // If the selected type has no sub-list, the right list keeps its previous contents and the
        // case is only logged.
        if (leftDatas != null && leftDatas.get(typeIndex).getSubList() != null) {
            rightDatas.clear();
            rightDatas.addAll(leftDatas.get(typeIndex).getSubList());
            rightAdapter.notifyDataSetChanged();
        }else {
            Log.e(TAG, "list is null !");
            if (leftDatas.get(typeIndex).getSubList() == null) {
                Log.e(TAG, "sublist is null");
            }
        }
        
        // The null check covers only the general age list, yet it decides both branches below.
        if (courseNavigetion.getCourseAgeList() == null) {
            return;
        }
        // Type index 1 takes the Zhaojiao age list and every other index takes the general one.
        // LeftListViewItemOnClick and the page height in setTableSelected follow the same rule.
        if (typeIndex != 1) {
            ageList.clear();
            ageList.addAll(courseNavigetion.getCourseAgeList());
            ageAdapter.notifyDataSetChanged();
        }else {
            ageList.clear();
            ageList.addAll(courseNavigetion.getZhaojiaoAgeList());
            ageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The receiver is registered on the context from initView and simply re-runs setData on each
     * COURSE_NAVIGATION_CHANGE broadcast.
     */
    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                setData();
            }
        };
        IntentFilter filter = new IntentFilter(GetCourseTypeUtil.COURSE_NAVIGATION_CHANGE);
        context.registerReceiver(broadcastReceiver, filter);
    }
    
    /**
     * Must use the same context that registerBroadcast registered with, so it can only follow
     * initView.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(broadcastReceiver);
    }
    
    /**
     * Replaces the panel's content with page currIndex at a fixed height. For example, page 1 gets
     * 270dp, or 225dp when typeIndex is 1; page 0 gets 385dp and page 2 gets 90dp. Any other index
     * keeps a raw 100 pixels.
     */
    public void setTableSelected(int currIndex) {
        setCurrent(currIndex);
        int height = 100;
        if (current == 0) {
            height = ScreenUtil.dpToPx(385);
        }else if (current == 1) {
            height = ScreenUtil.dpToPx(270);
            if (typeIndex == 1) {
                height = ScreenUtil.dpToPx(225);
            }
        }else if (current == 2) {
            height = ScreenUtil.dpToPx(90);
        }
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        // Clears the previous page, and on the first call the inflated panel layout too, so
        // exactly one page is shown.
        this.removeAllViews();
        this.addView(pagerViews.get(currIndex), lp);
        // Re-highlights the selected type, since typeIndex may have changed through initView or
        // left-list clicks.
        leftAdapter.setSelection(typeIndex);
        leftAdapter.notifyDataSetChanged();
        if (current == 1) {
            ageAdapter.notifyDataSetChanged();
        }
    }
    
    private void setXListViewRefreshEnable(XListView listView,boolean enable){
        listView.setPullLoadEnable(enable);
        listView.setPullRefreshEnable(enable);
    }
    
    private class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.e("", "arg0: "+arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        @Override
        public void onPageSelected(int arg0) {
            
        }
    }

    /**
     * Pager adapter whose page objects are the views themselves, so isViewFromObject is an
     * identity check.
     */
    private class TabPagerAdapter extends PagerAdapter {
        List<View> views;
        
        public TabPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null?0:views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager)arg0).addView(views.get(arg1), 0);
            return views.get(arg1);
        }
        
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager)arg0).removeView(views.get(arg1));
        }
    }
    
    /**
     * The value the list's adapter returns for the clicked row is cast to Integer and used as the
     * index into ageList.
     */
    private class AgeListViewInItemOnClick implements AdapterView.OnItemClickListener{
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            int position = (Integer) ((Adapter)parent.getAdapter()).getItem(index);
            AgeVO data = ageList.get(position);
            conditions.setMaxAge(data.getAgeMax());
            conditions.setMinAge(data.getAgeMin());
            conditions.setAgeText(data.getText());
            // Age and whole-type selections set refreshNav to true, while sub-type and sort
            // selections set it to false.
            conditions.setRefreshNav(true);
            // onlyChangeName is reset to false before each callback, so every click asks for a
            // full reload.
            if (getDataListener != null) {
                conditions.setOnlyChangeName(false);
                getDataListener.getDatas(conditions);
            }
        }
        
    }
    
    /**
     * Entry 0's id always ends up in id. Clicking row 2, for example, sets subId to
     * rightDatas[2]'s id, id to rightDatas[0]'s id and the name to rightDatas[2]'s name. Row 0
     * clears subId and takes the name of the selected left type.
     */
    private class RightListViewItemOnClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            int position = (Integer) ((Adapter)parent.getAdapter()).getItem(index);

            CourseTypeVO data = rightDatas.get(position);
            conditions.setCourseTypeName(data.getCourseTypeName());
            if (position == 0) {
                conditions.setSubId("");
                conditions.setCourseTypeName(leftDatas.get(typeIndex).getCourseTypeName());
                conditions.setId(data.getId());
            } else {
                conditions.setSubId(data.getId());
                conditions.setId(rightDatas.get(0).getId());
            }
            conditions.setRefreshNav(false);
            
            if (getDataListener != null) {
                conditions.setOnlyChangeName(false);
                getDataListener.getDatas(conditions);
            }
        }
        
    }
    
    /**
     * The clicked position becomes typeIndex. Row 0 queries at once with that type and empties the
     * right list. Other rows only swap the age and sub-type lists without calling the listener, so
     * the user then picks from the right list.
     */
    private class LeftListViewItemOnClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            int position = (Integer) ((Adapter)parent.getAdapter()).getItem(index);
            typeIndex = position;
            CourseTypeVO data = leftDatas.get(position);
            
            if (position == 0) {
                conditions.setId(data.getId());
                conditions.setSubId("");
                conditions.setCourseTypeName(data.getCourseTypeName());
                conditions.setRefreshNav(true);
                rightDatas.clear();
                rightAdapter.notifyDataSetChanged();
                if (getDataListener != null) {
                    conditions.setOnlyChangeName(false);
                    getDataListener.getDatas(conditions);
                }
            }else {
                // The age list changes only when moving into or out of type 1. In those cases the
                // age condition is reset to the new list's first entry; moving between two other
                // types keeps the chosen age.
                if (position == 1) {
                    ageList.clear();
                    ageList.addAll(courseNavigetion.getZhaojiaoAgeList());
                    ageAdapter.notifyDataSetChanged();
                    // getSelection still holds the previously selected type here, because
                    // setSelection runs after these checks.
                    if (leftAdapter.getSelection() != 1) {
                        conditions.setAgeText(ageList.get(0).getText());
                        conditions.setOnlyChangeName(false);
                        conditions.setMaxAge(ageList.get(0).getAgeMax());
                        conditions.setMinAge(ageList.get(0).getAgeMin());
                    }
                }else {
                    ageList.clear();
                    ageList.addAll(courseNavigetion.getCourseAgeList());
                    ageAdapter.notifyDataSetChanged();
                    if (leftAdapter.getSelection() == 1) {
                        conditions.setAgeText(ageList.get(0).getText());
                        conditions.setMaxAge(ageList.get(0).getAgeMax());
                        conditions.setMinAge(ageList.get(0).getAgeMin());
                    }
                }
                leftAdapter.setSelection(position);
                leftAdapter.notifyDataSetChanged();
                rightDatas.clear();
                // A null sub-list leaves the right list empty.
                List<CourseTypeVO> datas = leftDatas.get(position).getSubList();
                if (datas != null) {
                    rightDatas.addAll(datas);
                }
                rightAdapter.notifyDataSetChanged();
            }
            
        }
        
    }
    
    /**
     * Row 0 maps to ORDER_TYPE_NEAR_BY and row 1 to ORDER_TYPE_POP. Other rows leave the sort code
     * unchanged but still trigger the callback.
     */
    private class OrderOnClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            int position = (Integer) ((Adapter)parent.getAdapter()).getItem(index);
            
            if (position == 0) {
                conditions.setOderType(ORDER_TYPE_NEAR_BY);
            }else if (position == 1) {
                conditions.setOderType(ORDER_TYPE_POP);
            }
            conditions.setRefreshNav(false);
            if (getDataListener != null) {
                conditions.setOnlyChangeName(false);
                getDataListener.getDatas(conditions);
            }
        }
        
    }

    /**
     * Only a click on the panel itself hides it; row clicks go to the item listeners instead.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(this)) {
            this.setVisibility(View.GONE);
        }
    }

    public OnGetDatasListener getGetDateListener() {
        return getDataListener;
    }

    public void setGetDateListener(OnGetDatasListener getDateListener) {
        this.getDataListener = getDateListener;
    }

    public ChangeTitleListener getChangeTitleListener() {
        return changeTitleListener;
    }

    public void setChangeTitleListener(ChangeTitleListener changeTitleListener) {
        this.changeTitleListener = changeTitleListener;
    }
    
    public interface ChangeTitleListener {
        public void changeTitle(String text);
    }
    
    /**
     * This only records the index; the shown page changes only through setTableSelected, which
     * calls this.
     */
    public void setCurrent(int cur){
        this.current = cur;
    }
    
    public int getCurrent(){
        return current;
    }
}
