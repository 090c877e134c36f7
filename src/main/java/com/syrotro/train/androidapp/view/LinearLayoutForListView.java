/*
 * Lays out course rows as a vertical list of CourseItemView children built from a list of
 * CourseItem, without an adapter. setDatas replaces the list and rebinds the rows already present,
 * addDatas appends items and creates rows only for the new ones, and clearDatas empties
 * everything. New rows are created on a background thread, one per item, and posted to a Handler
 * that binds and adds them on the thread that built this view, strictly in position order. Each
 * row's tag is its position, which onClick passes to the item listener.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.List;

public class LinearLayoutForListView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Held by reference: the first list passed to addDatas or setDatas becomes this field, so
	 * later addAll and clear change the caller's list too.
	 */
	private List<CourseItem> datas;

	private LayoutInflater layoutInflater;
	private TrainPictureDownLoader trainPictureDownLoader;
	private Context context;
	private String keyWord;
	private final int ADD_VIEW_CODE = 100;
	private final int REFRESH_VIEW_CONTENT = 101;

	private OnItemClickListener onItemClickListener;
	private Handler handler;
	/**
	 * Number of items for which rows have been or are being created; getView loads positions up to
	 * this value.
	 */
	private int count;
	/**
	 * The most recently started loader thread; each new loader waits for it to finish first.
	 */
	private Thread loader;
	private final String TAG = "LinearLayoutForListView";

	public LinearLayoutForListView(Context context) {
		super(context);
		initView(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		layoutInflater = LayoutInflater.from(context);
		trainPictureDownLoader = new TrainPictureDownLoader(context);
		initHanlder();
	}

	private void initHanlder() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == ADD_VIEW_CODE) {
					CourseItemView view = (CourseItemView) msg.obj;
					final int pos = (Integer) view.getTag();
					// A row is added only if its position is still in range and equals the current
					// child count, so rows left over from before clearDatas or arriving out of
					// order are dropped.
					if (datas == null || pos >= datas.size()
							|| pos != LinearLayoutForListView.this.getChildCount()) {
						return;
					}
					view.setContent(datas.get(pos), keyWord,
							trainPictureDownLoader);
					LinearLayoutForListView.this.addView(view);
				} else if (msg.what == REFRESH_VIEW_CONTENT) {
					CourseItemView view = (CourseItemView) msg.obj;
					final int pos = (Integer) view.getTag();
					if (datas == null || pos >= datas.size()) {
						return;
					}
					view.setContent(datas.get(pos), keyWord,
							trainPictureDownLoader);

				}

			}

		};
	}

	private void addItemViews(int i) {
		final CourseItemView view = new CourseItemView(context, layoutInflater);
		view.setOnClickListener(this);
		view.setTag(i);
		Message msg = handler.obtainMessage();
		msg.obj = view;
		msg.what = ADD_VIEW_CODE;
		handler.sendMessage(msg);
	}

	private void refreshView() {
		if (datas == null) {
			return;
		}
		count = datas.size();
		int childrenNum = getChildCount();
		// For example, 8 rows and 5 items remove rows 5–7 and rebind 0–4, while 3 rows and 5 items
		// rebind 0–2 and load rows 3 and 4 through getView(3).
		if (childrenNum > count) {
			removeViews(count, childrenNum - count);
			for (int i = 0; i < count; i++) {
				Message msg = handler.obtainMessage();
				msg.obj = getChildAt(i);
				msg.what = REFRESH_VIEW_CONTENT;
				handler.sendMessage(msg);

			}
		} else if (childrenNum <= count) {
			for (int i = 0; i < childrenNum; i++) {
				Message msg = handler.obtainMessage();
				msg.obj = getChildAt(i);
				msg.what = REFRESH_VIEW_CONTENT;
				handler.sendMessage(msg);

			}
			getView(childrenNum);
			return;
		}
	}

	/**
	 * Called after new items were appended; count still holds the old size when this starts.
	 */
	private void addItemViews() {
		if (datas == null) {
			return;
		}
		// For example, adding 5 items to 10 creates views 10–14.
		int oldCount = count;
		count = datas.size();
		getView(oldCount);
	}

	private void getView(final int oldCount) {
		final int end = count;
		final Thread previous = loader;
		loader = new Thread() {
			@Override
			public void run() {
				// Loaders run one after another, so their messages stay in position order.
				if (previous != null) {
					try {
						previous.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// end is the item count when this loader was started.
				for (int i = oldCount; i < end; i++) {
					addItemViews(i);
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		};
		loader.start();

	}

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in addItemViews(int).
		int i = (Integer) v.getTag();

		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(v, i);
		}

	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public String getKeyWord() {
		return keyWord;
	}

	/**
	 * Only rows bound after this call use the new keyword; rows already shown keep their
	 * highlighting until they are refreshed.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void clearDatas() {
		// Does nothing when there is no list or it is already empty; otherwise it resets count so
		// the next addDatas loads from position 0.
		if (datas != null && datas.size() > 0) {
			datas.clear();
			this.removeAllViews();
			count = 0;
		}

	}

	public void addDatas(List<CourseItem> data) {
		if (data != null && data.size() > 0) {
			if (datas != null) {
				datas.addAll(data);
			} else
				datas = data;
			addItemViews();
		}
	}

	public List<CourseItem> getDatas() {
		return datas;
	}

	/**
	 * Replaces the list and reuses existing rows; a null list leaves the current rows untouched.
	 */
	public void setDatas(List<CourseItem> datas) {
		this.datas = datas;
		refreshView();
	}
}
