/*
 * Runs a question-by-question test inside one activity by swapping page views in a vertical
 * LinearLayout rather than using fragment transactions. The question list arrives through the
 * launching intent, wrapped in SerializableWrap. Each index gets one TrainTestPageNoFragment,
 * built once and cached, and every page shares a single TestPageTotal score holder. Pages call
 * next() to advance and end() to submit, and the submit reply reaches the handler as message 1003,
 * which opens the result activity with the total and report text. finish() is overridden to step
 * back one page, so realFinish() is what really closes the activity.
 */
package com.syrotro.train.androidapp.ui.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.activity.AbstractFragmentActivity;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.test.Question;
import com.syrotro.train.androidapp.model.test.SerializableWrap;
import com.syrotro.train.androidapp.ui.test.model.TestPageTotal;
import com.syrotro.train.androidapp.ui.test.util.MsgUtils;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.ui.test.util.network.HandlerUtils;
import com.syrotro.train.androidapp.ui.test.util.network.TrainNetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainTestPageNoFragmentActivity extends AbstractFragmentActivity {

	
	private static final String KEY = "KEY";
	/**
	 * Caches one page view per question index, so going back shows the same page object with the
	 * state it had.
	 */
	private Map<Integer,TrainTestPageNoFragment> index_view_map = null;
	/**
	 * Passed to every page created in getView; end() submits its total as the score.
	 */
	private TestPageTotal testPageTotal = null;
	private List<Question> data = null;
	private Handler handler = null;
	/**
	 * Stays -1 until init shows page 0; finish() subtracts one from it to step back.
	 */
	private int current_index = -1;
	/**
	 * The page now attached to top_ll; the activity's pause, stop and resume callbacks are
	 * forwarded to it.
	 */
	private TrainTestPageNoFragment tempView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the extra straight to SerializableWrap, so an intent without the KEY extra that
		// openThisActivity adds fails here.
		SerializableWrap wrap = (SerializableWrap) getIntent().getSerializableExtra(KEY);
		@SuppressWarnings("unchecked")
		List<Question> data = (List<Question>) wrap.getObj();
		this.data = data;
		// init must run before setContentView because it creates top_ll; handler is still null
		// while init builds page 0.
		init();
		initHandler();
		setContentView(top_ll);
	}
	private void getData(String testTypeId){
		int[] int_values = new int[]{1,10};
		String[] str_values = new String[]{"",""};
		// The reply is delivered to handler; only its 1003 case is handled there.
		TrainNetWorkUtils.getInstance(context).getQuestionList(int_values, str_values, handler);
	}
	private void initHandler(){
		 handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				//成功回调
				case 1003:
					@SuppressWarnings("unchecked")
					HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
					try {
						HandlerUtils.handleWebData(context, result, this, 
								new HandlerUtils.HandlerCallBack(){
									@SuppressLint("NewApi")
									@Override
									public void toDo(Object webData) {
										ReturnVO returnVO = (ReturnVO) webData;
										try {
												// The reply data is parsed as a JSON object, and its
												// "report" field becomes the text on the result
												// page.
												JSONObject object = JSONObject.parseObject(returnVO.getData().toString());
												realFinish();
												// The first question's course type id stands for the
												// whole test; data has at least one item because
												// openThisActivity only starts with a non-empty
												// list.
												String temp_testTypeId = data.get(0).getCourseTypeId();
												TrainTestResultActivity.openThisActivity(context, testPageTotal.getTotal()
																   ,String.valueOf(object.get("report"))
																   ,temp_testTypeId               );
												realFinish();
												setResult(2);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
						});
					} catch (Exception e) {
						LogU.eLog(e);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	
	private void init(){
		testPageTotal = new TestPageTotal();
		index_view_map = new HashMap<Integer,TrainTestPageNoFragment>();
		
		top_ll = new LinearLayout(this);
		top_ll.setOrientation(LinearLayout.VERTICAL);
		 // Page 0 is shown only when the fragment manager holds nothing under
		 // R.id.simple_fragment.
		 if (getSupportFragmentManager().findFragmentById(R.id.simple_fragment) == null) {
			 changeView(0);
		 }
	}
	
	/**
	 * 初始化数据
	 */
	private List<Question> initData(ReturnVO returnVO) {
		List<Question> questions = JSONArray.parseArray(returnVO.getData().toString(), Question.class);
		return questions;
	}
	/**
	 * Returns the cached page for index, or creates one with the shared testPageTotal and caches
	 * it; going 0, 1, 0 shows the same page-0 object twice.
	 */
	private TrainTestPageNoFragment getView(int index){
		TrainTestPageNoFragment tempView = null;
		if(index_view_map.containsKey(index)){
			tempView = index_view_map.get(index);
		}else{
			tempView = TrainTestPageNoFragment.getInstance(this, index, testPageTotal);
			index_view_map.put(index, tempView);
		}
		return tempView;
	}
	
	/**
	 * The old page is stopped before being removed, and the new one is resumed after being added;
	 * a negative index, such as 0 - 1 from finish() on the first page, closes the activity
	 * instead.
	 */
	public void changeView(int current_index){
		if(current_index >= 0){
			if(tempView != null){
				tempView.onStop();
			}
			top_ll.removeAllViews();
			this.current_index = current_index;
			tempView = getView(current_index);
			top_ll.addView(tempView);
			
			if(tempView != null){
				tempView.onResumeDoSomeThing();
			}
		}else{
			realFinish();
		}
	}
	
	private FragmentTransaction getFT(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		return ft;
	}
	

	
	public static void openThisActivity(Context context,List<Question> data,Runnable unAbleStartDo){
		try {
			String className = TrainTestPageNoFragmentActivity.class.getName();
			Class clazz = Class.forName(className);
			Intent intent = new Intent(context,clazz);
			// The list is wrapped before the size check; for a null or empty list unAbleStartDo
			// runs and the thrown exception is only logged, so the caller sees no error, and a
			// null unAbleStartDo only adds a logged NullPointerException.
			intent.putExtra(KEY, new SerializableWrap(data));
			if(data != null && data.size() > 0){
				context.startActivity(intent);
			}else{
				unAbleStartDo.run();
				throw new Exception("this list data is null, so this Activity can not startActivity");
			}
		} catch (Exception e) {
			LogU.eLog(e);
		}
	
	}
	
	
	public List<Question> getQuestions(){
		return data;
	}
	/**
	 * With 10 questions, next(8) shows page 9 and next(9) does nothing, because isLastItem(9) is
	 * true.
	 */
	public synchronized void next(int current_index){
		boolean isLastItem = isLastItem(current_index);
		if(!isLastItem){
			changeView(current_index+1);
			
			
		}
	}
	public synchronized void end(){
		try {
			// The runnable submits the total score with the first question's course type id; the
			// reply comes back to handler's 1003 case.
			MsgUtils.showProgressDialog(context, handler,String.format("%s,请稍候...","提交中"), new Runnable() {
				@Override
				public void run() {
					String temp_testTypeId = data.get(0).getCourseTypeId();
					int total = testPageTotal.getTotal();
					int[] int_values = new int[]{total};
					String[] str_values = new String[]{temp_testTypeId};
					TrainNetWorkUtils.getInstance(context).submitQuestion(int_values, str_values, handler);
				}
			});
		} catch (Exception e) {
			LogU.eLog(e);
		}
	}
	/**
	 * 判断是否是最后一项了
	 */
	public boolean isLastItem(int current_index){
		// With 10 questions, index 9 gives 10 >= 10, true; index 8 gives 9 >= 10, false.
		return (current_index+1) >= data.size();
	}
	@Override
	public void finish() {
		// Back navigation goes to the previous page; from page 0 this becomes changeView(-1),
		// which calls realFinish.
		changeView(current_index-1);
	}
	/**
	 * Calls the superclass finish directly, skipping the page-stepping override above.
	 */
	public void realFinish(){
		super.finish();
	}
	
	@Override
	public void onPause() {
		if(tempView != null){
			tempView.onPause();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		if(tempView != null){
			tempView.onStop();
		}
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(tempView != null){
			tempView.onResumeDoSomeThing();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only on page 1 is the back key taken here, going back to page 0; on other pages the
		// superclass decides.
		if(keyCode == KeyEvent.KEYCODE_BACK && current_index == 1){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Root container created in init; changeView keeps exactly one page in it.
	 */
	private LinearLayout top_ll = null;
	
	
}
