/*
 * Shows public question-and-answer counsel entries from a list the caller passes in and keeps.
 * Each row shows the asker's name, the time and the question. The answer appears in a two-line
 * expandable text only when a non-empty reply exists. View lookup happens once per inflated row,
 * and `setContent` binds data on every call.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.CounselVO;
import com.syrotro.train.androidapp.view.coursedetailview.SpreadTextView;

import java.util.List;

public class OnLineConsultAdapter extends BaseAdapter {

    private Context context;
    private List<CounselVO> datas;
    private LayoutInflater inflater;

    public OnLineConsultAdapter(Context context, List<CounselVO> datas) {
        this.context = context;
        // Holds the caller's list by reference; changes the caller makes become visible after a
        // notifyDataSetChanged.
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so code that reads clicked items through the adapter gets nothing;
        // the data lives in `datas`.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.online_consult_layout,
                    null);

            holder.askNameTv = (TextView) convertView
                    .findViewById(R.id.ask_name);
            holder.askTimeTv = (TextView) convertView
                    .findViewById(R.id.ask_time);
            holder.askTv = (TextView) convertView.findViewById(R.id.ask_title);
            holder.spreadTextView = (SpreadTextView) convertView
                    .findViewById(R.id.answer_content);
            // Collapsed height and the text size of 18 are set only at inflation, so recycled rows
            // keep them.
            holder.spreadTextView.setDefaultLines(2);
            holder.spreadTextView.setTextSize(18);

            holder.answerFlag = (TextView) convertView
                    .findViewById(R.id.answer_flag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setContent(holder, position);
        return convertView;
    }

    /**
     * Both branches set the answer views' visibility, so a recycled row that showed an answer is
     * hidden again for an unanswered entry.
     */
    private void setContent(ViewHolder holder, int postion) {
        CounselVO c = datas.get(postion);
        holder.askNameTv.setText(c.getCounselUserName());
        holder.askTimeTv.setText(c.getCounselTime());
        holder.askTv.setText(c.getCounselTitle());
        String answerTxt = c.getReplyCountent();
        // Null or zero-length reply text counts as unanswered; whitespace-only text is still
        // shown.
        if (answerTxt == null || answerTxt.length() == 0) {
            holder.answerFlag.setVisibility(View.GONE);
            holder.spreadTextView.setVisibility(View.GONE);
        } else {
            // Text is set only in the answered branch, so hidden rows may still hold a previous
            // reply's text.
            holder.spreadTextView.setText(c.getReplyCountent());
            holder.spreadTextView.setVisibility(View.VISIBLE);
            holder.answerFlag.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        TextView askNameTv;
        TextView askTimeTv;
        TextView askTv;
        SpreadTextView spreadTextView;
        TextView answerFlag;
    }

}
