/*
 * Builds the test result screen as an LL layout holding a title bar and the inflated
 * train_test_result layout. getInstance sets the score, report text and test type id before
 * building, because initView reads them. A score of 70 or less turns the main button into a
 * play-again action that closes the course type and baby selection screens and reopens baby
 * selection. A higher score makes the button open the recommended course list and adds a separate
 * link for retesting. Every handler reaches its activity through getActivity, so the view must be
 * created with a TrainTestResultActivity context.
 */
package com.syrotro.train.androidapp.ui.test;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.OnTouchUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.babyinfo.SearchSelectBabyActivity;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.ui.test.util.BabyAgeUtil;
import com.syrotro.train.androidapp.ui.test.util.LayoutInflaterUtils;
import com.syrotro.train.androidapp.ui.test.util.TitleBarUtils;
import com.syrotro.train.androidapp.ui.test.util.view.LL;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.utils.TVUtils;

public class
        TrainTestResult extends LL {
    /**
     * Shown in test_result_num; initView also uses it to choose which button behaviour to wire.
     */
    private int total = 0;
    private String report = "";
    private String testTypeId = "";

    private TrainTestResult(Context context) {
        super(context);
    }


    /**
     * 获取实例
     */
    public static TrainTestResult getInstance(Context context, int total, String report, String testTypeId) {
        // Order matters: fields are set before initView reads them, and initTopView inflates the
        // layout before adjustPageView and the find calls look up its ids.
        TrainTestResult instance = new TrainTestResult(context);
        instance.total = total;
        instance.report = report;
        instance.testTypeId = testTypeId;
        instance.initTopView(context);
        instance.loadAndAddView();
        instance.initView();
        return instance;
    }


    /**
     * 添加页面控件内容
     */
    private TextView test_result_once_more = null;
    private Button test_result_look_class = null;

    private void initView() {
        TVUtils.setValue(findTV(R.id.test_result_num), String.valueOf(total));
        TVUtils.setValue(findTV(R.id.test_result_prompt), report);

        test_result_look_class = findBtn(R.id.test_result_look_class);
        test_result_once_more = findTV(R.id.test_result_another_look_class_tv);
        // Threshold example: a total of 70 takes the play-again branch and 71 the
        // recommended-course branch.
        if (total <= 70) {
            test_result_look_class.setText("再玩一次");
            test_result_look_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finishNoExit skips the finishTemp_activitys call that the result activity's
                    // finish() makes; the static course type and baby selection instances are
                    // closed directly, then baby selection is reopened, so both statics must be
                    // non-null here.
                    getActivity().finishNoExit();
                    TrainCourseTypeActivity.instanceActivity.finish();
                    SearchSelectBabyActivity.instance.finish();
                    SearchSelectBabyActivity.openThisActivity(context);
                    TrainUmengUtils.onEvent(context, "Test_TestOnceMore");
                }
            });
            // The separate retest link is hidden because the main button already retests;
            // INVISIBLE keeps its space in the layout.
            test_result_once_more.setVisibility(View.INVISIBLE);
        } else {
            test_result_look_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recommendations use the age and course code held in BabyAgeUtil's static
                    // fields together with this test's type id.
                    RecommendCourseListActivity.openThisActivity(context, BabyAgeUtil.babyAge, testTypeId,BabyAgeUtil.tjCourseCode);
                    TrainUmengUtils.onEvent(context, "Test_LookClass");
                }
            });
            test_result_look_class.setOnTouchListener(OnTouchUtils.TouchLight);
            test_result_once_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the play-again branch, this uses the full finish(), which also runs
                    // TrainApplication's finishTemp_activitys, and TrainCourseTypeActivity is not
                    // closed directly.
                    getActivity().finish();
                    SearchSelectBabyActivity.instance.finish();
                    SearchSelectBabyActivity.openThisActivity(context);
                    TrainUmengUtils.onEvent(context, "Test_TestOnceMore");
                }
            });
        }


    }


    /**
     * 初始化TopView
     */
    private void initTopView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        TitleBarUtils.addTitleBarView(this, "兴趣探索", context, true, true);

        // The back button closes the result, course type and baby selection screens without
        // reopening any of them.
        TitleBarUtils.setLeftBtnOnClick(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finishNoExit();
                TrainCourseTypeActivity.instanceActivity.finish();
                SearchSelectBabyActivity.instance.finish();
            }
        });
        TitleBarUtils.setRightBtnOnClick(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineMain.openMyMessage(getActivity());
            }
        });
        View topView = LayoutInflaterUtils.getLayoutView(context, R.layout.train_test_result);
        addView(topView);
    }

    /**
     * 加载页面控件并填充
     */
    private void loadAndAddView() {
        adjustPageView();
    }

    /**
     * 根据当前屏幕适配所有控件
     */
    private void adjustPageView() {
        // Three id groups go to LL's adjustView: size ids, margin ids and padding ids, all of
        // which must be in the inflated layout.
        int[] adjustViewWHId = {
                R.id.test_result_prompt,                //宽
                R.id.test_result_look_class,            //宽
                R.id.train_test_result_bg,                //宽
                R.id.test_result_look_class_rl,        //宽
                R.id.test_result_another_look_class_rl,//宽
                R.id.train_test_result_match_tv,
                R.id.train_test_result_match_iv
        };
        int[] adjustViewMarginId = {
                R.id.test_result_ll,                //距上
                R.id.test_result_prompt,            //距上
                R.id.test_result_look_class,        //距上
                R.id.test_result_look_class_rl,//距上
                R.id.test_result_another_look_class_rl,
                R.id.train_test_result_match_rl,
                R.id.train_test_result_match_iv,
                R.id.train_test_result_match_tv
        };
        int[] adjustViewPaddingId = {
                R.id.test_result_num,
                R.id.test_result_percent,
                R.id.test_result_prompt,
                R.id.train_test_result_match_tv,
        };

        adjustView(adjustViewWHId, adjustViewMarginId, adjustViewPaddingId);
    }


    public TrainTestResultActivity getActivity() {
        // The cast throws ClassCastException if this view was built with any other context.
        TrainTestResultActivity activity = (TrainTestResultActivity) context;
        return activity;
    }

}
