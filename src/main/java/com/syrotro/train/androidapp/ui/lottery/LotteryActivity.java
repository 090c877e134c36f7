/*
 * Runs a scratch-card lottery screen. Each load asks the lottery service for the current ticket
 * and shows one panel based on it: a scratch card, a win notice, an issued-prize notice, an
 * over-limit notice or an ended card. Service calls are asynchronous, and their results come back
 * through one Handler as message codes. A scratch result or a login leads to a fresh ticket
 * request, and so does each return from a child screen. A Timer-driven task scrolls the winners
 * list when there are more than six entries.
 */
package com.syrotro.train.androidapp.ui.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.ILotteryBC;
import com.syrotro.train.androidapp.bc.LotteryBC;
import com.syrotro.train.androidapp.model.LotteryTicketVO;
import com.syrotro.train.androidapp.model.PrizeInfoVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.TickStatusEnum;
import com.syrotro.train.androidapp.model.WinnerInfo;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LotteryActivity extends TrainBaseActivity {
	
	/**
	 * Created in onCreate as a proxy around LotteryBC. Each call takes the handler and a message
	 * code, and its reply reaches the handler under that code.
	 */
	private ILotteryBC lotteryBC;
	/**
	 * The ticket from the most recent successful load. Every state panel reads it, and the scratch
	 * request takes its ticket id.
	 */
	private LotteryTicketVO ticketVO;
	private TopView topView;
	private TextView midView;
	private TextView leftView;
	
	private LinearLayout lly_prizeDescription;
	private TextView txt_activityDes;
	private TextView txt_beginTime;
	private TextView txt_endTime;
	
	private LinearLayout lotteryView;
	private LinearLayout lottery_view_noPrizeRelease;
	private LinearLayout lottery_view_prizeRelease;
	private LinearLayout lottery_view_overLotteryNum;
	private LinearLayout lottery_view_activeEnd;
	private ImageView lottery_top_img;
	/**
	 * The dialog currently shown for a win or a loss. onDestroy and onActivityResult read it to
	 * stop its countdown or close it.
	 */
	private MyDialog dia;
	private String activityId;
	private String deviceId;
	/**
	 * Stays null when no user is logged in. It is set again after a successful login, so the next
	 * reload sends the account.
	 */
	private String phoneNum;
	private RelativeLayout lottery_bottom_view;
	
	private TextView text_awards;
	
	/**
	 * These codes are handler message codes for service replies. DO_LOGIN and DO_BALLOT are also
	 * the request codes that onActivityResult checks.
	 */
	private final int GET_LOTTERY_TICKET = 101;
	private final int SCRATCH_LOTTERY_TICKET = 102;
	private final int EXCHANGE_LOTTERY = 103;
	private final int DO_LOGIN = 104;
	private final int DO_BALLOT = 105;
	private Handler handler;
	
	private Button btn_login_now;
	private LinearLayout winning_history_list_lly;
	private ListView winning_history_list;
	/**
	 * Set only when the winners list has more than six entries. It is cancelled before each
	 * rebuild and in onDestroy.
	 */
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_activity);
		// The reply to this request arrives as GET_LOTTERY_TICKET. The progress dialog shown next
		// is closed in getLotteryTicekt.
		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		lotteryBC = (ILotteryBC) proxy.getProxyInstance(new LotteryBC());
		
		activityId = getIntent().getStringExtra("activityId");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is sent with every ticket and scratch request, and it is passed to
		// BallotActivity as equipmentNum.
		deviceId = tm.getDeviceId();//设备号
		if(UserInfoUtil.getUser()!=null){	
			phoneNum = UserInfoUtil.getUser().getAccount();//手机号
			
		}
		
		this.initView();
		
		this.initHandler();
		
		lotteryBC.getLotteryTicket(activityId,deviceId,phoneNum,handler,GET_LOTTERY_TICKET);
		
		MsgUtil.showProgressDialog(this, "请稍候", handler, null);
	}

	private void initView(){
		topView = (TopView) this.findViewById(R.id.top_view);
		midView = topView.getMidView();
		midView.setText("刮刮乐");
		leftView = topView.getLeftView();
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LotteryActivity.this.finish();
			}
		});
		topView.getRightView().setText("领奖");
		topView.getRightView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.doLogin(context, DO_LOGIN);
			}
		});
		// The right-hand claim button stays hidden until noPrizeRelease finds a win with no
		// logged-in user.
		topView.getRightView().setVisibility(View.GONE);
		
		lottery_top_img = (ImageView) this.findViewById(R.id.lottery_top_img);
		lly_prizeDescription = (LinearLayout) this.findViewById(R.id.lly_prizeDescription);
		
		lotteryView = (LinearLayout) this.findViewById(R.id.lottery_view);
		lottery_view_noPrizeRelease = (LinearLayout) this.findViewById(R.id.lottery_view_noPrizeRelease);
		lottery_view_prizeRelease = (LinearLayout) this.findViewById(R.id.lottery_view_prizeRelease);
		lottery_view_overLotteryNum = (LinearLayout) this.findViewById(R.id.lottery_view_overLotteryNum);
		lottery_view_activeEnd = (LinearLayout) this.findViewById(R.id.lottery_view_activeEnd);
		winning_history_list_lly = (LinearLayout) this.findViewById(R.id.winning_history_list_lly);
		
		lottery_bottom_view = (RelativeLayout) this.findViewById(R.id.lottery_bottom_view);

		lottery_bottom_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// BallotActivity is started for a result, so coming back from it triggers a ticket
				// reload in onActivityResult.
				Intent intent = new Intent(context,BallotActivity.class);
				intent.putExtra("activityId", activityId);
				intent.putExtra("equipmentNum", deviceId);
				startActivityForResult(intent, DO_BALLOT);
			}
		});
		//默认
		hideAll();
		lotteryView.setVisibility(View.VISIBLE);
		ScratchView scratchCard = new ScratchView(this,"谢谢参与",R.drawable.scratch_shading_wks,"",true,true,handler);
		lotteryView.addView(scratchCard);
		
		text_awards = (TextView) this.findViewById(R.id.text_awards);
		txt_beginTime = (TextView) this.findViewById(R.id.txt_beginTime);
		txt_endTime = (TextView) this.findViewById(R.id.txt_endTime);
		txt_activityDes = (TextView) this.findViewById(R.id.txt_activityDes);
		
		btn_login_now = (Button) this.findViewById(R.id.btn_login_now);
		btn_login_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.doLogin(context, DO_LOGIN);
			}
		});
		
		winning_history_list = (ListView) this.findViewById(R.id.winning_history_list);
		//列表不获取焦点
		winning_history_list.setFocusable(false);
		
	}
	private void initHandler(){
		this.handler = new Handler(){
			// dispatchMessage is overridden directly, and the switch on msg.what runs after the
			// base dispatch.
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
					case GET_LOTTERY_TICKET:
						getLotteryTicekt(msg);
						break;
					case SCRATCH_LOTTERY_TICKET:
						scratchLotteryTicket(msg);
						break;
					case EXCHANGE_LOTTERY:
						exchangeLottery(msg);
						break;
					// Code 1 is not one of the named constants. On it, the scratch request is sent
					// only when a ticket has already been loaded, and its reply returns as
					// SCRATCH_LOTTERY_TICKET.
					case 1:
						//异步刮一刮
						if(ticketVO!=null){
							lotteryBC.scratchLotteryTicket(activityId, ticketVO.getTicketId(),deviceId,handler,SCRATCH_LOTTERY_TICKET);
						}
						break;
					default:
						break;
				}
			}
		};
	}
	private void getLotteryTicekt(Message msg){
		// Service replies carry a map whose "resultValue" entry holds the ReturnVO. A null entry
		// or a non-zero code leaves the current panels unchanged.
		ReturnVO rv = (ReturnVO) ((Map<String,Object>)msg.obj).get("resultValue");
		MsgUtil.dismissProgressDialog();
		if(rv!=null && rv.getCode() == 0){
			// rv.getData() is converted to a string and then parsed as JSON into the ticket.
			ticketVO = JSON.parseObject(rv.getData().toString(), LotteryTicketVO.class);
			
			initPrizeInfo();
			
			// hideAll clears the old card, so each branch below adds only one view. A status that
			// matches no branch leaves every panel hidden.
			hideAll();
			// 首先判断抽奖机会，false时显示不能刮奖的提示
			if(!ticketVO.isCanScratch()){
				lotteryView.setVisibility(View.VISIBLE);
				ScratchView scratchCard = new ScratchView(this,ticketVO.getNoCanScratchMsg(),R.drawable.scratch_shading1,"",false,true,handler);
				lotteryView.addView(scratchCard);
			}else if(ticketVO.getTickStatus() == TickStatusEnum.canLottery.getValue() ||
					ticketVO.getTickStatus() == TickStatusEnum.neverScratch.getValue()){
				//第一可以刮刮乐，true时
				canLottery();
			}else if(ticketVO.getTickStatus() == TickStatusEnum.noPrizeRelease.getValue()){
				//第二奖品未发放，true时
				noPrizeRelease();
			}else if(ticketVO.getTickStatus() == TickStatusEnum.prizeRelease.getValue()){
				//奖品已发放
				prizeRelease();
			}else if(ticketVO.getTickStatus() == TickStatusEnum.overLotteryNum.getValue()){
				//超过抽奖次数
				overLotteryNum();
			}else if(ticketVO.getTickStatus() == TickStatusEnum.activeNoBegin.getValue()){
				//抽奖（刮刮乐）活动未开始
				lotteryView.setVisibility(View.VISIBLE);
				ScratchView sv = new ScratchView(this,"",R.drawable.scratch_shading_wks,"",false,true,handler);
				lotteryView.addView(sv);
			}else if(ticketVO.getTickStatus() == TickStatusEnum.activeEnd.getValue()){
				//抽奖（刮刮乐）活动已结束
				activeEnd();
			}
		}
	}
	private void initPrizeInfo(){
		// This runs on every reload. Clearing the old prize lines and cancelling the old timer
		// keeps entries from doubling and stops two scroll tasks running at once.
		lly_prizeDescription.removeAllViews();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		List<PrizeInfoVO> prizeList = ticketVO.getPrizeList();
		// One white TextView is added for each prize description. The list must not be null.
		for (int i=0;i<prizeList.size();i++) {
			TextView awardName = new TextView(context);
			awardName.setTextColor(getResources().getColor(R.color.white));
			awardName.setText(prizeList.get(i).getPrizeDescription());
			lly_prizeDescription.addView(awardName);
		}
		txt_beginTime.setText(ticketVO.getBeginTime());
		txt_endTime.setText(ticketVO.getEndTime());
		txt_activityDes.setText(ticketVO.getActivityDes());
		if(ticketVO.getWinningHistoryList()!=null && ticketVO.getWinningHistoryList().size()>0){
			winning_history_list_lly.setVisibility(View.VISIBLE);
			// For example, with 8 winners the timer task sets the looping adapter and scrolls it.
			// With 5 winners the adapter is set directly and the list stays still.
			if(ticketVO.getWinningHistoryList().size()>6){
				timer = new Timer();
				timer.schedule(new TimeTaskScroll(this,winning_history_list,ticketVO.getWinningHistoryList()), 20,20);
			}else{
				winning_history_list.setAdapter(new MyAdapter(context,ticketVO.getWinningHistoryList()));
			}
		}else{
			winning_history_list_lly.setVisibility(View.GONE);
		}
		
	}
	private void scratchLotteryTicket(Message msg){
		ReturnVO rv = (ReturnVO) ((Map<String,Object>)msg.obj).get("resultValue");
		MsgUtil.dismissProgressDialog();
		if(rv!=null && rv.getCode() == 0){
			// Any prize id other than "-1" is treated as a win and shows the win panel. "-1" shows
			// the loss dialog, whose countdown reloads the ticket.
			if(!"-1".equals(ticketVO.getPrizeInfoId())){
				hideAll();
				noPrizeRelease();
			}else{
				dia = new MyDialog(context ,"");
				dia.show();
				dia.initDialog("确定");
			}
		}
	}
	private void exchangeLottery(Message msg){
		ReturnVO rv = (ReturnVO) ((Map<String,Object>)msg.obj).get("resultValue");
		MsgUtil.dismissProgressDialog();
		// A non-zero code shows the server's message in a toast, and the panels stay as they are.
		if(rv!=null){
			if(rv.getCode() == 0){
				hideAll();
				prizeRelease();
			}else {
				Toast.makeText(context, rv.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void hideAll() {
		// Removing the children matters because every state that uses lotteryView adds a new
		// ScratchView to it.
		lotteryView.removeAllViews();
		lotteryView.setVisibility(View.GONE);
		lottery_view_noPrizeRelease.setVisibility(View.GONE);
		lottery_view_prizeRelease.setVisibility(View.GONE);
		lottery_view_overLotteryNum.setVisibility(View.GONE);
		lottery_view_activeEnd.setVisibility(View.GONE);
	}
	
	private void canLottery() {
		lotteryView.setVisibility(View.VISIBLE);
		ScratchView scratchCard = new ScratchView(this,ticketVO.getAwardName(),R.drawable.scratch_shading,"",true,true,handler);
		lotteryView.addView(scratchCard);
	}
	
	private void noPrizeRelease() {
		// A win without a logged-in user shows the claim button and a dialog whose button starts
		// login. With a user logged in, the claim button is hidden again.
		if(UserInfoUtil.getUser()==null){
			topView.getRightView().setVisibility(View.VISIBLE);
			dia = new MyDialog(context ,"恭喜您中了"+ticketVO.getAwardName());
			dia.show();
			dia.initDialog("登录");
		}else{
			topView.getRightView().setVisibility(View.GONE);
		}
		lottery_view_noPrizeRelease.setVisibility(View.VISIBLE);
		text_awards.setText("恭喜发财！\n您中了"+ticketVO.getAwardName());
	}
	
	private void prizeRelease() {
		
		lottery_view_prizeRelease.setVisibility(View.VISIBLE);
	}
	
	private void overLotteryNum() {
		
		lottery_view_overLotteryNum.setVisibility(View.VISIBLE);
	}
	
	private void activeEnd() {

		lotteryView.setVisibility(View.VISIBLE);
		ScratchView scratchCard = new ScratchView(this,ticketVO.getAwardName(),R.drawable.scratch_shading_yjs,"",false,true,handler);
		lotteryView.addView(scratchCard);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login that succeeds closes any open dialog and picks up the account number. Every
		// other result, including a return from BallotActivity or a cancelled login, still falls
		// through to the reload.
		if(requestCode == DO_LOGIN && resultCode == RESULT_OK){
			if(dia!=null && dia.isShowing()){
				dia.dismiss();
			}
			phoneNum = UserInfoUtil.getUser().getAccount();//手机号
		}
		lotteryBC.getLotteryTicket(activityId,deviceId,phoneNum,handler,GET_LOTTERY_TICKET);
		MsgUtil.showProgressDialog(this, "请稍候", handler, null);
	}
	
	@Override
	protected void onDestroy() {
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		// Cancelling the dialog's countdown stops onFinish from sending a request after the
		// activity is gone.
		if(dia!=null && dia.time!=null){
			dia.time.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * The size is scaled against a 1280-pixel screen height and truncated. For example, cssSize 24
	 * on a 1920-pixel-high screen gives 24*1920/1280 = 36.
	 */
	public int getFontSize(int cssSize){
		DisplayMetrics dm;
        
        WindowManager windowManager ;  
        dm = new DisplayMetrics(); 
        
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        windowManager.getDefaultDisplay().getMetrics(dm);
        
        int screenHeight = dm.heightPixels;
		return (int) ((float) cssSize * screenHeight / 1280.0F);
	}
	
	/**
	 * A modal prompt used for both the win case with a "登录" button and the loss case with a "确定"
	 * button. Its views and countdown are created in onCreate.
	 */
	public class MyDialog extends Dialog {

		private TextView dialog_txt_info;
		private TextView dialog_txt_info1;
		private TextView dialog_btn_login;
		private TextView dialog_btn_cancel;
		
		private LinearLayout lly_login;

		private TimeCount time;
		private Context context;

		private String info;
		

		
		public MyDialog(Context context ,String info) {
			super(context, R.style.common_dialog);
			this.context = context;
			this.info = info;
		}
		
		public MyDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		/**
		 * Call this only after show(). The views and the countdown are created in onCreate, which
		 * runs on the first show. With "确定" it starts the four-second countdown and hides the
		 * login row.
		 */
		public void initDialog(String btnString){
			dialog_btn_login.setText(btnString);
			if(btnString.equals("确定")){
				time.start();
				dialog_txt_info.setText("很遗憾，再来一次");
				dialog_txt_info.setTextColor(getResources().getColor(R.color.black));
				lly_login.setVisibility(View.GONE);
			}
		}
		
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {//计时完毕时触发
				// When the countdown finishes, the dialog closes and the ticket is requested
				// again, just as when the button is pressed early.
				if(dia!=null && dia.isShowing()){
					dia.dismiss();
				}
				lotteryBC.getLotteryTicket(activityId,deviceId,phoneNum,handler,GET_LOTTERY_TICKET);
				MsgUtil.showProgressDialog(context, "请稍候", handler, null);
			}
			@Override
			public void onTick(long millisUntilFinished){//计时过程显示
				// The text shows whole seconds left, rounded down. For example, 2950 ms left shows
				// 2.
				dialog_txt_info1.setText(millisUntilFinished / 1000+"");
			}
		}
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.no_login_dialog);
			setCanceledOnTouchOutside(false);
			// The countdown lasts 4000 ms and ticks every 1000 ms. It starts only from
			// initDialog("确定").
			time = new TimeCount(4000, 1000);
			dialog_txt_info = (TextView) this.findViewById(R.id.dialog_txt_info);
			dialog_txt_info1 = (TextView) this.findViewById(R.id.dialog_txt_info1);
			dialog_txt_info.setText(info);
			
			lly_login = (LinearLayout) this.findViewById(R.id.lly_login);
			
			dialog_btn_login = (TextView) this.findViewById(R.id.dialog_btn_login);
			dialog_btn_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The branch is chosen by the button's current text. Any text other than "登录"
					// cancels the countdown so the reload below is not repeated in onFinish. The
					// dialog closes in both cases.
					if(dialog_btn_login.getText().toString().equals("登录")){
						LoginActivity.doLogin(context, DO_LOGIN);
					}else {
						time.cancel();
						MsgUtil.showProgressDialog(context, "请稍候", handler, null);
						lotteryBC.getLotteryTicket(activityId,deviceId,phoneNum,handler,GET_LOTTERY_TICKET);
					}
					dismiss();
				}
			});
			
			dialog_btn_cancel = (TextView) this.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Entry point for other screens. The activityId extra is read in onCreate and sent with every
	 * request.
	 */
	public static void openThisActivity(Context ct,String activityId) {
		Intent intent = new Intent();
		intent.putExtra("activityId", activityId);
		intent.setClass(ct, LotteryActivity.class);
		ct.startActivity(intent);
	}
	
	public class MyAdapter extends BaseAdapter {
		private Context context; 
		private List<WinnerInfo> list; 
		public MyAdapter(Context context,List<WinnerInfo> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			// With more than six winners the count is Integer.MAX_VALUE, so the list seems endless
			// as it scrolls. getView wraps positions back into the real list.
			return list.size()>6?Integer.MAX_VALUE : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		/**
		 * No row can be selected or clicked.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.winning_history_list_adapter, null);
				viewHolder = new ViewHolder();
				viewHolder.txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
				viewHolder.txt_prize = (TextView) convertView.findViewById(R.id.txt_prize);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position is wrapped with a modulo. For example, with 8 winners position 10 shows
			// entry 2.
			String phone = list.get(position%list.size()).getPhoneNum();
			// Only the first three and last four characters are shown, so each phone number must
			// be at least four characters long. For example, an 11-digit number shows 3 digits,
			// "****", then 4 digits.
			viewHolder.txt_phone.setText(phone.substring(0,3)+"****"+phone.substring(phone.length()-4));
			viewHolder.txt_prize.setText(list.get(position%list.size()).getAwardName());
			return convertView;
		}

		class ViewHolder {
			TextView txt_phone;
			TextView txt_prize;
		}
	}
	
	public class TimeTaskScroll extends TimerTask {
	 
	    private ListView listView;
	 
	    /**
	     * This Handler is created with the task, and that happens on the main thread inside
	     * initPrizeInfo. The scroll therefore runs on the UI thread, not on the Timer thread.
	     */
	    private Handler handler = new Handler() {
	        public void handleMessage(Message msg) 
	        {
	            // The list moves 2 pixels per message. At one message every 20 ms, that is about
	            // 100 pixels per second.
	            listView.smoothScrollBy(2, 0);
	        }
	    };
		 
		public TimeTaskScroll(Context context,ListView lv, List<WinnerInfo> list) {
			this.listView = lv;
			// The looping adapter is set once, when the task is built. run() only requests scroll
			// steps.
			listView.setAdapter(new MyAdapter(context,list));
		}
		 
		@Override
		public void run() {
			// run() executes on the Timer thread, so it only posts a message and never touches the
			// ListView.
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}
}
