/*
 * Shows a pull-to-refresh list of audio resources and fills it according to ListType: recommended
 * (1), hot (2), local history (3) or collection (4). The constructor builds the Handler, inflates
 * the layout and starts the first load, then shows a progress dialog. The handler's
 * dispatchMessage closes that dialog after every message. Remote requests reply through the
 * handler with REFRESHLISTVIEW to replace the data or GETMOREDATA to append to it. History is read
 * locally when a queued GETHISTORYLIST message is handled. urlList holds one download URL per
 * adapter item, and a click passes the data, the URLs and the clicked index to
 * PlayAudioResourceAcitivity, which can call IfRefresh to reload.
 */
package com.syrotro.train.androidapp.ui.findings.music;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.AudioResouresListBC;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.musicplayer.MyMusicPlayerView;
import com.syrotro.train.androidapp.utils.DataMusicUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 音乐，故事界面的项目列表（推荐，或者热搜排行）
 *
 */
public class RecommendOrHotrankListView extends LinearLayout implements PullToRefreshBase.OnRefreshListener2<ListView>
        , AdapterView.OnItemClickListener, PlayAudioResourceAcitivity.NotifyToRefresh {

    /**
     * Handler message codes. REFRESHLISTVIEW replaces the list, GETMOREDATA appends a page and
     * GETHISTORYLIST triggers the local history read; the three values only need to differ from
     * one another.
     */
    private static final int REFRESHLISTVIEW = 17;
    private static final int GETMOREDATA = 18;
    private static final int GETHISTORYLIST = 20;
    /**
     * Page of the paged requests (types 1 and 4). A full reload resets it to 1, a pull-up raises
     * it, and a null reply lowers it again.
     */
    private int pageNo = 1;
    View view;
    PullToRefreshListView listview;
    List<AudioResouresVO> list;
    List<AudioResouresVO> historylist;
    AudioResourceListAdapter adapter;
    Handler handler;
    Context context;
    MyMusicPlayerView playerView;
    /**
     * Passed to every remote request; in getLocalHistoryData, 1 selects the music history key and
     * any other value selects the story key.
     */
    int ResType;
    int ListType; //1，推荐；2，热度；3，历史；4，收藏
    /**
     * Read once when the view is constructed, so a later change of user is not picked up by this
     * instance.
     */
    String UserId = UserInfoUtil.getUserId();
    ArrayList<String> urlList;
    public static final String VOTAG = "VoTag";
    public static final String POSITIONTAG = "PositionTag";
    public static final String URLLISTTAG = "UrlListTag";

    public RecommendOrHotrankListView(Context context, int ListType, int ResType) {
        super(context);
        this.context = context;
        this.ResType = ResType;
        this.ListType = ListType;
        initHandler();
        initView();
        // The dialog is shown after initView has already issued the first request, and any handled
        // message dismisses it.
        MsgUtil.showProgressDialog(context, "请稍后", handler, null);
        // Registers this view with the player activity so that it can call IfRefresh after
        // playback.
        PlayAudioResourceAcitivity.setNotifyToRefresh(this);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    private void initView() {
        this.view = (LayoutInflater.from(context)).inflate(R.layout.audioresource_list, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.songorstorylistview);
        EmptyView emptyview = new EmptyView(context, "暂无任何资源");
        listview.setEmptyView(emptyview);
        listview.setOnRefreshListener(this);
        adapter = new AudioResourceListAdapter(context);
        // Recommendations allow both pulls (a pull-down reloads, a pull-up pages) and the hot list
        // allows only the pull-down. History disables pulling, and the collection keeps the mode
        // set by the layout.
        if (ListType == 1) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            getRecommendData();
        } else if (ListType == 2) {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            getHotAudioData();
        } else if (ListType == 3) {
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
            // getHistoryData only queues a message, so the history is loaded after setAdapter
            // below has run.
            getHistoryData();
        } else if (ListType == 4) {
            getCollectionAudioData();
        }
        listview.setOnItemClickListener(this);
        listview.setAdapter(adapter);
    }

    private void getHistoryData() {
        handler.sendEmptyMessage(GETHISTORYLIST);
    }

    /**
     * 获取热搜排行数据
     */
    private void getHotAudioData() {
        // The hot list is not paged: there is no page number, and the reply always replaces the
        // data.
        TrainBCManager.getInstance().getAudioResouresBC().getHotAudioResourceList(ResType, UserId, handler, REFRESHLISTVIEW);
    }

    /**
     * 获取收藏夹数据
     */
    private void getCollectionAudioData() {
        pageNo = 1;
        // Ten items per page; the reply replaces the current data.
        TrainBCManager.getInstance().getAudioResouresBC().getCollectionAudioResourceList(UserId, "", ResType, 10, pageNo, handler, REFRESHLISTVIEW);
    }

    /**
     * 获取推荐数据
     */
    private void getRecommendData() {
        pageNo = 1;
        TrainBCManager.getInstance().getAudioResouresBC().
                getRecommendAudioResourceList("", ResType, UserId, 10, pageNo, handler, REFRESHLISTVIEW);
    }

    /**
     * 获取更多推荐数据
     */
    private void getMoreRecommendData() {
        // The counter is raised before the request, so the first pull-up asks for page 2.
        // Collections reply with GETMOREDATA, whose handling appends to the adapter data. Other
        // types send no request.
        pageNo++;
        if (ListType == 1)
            TrainBCManager.getInstance().getAudioResouresBC().
                    getRecommendAudioResourceList("", ResType, UserId, 10, pageNo, handler, GETMOREDATA);
        else if (ListType == 4)
            TrainBCManager.getInstance().getAudioResouresBC().getCollectionAudioResourceList(UserId, "", ResType, 10, pageNo, handler, GETMOREDATA);
    }

    /**
     * Builds one download URL per item, in the same order as the adapter data, so a list position
     * indexes both. IfRefresh=true starts a new list. Otherwise it appends to the current one,
     * creating it first if none exists yet.
     */
    public List<String> getURLListData(List<AudioResouresVO> musiclist, boolean IfRefresh) {
        if (IfRefresh || urlList == null)
            urlList = new ArrayList<String>();
        for (int i = 0; i < musiclist.size(); i++) {
            urlList.add(AudioResouresListBC.DownLoadClassPath + "?fileId=" +
                    musiclist.get(i).getFileId());
        }
        return urlList;
    }

    @SuppressWarnings("unchecked")
    private void handlerGetData(Message msg) {
        // msg.obj must be a Map whose "resultValue" entry holds the list; any other type fails the
        // cast with ClassCastException.
        list = (List<AudioResouresVO>) ((Map<String, Object>) msg.obj).get("resultValue");
        // When the result is rejected, only a toast is shown, and the adapter and urlList keep
        // their previous content.
        if (ListUtils.isNotNull(list)) {
            // true replaces the adapter data, and the URL list is rebuilt to match it index for
            // index.
            adapter.setData(list, true);
            getURLListData(list, true);
        } else
            CommonUI.showToast(context, "找不到数据！");
    }

    @SuppressWarnings("unchecked")
    private void handlerGetMoreData(Message msg) {
        list = (List<AudioResouresVO>) ((Map<String, Object>) msg.obj).get("resultValue");
        if (list == null) {
            // Undoes the increment from getMoreRecommendData so the next pull-up asks for the same
            // page again. For example, if page 3 returns null, pageNo goes back to 2 and the next
            // pull asks for 3 again.
            pageNo--;
            Toast.makeText(context, "没有更多数据了", 1000).show();
        } else {
            // false appends, so the adapter data and urlList both grow by the same page.
            adapter.setData(list, false);
            getURLListData(list, false);
        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // super runs the normal Handler dispatch first, and the switch below then acts on
                // msg.what.
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case REFRESHLISTVIEW:
                        listview.onRefreshComplete();
                        handlerGetData(msg);
                        break;
                    case GETMOREDATA:
                        handlerGetMoreData(msg);
                        listview.onRefreshComplete();
                        break;
                    case GETHISTORYLIST:
                        getLocalHistoryData();
                        break;
                }
                // This runs for every message, including GETHISTORYLIST, so it also closes the
                // dialog opened by the constructor for history lists.
                MsgUtil.dismissProgressDialog();

            }
        };
    }

    public void getLocalHistoryData() {
        if (ResType == 1)
            historylist = DataMusicUtil.getLocalHistoryMusicList("HistoryMusicList");
        else historylist = DataMusicUtil.getLocalHistoryMusicList("HistoryStoryList");
        // The adapter is set even when the history list is null or empty. The URLs are rebuilt
        // only when there is data; otherwise urlList keeps its old value, which is null on the
        // first load.
        adapter.setData(historylist, true);
        if (!ListUtils.isNull(historylist))
            getURLListData(historylist, true);
    }

    private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
        // Label with the current date and time, in abbreviated form.
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }


    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The reload is passed to showProgressDialog as a Runnable. History (type 3) has no reload
        // branch.
        MsgUtil.showProgressDialog(context, "请稍后", null, new Runnable() {
            @Override
            public void run() {
                if (ListType == 1)
                    getRecommendData();
                else if (ListType == 2) getHotAudioData();
                else if (ListType == 4) getCollectionAudioData();
            }
        });
        setTimeRefreshed(refreshView);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Pages only for types 1 and 4; the history list cannot be pulled.
        getMoreRecommendData();
        setTimeRefreshed(refreshView);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        it.setClass(context, PlayAudioResourceAcitivity.class);
        // The whole adapter list is sent as JSON, not only the clicked item.
        it.putExtra(VOTAG, JSON.toJSONString(adapter.getData()));
        // Turns the list position into an adapter index; for example, the first data row at
        // position 1 becomes item 0. The same index selects the matching entry in urlList.
        it.putExtra(POSITIONTAG, position - 1);
        it.putExtra("restype", ResType);
        it.putStringArrayListExtra(URLLISTTAG, urlList);
        context.startActivity(it);
    }

    @Override
    public void IfRefresh(boolean ifRefresh) {
        // Called by the player activity through NotifyToRefresh. It reloads types 1, 2 and 4
        // without a progress dialog and leaves the history list as it is.
        if (ifRefresh) {
            if (ListType == 1)
                getRecommendData();
            else if (ListType == 2) getHotAudioData();
            else if (ListType == 4) getCollectionAudioData();
        }
    }


}
