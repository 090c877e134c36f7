/*
 * Shows a grid of course types, each cell holding the type's name and an image decoded from its
 * drawable resource. getView reuses item views through a ViewHolder and records in index_iv which
 * ImageView currently shows which position. Images are decoded off the main thread into
 * index_drawable, keyed by position. A message through adapter_handler then sets the drawable on
 * whichever ImageView is mapped to that position at that moment, so a recycled cell does not
 * receive another position's picture.
 */
package com.syrotro.train.androidapp.ui.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.test.CourseType;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.ui.test.util.lp.LPUtils;
import com.syrotro.utils.TVUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 考试类型adapter
 */
public class TrainCourseTypeGridAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's width and height and set on the image view of each newly
     * inflated cell in loadItemView.
     */
    private RelativeLayout.LayoutParams lp = null;
    private List<CourseType> data = null;
    /**
     * Maps each position to the ImageView currently displaying it, so that a finished background
     * decode can find its target view.
     */
    private Map<Integer, ImageView> index_iv = null;
    /**
     * Decoded rounded drawables per position; synchronized because decode threads put into it
     * while getView reads it.
     */
    private Map<Integer, Drawable> index_drawable = null;
    private Handler adapter_handler = null;
    private Context context = null;
    private long lastInvokeTimeMillis = 0;
    private HashSet<Integer> indexs = new HashSet<Integer>();

    public TrainCourseTypeGridAdapter(Context context, int width,
                                      int height, List<CourseType> data) {
        this.context = context;
        this.lp = new RelativeLayout.LayoutParams(width, height);
        this.data = data;
        this.index_iv = new HashMap<Integer, ImageView>();
        this.index_drawable = Collections.synchronizedMap(new HashMap<Integer, Drawable>());
        initHandle();
    }

    private void initHandle() {
        // Created without a Looper argument, so the handler is bound to the thread that constructs
        // the adapter, and the view update runs there rather than on the decode thread.
        adapter_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes of 5000 and up carry a position offset by 5000, e.g. 5003 means position
                // 3. With no mapped view or no drawable nothing happens, and the cell picks up the
                // cached drawable the next time getView binds it.
                if (msg.what >= 5000) {
                    int position = msg.what - 5000;
                    ImageView iv = index_iv.get(position);
                    if (iv != null) {
                        Drawable drawable = index_drawable.get(position);
                        if (drawable != null) {
                            iv.setBackgroundDrawable(drawable);
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.test_type_gv_item_xml_bg, null);
            holder = loadItemView(convertView);
            initItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell's ImageView may still be mapped to the position it showed before.
        // Removing that entry first keeps each view mapped to at most one position, so a late
        // decode for the old position cannot paint over this cell.
        index_iv.values().remove(holder.gv_item_iv);
        index_iv.put(position, holder.gv_item_iv);
        long currentTimeMillis = System.currentTimeMillis();
        long elapsedMillis = currentTimeMillis - lastInvokeTimeMillis;
        setItemData(position, holder);
        return convertView;
    }

    private void setItemData(final int position, ViewHolder holder) {
        CourseType entity = data.get(position);
        if (entity != null) {
            TVUtils.setValue(holder.gv_item_tv, entity.getCourseTypeName());

            entity.getCourseTypeImage();
            final int imageRes = entity.getCourseTypeImageRes();

            Drawable tempDrawable = null;
            try {
                // A cached drawable is used at once; otherwise a thread decodes the resource and
                // the placeholder picture stays until the handler swaps in the result.
                if (index_drawable.containsKey(position)) {
                    tempDrawable = index_drawable.get(position);
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // Sample size 2 halves both dimensions, e.g. a 400x400 resource
                            // decodes to 200x200, a quarter of the pixels.
                            opt.inSampleSize = 2;
                            Log.i("position", position + "");
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageRes, opt);
                            // Universal Image Loader rounded drawable with corner radius 40 and
                            // margin 0; stored before the message is sent so the handler finds it
                            // under this position.
                            index_drawable.put(position, new RoundedBitmapDisplayer.RoundedDrawable(bitmap, 40, 0));
                            MsgUtil.sendMsg(position + 5000, adapter_handler, null);
                        }
                    }).start();
                }

                if (tempDrawable != null) {
                    holder.gv_item_iv.setBackgroundDrawable(tempDrawable);
                } else {
                    holder.gv_item_iv
                            .setBackgroundResource(R.drawable.common_default_data_pic);
                }
            } catch (Exception e) {
                LogU.eLog(e);
            }
        }
    }

    private void initItemView(ViewHolder holder) {
        TVUtils.convertSize(holder.gv_item_tv, context);
        LPUtils.changeViewWH(holder.gv_item_tv, context);
        LPUtils.changeViewMargins(holder.gv_item_tv, context);
        LPUtils.changeViewMargins(holder.gv_item_iv_rl, context);
    }

    /**
     * Stored as the cell view's tag so recycled cells skip the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView gv_item_iv = null;
        public RelativeLayout gv_item_iv_rl = null;
        private TextView gv_item_tv = null;
    }

    private ViewHolder loadItemView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.gv_item_iv = (ImageView) convertView
                .findViewById(R.id.gv_item_iv);
        holder.gv_item_tv = (TextView) convertView
                .findViewById(R.id.gv_item_tv);
        holder.gv_item_iv_rl = (RelativeLayout) convertView
                .findViewById(R.id.gv_item_iv_rl);
        holder.gv_item_iv.setLayoutParams(lp);
        return holder;
    }

    @Override
    public final int getCount() {
        return data.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live map itself, so callers see and change the same entries the handler reads.
     */
    public Map<Integer, ImageView> getIndex_iv() {
        return index_iv;
    }
}
