/*
 * Builds the findings tab from findings_main and fills its counters with data from the server. The
 * constructor inflates the views, creates the handler and then calls getdata, which shows a
 * progress dialog and requests the findings data with code GetData. The handler passes that reply
 * to handlerGetResultData, which writes the counts, or shows a toast, and dismisses the dialog.
 * The three tiles start their screens through onClick, and the top-right button opens the message
 * screen. The inflated view is not added to this LinearLayout, so callers must display what
 * getView returns.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.FindingsVO;
import com.syrotro.train.androidapp.ui.babyinfo.SearchSelectBabyActivity;
import com.syrotro.train.androidapp.ui.findings.music.AudioResourceAcitivity;
import com.syrotro.train.androidapp.ui.home.activities.ActivityAndSubjectList;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.DataUserInfo;

import java.util.Map;

public class FindingsLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Root inflated with no parent; it is exposed through getView rather than attached as a child
     * here.
     */
    private View MainView;
    private TextView songtext;
    private TextView ActivityText;
    private TextView childrenscount;
    private Handler handler;
    /**
     * Message code for the findings request, matched in the handler.
     */
    private static final int GetData = 17;

    /**
     * initView must run before any reply so the TextViews exist, and initHandler before getdata,
     * because the handler is passed with the request.
     */
    public FindingsLayout(Context _context) {
        super(_context);
        context = _context;
        initView();
        initHandler();
        getdata();
    }

    /**
     * A null value shows a long toast. The dialog is dismissed in both
     * cases.
     */
    private void handlerGetResultData(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, Object> resultObj = (Map<String, Object>) msg.obj;
        // The reply map holds the FindingsVO under "resultValue".
        FindingsVO value = (FindingsVO) resultObj.get("resultValue");
        if (value != null) {
            // With a share count of 12 and a story count of 30, the text reads
            // "12位粑粑麻麻分享了30首故事儿歌".
            songtext.setText(value.getStorySharePsCount() + "位粑粑麻麻分享了" + value.getStoryCount() + "首故事儿歌");// 分享和听歌的人数
            // Appending "" makes a String, so setText shows the number as text; a bare int would
            // select the resource-id overload of setText.
            childrenscount.setText(value.getAssessCount() + "");// 评估过的人
        } else
            Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
        MsgUtil.dismissProgressDialog();

    }

    public void initView() {
        MainView = LayoutInflater.from(context).inflate(R.layout.findings_main,
                null);
        TopView topview = (TopView) MainView.findViewById(R.id.top_view);
        topview.getMidView().setText("发现");
        topview.getLeftView().setVisibility(View.GONE);

        // The message icon is chosen once, when the view is built, from the unread flag.
        if (DataUserInfo.getIsUnread()) {
            topview.getRightView().setBackgroundResource(
                    R.drawable.icon_msg_come);
        } else {
            topview.getRightView().setBackgroundResource(R.drawable.icon_msg_nil);
        }

        topview.getRightView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMain.openMyMessage(context);
            }
        });

        songtext = (TextView) MainView.findViewById(R.id.findings_songtext);
        ActivityText = (TextView) MainView
                .findViewById(R.id.findings_storytext);
        childrenscount = (TextView) MainView.findViewById(R.id.count);
        RelativeLayout startsearch = (RelativeLayout) MainView
                .findViewById(R.id.findings_startsearch);
        startsearch.setOnClickListener(this);
        RelativeLayout listenMusic = (RelativeLayout) MainView
                .findViewById(R.id.findings_listenmusic);
        listenMusic.setOnClickListener(this);
        RelativeLayout listenStory = (RelativeLayout) MainView
                .findViewById(R.id.findings_activityList);
        listenStory.setOnClickListener(this);

        topview.registerboardcast();
    }

    public View getView() {
        return MainView;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.findings_startsearch:
                i.setClass(context, SearchSelectBabyActivity.class);
                break;
            case R.id.findings_listenmusic:
                i.setClass(context, AudioResourceAcitivity.class);
                // The audio screen receives ResType 2 as an extra.
                i.putExtra("ResType", 2);
                break;
            case R.id.findings_activityList:
                i.setClass(context, ActivityAndSubjectList.class);
                break;
        }
        // Only the three tiles registered in initView use this listener, so one of the cases has
        // set the target class before the start.
        context.startActivity(i);

    }

    private void getdata() {
        // The Runnable sends the findings request with the handler and GetData; the dialog is
        // dismissed in handlerGetResultData.
        MsgUtil.showProgressDialog(getContext(), "请稍后....", handler,
                new Runnable() {
                    @Override
                    public void run() {
                        TrainBCManager.getInstance().getFindingsBC()
                                .getFindingsData(handler, GetData);
                    }
                });
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GetData:
                        handlerGetResultData(msg);
                        break;
                }
                // Dispatch happens before the base call; codes other than GetData are ignored.
                super.handleMessage(msg);
            }
        };

    }
}
