/*
 * Builds the forum page view: a header bar, a row of three tabs (recommended, newest and the
 * user's own posts), two tag grids and a pull-to-refresh list of posts. Every server call goes
 * through the forum subject BC with the shared handler and a message code, and the handler sends
 * the reply to updataList, updataAboutMe or dispatchGetTags by that code. Tabs 1 and 2 page
 * through the shared search object, while tab 3 pages with aboutMePage. tagMsg remembers which tag
 * each tab last chose. The list data and its adapter are static, so the static updataNum can raise
 * the view count of the row opened last.
 */
package com.syrotro.train.androidapp.ui.talk.renewal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopViewRenewal;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectSearchVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.TalkTagVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.ui.talk.TalkTagGridAdapter;
import com.syrotro.train.androidapp.ui.talk.TalkTopicEditActivity;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkMainRenewal implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

    /**
     * Codes 1 to 3 serve as handler message codes, as values of selectTab, as the type argument of
     * initData and as the keys of tagMsg, so the four uses must stay in step.
     */
    private static final int GET_RECOMMENDTALK = 1;
    private static final int GET_NEWTALK = 2;
    private static final int GET_ABOUTME = 3;
    private static final int GET_SUBJECT_LIST = 1001;
    /**
     * Reply code for the tag list request; the handler sends it to dispatchGetTags.
     */
    public final int GET_TAGS = 104;

    private View mainView;
    public TopViewRenewal mTop;
    private TextView mSearchText;

    private RadioGroup mRadoiGroup;
    private LayoutInflater mInflater;
    private PullToRefreshListView mListView;
    /**
     * Static and replaced by each new instance, so updataNum always works on the list of the
     * instance built last.
     */
    private static List<ForumSubjectVO> mDatas;
    private static TalkListAdapter mListAdapter;
    /**
     * Maps tab number (1 to 3) to the index in retracDatas of that tab's chosen tag; initSearch
     * sets each to 0, the leading entry.
     */
    SparseArray<Integer> tagMsg;
    /**
     * Current tab, 1 to 3, passed straight to initData on refresh and on tag clicks.
     */
    private int selectTab = 1;
    private Handler handler;
    private ProgressDialog progressDialog;
    private Context mContext;

    private SubjectSearchVO search;
    private List<ForumSubjectVO> recommendTalk;
    private List<ForumSubjectVO> newTalk;
    private List<ForumSubjectVO> aboutMe;

    private GridView simpleTag;
    private GridView allTag;
    /**
     * allDatas holds the tags as parsed; simpleDatas is the compact grid (leading entry plus the
     * first three tags); retracDatas is the full grid (leading entry plus every tag). Because both
     * lists start with the same objects, indexes 0 to 3 refer to the same tag objects in both
     * lists, and a selection flag set through one list shows in the other.
     */
    private List<TalkTagVO> allDatas;
    private List<TalkTagVO> simpleDatas;
    private List<TalkTagVO> retracDatas;
    private ImageView moreTag;
    private ImageView retractTag;
    private LinearLayout simpleTagLayout;
    private LinearLayout allTagLayout;
    private TalkTagGridAdapter mSimpleTagGridAdapter;
    private TalkTagGridAdapter mRetracTagGridAdapter;
    /**
     * Index in mDatas of the post opened last, read by updataNum.
     */
    private static int select;
    @SuppressWarnings("unused")
	private static String viewNum;
    TalkTagVO talkTag;
    /**
     * Buffer that dispatchGetTags parses into; the more_tag click later refills it with the full
     * grid's entries.
     */
    private List<TalkTagVO> datas;
    /**
     * Page to request for tab 3; set to 1 when the tab is chosen and advanced by updataAboutMe
     * after each non-empty reply.
     */
    private int aboutMePage = 0;

    String courseId;
    String courseName;

    RelativeLayout talkMainLayout;
    /**
     * Order matters: initView creates tagMsg, which initSearch fills, and initHandler must run
     * before getTag and initData, because both hand the handler to the BC.
     */
    public TalkMainRenewal(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<ForumSubjectVO>();
        initView();
        initSearch();
        initHandler();
        getTag();
        initData(1, true);
    }

    /**
     * The left header button opens the post editor, the mid text opens search and the right icon
     * opens messages; its icon shows whether there are unread messages.
     */
    private void initView(){
    	mainView = mInflater.inflate(R.layout.talk_main_layout, null);
    	talkMainLayout = (RelativeLayout)mainView.findViewById(R.id.talk_main_layout);
    	talkMainLayout.setOnClickListener(this);
        mTop = (TopViewRenewal)mainView.findViewById(R.id.top_view);
        TextView topLeft = mTop.getLeftView();
        topLeft.setBackgroundResource(R.drawable.write_talk);
        topLeft.setOnClickListener(this);
        if(DataUserInfo.getIsUnread()){
            mTop.getRightView().setImageResource(R.drawable.icon_msg_come);
        }else{
            mTop.getRightView().setImageResource(R.drawable.icon_msg_nil);
        }
        mTop.getRightView().setOnClickListener(this);
        mSearchText = mTop.getMidView();
        mTop.registerboardcast();

        tagMsg = new SparseArray<Integer>();
        allDatas = new ArrayList<TalkTagVO>();
        simpleDatas = new ArrayList<TalkTagVO>();
        retracDatas = new ArrayList<TalkTagVO>();
        datas = new ArrayList<TalkTagVO>();
        mSimpleTagGridAdapter = new TalkTagGridAdapter(mContext,
                simpleDatas, R.layout.talk_tag_item);
        mRetracTagGridAdapter = new TalkTagGridAdapter(mContext,
                retracDatas, R.layout.talk_tag_item);
        allTagLayout = (LinearLayout) mainView.findViewById(R.id.all_tag_layout);
        simpleTagLayout = (LinearLayout) mainView.findViewById(R.id.simple_tag_layout);
        simpleTag = (GridView) mainView.findViewById(R.id.simple_tag);
        allTag = (GridView) mainView.findViewById(R.id.all_tag);
        moreTag = (ImageView) mainView.findViewById(R.id.more_tag);
        retractTag = (ImageView) mainView.findViewById(R.id.retract_tag);
        // A transparent selector removes the grid's default press highlight; selection is drawn
        // from each tag's selected flag instead.
        simpleTag.setSelector(new ColorDrawable(0));
        allTag.setSelector(new ColorDrawable(0));
        simpleTag.setAdapter(mSimpleTagGridAdapter);
        simpleTag.setOnItemClickListener(tagClick);
        allTag.setAdapter(mRetracTagGridAdapter);
        // Both grids share tagClick, which tells them apart by checking whether the full grid is
        // visible.
        allTag.setOnItemClickListener(tagClick);
        moreTag.setOnClickListener(this);
        retractTag.setOnClickListener(this);
        Drawable dra= mContext.getResources().getDrawable(R.drawable.search_icon);       
        dra.setBounds(0, 0,dra.getMinimumWidth(),dra.getMinimumHeight());
        mSearchText.setCompoundDrawables(dra, null, null, null);
        mSearchText.setBackgroundResource(R.drawable.search_bg);
        mSearchText.setText("请输入关键字");
        mSearchText.setOnClickListener(this);

        mRadoiGroup = (RadioGroup)mainView.findViewById(R.id.talk_tab_radiogroup);
        mRadoiGroup.setOnCheckedChangeListener(this);
        mListView = (PullToRefreshListView)mainView.findViewById(R.id.talk_listview);
        mListAdapter = new TalkListAdapter(mContext, mDatas);
        mListAdapter.setIsShowCreate(true);
        EmptyView emptyView = new EmptyView(mContext, "暂无任何帖子");
        mListView.setEmptyView(emptyView);
        // BOTH enables pull-down (reload page 1) and pull-up (load the next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnClickListener(this);
        mListView.setAdapter(mListAdapter);
    }

    private void initHandler() {
        // Each reply arrives with msg.obj as a map holding requestStatusCode and resultValue; a
        // status other than 0 only shows a toast.
        this.handler = new Handler(){
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // Stops the pull spinner first, so it ends whatever the reply holds.
                mListView.onRefreshComplete();
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                int statusCode = (Integer) result.get("requestStatusCode");
                if(statusCode == 0) {
                    switch(msg.what) {
                        case GET_RECOMMENDTALK:
                            ReturnVO returnRecommend = (ReturnVO) result.get("resultValue");
                            updataList(returnRecommend, recommendTalk);
                            break;
                        case GET_NEWTALK:
                            ReturnVO returnNew = (ReturnVO) result.get("resultValue");
                            updataList(returnNew, newTalk);
                            break;
                        case GET_ABOUTME:
                            ReturnVO returnAbout = (ReturnVO) result.get("resultValue");
                            updataAboutMe(returnAbout, aboutMe);
                            if (progressDialog!=null)
                                progressDialog.dismiss();
                            break;
                        case GET_TAGS:
                            ReturnVO rv = (ReturnVO) result.get("resultValue");
                            dispatchGetTags(rv);
                            break;
                        default:
                            break;
                    }
                } else {
                    CommonUI.showToast(mContext, "网络请求失败");
                }
                // Both kinds of progress dialog are closed after every reply: the shared one from
                // MsgUtil and the one tab 3 creates.
                MsgUtil.dismissProgressDialog();
                if (progressDialog!=null)
                    progressDialog.dismiss();
            };
        };
    }
    private void getTag() {
        // The reply comes back to the handler with code GET_TAGS.
        TrainBCManager.getInstance().getForumSubjectBC().listSortedTags(handler, GET_TAGS);
    }

    /**
     * Default query: page 1 of 10 rows, sort type 2 (the same as the recommended tab) and no tag,
     * with each tab's remembered tag set to index 0.
     */
    public void initSearch(){
        tagMsg.put(3, 0);
        tagMsg.put(1, 0);
        tagMsg.put(2, 0);
        search = new SubjectSearchVO();
        search.setTag(null);
        search.setPageNo(1);
        search.setPageSize(10);
        search.setSortType(2);
    }

    /**
     * Merges one page of the user's own posts into mDatas. Page 1 replaces the list. A later page
     * is laid over the slots from (aboutMePage-1)*10 onward, so a page fetched again never
     * duplicates rows. A successful reply with null data changes nothing.
     */
    private void updataAboutMe(ReturnVO re, List<ForumSubjectVO> listData) {
        // With no reply but a non-empty listData, listData is appended as it is.
        if(re == null && listData != null && listData.size() > 0){
            mDatas.addAll(listData);
            mListAdapter.notifyDataSetChanged();
        } else {
            if(re != null && re.getCode() != null && re.getCode() == 0) {
                if(re.getData() != null) {
                    if(aboutMePage == 1){
                        mDatas.clear();
                    }
                    // The reply data is turned back into JSON text and parsed as a list of posts.
                    List<ForumSubjectVO> list = JSON.parseArray(re.getData().toString(), ForumSubjectVO.class);
                    if(list != null && list.size() > 0){
                        if(ListUtils.isNotNull(list)){
                            if(aboutMePage == 1){
                                mDatas.addAll(list);
                            }else{
                                // For example, page 3 starts at 20.
                                int index = (aboutMePage-1)*10;
                                for(int i = 0; i < list.size(); i++){
                                    // Rows beyond the current end are appended. Rows that already
                                    // exist are compared as JSON: an identical row stays in place,
                                    // and a different one is replaced in its slot.
                                    if(index >= mDatas.size()){
                                        mDatas.add(list.get(i));
                                        index = index+1;
                                    }else{
                                        // An empty slot is compared as the JSON of an empty
                                        // string, which differs from any post, so that slot is
                                        // replaced.
                                        String curStr = JSON.toJSONString(mDatas.get(index)==null?"":mDatas.get(index));
                                        String newStr = JSON.toJSONString(list.get(i));
                                        if(!curStr.equals(newStr)){
                                            mDatas.set(index, list.get(i));
                                        }
                                        index = index+1;
                                    }
                                }
                            }
                        }
                        // Advances only after a non-empty page; the next pull-down resets it to 1.
                        aboutMePage = aboutMePage + 1;
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty reply empties the list only for page 1; earlier pages stay.
                        if(aboutMePage == 1){
                            mDatas.clear();
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // On failure the list is cleared only when no listData was passed; the toast shows
                // either way.
                if(listData == null) {
                    mDatas.clear();
                    mListAdapter.notifyDataSetChanged();
                }
                CommonUI.showToast(mContext, "数据获取失败");
            }
        }
    }

    /**
     * Same merge as updataAboutMe, but the page comes from search.getPageNo(), and the page is not
     * advanced here; onPullUpToRefresh computes the next one from the row count. Example: page 3
     * starts overwriting at slot 20.
     */
    private void updataList(ReturnVO re, List<ForumSubjectVO> listData){
        if(re == null && listData != null && listData.size() > 0){
            mDatas.addAll(listData);
            mListAdapter.notifyDataSetChanged();
        } else {
            if(re != null && re.getCode() != null && re.getCode() == 0) {
                if(re.getData() != null) {
                    if(search.getPageNo() == 1){
                        mDatas.clear();
                    }
                    List<ForumSubjectVO> list = JSON.parseArray(re.getData().toString(), ForumSubjectVO.class);
                    if(list != null && list.size() > 0){
                        int pageNo = search.getPageNo();
                        if(ListUtils.isNotNull(list)){
                            if(pageNo == 1){
                                mDatas.addAll(list);
                            }else{
                                int index = (pageNo-1)*10;
                                for(int i = 0; i < list.size(); i++){
                                    if(index >= mDatas.size()){
                                        mDatas.add(list.get(i));
                                        index = index+1;
                                    }else{
                                        String curStr = JSON.toJSONString(mDatas.get(index)==null?"":mDatas.get(index));
                                        String newStr = JSON.toJSONString(list.get(i));
                                        if(!curStr.equals(newStr)){
                                            mDatas.set(index, list.get(i));
                                        }
                                        index = index+1;
                                    }
                                }
                            }
                        }
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        if(search.getPageNo() == 1){
                            mDatas.clear();
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if(listData == null) {
                    mDatas.clear();
                    mListAdapter.notifyDataSetChanged();
                }
                CommonUI.showToast(mContext, "数据获取失败");
            }
        }
    }
    /**
     * Fills the tag lists from the reply. The compact loop takes allDatas entries 0 to 2, so the
     * reply must hold at least three tags, or get throws IndexOutOfBoundsException.
     */
    private void dispatchGetTags(ReturnVO rv) {
        if(rv != null && rv.getData() != null && rv.getCode().intValue() == 0) {
            JSONArray jsonList = (JSONArray)rv.getData();
            for(int i = 0; i < jsonList.size(); i++) {
                JSONObject json = jsonList.getJSONObject(i);
                TalkTagVO ta = JSONObject.toJavaObject(json, TalkTagVO.class);
                datas.add(ta);
            }
            allDatas.addAll(datas);
            for (int i = 0; i < 3; i++) {
                simpleDatas.add(allDatas.get(i));
            }
            // One shared leading entry, selected by default, is put at index 0 of both lists, so
            // its flag is the same in both grids.
            talkTag = new TalkTagVO();
            talkTag.setName("全部");
            talkTag.setId("");
            talkTag.setSelected(true);
            simpleDatas.add(0, talkTag);
            mSimpleTagGridAdapter.notifyDataSetChanged();
            retracDatas.addAll(allDatas);

            retracDatas.add(0, talkTag);
            mRetracTagGridAdapter.notifyDataSetChanged();
        } else {
            CommonUI.showToast(mContext, "获取标签失败");
        }
    }
    /**
     * Types 1 and 2 send the same search object; its sort type tells them apart. Type 3 asks for
     * the logged-in user's posts with aboutMePage, 10 rows and the current tag. Pull refreshes
     * pass false, and tab 3 passes false because it shows its own dialog.
     */
    private void initData(int type, boolean showDialog){
        if(showDialog)
            MsgUtil.showProgressDialog(mContext, "请稍候..", null, null);
        switch(type){
            case GET_RECOMMENDTALK:
                TrainBCManager.getInstance().getForumSubjectBC().getSubjectList(search, handler,
                        GET_RECOMMENDTALK);
                break;
            case GET_NEWTALK:
                TrainBCManager.getInstance().getForumSubjectBC().getSubjectList(search, handler, GET_NEWTALK);
                break;
            case GET_ABOUTME:
                TrainBCManager.getInstance().getForumSubjectBC().getMySubjectList(UserInfoUtil.getUserId(), true,
                        aboutMePage, 10, search.getTag(), handler, GET_ABOUTME);
                break;
            default:
                break;
        }
    }

    public View getMainView(){
        return mainView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.more_tag:
                // This runs only when the full tag grid is hidden.
                if (allTagLayout.getVisibility() != View.VISIBLE) {
                    // The full grid is rebuilt from allDatas, with a fresh leading entry, only
                    // when it is empty; otherwise it is kept with its current flags.
                    if (retracDatas != null && retracDatas.size() != 0) {
                    } else {
                        retracDatas.removeAll(retracDatas);
                        retracDatas.addAll(allDatas);
                        talkTag = new TalkTagVO();
                        talkTag.setName("全部");
                        talkTag.setSelected(true);
                        retracDatas.add(0, talkTag);
                    }
                    // datas is made to mirror the full grid before the grid is shown.
                    datas.removeAll(datas);
                    datas.addAll(retracDatas);
                    mRetracTagGridAdapter.notifyDataSetChanged();
                    allTagLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.retract_tag:
                if (allTagLayout.getVisibility() == View.VISIBLE) {
                    // Takes the first four full-grid entries back into the compact grid, keeping
                    // it to the leading entry plus three tags; with fewer than four entries the
                    // compact grid is left as is.
                    if (retracDatas != null && retracDatas.size() >= 4) {
                        simpleDatas.removeAll(simpleDatas);
                        for (int i = 0; i < 4; i++) {
                            simpleDatas.add(retracDatas.get(i));
                        }
                    }
                    mSimpleTagGridAdapter.notifyDataSetChanged();
                    allTagLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.top_left_view:
            	// When checkUserLogin returns true, the editor opens at once with allDatas passed
            	// as a serializable; the listener handed to it does the same work but puts the
            	// tags as a parcelable list. The tags passed leave out the leading entry, and
            	// course extras are added only when courseId is set.
            	if(UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
					@Override
					public void loginAfter() {
						Intent intent = new Intent(mContext, TalkTopicEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("tagData", (ArrayList<? extends Parcelable>) allDatas);
                        if (courseId != null) {
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("courseName", courseName);
                        }
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        TrainUmengUtils.onEvent(mContext, "Shuoshuo_Fatie");
					}
				})){
                    Intent intent = new Intent(mContext, TalkTopicEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tagData",(Serializable) allDatas);
                    if (courseId != null) {
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("courseName", courseName);
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    TrainUmengUtils.onEvent(mContext, "Shuoshuo_Fatie");
            	}
                break;
            case R.id.top_mid_view:
                TalkSearchDialog searchDialog = new TalkSearchDialog(mContext);
                searchDialog.show();
                TrainUmengUtils.onEvent(mContext, "Shuoshuo_SearchTiezi");
                break;
            case R.id.top_right_view:
                MineMain.openMyMessage(mContext);
                break;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(allTagLayout.getVisibility() == View.VISIBLE) {
            allTagLayout.setVisibility(View.GONE);
        }
        switch(checkedId){
            case R.id.recommend_talk:
                selectTab = 1;
                search = new SubjectSearchVO();
                search.setPageNo(1);
                // Sort type 2 for recommended and 0 for newest are the only difference between the
                // two list requests.
                search.setSortType(2);
                search.setPageSize(10);
                if (tagMsg.get(GET_RECOMMENDTALK) > -1
                        && retracDatas != null && retracDatas.size() > 0) {
                    search.setTag(retracDatas.get(tagMsg.get(GET_RECOMMENDTALK)).getId());
                }
                // The grids' highlight is moved to the tab's remembered tag before the request
                // goes out.
                updataTag(tagMsg.get(GET_RECOMMENDTALK));
                initData(1, true);
                break;
            case R.id.new_talk:
                selectTab = 2;
                search = new SubjectSearchVO();
                search.setPageNo(1);
                search.setPageSize(10);
                search.setSortType(0);
                if (tagMsg.get(GET_NEWTALK) > -1
                        && retracDatas != null && retracDatas.size() > 0) {
                    search.setTag(retracDatas.get(tagMsg.get(GET_NEWTALK)).getId());
                }
                updataTag(tagMsg.get(GET_NEWTALK));
                initData(2, true);
                break;
            case R.id.aboutme_talk:
            	// The tab-3 work is repeated in the login listener and in the branch for a true
            	// return; when checkUserLogin returns false, the list is emptied instead.
            	if(UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
					
					@Override
					public void loginAfter() {
						selectTab = 3;
		                search = new SubjectSearchVO();
		                // Tab 3 pages with aboutMePage, not the search page number; this search
		                // object carries the tag that initData reads.
		                search.setCreateUserId(UserInfoUtil.getUserId());
		                search.setPageSize(10);
		                if (tagMsg.get(GET_ABOUTME) > -1
		                        && retracDatas != null && retracDatas.size() > 0) {
		                    search.setTag(retracDatas.get(tagMsg.get(GET_ABOUTME)).getId());
		                }
		                updataTag(tagMsg.get(GET_ABOUTME));
		                // A dialog of its own, cancellable by back but not by touching outside;
		                // the handler dismisses it when the reply arrives.
		                progressDialog = new ProgressDialog(mContext);
		                progressDialog.setMessage("请稍候...");
		                progressDialog.setCancelable(true);
		                progressDialog.setCanceledOnTouchOutside(false);
		                progressDialog.show();
		                aboutMePage = 1;
		                initData(3, false);
					}
				})){
	                selectTab = 3;
	                search = new SubjectSearchVO();
	                search.setCreateUserId(UserInfoUtil.getUserId());
	                search.setPageSize(10);
	                if (tagMsg.get(GET_ABOUTME) > -1
	                        && retracDatas != null && retracDatas.size() > 0) {
	                    search.setTag(retracDatas.get(tagMsg.get(GET_ABOUTME)).getId());
	                }
	                updataTag(tagMsg.get(GET_ABOUTME));
	                progressDialog = new ProgressDialog(mContext);
	                progressDialog.setMessage("请稍候...");
	                progressDialog.setCancelable(true);
	                progressDialog.setCanceledOnTouchOutside(false);
	                progressDialog.show();
	                aboutMePage = 1;
	                initData(3, false);
            	}else{
            		mDatas.clear();
                    mListAdapter.notifyDataSetChanged();
            	}
                       
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads page 1 of the current tab and fetches the tags again if none
        // have loaded yet.
        if(selectTab == 3){
            aboutMePage = 1;
        }else{
            search.setPageNo(1);
        }
        initData(selectTab, false);
        setTimeRefreshed(refreshView);
        if(allDatas == null || allDatas.size() == 0){
            getTag();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(selectTab == 3){
            // The next page number is derived by TrainApplication.getPageNo from the rows now
            // shown and a page size of 10; since the merge overwrites slots from (page-1)*10, a
            // page fetched again replaces rows rather than adding them twice.
            aboutMePage = TrainApplication.getInstance().getPageNo(mListAdapter.getCount(), 10);
        }else{
           search.setPageNo(TrainApplication.getInstance().getPageNo(mListAdapter.getCount(), 10));
        }
        initData(selectTab,false);
        setTimeRefreshed(refreshView);
    }

    private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
        // The label shows the abbreviated date and time of the refresh in the current locale.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Tapping a post also closes the full tag grid if it is open.
        if(allTagLayout.getVisibility() == View.VISIBLE){
            allTagLayout.setVisibility(View.GONE);
        }
        // List positions are one ahead of mDatas indexes, so position 1 opens row 0; the index is
        // kept for updataNum.
        select = position-1;
        TalkDetailActivity.startDetail(mContext, mDatas.get(position-1).getId());
    }

    /**
     * Moves the highlight to the given index of the full grid. An index below 4 is marked in both
     * lists, a higher one only in the full grid, and 0 marks the leading entry. A negative index,
     * or empty lists, changes no flag, but both grids are still redrawn.
     */
    public void updataTag(int position){
        if(position > 0 && simpleDatas != null && position < simpleDatas.size()
                && retracDatas != null && retracDatas.size() > 0){
            cleanTag();
            simpleDatas.get(position).setSelected(true);
            retracDatas.get(position).setSelected(true);
        }else if(position > 0 && retracDatas != null && retracDatas.size() > 0) {
            cleanTag();
            retracDatas.get(position).setSelected(true);
        } else if(position == 0 && simpleDatas != null && retracDatas != null &&
                simpleDatas.size() > 0 && retracDatas.size() > 0){
            cleanTag();
            simpleDatas.get(0).setSelected(true);
            retracDatas.get(0).setSelected(true);
        }
        mSimpleTagGridAdapter.notifyDataSetChanged();
        mRetracTagGridAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the selected flag on every entry of both tag lists.
     */
    void cleanTag(){
        for (int i = 0; i < simpleDatas.size(); i++) {
            simpleDatas.get(i).setSelected(false);
        }
        for (int i = 0; i < retracDatas.size(); i++) {
            retracDatas.get(i).setSelected(false);
        }
    }

    /**
     * Parses num as an int, so text that is not a number throws NumberFormatException. The count
     * of row select only ever rises: with 12 shown, "15" sets 15 and "10" leaves 12.
     */
    public static void updataNum(String num){
        viewNum = num;
        int viewCount = Integer.parseInt(num);
        if(mDatas.get(select).getViewCount() < viewCount){
            mDatas.get(select).setViewCount(viewCount);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by both grids; a click on the tag already selected does nothing, and any other click
     * records it for the current tab and reloads the list with it.
     */
    AdapterView.OnItemClickListener tagClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            boolean isNewTag;
            // A position past the compact grid's size can only come from the full grid; below
            // that, both lists hold the same object at the position.
            if (simpleDatas.size() > position) {
                isNewTag = !simpleDatas.get(position).isSelected();
            } else {
                isNewTag = !retracDatas.get(position).isSelected();
            }
            if (isNewTag) {
                // In the full grid, clearing its flags also clears the compact grid's shared first
                // four entries; the grid then closes.
                if (allTagLayout.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < retracDatas.size(); i++) {
                        retracDatas.get(i).setSelected(false);
                    }
                    retracDatas.get(position).setSelected(true);
                    mSimpleTagGridAdapter.notifyDataSetChanged();
                    mRetracTagGridAdapter.notifyDataSetChanged();
                    allTagLayout.setVisibility(View.GONE);
                } else {
                    cleanTag();
                    simpleDatas.get(position).setSelected(true);
                    retracDatas.get(position).setSelected(true);
                    mSimpleTagGridAdapter.notifyDataSetChanged();
                }
                // The first selected entry of the full grid sets the search tag, and its index is
                // stored as the current tab's remembered tag.
                for (int i = 0; i < retracDatas.size(); i++) {
                    if (retracDatas.get(i).isSelected()) {
                        search.setTag(retracDatas.get(i).getId());
                        tagMsg.put(selectTab, i);
                        break;
                    }
                }
                // Tab 3 restarts from its first page, because the filter has changed.
                if (selectTab == 3) {
                    aboutMePage = 1;
                }
                initData(selectTab, true);
            }
        }
    };

}
