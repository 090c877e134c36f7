/*
 * Shows a course's teachers as a horizontal row of clickable heads above one detail area for the
 * selected teacher. setViewContent fills the row and shows the first teacher. A click shows the
 * cached detail or asks the server for it. The reply comes back through the handler, which writes
 * the fetched teacher into the shared list so later clicks reuse it.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.TeacherVO;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.List;
import java.util.Map;

public class TeacherIntroductionView extends LinearLayout implements View.OnClickListener {

	private LinearLayout teachersContainer;
	private HorizontalScrollView hScrollView;
	private CircleImageView teacherHead;
	private TextView teacherName;
	private SpreadTextView spreadTextView;

	private Handler handler;
	private ICourseListBC courseListBC;
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Index of the most recently clicked head; dispatchGetTeacherData writes the server reply into
	 * this slot, whichever head was clicked last.
	 */
	private int position;
	private TrainPictureDownLoader picLoader;

	private final int GET_TEACHER_DATA_CODE = 1001;
	/**
	 * Holds the caller's list itself, not a copy, so the set() in dispatchGetTeacherData also
	 * changes the caller's list.
	 */
	private List<TeacherVO> teachers;

	/**
	 * initView must run before initHanlder because the handler cancels the progressDialog that
	 * initView creates.
	 */
	public TeacherIntroductionView(Context context) {
		super(context);
		initView(context);
		initData();
		initHanlder();
	}

	public TeacherIntroductionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initData();
		initHanlder();
	}

	private void initView(Context context) {
		this.context = context;
		picLoader = new TrainPictureDownLoader(context);
		LinearLayout root = (LinearLayout) View.inflate(context, R.layout.teacher_introduction_layout, this);
		hScrollView = (HorizontalScrollView) root.findViewById(R.id.teachers_scrollview);
		teachersContainer = (LinearLayout) root.findViewById(R.id.teachers_container);

		teacherHead = (CircleImageView) root.findViewById(R.id.teacher_head);
		teacherName = (TextView) root.findViewById(R.id.teacher_name);
		spreadTextView = (SpreadTextView) root.findViewById(R.id.spread_text);
		// Collapses the teacher description to two lines by default.
		spreadTextView.setDefaultLines(2);

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("请稍候");

	}

	/**
	 * Builds the remote business proxy only once per view; the handler passed with each call
	 * receives the reply.
	 */
	private void initData() {
		if (courseListBC == null) {
			AccessServerBCProxy proxy = new AccessServerBCProxy(true);
			courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
		}
	}

	private void initHanlder() {
		// The no-argument Handler binds to the Looper of the constructing thread, normally the UI
		// thread, so replies can touch views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				// Dismisses the waiting dialog for every reply before checking its code, so a
				// failed or unknown reply does not leave it on screen.
				progressDialog.cancel();
				if (GET_TEACHER_DATA_CODE == msg.what) {
					dispatchGetTeacherData(msg);
				}
			}

		};
	}

	/**
	 * The reply's Map carries a ReturnVO under "resultValue"; if it is null nothing happens, and
	 * the dialog has already been closed.
	 */
	private void dispatchGetTeacherData(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map) msg.obj).get("resultValue");
		if (rv != null) {
			// A code of 1 means the server's message is shown as a toast; any other code is
			// treated as success and the data is parsed.
			if (rv.getCode() == 1) {
				Toast.makeText(context, rv.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Object obj = rv.getData();
				if (obj != null) {
					String text = obj.toString();
					// The data object's toString() is parsed as JSON into a TeacherVO; the head
					// image was already copied in onClick.
					TeacherVO teacher = JSON.parseObject(text, TeacherVO.class);
					if (teacher != null) {
						teachers.set(position, teacher);
						String featureStr = teacher.getTcDetail();
						spreadTextView.setText(featureStr);
						teacherName.setText(teacher.getTcName());
					}
				}
			}
		}

	}

	/**
	 * A null or empty list is ignored, so the view keeps whatever it showed before.
	 */
	public void setViewContent(List<TeacherVO> teachers) {
		if (teachers == null || teachers.size() == 0) {
			return;
		}
		this.teachers = teachers;

		// Clears the heads from an earlier call so repeated calls do not add duplicates.
		teachersContainer.removeAllViews();
		setTeacherContent(teachers.get(0));

		int size = teachers.size();
		Log.e("nimei", "size: " + size);

		for (int i = 0; i < size; i++) {
			HeadView head = new HeadView(context);
			head.setOnClickListener(this);
			// The tag stores the list index; onClick reads it back to find the teacher.
			head.setTag(i);
			head.setName(teachers.get(i).getTcName());
			picLoader.getHeadPicDownLoad(head.getHeadView(), teachers.get(i).getPicId(), R.drawable.default_userhead,
					R.drawable.default_userhead);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.leftMargin = ScreenUtil.dpToPx(10);
			teachersContainer.addView(head, ll);
		}
	}

	private void setTeacherContent(TeacherVO teacher) {
		if (teacher != null) {
			teacherName.setText(teacher.getTcName());
			// Passes 0 for both placeholder and error images.
			picLoader.getHeadPicDownLoad(teacherHead, teacher.getPicId(), 0, 0);
			spreadTextView.setText(teacher.getTcDetail());
		}
	}

	@Override
	public void onClick(View v) {
		// Getting an empty or null tcDetail means the teacher's details have not been loaded yet.
		position = (Integer) v.getTag();
		TeacherVO teacher = teachers.get(position);
		String featureStr = teacher.getTcDetail();
		if (featureStr == null || featureStr.length() == 0) {
			// details not loaded yet, fetch them from the server
			progressDialog.show();
			HeadView headView = (HeadView) v;

			// The large head copies the small head's current drawable instead of downloading the
			// picture again.
			teacherHead.setImageDrawable(headView.getHeadView().getDrawable());
			courseListBC.getTeacherById(teacher.getId(), handler, GET_TEACHER_DATA_CODE);
		} else {
			teacherName.setText(teacher.getTcName());
			spreadTextView.setText(featureStr);
			HeadView headView = (HeadView) v;
			teacherHead.setImageDrawable(headView.getHeadView().getDrawable());
		}
	}
}
