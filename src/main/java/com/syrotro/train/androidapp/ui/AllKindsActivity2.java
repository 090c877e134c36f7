/*
 * Shows the two-pane category screen: top-level course types in a left list and the selected
 * type's sub-types in a right grid. onCreate wires the views and handler, getCourse asks the
 * course service for the current city's categories, and the reply comes back on the handler as a
 * GETALLCINDS message for setData to build both adapters. The activity and left adapter share
 * datas and selection, while the grid adapter keeps the mGridDatas instance that getGrid refills.
 * The top bar's message icon follows an unread flag, and the top bar registers a broadcast in
 * initView that onDestroy unregisters. Tapping a grid cell opens CourseKindsActivity2.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.listview.XListView;
import com.syrotro.common.view.topview.TopViewRenewal;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.CourseNavigationVO;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.home.adapter.AllKindsGridAdapter;
import com.syrotro.train.androidapp.ui.mine.message.MyMsgActivity;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部分类
 */
public class AllKindsActivity2 extends TrainBaseActivity implements View.OnClickListener {
	private GridView mGridView;
	private XListView mListView;
	private Context mContext;
	private TopViewRenewal mTopView;
	private TextView midView;
	private AllKindsListAdapter1 mAllKindsListAdapter;
	private AllKindsGridAdapter mAllKindsGridAdapter;
	private ICourseListBC courseListBC;
	/**
	 * Message code sent with the request and matched in handleMessage to route the reply to
	 * setData.
	 */
	private static final int GETALLCINDS = 1001;
	private Handler handler;
	/**
	 * Replaced by the server list in setData; the left adapter drops its first entry from this
	 * same list.
	 */
	private List<CourseTypeVO> datas;
	/**
	 * Kept as one instance so the grid adapter, which holds it, sees every refill done by getGrid.
	 */
	private List<CourseTypeVO> mGridDatas;
	/**
	 * Refers to the selected type's own sub-list, so removing its "全部" entry also changes that
	 * entry in datas.
	 */
	private List<CourseTypeVO> mCaCheDatas;
	/**
	 * Position within datas after the first entry was removed; also the row the adapter paints
	 * white.
	 */
	private int selection = 0;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_kinds_layout);
		intent = getIntent();
		mContext = this;
		datas = new ArrayList();
		mGridDatas = new ArrayList();
		mCaCheDatas = new ArrayList();
		initView();
		// Must come before getCourse, which hands this handler to the request for its reply.
		initHandler();
		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		// Calls through the proxy deliver their results as Messages on the handler, not as return
		// values.
		courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
		getCourse();
	}

	private void initView() {
		mTopView = (TopViewRenewal) findViewById(R.id.top_view);
		mListView = (XListView) findViewById(R.id.leftList);
		mGridView = (GridView) findViewById(R.id.right);
		mTopView.getLeftView().setBackgroundResource(R.drawable.back_img);
		// The unread flag is read once here to pick the message icon.
		if (DataUserInfo.getIsUnread()) {
			mTopView.getRightView().setBackgroundResource(R.drawable.icon_msg_come);
		} else {
			mTopView.getRightView().setBackgroundResource(R.drawable.icon_msg_nil);
		}
		mTopView.getLeftView().setOnClickListener(this);
		mTopView.getRightView().setOnClickListener(this);
		mTopView.setOnClickListener(this);
		initMidView();
		// Paired with unregisterboardcast in onDestroy; the two calls must stay matched.
		mTopView.registerboardcast();
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(listener());
		mGridView.setOnItemClickListener(gridListener());
	}

	private AdapterView.OnItemClickListener gridListener() {
		AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A fresh intent, so extras from the intent that started this activity are not
				// passed on.
				Intent intent = new Intent();
				intent.setClass(mContext, CourseKindsActivity2.class);
				// Example: selection 0, the first visible row, is sent as index 1.
				intent.putExtra("index", selection + 1);
				intent.putExtra("courseTypeId", datas.get(selection).getId());
				// arg2 is a position in mGridDatas, the sub-types of the selected type after
				// filtering.
				intent.putExtra("subCourseTypeId", mGridDatas.get(arg2).getId());
				intent.putExtra("courseTypeName", mGridDatas.get(arg2).getCourseTypeName());
				mContext.startActivity(intent);

			}
		};
		return click;
	}

	private AdapterView.OnItemClickListener listener() {
		AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list positions are shifted by one for the list header
				selection = position - 1;
				// Redraws the rows so getView moves the white background to the new selection.
				mAllKindsListAdapter.notifyDataSetChanged();
				// Refills mGridDatas before the grid is notified, so the redraw shows the new
				// type's sub-types.
				getGrid(position - 1);
				mAllKindsGridAdapter.notifyDataSetChanged();

			}
		};
		return itemClick;
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any code other than GETALLCINDS is ignored.
				switch (msg.what) {
				case GETALLCINDS:
					setData(msg);
					break;
				default:
					break;
				}
			}
		};
	}

	private void setData(Message msg) {
		// Closes the dialog from getCourse before any checks, so it closes on failure too.
		MsgUtil.dismissProgressDialog();
		// msg.obj is expected to be a Map with the ReturnVO under "resultValue".
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		// Success needs code 0 and non-null data; a missing result, another code or null data all
		// show the failure toast.
		if(rv!=null&&rv.getCode()==0&&rv.getData()!=null){
			if(rv!=null&&rv.getData()!=null){ 
				String text = rv.getData().toString();
				CourseNavigationVO data = JSON.parseObject(text, CourseNavigationVO.class);
				// If parsing yields null, neither pane is filled and no toast is shown.
				if(data != null){
					datas = data.getMenuCoursetTypeList();
					// The adapter constructor removes the first entry of datas. Example: [A, B, C]
					// becomes [B, C], so the size check and getGrid(0) below use B.
					mAllKindsListAdapter = new AllKindsListAdapter1(mContext,datas);
					mListView.setAdapter(mAllKindsListAdapter);
					if(datas.size()>0){
						getGrid(0);
					}
					// Built even when no sub-types were loaded, so list taps only need to refill
					// and notify.
					mAllKindsGridAdapter = new AllKindsGridAdapter(mContext, mGridDatas);
					mGridView.setAdapter(mAllKindsGridAdapter);
				}
			
			}
		}else{
			// Uses the inherited context field rather than mContext.
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	
	}

	/**
	 * Copies the sub-types of datas entry i into mGridDatas, skipping a leading "全部" entry.
	 */
	private void getGrid(int i) {
		// Clearing first means a type with no sub-list leaves an empty grid instead of the
		// previous type's cells.
		mGridDatas.clear();
		if (datas.get(i).getSubList() != null) {
			mCaCheDatas = datas.get(i).getSubList();
			// get(0) runs only after the size check, so an empty sub-list is left alone.
			if(mCaCheDatas.size()>0&&mCaCheDatas.get(0).getCourseTypeName().equals("全部")){
				mCaCheDatas.remove(0);
			}
			mGridDatas.addAll(mCaCheDatas);
		}

	}

	private void getCourse() {
		// Dismissed in setData once the reply arrives.
		MsgUtil.showProgressDialog(mContext, "加载中...", null, null);
		CityVO city = new CityVO();
		String cityString = ConstantUtil.getString("localCity");
		// With nothing stored, the freshly built CityVO is kept and checked below.
		if (!cityString.equals("")) {
			city = JSONObject.parseObject(cityString, CityVO.class);
		}
		// A stored value that parses to null or has nid 0 falls back to the built-in default city
		// (nid 69), which is saved so later reads find it.
		if (city == null || city.getNid() == 0) {
			city = new CityVO();
			city.setName("珠海");
			city.setNid(69);
			city.setHasCourse(true);
			city.setOperating(true);
			ConstantUtil.writeString("localCity", JSON.toJSONString(city));
		}
		// The answer is delivered to handler tagged GETALLCINDS.
		courseListBC.getClassCouresConditions(city.getNid(), 0.0, 100.0, handler, GETALLCINDS);
	}

	@Override
	protected void onDestroy() {
		// Undoes registerboardcast from initView before the activity goes away.
		mTopView.unregisterboardcast();
		super.onDestroy();
	}
	private void initMidView() {

		// 设置中间搜索
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.RIGHT_OF, R.id.top_leftbutton);
		param.addRule(RelativeLayout.LEFT_OF, R.id.top_rightbutton);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.setMargins(0, 0, 18, 0);
		midView = mTopView.getMidView();
		Drawable dra = getResources().getDrawable(R.drawable.search_icon);
		// setCompoundDrawables draws at the drawable's bounds, so without them the icon would not
		// appear.
		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		midView.setText("搜课程、机构");
		midView.setCompoundDrawables(dra, null, null, null);
		midView.setBackgroundResource(R.drawable.search_bg);

		// Taps reach onClick, which opens the search screen.
		midView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_view:
			finish();
			break;
		case R.id.top_mid_view:
			Intent searchIntent = new Intent();
			searchIntent.setClass(mContext, CourseSearchActivity.class);
			mContext.startActivity(searchIntent);
			TrainUmengUtils.onEvent(mContext, "HomePage_Search");
			break;
		case R.id.top_right_view:
			// The message screen opens only when checkUserLogin returns true.
			if (UserInfoUtil.checkUserLogin()) {
				Intent msgIntent=new Intent(mContext, MyMsgActivity.class);
				mContext.startActivity(msgIntent);
				TrainUmengUtils.onEvent(mContext, "HomePage_News");
			}
			break;
		}
	}

	/**
	 * Non-static inner class, so getView reads the activity's selection field.
	 */
	public class AllKindsListAdapter1 extends BaseAdapter {
		private Context mContext;
		private LayoutInflater layoutInflater;
		private List<CourseTypeVO> mData;
		TrainPictureDownLoader trainPictureDownLoader;
		
		/**
		 * Mutates the list it is given by removing its first entry, which here is the activity's
		 * own datas.
		 */
		public AllKindsListAdapter1(Context context, List<CourseTypeVO> data) {
			// the first entry of the list is not shown
			if(data.size()>0){
				data.remove(0);
			}
			this.mContext = context;
			this.mData = data;
			trainPictureDownLoader = new TrainPictureDownLoader(context);
		}
		

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				// Inflates only when no recycled row is passed in; recycled rows reuse their
				// cached ViewHolder views.
				layoutInflater = LayoutInflater.from(mContext);
				convertView = layoutInflater.inflate(R.layout.all_kinds_list_item, null);
				holder = new ViewHolder();
				holder.leftItem = (LinearLayout) convertView.findViewById(R.id.left_list_layout);
				holder.leftPic = (ImageView) convertView.findViewById(R.id.left_pic);
				holder.leftText = (TextView) convertView.findViewById(R.id.left_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.leftText.setText(mData.get(position).getCourseTypeName());
			// The picture is requested on every bind, so a recycled row is given the image for its
			// new position.
			trainPictureDownLoader.getPicDownLoad(holder.leftPic, new DownloadInfo(
					mData.get(position).getCourseTypeImage(),"lower"));
			// The selected row is white and all others gray (0xFFF2F2F2), since recycled rows keep
			// their old background.
			if(position == selection){
				convertView.setBackgroundColor(Color.WHITE);
			}else{
				convertView.setBackgroundColor(0xFFF2F2F2);
			}
			return convertView;
		}

		private class ViewHolder {

			private LinearLayout leftItem;
			private ImageView leftPic;
			private TextView leftText;
		}
	}

}
