/*
 * Lets the user pick a city from a local-city entry, a hot-city grid and a full list sorted by
 * pinyin, with a letter side bar and a search box. onCreate builds the views (including the server
 * proxy), then the handler, then requests the city list; the GET_CITY reply fills the hot and full
 * lists. The local city comes from JSON stored under "localCity". Each pick returns the chosen
 * CityVO through setResult with SELECT_REQUEST_CODE and finishes; hot and list picks also save the
 * choice through ConstantUtil.
 */
package com.syrotro.train.androidapp.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.MyGridView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.ui.home.adapter.CityGridAdapter;
import com.syrotro.train.androidapp.ui.home.adapter.SortAdapter;
import com.syrotro.train.androidapp.ui.home.util.CharacterParser;
import com.syrotro.train.androidapp.ui.home.util.PinyinComparator;
import com.syrotro.train.androidapp.ui.home.view.ClearEditText;
import com.syrotro.train.androidapp.ui.home.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends TrainBaseActivity implements View.OnClickListener {

	/**
	 * Passed to setResult as the result code, not used as a request code.
	 */
	private final static int SELECT_REQUEST_CODE = 1004;
	private final static int GET_LOCAL_CITY = 1005;
	private final static int GET_CITY = 1010;
	private MyGridView myGridView;
	private ListView myListView;
	private CityGridAdapter mCityGridAdapter;
	private ICourseListBC courseListBC;
	private CityVO mCityVO;
	private List<CityVO> hotCity;
	private List<CityVO> allCity;
	private Context mContext;
	private CityVO mLocalCity;
	private TextView localCity;
	private Handler handler;
	private TextView dialog;
	private LayoutInflater mInflater;

	private SideBar sideBar;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private ClearEditText mSearchText;
	private List<CityVO> filterDateList;
	private SortAdapter mAllAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city_layout);
		mContext = this;
		// Created before initView so that search filtering can iterate them before any data
		// arrives.
		hotCity = new ArrayList<CityVO>();
		allCity = new ArrayList<CityVO>();
		filterDateList = new ArrayList<CityVO>();
		initView();
		// Must run before getData, which passes the handler to getCityList.
		initHandler();
		getData();
	}

	private void getData() {
		MsgUtil.showProgressDialog(mContext, "加载中...", null, null); // 启动等待动画
		courseListBC.getCityList(handler, GET_CITY);
		setLocalCity();
	}

	private void setLocalCity() {
		// Expects a CityVO stored as JSON under "localCity". It is displayed and becomes the value
		// returned by the local-city button.
		String city = ConstantUtil.getString("localCity");
		JSONObject localCityVO = (JSONObject) JSONObject.parse(city);
		CityVO cityvo = JSONObject.toJavaObject(localCityVO, CityVO.class);
		localCity.setText(cityvo.getName());
		mLocalCity = cityvo;
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mInflater = LayoutInflater.from(mContext);
		// Header holding the local city and the hot grid. It is added as the list's header at
		// index 0, so every list position is one more than its index in filterDateList.
		View view = mInflater.inflate(R.layout.city_header_layout, null);
		// 设置右上触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (mAllAdapter != null) {
					// Index of the first city with that letter, plus one for the header; for
					// example, a first "B" at index 5 selects row 6.
					int position = mAllAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						myListView.setSelection(position + 1);
					}
				}

			}
		});
		
		TopView mTop = (TopView) findViewById(R.id.top_view);
		mTop.getMidView().setText("城市列表");
		mTop.getLeftView().setBackgroundResource(R.drawable.back_img);
		mTop.getLeftView().setOnClickListener(this);
		mSearchText = (ClearEditText) findViewById(R.id.search_city);
		myListView = (ListView) findViewById(R.id.city_listView);
		localCity = (TextView) view.findViewById(R.id.local_city);
		myGridView = (MyGridView) view.findViewById(R.id.hot_city);
		myListView.addHeaderView(view);
		// The proxy-wrapped CourseListBC is created only if one does not already exist.
		if (courseListBC == null) {
			AccessServerBCProxy proxy = new AccessServerBCProxy(true);
			courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
		}
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Hides the header while searching, and the negative top padding removes its
				// height as well.
				if (s.length() != 0) {
					view.setVisibility(View.GONE);
					view.setPadding(0, -view.getHeight(), 0, 0);
				}else {
					view.setVisibility(View.VISIBLE);
					view.setPadding(0, 0, 0, 0);
				}
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		localCity.setOnClickListener(this);
		myGridView.setSelector(new ColorDrawable(0));
		myGridView.setOnItemClickListener(hotClick);
		myListView.setOnItemClickListener(allClick);
	}

	private void initHandler() {
		handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_LOCAL_CITY:
					Map<String, Object> lacalCityResult = (Map<String, Object>) msg.obj;
					// A status code of 0 means the request succeeded; other codes leave the local
					// city unchanged.
					int code = (Integer) lacalCityResult.get("requestStatusCode");
					if (code == 0) {
						mLocalCity = (CityVO) lacalCityResult.get("resultValue");
						if (mLocalCity == null) {
							// Default city used when the server returns no local city.
							mLocalCity = new CityVO();
							mLocalCity.setName("珠海");
							mLocalCity.setNid(69);
							mLocalCity.setOperating(true);
							mLocalCity.setHasCourse(true);
							Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
						localCity.setText(mLocalCity.getName());
					}
					break;
				case GET_CITY:
					Map<String, Object> recommendResult = (Map<String, Object>) msg.obj;
					int statusCode = (Integer) recommendResult.get("requestStatusCode");
					if (statusCode == 0) {
						mCityVO = (CityVO) recommendResult.get("resultValue");
						// A null result closes the progress dialog before breaking. A non-zero
						// status still closes it.
						if (mCityVO == null) {
							Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
							MsgUtil.dismissProgressDialog();
							break;
						}
						setCityMsg(mCityVO);
					}
					MsgUtil.dismissProgressDialog(); // 加载数据完毕后，结束等待动画
					break;
				}
			}
		};

	}

	/**
	 * 设置城市数据
	 */
	private void setCityMsg(CityVO mCityVO) {
		hotCity.clear();
		allCity.clear();
		// Both lists are cleared and refilled, so a repeated reply does not duplicate entries.
		hotCity.addAll(mCityVO.getHot());
		allCity.addAll(mCityVO.getAll());
		filterDateList = allCity;
		// 设置热门城市
		mCityGridAdapter = new CityGridAdapter(mContext, hotCity);
		myGridView.setAdapter(mCityGridAdapter);

		// 设置所有城市
		if (allCity != null && allCity.size() > 0) {
			List<CityVO> listDatas = allCity;
			// filledData returns new CityVO copies with sort letters, so after this line allCity
			// is a new sorted list rather than the one from the reply.
			allCity = filledData(listDatas);
			Collections.sort(allCity, pinyinComparator);
			// 点击列表时按显示的排序列表取城市
			filterDateList = allCity;
			mAllAdapter = new SortAdapter(mContext, allCity);
			myListView.setAdapter(mAllAdapter);
		}

	}
	
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter shows the full sorted list, which is shared with allCity.
			filterDateList = allCity;
		} else {
			// 新建列表，避免清空与 allCity 共用的列表
			filterDateList = new ArrayList<CityVO>();
			for (CityVO sortModel : allCity) {
				String name = sortModel.getName();
				// A city matches if the filter appears anywhere in its name or is a prefix of
				// getSelling(name); both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// mAllAdapter exists only once setCityMsg has received a non-empty city list.
		if (mAllAdapter != null) {
			mAllAdapter.updateListView(filterDateList);
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<CityVO> filledData(List<CityVO> listDatas) {
		List<CityVO> list = new ArrayList<CityVO>();
		for (int i = 0; i < listDatas.size(); i++) {
			CityVO city = new CityVO();
			city.setName(listDatas.get(i).getName());
			city.setNid(listDatas.get(i).getNid());
			city.setOperating(listDatas.get(i).isOperating());
			city.setHasCourse(listDatas.get(i).isHasCourse());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(listDatas.get(i).getName());
			// The sort key is the first pinyin character in upper case, so getSelling must return
			// a non-empty string.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				// Letters A–Z become section keys; any other first character is grouped under "#".
				city.setSortLetters(sortString.toUpperCase());
			} else {
				city.setSortLetters("#");
			}
			list.add(city);
		}
		return list;
	}

	AdapterView.OnItemClickListener hotClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid has no header, so position indexes hotCity directly.
			if(hotCity.get(position) != null){
				// Saves the pick as JSON and its id for later screens.
				ConstantUtil.writeString("useSelectCity", JSON.toJSONString(hotCity.get(position)));
				ConstantUtil.writeInt("useSelectCityId", hotCity.get(position).getNid());
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectCity", hotCity.get(position));
			intent.putExtras(bundle);
			setResult(SELECT_REQUEST_CODE, intent);
			finish();
		}
	};
	
	AdapterView.OnItemClickListener allClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header and is ignored. Other rows use position - 1 to index
			// filterDateList, which is the list currently shown.
			if (position == 0) {
				return;
			}
			if(filterDateList.get(position -1) != null){
				ConstantUtil.writeInt("useSelectCityId", filterDateList.get(position -1).getNid());
				ConstantUtil.writeString("useSelectCity", JSON.toJSONString(filterDateList.get(position -1)));
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectCity", filterDateList.get(position - 1));
			intent.putExtras(bundle);
			setResult(SELECT_REQUEST_CODE, intent);
			finish();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back button in the top bar.
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.local_city:
			// Returns the local city without saving it, unlike the hot and list picks.
			if (mLocalCity != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectCity", mLocalCity);
				intent.putExtras(bundle);
				setResult(SELECT_REQUEST_CODE, intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

}
