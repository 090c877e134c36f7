/*
 * Application entry point that builds on PicApp and ActivityApp. It initializes the Baidu SDK,
 * framework config, network config, crash handling, the image-download work queue and the location
 * client, and exposes app-wide state through getInstance(). A location fix flows into
 * MyLocationListenner, which saves and broadcasts the address, stops the client and asks the
 * server for the current city. The reply reaches handler, which stores the city and broadcasts
 * GET_LOCAL_CITY_INFO. The face map filled in onCreate backs convertFace and getRichContent, which
 * turn "[n]" codes into images.
 */
package com.syrotro.train.androidapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.exception.CrashHandler;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.BookingCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.MyImageGetter;
import com.syrotro.train.androidapp.utils.MyTagHandler;
import com.syrotro.train.androidapp.workqueue.DownloadImageFile;
import com.syrotro.train.androidapp.workqueue.WorkQueueMonitor;
import com.syrotro.train.androidapp.workqueue.WorkQueueStorage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrainApplication extends PicApp {
	
	private static final String TAG = TrainApplication.class.getSimpleName();

	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	/** 获取当前定位城市的消息码 */
	public static final int GETCITYID=1001;
	
	/**
	 * Assigned in onCreate, so getInstance returns null until onCreate has run.
	 */
	private static TrainApplication instance;
	private Context context;
	
	private TrainUserVO user = null;
	
	//其它模块中使用的最后一次经纬度
	public AddressInfo address;
	
	//百度定位
	/*************Location******************/
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/*************Location******************/
	
	private static ICourseListBC courseListBC;
	
	/**
	 * Created lazily by their getters; onCreate calls both so the monitor is already running when
	 * startup ends.
	 */
	private WorkQueueMonitor workQueueMonitor;
	private WorkQueueStorage workQueueStorage;
	
	
	/**
	 * LinkedHashMap keeps the insertion order "[0]" to "[103]", which is the order getRichContent
	 * walks the keys.
	 */
	private Map<String,Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	
	/**
	 * Failed fixes still allowed before the client is stopped; it is only reset when it reaches 0,
	 * not on a successful fix.
	 */
	private int LocCounter = 5;
	public int FACE_NUM_PAGE = 6;
	public int FACE_NUM = 20;
	/**
	 * Matches a bracketed run of digits, e.g. "[12]" in "hi[12]"; group 0 includes the brackets,
	 * so it can be looked up directly as a face map key.
	 */
	public final  Pattern EMOTION_URL = Pattern.compile("\\[(\\d+)\\]");    
	
	@Override
	public void onCreate() {
		// The parent chain runs first, so the analytics setup and PicApp's image loader are in
		// place before the rest of this method.
		super.onCreate();
		
		//在使用SDK各组件之前初始化context信息
		SDKInitializer.initialize(this);
		instance = this;
		context = this;
		address = AddressInfo.getInstance();
		// Must come before initWebInfo and initCrashHandler, which read FrameConfig.server and
		// FrameConfig.openCrash.
		FrameConfig.initSystemConfig(getApplicationContext(), R.raw.config);
		initWebInfo();
		initCrashHandler();
		this.getWorkQueueStorage();
		this.getWorkQueueMonitor();
		// 初始化图片缓存类
    	ImageLoaderConfiguration config=new  ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPoolSize(2)
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
        
        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
		// Only registers the listener; this method does not start the client.
		mLocationClient.registerLocationListener(myListener);	
		
		//获取并初始化facemap
		initFaceMap();
	}
	
	/**表情初始化*/
    private void initFaceMap() {
    	// Each key is the literal code with brackets, mapped to drawable f_n; 104 entries, n from
    	// 0 to 103.
    	mFaceMap.put("[0]", R.drawable.f_0);
    	mFaceMap.put("[1]", R.drawable.f_1);
    	mFaceMap.put("[2]", R.drawable.f_2);
    	mFaceMap.put("[3]", R.drawable.f_3);
    	mFaceMap.put("[4]", R.drawable.f_4);
    	mFaceMap.put("[5]", R.drawable.f_5);
    	mFaceMap.put("[6]", R.drawable.f_6);
    	mFaceMap.put("[7]", R.drawable.f_7);
    	mFaceMap.put("[8]", R.drawable.f_8);
    	mFaceMap.put("[9]", R.drawable.f_9);
    	mFaceMap.put("[10]", R.drawable.f_10);
    	mFaceMap.put("[11]", R.drawable.f_11);
    	mFaceMap.put("[12]", R.drawable.f_12);
    	mFaceMap.put("[13]", R.drawable.f_13);
    	mFaceMap.put("[14]", R.drawable.f_14);
    	mFaceMap.put("[15]", R.drawable.f_15);
    	mFaceMap.put("[16]", R.drawable.f_16);
    	mFaceMap.put("[17]", R.drawable.f_17);
    	mFaceMap.put("[18]", R.drawable.f_18);
    	mFaceMap.put("[19]", R.drawable.f_19);
    	mFaceMap.put("[20]", R.drawable.f_20);
    	mFaceMap.put("[21]", R.drawable.f_21);
    	mFaceMap.put("[22]", R.drawable.f_22);
    	mFaceMap.put("[23]", R.drawable.f_23);
    	mFaceMap.put("[24]", R.drawable.f_24);
    	mFaceMap.put("[25]", R.drawable.f_25);
    	mFaceMap.put("[26]", R.drawable.f_26);
    	mFaceMap.put("[27]", R.drawable.f_27);
    	mFaceMap.put("[28]", R.drawable.f_28);
    	mFaceMap.put("[29]", R.drawable.f_29);
    	mFaceMap.put("[30]", R.drawable.f_30);
    	mFaceMap.put("[31]", R.drawable.f_31);
    	mFaceMap.put("[32]", R.drawable.f_32);
    	mFaceMap.put("[33]", R.drawable.f_33);
    	mFaceMap.put("[34]", R.drawable.f_34);
    	mFaceMap.put("[35]", R.drawable.f_35);
    	mFaceMap.put("[36]", R.drawable.f_36);
    	mFaceMap.put("[37]", R.drawable.f_37);
    	mFaceMap.put("[38]", R.drawable.f_38);
    	mFaceMap.put("[39]", R.drawable.f_39);
    	mFaceMap.put("[40]", R.drawable.f_40);
    	mFaceMap.put("[41]", R.drawable.f_41);
    	mFaceMap.put("[42]", R.drawable.f_42);
    	mFaceMap.put("[43]", R.drawable.f_43);
    	mFaceMap.put("[44]", R.drawable.f_44);
    	mFaceMap.put("[45]", R.drawable.f_45);
    	mFaceMap.put("[46]", R.drawable.f_46);
    	mFaceMap.put("[47]", R.drawable.f_47);
    	mFaceMap.put("[48]", R.drawable.f_48);
    	mFaceMap.put("[49]", R.drawable.f_49);
    	mFaceMap.put("[50]", R.drawable.f_50);
    	mFaceMap.put("[51]", R.drawable.f_51);
    	mFaceMap.put("[52]", R.drawable.f_52);
    	mFaceMap.put("[53]", R.drawable.f_53);
    	mFaceMap.put("[54]", R.drawable.f_54);
    	mFaceMap.put("[55]", R.drawable.f_55);
    	mFaceMap.put("[56]", R.drawable.f_56);
    	mFaceMap.put("[57]", R.drawable.f_57);
    	mFaceMap.put("[58]", R.drawable.f_58);
    	mFaceMap.put("[59]", R.drawable.f_59);
    	mFaceMap.put("[60]", R.drawable.f_60);
    	mFaceMap.put("[61]", R.drawable.f_61);
    	mFaceMap.put("[62]", R.drawable.f_62);
    	mFaceMap.put("[63]", R.drawable.f_63);
    	mFaceMap.put("[64]", R.drawable.f_64);
    	mFaceMap.put("[65]", R.drawable.f_65);
    	mFaceMap.put("[66]", R.drawable.f_66);
    	mFaceMap.put("[67]", R.drawable.f_67);
    	mFaceMap.put("[68]", R.drawable.f_68);
    	mFaceMap.put("[69]", R.drawable.f_69);
    	mFaceMap.put("[70]", R.drawable.f_70);
    	mFaceMap.put("[71]", R.drawable.f_71);
    	mFaceMap.put("[72]", R.drawable.f_72);
    	mFaceMap.put("[73]", R.drawable.f_73);
    	mFaceMap.put("[74]", R.drawable.f_74);
    	mFaceMap.put("[75]", R.drawable.f_75);
    	mFaceMap.put("[76]", R.drawable.f_76);
    	mFaceMap.put("[77]", R.drawable.f_77);
    	mFaceMap.put("[78]", R.drawable.f_78);
    	mFaceMap.put("[79]", R.drawable.f_79);
    	mFaceMap.put("[80]", R.drawable.f_80);
    	mFaceMap.put("[81]", R.drawable.f_81);
    	mFaceMap.put("[82]", R.drawable.f_82);
    	mFaceMap.put("[83]", R.drawable.f_83);
    	mFaceMap.put("[84]", R.drawable.f_84);
    	mFaceMap.put("[85]", R.drawable.f_85);
    	mFaceMap.put("[86]", R.drawable.f_86);
    	mFaceMap.put("[87]", R.drawable.f_87);
    	mFaceMap.put("[88]", R.drawable.f_88);
    	mFaceMap.put("[89]", R.drawable.f_89);
    	mFaceMap.put("[90]", R.drawable.f_90);
    	mFaceMap.put("[91]", R.drawable.f_91);
    	mFaceMap.put("[92]", R.drawable.f_92);
    	mFaceMap.put("[93]", R.drawable.f_93);
    	mFaceMap.put("[94]", R.drawable.f_94);
    	mFaceMap.put("[95]", R.drawable.f_95);
    	mFaceMap.put("[96]", R.drawable.f_96);
    	mFaceMap.put("[97]", R.drawable.f_97);
    	mFaceMap.put("[98]", R.drawable.f_98);
    	mFaceMap.put("[99]", R.drawable.f_99);
    	mFaceMap.put("[100]", R.drawable.f_100);
    	mFaceMap.put("[101]", R.drawable.f_101);
    	mFaceMap.put("[102]", R.drawable.f_102);
    	mFaceMap.put("[103]", R.drawable.f_103);
	}

	/**
     * 获取应用程序实例
     * @return
     */
    public static TrainApplication getInstance() {
    	return instance;
    }
	
    private void initWebInfo() {
    	// The shared DefaultNetConfig gets the configured server, a session id of "1" and
    	// non-RESTful mode, and is then handed to WebServiceClient.
    	DefaultNetConfig.getInstance().setServerUrl(FrameConfig.server);
    	DefaultNetConfig.getInstance().setSessionId("1");
    	DefaultNetConfig.getInstance().setIsRestful(false);
    	
		WebServiceClient.setNetConfig(DefaultNetConfig.getInstance());
	}
    
    private void initCrashHandler() {
    	if(FrameConfig.openCrash) {
    		// The handler is registered only when openCrash is set; its callback just prints the
    		// stack trace.
    		CrashHandler.getInstance().init(getApplicationContext(), new CrashHandler.ICrashHandle() {

				@Override
				public void handleException(Thread thread, Throwable ex) {
					ex.printStackTrace();
					
				}
			});
    	}
    }
	
	//发送广播
    private void sendBroadcastMessage(String msg){
		Intent intent = new Intent();
		intent.setAction(AppConstant.GET_ADDRESS_SUESS_TAG);
		intent.putExtra("address", msg);
		// The intent is built first but sent only when msg is non-null.
		if(msg!=null){
			getApplication().sendBroadcast(intent);
		}
	}	
	private void sendBroadCastLoactionMsg(String city,String loaction,String address) {
		Intent intent = new Intent();
		intent.setAction(AppConstant.GET_LOCATION_SUESS_TAG);
		intent.putExtra("city", city);
		intent.putExtra("location", loaction);
		intent.putExtra("address", address);
		// Sent only when the location string is non-null; from onReceiveLocation it is always a
		// built string.
		if(loaction!=null){
			getApplication().sendBroadcast(intent);
		}
	}	
	public WorkQueueStorage getWorkQueueStorage() {
		if(workQueueStorage == null) {
			workQueueStorage = new WorkQueueStorage();
		}
		return workQueueStorage;
	}
	
	public WorkQueueMonitor getWorkQueueMonitor() {
		if(workQueueMonitor == null) {
			// The monitor is paired with the shared storage and a DownloadImageFile; start() is
			// called only when the monitor is first created.
			workQueueMonitor = new WorkQueueMonitor(getWorkQueueStorage(), new DownloadImageFile());
			workQueueMonitor.start();
		}
		return workQueueMonitor;
	}
	
	/** 百度定位回调，定位成功后请求当前城市信息 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e(TrainApplication.TAG, "onReceiveLocation: ");
			// Only type codes 61 and 161 count as success; any other code goes to the retry
			// counter below.
			if((location.getLocType() == 161) || (location.getLocType() == 61)) {
				String currentAddr = location.getAddrStr();
				address.setAddr(currentAddr);
				address.setLatitude(location.getLatitude());
				address.setLongitude(location.getLongitude());
				address.setCityName(location.getCity());
				// Updates the shared AddressInfo singleton in place, then persists it.
				AddressInfo.saveAddressInfo(address);
				// The location extra is "latitude,longitude"; for example, latitude 1.5 and
				// longitude 2.25 give "1.5,2.25".
				sendBroadCastLoactionMsg(location.getCity(),new StringBuilder(String.valueOf(location.getLatitude())).append(",").append(location.getLongitude()).toString(),currentAddr);
				mLocationClient.stop();
				// courseListBC is static, so the proxy-wrapped instance is built on the first good
				// fix and reused afterwards.
				if(courseListBC == null) {
					AccessServerBCProxy proxy = new AccessServerBCProxy(true);
					courseListBC = (ICourseListBC)proxy.getProxyInstance(new CourseListBC());
				}
				
				//发出请求，返回“当前城市”信息
				courseListBC.getLocateCity(AddressInfo.getInstance().getLongitude(), AddressInfo.getInstance().getLatitude(), handler, GETCITYID);

			} else { 
				//定位不成功时计数，次数用完则停止定位并重置计数
				if(LocCounter != 0){
					// Starting from 5, five failures bring the counter to 0; the sixth failure
					// stops the client and resets it to 5.
					LocCounter --;
				} else {
					mLocationClient.stop();
					LocCounter = 5;
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			Log.e(TrainApplication.TAG, "wwwwwwwyyy");
			if(poiLocation == null){
				return ;
			}
			// The address is broadcast only for a non-null POI result with a success code and a
			// non-null address string.
			if (poiLocation.getLocType() == 61 || poiLocation.getLocType() == 161) {
				String currentAddr = poiLocation.getAddrStr(); 
				if(currentAddr != null){
					sendBroadcastMessage(currentAddr);  
				}
			}
		}
	}		
	
	/** 返回系统中保存的用户信息. */
	public TrainUserVO getUser_2() {
		return user;
	}

	public void setUser(TrainUserVO user) {
		this.user = user;
	}
	
	public Map<String,Integer> getFaceMap(){
		
		// Returns null while the map is empty, that is before initFaceMap; convertFace and
		// getRichContent dereference the result, so they need onCreate to have run.
		if (mFaceMap.isEmpty()){
		return null;
		}
		
		return mFaceMap;
	}
	
	/**
     * 描述：把字符串中的表情代码替换为表情图片
     * @param text 包含表情的字符串
     * @return
     */

     public CharSequence convertFace(String text) {
    	// Null or empty input returns "" with no spans.
    	if (text == null || text.equals("")) {
			return "";
		}else{
		     
		    	String mSource = text;
		    	// Text that both starts with "[" and ends with "]" gets a trailing space, e.g.
		    	// "[3]" becomes "[3] ".
		    	if(text.startsWith("[") && text.endsWith("]"))
		    	{
		    		mSource += " ";	
		    	}
		    	
		   	    SpannableString  value = SpannableString.valueOf(mSource);
		        // mString is the same object as value, so spans set on value appear in the
		        // returned text.
		        CharSequence mString = value;
		       
		   	    Matcher localMatcher = EMOTION_URL.matcher(mString);
		   	    while (localMatcher.find())
		   	    {
			   	    	 String faceCode = localMatcher.group(0);
			   	    	 int start = localMatcher.start();
				   	     int end = localMatcher.end();
			   	    	 // Only matches shorter than 8 characters are considered, i.e. at most
			   	    	 // five digits; codes missing from the map, e.g. "[200]", stay as plain
			   	    	 // text.
			   	    	 if(end - start < 8)
			   	    	 {
					   	     if(getFaceMap().containsKey(faceCode))
					   	     {
						   	     	int face = getFaceMap().get(faceCode);
						   	     	// A new Bitmap is decoded for every match; if decoding returns
						   	     	// null, the code stays as text.
						   	     	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), face);
								 	if(bitmap != null)
								 	{
									         ImageSpan localImageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
									         // The span covers exactly the code's characters,
									         // drawing the image in their place.
									         value.setSpan(localImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								 	}
							 }
			   	    	}
		      }
		 return mString;
	  }
    }
     
     /**
      * 描述：包含表情和超级连接的字符串
      * @param context
      * @param txt
      * @param list
      * @param content
      */
     
     public void getRichContent(Context context, TextView txt,List<BookingCourseVO> list,String content) {
 		
		 // First pass: each face code present in content becomes an img tag whose src is "!@#"
		 // followed by the drawable id, for MyImageGetter to resolve.
		 Set<String> keys = getFaceMap().keySet();
		 for (String key : keys) {
			if(content.contains(key))
			{
				content = content.replace(key,"<img src='!@#"+getFaceMap().get(key)+"'>");
			}
		 }
		 // Second pass: each "#CourseName#" becomes a clicklink tag carrying the courseId, which
		 // MyTagHandler reads; list and content must be non-null.
		 for(int i=0;i<list.size();i++)
		 {
			 BookingCourseVO frc = list.get(i);
			 content = content.replace("#"+frc.getCourseName()+"#", "<a><clicklink href='' type='courseInfo' courseId='"+frc.getCourseId()+"'>#"+frc.getCourseName()+"#</clicklink></a>");
		 }

		 txt.setText(Html.fromHtml(content,new MyImageGetter(context),new MyTagHandler(context,content)));
		 txt.setClickable(true);
		 // LinkMovementMethod is what makes the generated links respond to taps.
		 txt.setMovementMethod(LinkMovementMethod.getInstance());
	 }
     
     /** getPageNo*/
     
     public int getPageNo(int listCount,int pageSize)
     {    	
    	 int pageNo = 1;
    	 if(listCount >= pageSize)
    	 {
        	// The loop stops at the pageNo whose remainder lies in 0 to pageSize-1, and pageSize
        	// must be positive. The result is listCount/pageSize+1: 25 and 10 give 3, 20 and 10
        	// give 3, and 5 and 10 give 1.
        	while(listCount-pageNo*pageSize < 0 || listCount-pageNo*pageSize >= pageSize)
        	{
        		pageNo += 1;
        	}   
        	pageNo += 1;
    	 }       	 
    	 return pageNo;
    	 
     }
     
     
     /**
 	 *  获取当前定位的城市
 	 */
 	Handler handler = new Handler() {
 		// The handler is created in a field initializer, so it is bound to the looper of the
 		// thread that constructs the application.
 		public void handleMessage(Message msg) {
 			switch (msg.what) {
 			case GETCITYID:
 				@SuppressWarnings("unchecked")
				Map<String, Object> lacalCityResult = ( Map<String, Object>) msg.obj;
 				// msg.obj must be a map with an Integer "requestStatusCode" and, when that is 0, a
 				// CityVO under "resultValue".
 				int code=(Integer) lacalCityResult.get("requestStatusCode");
 				if (code == 0) {
 					CityVO localCity = (CityVO) lacalCityResult.get("resultValue");
 					// A successful reply with no city falls back to a default CityVO with nid 69
 					// that is marked operating and having courses.
 					if (localCity == null) {
 						localCity = new CityVO();
 						//没有明确的判断 默认设置为珠海
 						localCity.setName("珠海");
 						localCity.setHasCourse(true);
 						localCity.setNid(69);
 						localCity.setOperating(true);
 					}
 					// The city is serialized with fastjson and stored under two key pairs,
 					// localCityId/localCity and useSelectCityId/useSelectCity.
 					JSONObject json = (JSONObject) JSONObject.toJSON(localCity);
 					
 					//存放定位城市 定位城市被选中  localCity
 					com.syrotro.smartfast.android.util.ConstantUtil.writeInt("localCityId",localCity.getNid());
 					com.syrotro.smartfast.android.util.ConstantUtil.writeString("localCity", json.toString());
 					
 					//使用过的城市 高亮
 					com.syrotro.smartfast.android.util.ConstantUtil.writeInt("useSelectCityId",localCity.getNid());
 					com.syrotro.smartfast.android.util.ConstantUtil.writeString("useSelectCity", json.toString());
 				} else {
 					//定位失败时，显示"珠海"
 					CityVO localCity = new CityVO();
 					localCity.setName("珠海");
 					localCity.setHasCourse(true);
 					localCity.setNid(69);
 					localCity.setOperating(true);
 					
 					JSONObject json = (JSONObject) JSONObject.toJSON(localCity);
 					
 					//存放定位城市 定位城市被选中  localCity
 					com.syrotro.smartfast.android.util.ConstantUtil.writeInt("localCityId",localCity.getNid());
 					com.syrotro.smartfast.android.util.ConstantUtil.writeString("localCity", json.toString());
 					
 					//使用过的城市 高亮
 					com.syrotro.smartfast.android.util.ConstantUtil.writeInt("useSelectCityId",localCity.getNid());
 					com.syrotro.smartfast.android.util.ConstantUtil.writeString("useSelectCity", json.toString());
 				}
 				//发出广播
 				Intent intent = new Intent();
 				intent.setAction(AppConstant.GET_LOCAL_CITY_INFO);
 				getApplication().sendBroadcast(intent);
 				break;
 			}
 		}
 	};
}
