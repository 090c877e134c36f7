/*
 * Start screen of the interest test, which loads the locally held course type list and opens the
 * course type selection activity as soon as it is created. getInstance wires two handlers and then
 * calls openCourseTypeSelecter. That method's progress-dialog runnable wraps TrainCourseType's
 * local data in a ReturnVO under "resultValue" and posts message 1001. The 1001 handler hides the
 * dialog and, 50 ms later, getCourseTypeListCallBack trims the list to match the image resources,
 * gives each item an image and opens TrainCourseTypeActivity. After that the start activity is
 * finished. The title bar, layout inflation and button setup methods are not called from
 * getInstance.
 */
package com.syrotro.train.androidapp.ui.test;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.OnTouchUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.test.CourseType;
import com.syrotro.train.androidapp.ui.test.util.LayoutInflaterUtils;
import com.syrotro.train.androidapp.ui.test.util.MsgUtils;
import com.syrotro.train.androidapp.ui.test.util.TitleBarUtils;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.ui.test.util.lp.LPUtils;
import com.syrotro.train.androidapp.ui.test.util.network.HandlerUtils;
import com.syrotro.train.androidapp.ui.test.util.network.TrainNetWorkUtils;
import com.syrotro.train.androidapp.ui.test.util.view.LL;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.utils.TVUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class
        TrainTestStart extends LL {
    private TrainTestStart(Context context) {
        super(context);
    }

    /**
     * 获取实例
     */
    public static TrainTestStart getInstance(Context context, String countAssess) {
        TrainTestStart instance = new TrainTestStart(context);
        instance.countAssess = countAssess;
        // initHandler must run before openCourseTypeSelecter, which hands handler to the progress
        // dialog and posts 1001 to it.
        instance.initHandler();
        instance.initGetCourseNetHandler();
        instance.openCourseTypeSelecter();
        return instance;
    }

    /**
     * Reposts each message it receives to handler as 1001, so results sent to this handler reach
     * the same callback as the local data.
     */
    private Handler getCourseNetHandler;

    /**
     * 初始化handler
     */
    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // The progress dialog is hidden for every message, including codes the switch
                // ignores.
                MsgUtils.hideProgressDialog();
                switch (msg.what) {
                    case 1001:
                        final HashMap result = (HashMap) msg.obj;
                        // The callback runs 50 ms later on the same handler rather than inside
                        // handleMessage; result is final so the runnable can read it.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                getCourseTypeListCallBack(result);
                            }
                        }, 50);

                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    private TextView no_test_tv;

    private void initGetCourseNetHandler() {
        getCourseNetHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
                MsgUtils.sendMsg(1001, handler, result);
            }
        };
    }

    /**
     * 处理课程类型List数据并跳转
     */
    private void getCourseTypeListCallBack(HashMap result) {
        try {
            HandlerUtils.handleWebData(context, result, handler, new HandlerUtils.HandlerCallBack() {

                @SuppressLint("NewApi")
                @Override
                public void toDo(Object webData) {
                    ReturnVO returnVO = (ReturnVO) webData;
                    try {
                        List<CourseType> data = initData(returnVO);
                        List<CourseType> tempDatas = new ArrayList<CourseType>();
                        // With 8 image resources at most 6 types are kept; if data has 4, only 4
                        // are kept. Items are added in order with no gaps, so tempDatas index i
                        // matches data index i and gets image i.
                        for (int i = 0; i < Const.courseTypeImageRess.length - 2; i++) {
                            if (i < data.size()) {
                                tempDatas.add(data.get(i));
                                tempDatas.get(i).setCourseTypeImageRes(Const.courseTypeImageRess[i]);
                            }
                        }
                        nextActivity(tempDatas);
                    } catch (JSONException e) {
                        LogU.eLog(e);
                    } finally {
                        getActivity().finish();
                    }
                }
            });
        } catch (Exception e) {
            LogU.eLog(e);
        }
    }

    /**
     * 跳到下一个Activity
     */
    private void nextActivity(List<CourseType> data) {
        TrainCourseTypeActivity.openThisActivity(context, data);
    }

    /**
     * 初始化数据
     */
    private List<CourseType> initData(ReturnVO returnVO) {
        List<CourseType> questions = JSONArray.parseArray(returnVO.getData().toString(), CourseType.class);
        return questions;
    }

    private String countAssess = null;

    /**
     * 初始化TopView
     */
    private void initTopView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Titles the screen "兴趣探索"; the back button only finishes the start activity.
        TitleBarUtils.addTitleBarView(this, "兴趣探索", context);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        };
        TitleBarUtils.setLeftBtnOnClick(this, listener);
        View topView = LayoutInflaterUtils.getLayoutView(context, R.layout.train_test_start);
        addView(topView);
    }

    /**
     * 加载页面控件并填充
     */
    Button test_begin_img_btn;

    private void loadAndAddView() {
        // Shows countAssess in the pass-count text view; the start button reopens the course type
        // selection.
        TVUtils.setValue(findTV(R.id.train_test_pass_tv), countAssess);
        test_begin_img_btn = findBtn(R.id.test_begin_img_btn);
        findBtn(R.id.test_begin_img_btn).setOnTouchListener(OnTouchUtils.TouchLight);
        LPUtils.changeViewWH(test_begin_img_btn, context);
        LPUtils.changeViewMargins(test_begin_img_btn, context);
        test_begin_img_btn.setOnTouchListener(OnTouchUtils.TouchLight);
        test_begin_img_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseTypeSelecter();
            }
        });

    }


    /**
     * 自定义dialog
     */
    class CustomerDatePickerDialog extends DatePickerDialog {

        /**
         * Title and both cancel flags are fixed, so neither the back key nor a touch outside
         * closes the dialog.
         */
        public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            setTitle("请选择宝贝的年龄");
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            // DatePicker months are zero-based, so month 0 shows as 1月 in the title.
            setTitle(new StringBuilder().append(year).append("年").append((month + 1)).append("月").toString());
        }

    }

    /**
     * 根据当前屏幕适配所有控件
     */
    private void adjustPageView() {
        int[] adjustViewWHId = {
                R.id.no_test_rl,                //宽
                R.id.train_test_finish_rl,                //宽
        };
        int[] adjustViewMarginId = {
                R.id.no_test_rl,                //距上
        };
        int[] adjustViewPaddingId = {
                R.id.train_test_pass_units_tv,
                R.id.train_test_pass_tv,
                R.id.train_test_finish_tv,
        };
        adjustView(adjustViewWHId, adjustViewMarginId, adjustViewPaddingId);
    }


    /**
     * 加载本地课程类型数据并跳转到课程类型选择界面
     */
    private void openCourseTypeSelecter() {
        try {
            MsgUtils.showProgressDialog(context, handler, MsgUtils.NET_WORK_MSG, new Runnable() {
                @Override
                public void run() {
                    // Wraps the local list in a ReturnVO under "resultValue", so
                    // getCourseTypeListCallBack reads it through HandlerUtils.handleWebData.
                    List data = TrainCourseType.getData_returnLocalData();
                    JSONArray array = new JSONArray(data);
                    HashMap<String,Object> result = new HashMap<String, Object>();
                    ReturnVO returnVO = new ReturnVO();
                    returnVO.setData(array);
                    result.put("resultValue",returnVO);
                    MsgUtils.sendMsg(1001, handler, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start event is logged even when showing the dialog threw.
        TrainUmengUtils.onEvent(context, "Test_StartTest");
    }

    public TrainTestStartActivity getActivity() {
        // The cast throws ClassCastException unless the view was built with a
        // TrainTestStartActivity context.
        TrainTestStartActivity activity = (TrainTestStartActivity) context;
        return activity;
    }

    /**
     * Static helper: shows a progress dialog and requests the assessment count with an empty
     * string argument; the reply goes to the caller's handler, not to this view's handlers.
     */
    public static void getData_countAssess(final Context context, final Handler handler) {
        try {
            MsgUtil.showProgressDialog(context, MsgUtils.NET_WORK_MSG, handler, new Runnable() {
                @Override
                public void run() {
                    TrainNetWorkUtils.getInstance(context).countAssess("", handler);
                }
            });
        } catch (Exception e) {
            LogU.eLog(e);
        }
    }
}
