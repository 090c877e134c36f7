/*
 * A two-tab message screen: a ViewPager holds two pull-to-refresh lists, one filled by
 * getMessageList with first argument 2 (consultation replies) and one with first argument 1 (topic
 * replies), each requested 10 items a page. Every request passes the single Handler and a request
 * code, and the result comes back as a Message whose what selects a dispatch method that fills,
 * trims or rolls back the matching adapter; the progress dialog is dismissed after every message.
 * currIndex, written only by the page listener, decides which adapter the edit button, the delete
 * bar and the delete result act on. Edit mode is kept in the adapters' check-box flag and mirrored
 * by the right button's text, which onBackPressed reads back.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.MyCounselAdapter;
import com.syrotro.train.androidapp.adapter.MyTopicReplyAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的消息
 */

@Deprecated
public class MyMessage extends TrainBaseActivity implements View.OnClickListener
{
    ViewPager viewPager;
    TextView textView1, textView2;
    /**
     * Selected page, 0 for the consultation list and 1 for the reply list; it matches the order of
     * views, so the pager position and this index agree.
     */
    int currIndex = 0;
    View view1, view2;
    /**
     * The two pre-inflated page views, kept in this list for the whole screen's life and reused by
     * MyViewPagerAdapter instead of being inflated per page.
     */
    List<View> views;
    TopView topView;
    /**
     * Delete bar, visible only in edit mode; every path that leaves edit mode hides it and resets
     * the right button text to "编辑".
     */
    LinearLayout ll_del;

    PullToRefreshListView counselListView;
    MyCounselAdapter counselAdapter;
    /**
     * 1-based number of the last consultation page requested: pull-down resets it to 1, pull-up
     * increments it before loading, and a failed later page rolls it back.
     */
    int counselPageNo = 1;
    PullToRefreshListView replyListView;
    MyTopicReplyAdapter replyAdapter;
    int replyPageNo = 1;
    /**
     * Request codes sent with each call and returned as msg.what so the handler can route the
     * result; they must stay distinct.
     */
    final int GET_COUNSEL_LIST = 101;
    final int DELETE_MESSAGE_BY_IDS = 102;
    final int GET_TOPIC_REPLY_LIST = 103;
    
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_my_message);
        // The handler and both adapters must exist before loadCounsel, because the request carries
        // handler and its result is written into counselAdapter; only the first tab loads here,
        // the second loads when first selected while empty.
        initTopView();
        initHandler();
        InitTextView();
        InitViewPager();
        loadCounsel();
        // The dialog is shown after the request is sent and closed by the handler once any result
        // arrives.
        MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
    }
    
    private void initTopView()
    {
        this.topView = (TopView)this.findViewById(R.id.top_view);
        this.topView.getLeftView().setOnClickListener(this);
        this.topView.getLeftView().setVisibility(View.VISIBLE);
        // This text doubles as the edit-mode flag: "编辑" means off, "取消" means on, and
        // onBackPressed compares against it.
        this.topView.getRightView().setText("编辑");
        this.topView.getRightView().setVisibility(View.VISIBLE);
        this.topView.getRightView().setOnClickListener(this);
        this.topView.getMidView().setText("我的消息");
        ll_del = (LinearLayout)this.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(this);
    }
    
    private void InitTextView()
    {
        textView1 = (TextView)findViewById(R.id.text1);
        textView2 = (TextView)findViewById(R.id.text2);
        // Each label only moves the pager to its fixed index; the reset of edit state and the lazy
        // load happen in onPageSelected.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
    }
    
    private void initHandler()
    {
        handler = new Handler()
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                // Routing happens after the base dispatch; unknown codes fall through the switch
                // but still reach the dismiss below.
                super.dispatchMessage(msg);
                switch (msg.what)
                {
                case GET_COUNSEL_LIST:
                    dispatchGetCounselList(msg);
                    break;
                case DELETE_MESSAGE_BY_IDS:
                    dispatchDeleteMessage(msg);
                    break;
                case GET_TOPIC_REPLY_LIST:
                    dispatchGetTopicReply(msg);
                    break;
                }
                // Runs for every message, so any returned request closes the dialog shown when it
                // was sent.
                MsgUtil.dismissProgressDialog();
            }
        };
    }
    
    private void loadCounsel()
    {
        // Arguments are the type 2, the current user id, the page number and a page size of 10.
        TrainBCManager.getInstance().getMsgBC().getMessageList(2, UserInfoUtil.getUserId(), counselPageNo, 10, handler, GET_COUNSEL_LIST);
    }
    
    private void loadReply()
    {
        TrainBCManager.getInstance().getMsgBC().getMessageList(1, UserInfoUtil.getUserId(), replyPageNo, 10, handler, GET_TOPIC_REPLY_LIST);
    }
    
    private void dispatchGetCounselList(Message msg)
    {
        // msg.obj is expected to be a Map with the ReturnVO under "resultValue"; a null ReturnVO
        // or null data is treated as a failed page.
        ReturnVO rv = (ReturnVO)((Map) msg.obj).get("resultValue");
        if (rv != null && rv.getData() != null)
        {
            // Page 1 replaces the list and later pages append: with pages 1 and 2 loaded (20
            // items), a pull-down sets the page to 1 and this result leaves only the new 10.
            if (counselPageNo == 1)
            {
                counselAdapter.clear();
            }
            counselAdapter.addData(JSON.parseArray(rv.getData().toString(), MessageVO.class));
        } else if (counselPageNo > 1)
        {
            counselPageNo--;
        }
        // Called on success and failure alike so the refresh indicator always stops.
        counselListView.onRefreshComplete();
    }
    
    private void dispatchGetTopicReply(Message msg)
    {
        ReturnVO rv = (ReturnVO)((Map) msg.obj).get("resultValue");
        if (rv != null && rv.getData() != null)
        {
            if (replyPageNo == 1)
            {
                replyAdapter.clear();
            }
            replyAdapter.addData(JSON.parseArray(rv.getData().toString(), MessageVO.class));
        } else if (replyPageNo > 1)
        {
            replyPageNo--;
        }
        replyListView.onRefreshComplete();
    }
    
    private void dispatchDeleteMessage(Message msg)
    {
        ReturnVO rv = (ReturnVO)((Map) msg.obj).get("resultValue");
        // Only code 0 counts as success; otherwise nothing changes, edit mode stays on and no
        // message is shown.
        if (rv != null && rv.getCode() == 0)
        {
            // The result is applied to the tab selected when it arrives; removeSelectedItems drops
            // the entries marked in the adapter's check map before the request was sent.
            if (currIndex == 0)
            {
                counselAdapter.removeSelectedItems();
                counselAdapter.setShowCheck(false);
            } else if (currIndex == 1)
            {
                replyAdapter.removeSelectedItems();
                replyAdapter.setShowCheck(false);
            }
            ll_del.setVisibility(View.GONE);
            topView.getRightView().setText("编辑");
            CommonUI.showToast(context, "删除成功");
        }
    }
    
    private void InitViewPager()
    {
        viewPager = (ViewPager)findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; the pager adapter attaches them to its container.
        view1 = inflater.inflate(R.layout.mine_my_msg_page1, null);
        view2 = inflater.inflate(R.layout.mine_my_msg_page2, null);

        // Both list setups look up their views inside view1 and view2, so they must run after
        // inflation.
        initCounselList();
        initReplyList();

        views.add(view1);
        views.add(view2);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    private void initCounselList()
    {
        counselListView = (PullToRefreshListView)view1.findViewById(R.id.my_msg_listview1);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        counselListView.setMode(PullToRefreshBase.Mode.BOTH);
        counselAdapter = new MyCounselAdapter(context);
        counselListView.setAdapter(counselAdapter);
        EmptyView emptyView = new EmptyView(context, "暂无任何消息");
        counselListView.setEmptyView(emptyView);
        counselListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                counselPageNo = 1;
                loadCounsel();
                setTimeRefreshed(refreshView);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                counselPageNo++;
                loadCounsel();
                setTimeRefreshed(refreshView);
            }
        });
        counselListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CheckBox ckb = (CheckBox)view.findViewById(R.id.my_counsel_ckb);
                // In edit mode the check box is visible and a tap toggles selection instead of
                // opening the course.
                if (ckb.getVisibility() == View.VISIBLE)
                {
                    ckb.setChecked(!ckb.isChecked());
                } else
                {
                    // The click position is one ahead of the data index, so the item at position 1
                    // is data entry 0.
                    TrainCourseDetailActivity.openThisActivity(context, counselAdapter.getData().get(position - 1).getCmessagevo().getCourseId());
                }
            }
        });
        // Set on the inner ListView; returning true consumes the long press so the ordinary click
        // does not also fire.
        counselListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除咨询回复？", new SimpleDiloag.DialogSimpleInterface()
                {
                    @Override
                    public void buttonCallBack(int type)
                    {
                        // Type 0 is the confirm button; any other type leaves the list untouched.
                        if (type == 0)
                        {
                            List<String> ids = new ArrayList<String>();
                            ids.add(counselAdapter.getItem(position - 1).getId());
                            // Marks the pressed item as checked so the shared delete result
                            // removes it locally through removeSelectedItems, the same path used
                            // by the delete bar.
                            counselAdapter.getIsCheckMap().put(counselAdapter.getItem(position - 1).getId(), true);
                            TrainBCManager.getInstance().getMsgBC().deleteMessageByIds(ids, handler, DELETE_MESSAGE_BY_IDS);
                            MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
                        }
                    }
                });
                return true;
            }
        });
    }
    
    private void initReplyList()
    {
        replyListView = (PullToRefreshListView)view2.findViewById(R.id.my_msg_listview2);
        replyListView.setMode(PullToRefreshBase.Mode.BOTH);
        replyAdapter = new MyTopicReplyAdapter(context);
        replyListView.setAdapter(replyAdapter);
        EmptyView emptyView = new EmptyView(context, "暂无任何消息");
        replyListView.setEmptyView(emptyView);
        replyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                replyPageNo = 1;
                loadReply();
                setTimeRefreshed(refreshView);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                replyPageNo++;
                loadReply();
                setTimeRefreshed(refreshView);
            }
        });
        replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CheckBox ckb = (CheckBox)view.findViewById(R.id.my_reply_ckb);
                if (ckb.getVisibility() == View.VISIBLE)
                {
                    ckb.setChecked(!ckb.isChecked());
                } else
                {
                    Intent intent = new Intent(context, TalkDetailActivity.class);
                    // The detail screen receives the topic's subjectId under the "subjectId"
                    // extra; position - 1 maps the click to the data index as in the other list.
                    intent.putExtra("subjectId", replyAdapter.getData().get(position - 1).getFsmessagevo().getSubjectId());
                    context.startActivity(intent);
                }
            }
        });
        replyListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除帖子回复？", new SimpleDiloag.DialogSimpleInterface()
                {
                    @Override
                    public void buttonCallBack(int type)
                    {
                        if (type == 0)
                        {
                            List<String> ids = new ArrayList<String>();
                            ids.add(replyAdapter.getItem(position - 1).getId());
                            // Same marking as the consultation list, so a successful delete
                            // removes this item from replyAdapter when the reply tab is current.
                            replyAdapter.getIsCheckMap().put(replyAdapter.getItem(position - 1).getId(), true);
                            TrainBCManager.getInstance().getMsgBC().deleteMessageByIds(ids, handler, DELETE_MESSAGE_BY_IDS);
                            MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
                        }
                    }
                });
                return true;
            }
        });
    }
    
    private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView)
    {
        // Label shows the current date and time in abbreviated form as the list's last-updated
        // text.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), (DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
    
    private void chageTab()
    {
        // Swaps background and text colour of the two labels so the label for currIndex looks
        // selected; other indexes change nothing.
        if (currIndex == 0)
        {
            this.textView1.setBackgroundResource(R.drawable.tab_left_btn_selected);
            this.textView1.setTextColor(this.getResources().getColor(R.color.white));
            this.textView2.setBackgroundResource(R.drawable.tab_right_btn_noselected);
            this.textView2.setTextColor(this.getResources().getColor(R.color.train_sub_green));
        } else if (currIndex == 1)
        {
            this.textView1.setBackgroundResource(R.drawable.tab_left_btn_noselected);
            this.textView1.setTextColor(this.getResources().getColor(R.color.train_sub_green));
            this.textView2.setBackgroundResource(R.drawable.tab_right_btn_selected);
            this.textView2.setTextColor(this.getResources().getColor(R.color.white));
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // While edit mode is on, back only leaves it on both adapters and hides the bar; otherwise
        // the activity closes normally.
        if (this.topView.getRightView().getText().equals("取消"))
        {
            this.ll_del.setVisibility(View.GONE);
            this.topView.getRightView().setText("编辑");
            this.counselAdapter.setShowCheck(false);
            this.replyAdapter.setShowCheck(false);
        } else
        {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.equals(this.topView.getLeftView()))//返回
        {
            this.finish();
        } else if (v.equals(this.topView.getRightView()))//编辑
        {
            // Stays false when the current tab is empty, so pressing the button on an empty list
            // forces the "编辑" text and hides the bar.
            boolean isShowCheck = false;
            if (this.currIndex == 0 && this.counselAdapter.getData().size() > 0)
            {
                // Flips the flag, and the new value decides the button text and bar visibility
                // below.
                this.counselAdapter.setShowCheck(this.counselAdapter.getShowCheck() ? false : true);
                isShowCheck = this.counselAdapter.getShowCheck();
            } else if (this.currIndex == 1 && this.replyAdapter.getData().size() > 0)
            {
                this.replyAdapter.setShowCheck(this.replyAdapter.getShowCheck() ? false : true);
                isShowCheck = this.replyAdapter.getShowCheck();
            }
            if (isShowCheck)
            {
                this.topView.getRightView().setText("取消");
                this.ll_del.setVisibility(View.VISIBLE);
            } else
            {
                this.topView.getRightView().setText("编辑");
                this.ll_del.setVisibility(View.GONE);
            }
        } else if (v.equals(this.ll_del)) //删除
        {
            if (this.currIndex == 0)
            {
                // Ids come from the adapter's current selection and are captured for the dialog
                // callback.
                final List<String> ids = this.counselAdapter.getSelectItemsId();
                // An empty selection only shows a toast; no request is sent and edit mode stays
                // on.
                if (ids.size() < 1)
                {
                    CommonUI.showToast(context, "没选中任何回复");
                } else
                {
                    SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除咨询回复？", new SimpleDiloag.DialogSimpleInterface()
                    {
                        @Override
                        public void buttonCallBack(int type)
                        {
                            if (type == 0)
                            {
                                // Same request and handler path as the long-press delete; the
                                // result clears edit mode only on success.
                                TrainBCManager.getInstance().getMsgBC().deleteMessageByIds(ids, handler, DELETE_MESSAGE_BY_IDS);
                                MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
                            }
                        }
                    });
                }
            } else if (this.currIndex == 1)
            {
                // Same flow as the consultation branch, applied to replyAdapter.
                final List<String> ids = this.replyAdapter.getSelectItemsId();
                if (ids.size() < 1)
                {
                    CommonUI.showToast(context, "没选中任何回复");
                } else
                {
                    SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除帖子回复？", new SimpleDiloag.DialogSimpleInterface()
                    {
                        @Override
                        public void buttonCallBack(int type)
                        {
                            if (type == 0)
                            {
                                TrainBCManager.getInstance().getMsgBC().deleteMessageByIds(ids, handler, DELETE_MESSAGE_BY_IDS);
                                MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
                            }
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Tab-label listener that stores a fixed page index and moves the pager there on click.
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        private int index = 0;
        
        public MyOnClickListener(int position)
        {
            this.index = position;
        }
        
        @Override
        public void onClick(View v)
        {
            viewPager.setCurrentItem(this.index);
        }
    }
    
    /**
     * Pager adapter over the fixed list of pre-built views; each view is its own page key.
     */
    public class MyViewPagerAdapter extends PagerAdapter
    {
        
        private List<View> mListViews;
        
        public MyViewPagerAdapter(List<View> mListViews)
        {
            this.mListViews = mListViews;
        }
        
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Detaches the stored view without discarding it, so instantiateItem can add it back
            // later.
            container.removeView(mListViews.get(position));
        }
        
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Adds the same stored view at child index 0 and returns it as the key, which
            // isViewFromObject checks by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }
        
        @Override
        public int getCount()
        {
            return mListViews.size();
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        public void onPageScrollStateChanged(int arg0)
        {
        }
        
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }
        
        /**
         * Changing page leaves edit mode on both adapters before updating the tab look, so
         * selections never carry over between tabs.
         */
        public void onPageSelected(int arg0)
        {
            currIndex = arg0;
            ll_del.setVisibility(View.GONE);
            topView.getRightView().setText("编辑");
            counselAdapter.setShowCheck(false);
            replyAdapter.setShowCheck(false);
            chageTab();
            // Loads a tab lazily only while it has no data: the first switch to tab 1 calls
            // loadReply with replyPageNo still 1, while a tab that already has items is not
            // reloaded.
            if (currIndex == 0 && counselAdapter.getData().size() < 1)
            {
                loadCounsel();
                MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
            } else if (currIndex == 1 && replyAdapter.getData().size() < 1)
            {
                loadReply();
                MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
            }
        }
    }
}
