/*
 * Builds one home-screen card that is either about a single baby or a prompt for users without
 * baby data. Each constructor calls initView, which inflates the card layout into mMainview and
 * sets up the course request proxy, handler and picture loader; getView hands that layout to the
 * pager adapter. For a baby card, getViewPoint requests expert text for the baby's age and loads
 * the head picture, and the handler writes the reply into viewpoint, storing its id as the tag
 * that the more button later passes on. Clicks open the expert page, the baby edit dialog, or
 * login.
 */
package com.syrotro.train.androidapp.ui.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoAddEditDialog;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.Map;

@SuppressLint("ValidFragment")
public class HomeViewPage extends LinearLayout implements View.OnClickListener {
    /**
     * Request code passed with getViewpoint and matched in handleMessage.
     */
    private static final int GETPOINTCODE = 1001;
    private View mMainview = null;
    private Context mContext;
    private TextView moreBtn;
    private LinearLayout babyMsgLayout;
    LinearLayout ll;
    private TextView viewpoint;
    private ICourseListBC courseListBC;
    private Handler handler;
    /**
     * Baby age from HomeViewRenewal.getAge, computed once at construction and passed to the expert
     * page.
     */
    private double mAge;
    private CircleImageView headPic;
    private TextView babyName;
    private TextView babyAge;
    private TrainPictureDownLoader trainPictureDownLoader;
    private BabyInfoVO mBaby;
    /**
     * Holds the most recent dialog opened from a prompt card; being static, it is shared by all
     * cards.
     */
    public static BabyInfoAddEditDialog dialog;

    /**
     * Card for one baby; clicks on the more button and the baby area go to this class's onClick.
     */
    public HomeViewPage(Context context, final BabyInfoVO baby) {
        super(context);
        mContext = context;
        mAge = HomeViewRenewal.getAge(baby.getBirthday());
        mBaby = baby;
        initView();
        babyName.setText(baby.getNickName());
        babyAge.setText(DataBabyUtil.getTimeDes(baby.getBirthday()));
        moreBtn.setOnClickListener(this);
        babyMsgLayout.setOnClickListener(this);
        // With exactly one baby the top area keeps about 2/5 of its top padding and doubles its
        // bottom padding; integer division turns a top of 125 into 125/50*20 = 40, and any top
        // under 50 into 0.
        if(UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().size() == 1){
            ll.setPadding(ll.getPaddingLeft(), (ll.getPaddingTop() / 50) * 20, ll.getPaddingRight(), ll.getPaddingBottom() * 2);
        }
    }

    /**
     * Prompt card for users with no baby to show: isLogin true labels the button to complete baby
     * info, false to register, and the login listener branches on that label.
     */
    public HomeViewPage(Context context, boolean isLogin) {
        super(context);
        mContext = context;
        initView();
        ll.setBackgroundResource(R.drawable.viewpoint_not_login);
        moreBtn.setOnClickListener(login);
        babyMsgLayout.setVisibility(View.INVISIBLE);
        // Clears the point layout background and hides the point text, leaving viewpoint to show
        // the background image set below.
        mMainview.findViewById(R.id.point_layout).setBackgroundResource(0);
        mMainview.findViewById(R.id.point_text).setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Left margin is a fifth of the screen width, for example 216 px on a 1080 px wide screen.
        lp.setMargins((int) (ScreenUtil.screenWith * 0.2), 0, 0, 0);
        viewpoint.setLayoutParams(lp);
        if (isLogin) {
            moreBtn.setText("马上完善");
            viewpoint.setBackgroundResource(R.drawable.font_complete);
            viewpoint.setText("");
        } else {
            moreBtn.setText("马上注册");
            viewpoint.setText("");
            viewpoint.setBackgroundResource(R.drawable.font_register);
        }
    }

    /**
     * Must run before any view field is used; both constructors call it first.
     */
    private void initView() {
        AccessServerBCProxy proxy = new AccessServerBCProxy(true);
        courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
        initHanlder();
        trainPictureDownLoader = new TrainPictureDownLoader(mContext);
        // Inflated with no root, so the layout is not a child of this LinearLayout and reaches the
        // screen only through getView.
        mMainview = inflate(mContext, R.layout.home_view_page_layout, null);
        moreBtn = (TextView) mMainview.findViewById(R.id.more_btn);
        ll = (LinearLayout) mMainview.findViewById(R.id.top_baby_msg);
        babyMsgLayout = (LinearLayout) mMainview.findViewById(R.id.baby_msg);
        viewpoint = (TextView) mMainview.findViewById(R.id.viewpoint);
        headPic = (CircleImageView) mMainview.findViewById(R.id.head_pic);
        babyName = (TextView) mMainview.findViewById(R.id.baby_name);
        babyAge = (TextView) mMainview.findViewById(R.id.baby_age);
    }

    /**
     * Looks up the baby by position in the current user's baby list, so a user must be logged in
     * and position must be valid; the reply comes back on handler with GETPOINTCODE. The head
     * picture uses that baby's headPicId, with default_userhead given for both drawable arguments.
     */
    public void getViewPoint(int position, String picId) {
        courseListBC.getViewpoint(HomeViewRenewal.getAge(UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().get(position).getBirthday()), handler, GETPOINTCODE);
        trainPictureDownLoader.getHeadPicDownLoad(headPic, UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().get(position).getHeadPicId(), R.drawable.default_userhead,R.drawable.default_userhead);
    }

    View.OnClickListener login = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            TextView text = (TextView) arg0;
            // The label set in the second constructor picks the branch: the complete-info label
            // opens an add-baby dialog, anything else starts login.
            if(text.getText().equals("马上完善")){
                dialog = new BabyInfoAddEditDialog(getContext(), null, null);
                TrainUmengUtils.onEvent(mContext, "HomePage_CreatNewBB");
                dialog.show();
            }else{
                LoginActivity.doLogin(true);
            }
            // Logged on both branches.
            TrainUmengUtils.onEvent(mContext,"HomePage_UserRegistration");
        }
    };

    private void initHanlder() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GETPOINTCODE:
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        int requestStatusCode = (Integer) result.get("requestStatusCode");
                        if (requestStatusCode == 0) {
                            //从服务器获取话题数据成功
                            JSONObject mData = (JSONObject) result.get("resultValue");
                            // A successful status with no resultValue still shows a failure toast
                            // instead of updating the text.
                            if (mData != null) {
                                setViewPoint(mData);
                            } else {
                                Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void setViewPoint(JSONObject data) {
        int code = data.getInteger("code");
        if (code == 0) {
           JSONObject json = data.getJSONObject("data");
            // A missing or blank summary shows a fixed placeholder text instead.
            if (json.getString("summary") != null && !json.getString("summary").trim().equals("")) {
                viewpoint.setText(json.getString("summary"));
            } else {
                viewpoint.setText("暂无专家说");
            }
            // The id kept here is what onClick casts to String for the expert page, so it must be
            // a string or null.
            viewpoint.setTag(json.get("id"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_btn:
                // Sends the age, the stored id and the current text, which may still be the layout
                // default if no reply has arrived.
                HybridAppUtil.showExpert(mContext,mAge,(String)viewpoint.getTag(),viewpoint.getText().toString());
                TrainUmengUtils.onEvent(mContext,"HomePage_MoreZhuanjiashuo");
                break;
            case R.id.baby_msg:
                // Opens the edit dialog for this card's baby; the change listener does nothing.
                BabyInfoAddEditDialog babyInfoAddEditDialog = new BabyInfoAddEditDialog(mContext, mBaby.getId(), new BabyInfoAddEditDialog.BabyChangedListener() {
                    @Override
                    public void onBabyChanged() {
                    }
                });
                babyInfoAddEditDialog.show();
                break;
        }

    }

    /**
     * Returns the inflated layout that the adapter adds to the pager.
     */
    public View getView() {
        return mMainview;
    }


}
