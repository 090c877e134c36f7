/*
 * Backs a ViewPager with a fixed list of HomeViewPage objects, one page per position. When a page
 * is instantiated and the logged-in user has at least one baby, the adapter asks that page to
 * request its viewpoint text and head picture for the baby at the same index, so page order must
 * match the user's baby list. Views released by destroyItem are queued in mViewList. A handler
 * turns a GETPOINTCODE reply map into text on the page at selection.
 */
package com.syrotro.train.androidapp.ui.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.ui.home.view.HomeViewPage;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeViewpagerAdapter extends PagerAdapter {
    /**
     * Message what code that handleMessage reacts to; any other code is ignored.
     */
    private static final int GETPOINTCODE = 1001;
    private List<HomeViewPage> list = null;
    private Context mContext = null;
    private ICourseListBC courseListBC;
    private Handler handler;
    /**
     * Position of the latest instantiateItem call that found baby data; setViewPoint writes into
     * the page at this index.
     */
    private int selection = 0;
    AccessServerBCProxy proxy;
    /**
     * Views handed back by destroyItem, appended in removal order and taken from the front.
     */
    List<View> mViewList = new ArrayList<>();
    private TrainPictureDownLoader trainPictureDownLoader;
    private List<TextView> textList;


    public HomeViewpagerAdapter(List<HomeViewPage> keysList, Context ctx) {
        list = keysList;
        mContext = ctx;
        proxy = new AccessServerBCProxy(true);
        initHandler();
        textList = new ArrayList<TextView>();
        trainPictureDownLoader = new TrainPictureDownLoader(ctx);
        // Collects, in page order, the result of looking up the viewpoint id on each page.
        for (int i = 0; i < list.size(); i++) {
            TextView viewpoint = (TextView) list.get(i).findViewById(R.id.viewpoint);
            textList.add(viewpoint);
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works here because instantiateItem returns the page's own view, and ViewPager
        // passes that same object back as arg1.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view;
        if (mViewList.isEmpty()) {
            view = list.get(position);
        } else {
            view = mViewList.remove(0);
        }
        // The chain of null and size checks means pages load baby data only once a user with a
        // non-empty baby list exists; otherwise the page is added as it is.
        if (UserInfoUtil.getUser() != null
                && UserInfoUtil.getUser().getTrainParentsUser() != null
                && UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList() != null
                && UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().size() > 0) {
            courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
            selection = position;
            HomeViewPage vPage = list.get(position);
            // Indexes the baby list with the pager position, so position must be below the number
            // of babies.
            vPage.getViewPoint(position, UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().get(position).getHeadPicId());
        }
        // The page's inflated view, not the HomeViewPage itself, goes into the container and
        // becomes the key object.
        container.addView(list.get(position).getView());
        return list.get(position).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
        mViewList.add(view);
    }

    private void setViewPoint(JSONObject data) {
        // getInteger returns an Integer, so a reply without code fails when unboxed; only code 0
        // updates the text.
        int code = data.getInteger("code");
        if (code == 0) {
            JSONObject json = data.getJSONObject("data");
            TextView t = (TextView) list.get(selection).findViewById(R.id.viewpoint);
            t.setText(json.getString("summary"));
        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GETPOINTCODE:
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        // A status of 0 means resultValue holds the JSON reply; any other value
                        // shows a short network error toast.
                        int requestStatusCode = (Integer) result.get("requestStatusCode");
                        if (requestStatusCode == 0) {
                            //从服务器获取话题数据成功
                            JSONObject mData = (JSONObject) result.get("resultValue");
                            setViewPoint(mData);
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
}
