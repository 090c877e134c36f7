/*
 * Keyword search screen for courses in one city, whose id comes from the "cityNId" extra. A text
 * watcher shows the clear button and changes the cancel button's label to the search label when
 * the field has non-blank text. onClick reads that label to decide whether the button closes the
 * screen or runs the search. Both the button and the keyboard action pass the keyword and city id
 * to the list view's getSearchList and hide the soft keyboard.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.smartfast.android.activity.AbstractActivity;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.view.LocationRefreshView;
import com.syrotro.train.androidapp.view.MyListScrollView;

public class CourseSearchActivity extends AbstractActivity implements View.OnClickListener{
	
	private final String TAG = "CourseSearchActivity";
	
	private EditText keyEt;
	
	private TextView cleanTv;
	private TextView cancelTv;
	
	private MyListScrollView listScrollView;
	private LocationRefreshView locationRefreshView;
	
	private int cityNId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_search_activity);
		cityNId = this.getIntent().getIntExtra("cityNId", 69);
		initView();
	}
	
	private void initView(){
		keyEt = (EditText) findViewById(R.id.course_search_key);
		keyEt.setOnEditorActionListener(new KeyEtActionListener());
		keyEt.addTextChangedListener(new KeyEtTextWatcher());
		
		cleanTv = (TextView) findViewById(R.id.clean_key);
		cleanTv.setOnClickListener(this);
		cleanTv.setVisibility(View.INVISIBLE);
		
		cancelTv = (TextView) findViewById(R.id.cancel_search);
		cancelTv.setOnClickListener(this);
		
		listScrollView = (MyListScrollView) findViewById(R.id.search_list);
		
		locationRefreshView = new LocationRefreshView(context);
		locationRefreshView.setAddress(TrainApplication.getInstance().address.getAddr());
	}

	@Override
	public void onClick(View v) {
		if(v.equals(cancelTv)){
			// The label is set by KeyEtTextWatcher, so this comparison is what separates close
			// from search; a blank field shows the cancel label and closes the screen.
			if(cancelTv.getText().toString().equals("取消"))
				onBackPressed();
			else{
				String key = keyEt.getText().toString();
				listScrollView.getSearchList(key, cityNId);
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(keyEt.getWindowToken(), 0);
			}
		}else if(v.equals(cleanTv)){
			// Clearing the field also fires afterTextChanged, which resets the button label to
			// cancel.
			keyEt.setText("");
			cleanTv.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	private class KeyEtActionListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Acts only when a key event comes with the action and only on its key-down, so an
			// action with a null event does nothing; returning false leaves default handling in
			// place.
			if(event != null && event.getAction() == KeyEvent.ACTION_DOWN){
				String key = keyEt.getText().toString();
				if(key == null || key.length() == 0){
					Toast.makeText(context, "请输入关键字搜索", Toast.LENGTH_SHORT).show();
				}else{
					listScrollView.getSearchList(key, cityNId);
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(keyEt.getWindowToken(), 0);
				}
			}
			return false;
		}
		
	}
	
	private class KeyEtTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if(s != null){
				String text = s.toString();
				// Whitespace-only text counts as empty. The visibility check makes the label
				// change once, when the field goes from blank to non-blank.
				if(text == null || text.trim().length() <= 0){
					cleanTv.setVisibility(View.INVISIBLE);
					cancelTv.setText("取消");
				}else{
					if(cleanTv.getVisibility()!=View.VISIBLE){
						cleanTv.setVisibility(View.VISIBLE);
						cancelTv.setText("搜索");
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}

}
