/*
 * Home-page grid of eight course categories. It requests the top category list from the server and
 * fills each slot's image and name. Tapping a slot opens CourseKindsActivity with that category's
 * index, id and name. A successful fill sets isSuccess, which stops later calls to
 * getCourseTypeList from asking again.
 */
package com.syrotro.train.androidapp.view.homeview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ClientExceptionUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.test.CourseTypeBC;
import com.syrotro.train.androidapp.bc.test.ICourseTypeBC;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.test.CourseType;
import com.syrotro.train.androidapp.ui.CourseKindsActivity;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.List;
import java.util.Map;

public class CourseKindsView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private Handler handler;
	private TrainPictureDownLoader trainPictureDownLoader;
	/**
	 * Exactly eight slots. In each one, child 0 must be an ImageView and child 1 a TextView, as
	 * setCourseType expects.
	 */
	private LinearLayout[] layouts = new LinearLayout[8];
	private final int GET_COURSE_TYPE_LIST_CODE = 1001;
	private final int COURSE_TYPE_LENGTH = 8;
	/**
	 * Placeholder and error image for slot i, in slot order.
	 */
	private final int[] defaultId = { R.drawable.course_type1, R.drawable.course_type2, R.drawable.course_type3,
			R.drawable.course_type4, R.drawable.course_type5, R.drawable.course_type6, R.drawable.course_type7,
			R.drawable.course_type8 };
	private boolean isSuccess = false;
	private List<CourseType> courseTypeDatas;

	public CourseKindsView(Context context) {
		super(context);
		initView(context);
		initHandler();
		getCourseTypeList();
	}

	/**
	 * Unlike the one-argument constructor, this one sends no request, so the owner must call
	 * getCourseTypeList.
	 */
	public CourseKindsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initHandler();
	}

	private void initView(Context context) {
		this.context = context;
		LinearLayout root = (LinearLayout) View.inflate(context, R.layout.course_kinds_view_layout, this);

		layouts[0] = (LinearLayout) root.findViewById(R.id.course_type1);
		layouts[1] = (LinearLayout) root.findViewById(R.id.course_type2);
		layouts[2] = (LinearLayout) root.findViewById(R.id.course_type3);
		layouts[3] = (LinearLayout) root.findViewById(R.id.course_type4);
		layouts[4] = (LinearLayout) findViewById(R.id.course_type5);
		layouts[5] = (LinearLayout) findViewById(R.id.course_type6);
		layouts[6] = (LinearLayout) findViewById(R.id.course_type7);
		layouts[7] = (LinearLayout) findViewById(R.id.course_type8);
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}

	/**
	 * Skips the request once the categories have been shown. Until then, each call builds a new
	 * proxy and sends a new request.
	 */
	public void getCourseTypeList() {
		if (!isSuccess) {
			AccessServerBCProxy proxy = new AccessServerBCProxy(true);
			ICourseTypeBC instance = (ICourseTypeBC) (proxy.getProxyInstance(new CourseTypeBC()));
			instance.mobileTopCourseTypeList(handler, GET_COURSE_TYPE_LIST_CODE);
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
				case GET_COURSE_TYPE_LIST_CODE: {
					getCourseTypeList(msg);
					break;
				}
				default:
					break;
				}
			}
		};
	}

	private void getCourseTypeList(Message msg) {
		Map<String, Object> result = (Map) msg.obj;
		ReturnVO rv = (ReturnVO) result.get("resultValue");
		if (rv != null) {
			Object obj = rv.getData();
			if (obj == null) {
				Toast.makeText(context, getResString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
			} else {
				String text = rv.getData().toString();
				courseTypeDatas = JSON.parseArray(text, CourseType.class);
				setCourseType(courseTypeDatas);
			}
		} else {
			int requestStatusCode = (Integer) result.get("requestStatusCode");
			if (requestStatusCode != 0) {
				ClientExceptionUtil.showDataLoadException(context, result);
			}
		}
	}

	private void setCourseType(List<CourseType> datas) {
		// Fewer than eight categories counts as failure: a toast is shown and isSuccess stays
		// false, so a later call retries. Entries beyond the eighth are ignored.
		if (datas != null && datas.size() >= COURSE_TYPE_LENGTH) {
			isSuccess = true;
			int size = COURSE_TYPE_LENGTH;
			for (int i = 0; i < size; i++) {
				LinearLayout layout = layouts[i];
				TextView tv = (TextView) layout.getChildAt(1);
				tv.setText(datas.get(i).getCourseTypeName());
				trainPictureDownLoader.getHeadPicDownLoad((ImageView) layout.getChildAt(0), datas.get(i)
						.getCourseTypeImage(), defaultId[i], defaultId[i]);
				// Stores the index so onClick can look up the same entry in courseTypeDatas.
				layout.setTag(i);
				layout.setOnClickListener(this);
			}
		} else {
			Toast.makeText(context, getResString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(context, CourseKindsActivity.class);
		Object obj = v.getTag();
		// Only slots tagged by setCourseType open the next screen. Before data arrives they have
		// no listener at all.
		if (obj instanceof Integer) {
			int index = (Integer) obj;
			intent.putExtra("index", index);
			intent.putExtra("courseTypeId", courseTypeDatas.get(index).getId());
			intent.putExtra("courseTypeName", courseTypeDatas.get(index).getCourseTypeName());
		   context.startActivity(intent);
		}
	}
	
	private String getResString(int id) {
		return context.getResources().getString(id);
	}

}
