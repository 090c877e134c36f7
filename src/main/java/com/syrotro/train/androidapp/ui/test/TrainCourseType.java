/*
 * Builds a view that shows course types in a grid and starts an interest test when one is tapped.
 * getInstance sets the data and title-bar flag, creates the handler, then lays out the optional
 * title bar, the inflated grid layout and its adapter. A tap stores the chosen course code in
 * BabyAgeUtil and requests that type's questions with this view's handler; a HashMap reply with
 * code 1002 is parsed into Question objects and opens TrainTestPageNoFragmentActivity. Static
 * helpers either request the course type list from the network or build the fixed local list of
 * eight types. The download helpers track attachment ids in downloadAttrIds and hide the progress
 * dialog once every file is on disk.
 */
package com.syrotro.train.androidapp.ui.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.test.CourseType;
import com.syrotro.train.androidapp.model.test.Question;
import com.syrotro.train.androidapp.ui.test.util.BabyAgeUtil;
import com.syrotro.train.androidapp.ui.test.util.LayoutInflaterUtils;
import com.syrotro.train.androidapp.ui.test.util.MsgUtils;
import com.syrotro.train.androidapp.ui.test.util.TitleBarUtils;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.ui.test.util.network.HandlerUtils;
import com.syrotro.train.androidapp.ui.test.util.network.TrainNetWorkUtils;
import com.syrotro.train.androidapp.ui.test.util.view.LL;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrainCourseType extends LL{
    private GridView test_type_gv = null;
    private BaseAdapter adapter = null;
    private List<CourseType> input_data =null;
    private List<Question> output_data=null;
    private Set<String> downloadAttrIds=null; 
    private boolean isShowTitleBar = false;
    /**
     * Analytics event names indexed by grid position, in the same order as the eight types built
     * by getData_returnLocalData.
     */
    private String[] eventIds = {"Test_Painting","Test_Music","Test_Dancing","Test_Calligraphy",
    		"Test_Chess","Test_Sports","Test_IntelligencBenefited","Test_Handicraft"
    };

    /**
     * Private so instances are only made through getInstance, which sets fields in the order init
     * needs.
     */
    private TrainCourseType(Context context) 
    {
        super(context);
    }
    public static TrainCourseType getInstance(Context context, List<CourseType> data, boolean isShowTitleBar)
    {
        TrainCourseType instance = new TrainCourseType(context);
        // The flag and data are set before init because initTopView reads isShowTitleBar and
        // initView reads input_data.
        instance.isShowTitleBar = isShowTitleBar;
        instance.input_data = data;
        // The handler is created before init so it already exists when the grid's click listener
        // first passes it to the question request.
        instance.initHandle();
        instance.init();
        return instance;
    }
    
    private void initHandle() 
    {
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Hides the progress dialog for any message, before checking its type.
                MsgUtils.hideProgressDialog();
                // Only HashMap payloads are handled; other messages just reach the default
                // handling.
                if(msg.obj instanceof HashMap)
                {
                    HashMap result = (HashMap) msg.obj;
                    switch (msg.what)
                    {
                    case 1002:
                    	getQuestionCallBack(result);
                        break;
                    default:
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        
    }
    private void getQuestionCallBack(HashMap result)
    {
    	 try
         {
             HandlerUtils.handleWebData(context, result, handler, new HandlerUtils.HandlerCallBack()
             {
                 @SuppressLint("NewApi")
                 @Override
                 public void toDo(Object webData)
                 {
                     ReturnVO returnVO=(ReturnVO)webData;
                     try
                     {
                         Set<String> downloadAttrIds = new HashSet<String>();
                         // The reply's data is a JSON array that initData parses into Question
                         // objects.
                         output_data = initData(returnVO);
                         //正式开始测试
                         TrainApplication.getInstance().addTemp_activity((Activity)context);
                         // The Runnable passed along, when run, shows a "no courses yet" warning
                         // dialog through this view's handler.
                         TrainTestPageNoFragmentActivity.openThisActivity(context, output_data,
                        		 new Runnable() 
                         {
                             @Override
                             public void run() 
                             {
                                 try
                                 {
                                     MsgUtils.showWarningDialog(context,handler,"暂无课程",null);
                                 }
                                 catch (Exception e)
                                 {
                                     LogU.eLog(e);
                                 }
                             }
                        	 });
                     }
                     catch (Exception e)
                     {
                         LogU.eLog(e);
                     }
                 }
             });
         }
         catch (Exception e)
         {
             LogU.eLog(e);
         }
    }
    /**
     * Adds fileName only when both it and the set are non-null, and returns the same set so calls
     * can be chained.
     */
    private Set<String> addDownLoad(Set<String> downloadAttrIds, String fileName)
    {
        if(fileName!=null&&downloadAttrIds!=null)
        {
            downloadAttrIds.add(fileName);
        }
        return downloadAttrIds;
    }
    /**
     * Hides the progress dialog once no attachment ids are left pending.
     */
    private void isDownloadFinish()
    {
        //判断所有的图片已经下载完成
        if(downloadAttrIds.size()==0)
        {
            MsgUtils.hideProgressDialog();
        }
    }
    private void downLoadAttr(final Set<String> downloadAttrIds)
    {
        // Stored in the field so removeDownLoadSet and isDownloadFinish work on the same set this
        // Runnable scans.
        this.downloadAttrIds = downloadAttrIds;
        try
        {
            MsgUtils.showProgressDialog(context, handler, MsgUtils.NET_WORK_MSG,
                    new Runnable()
            {
                @Override
                public void run()
                {
                    //已经下载完成的文件集合
                    HashSet<String> tempRomove = new HashSet<String>();
                    for(String downloadAttrId:downloadAttrIds)
                    {
                        try
                        {
                            
                            // A failed lookup for one id is logged and that id stays pending, so
                            // the other ids are still checked.
                            if(TrainNetWorkUtils.getAttrFile(downloadAttrId).exists())
                            {
                                tempRomove.add(downloadAttrId);
                            }
                        }
                        catch (Exception e)
                        {
                            LogU.eLog(e);
                        }
                    }
                    
                    //已经下载的图片和正在下载的图片相同，没有任何图片下载了
                    if(tempRomove.size()==downloadAttrIds.size())
                    {
                        removeDownLoadSet(tempRomove);
                        isDownloadFinish();
                    }
                    else
                    {
                        removeDownLoadSet(tempRomove);
                    }
                }
            });
        }
        catch (Exception e)
        {
            LogU.eLog(e);
        }
        
        
    }
    private void removeDownLoadSet(HashSet<String> tempRomove)
    {
        downloadAttrIds.removeAll(tempRomove);
    }
    
    
    private void init()
    {
        // initTopView must run first: it adds the inflated train_test_type layout, and
        // loadAndAddView then looks up test_type_gv by id within this view.
        initTopView();
        loadAndAddView();
        initView(input_data);
    }
    private List<Question> initData(ReturnVO returnVO)
    {
        // Parses the reply's data string as a JSON array of Question objects.
        List<Question> questions = JSONArray.parseArray(returnVO.getData().toString(), Question.class);
        return questions;
    }
    public static void getData_getCourseTypeList(final Context context, final Handler handler) {
        try
        {
            // The Runnable handed to the progress dialog requests page 1 with size 10 of course
            // types; the reply goes to the caller's handler.
            MsgUtils.showProgressDialog(context, handler, MsgUtils.NET_WORK_MSG,
                        new Runnable()
            {
                @Override
                public void run()
                {
                        TrainNetWorkUtils.getInstance(context).getCourseTypeList(1, 10, handler);
                    }
                });
        }
        catch (Exception e)
        {
            LogU.eLog(e);
        }
	}
    public static List<CourseType> getData_returnLocalData()
    {
        // Builds the eight course types from four parallel arrays, where index i of each array
        // gives one type's id, code, name and image.
        List<CourseType> data = new ArrayList<CourseType>();
        String[] ids={
                "f836b9ecM8e3fM4adcM846fMfd1fc1f0f7de"
                ,"649216eaMd409M4d8aMac79Mfbfaea5eaa4d"
                ,"6698b5e3M2f1fM492fM8faaMc9bd35e99b07"
                ,"4738e98eM21a2M44ddMabc3M32411333ba5c"
                ,"5c941965M80beM4c65M9746M6aab3c56a798"
                ,"0fdf4dadMc410M4bf3Ma040M17b86eddaecb"
                ,"9382713cM6028M4731M8aa6Mc4f3a6134a88"
                ,"df63b98eMffe2M4595M95aaM9fb41043276a"
                };
        String[] codeIds={
				"tj_huihua"
				,"tj_yinyue"
				,"tj_wudao"
				,"tj_shufa"
				,"tj_qilei"
				,"tj_yundong"
				,"tj_yizhi"
				,"tj_shougong"
		        };
        String[] courseTypeNames={
                "绘画"
                ,"音乐"
                ,"舞蹈"
                ,"书法"
                ,"棋类"
                ,"运动"
                ,"益智类"
                ,"手工类"};
        int[] courseTypeImageRess={
                R.drawable.test_course_type_draw,
                R.drawable.test_course_type_music,
                R.drawable.test_course_type_dance,
                R.drawable.test_course_type_calligraphy,
                R.drawable.test_course_type_chess,
                R.drawable.test_course_type_sport,
                R.drawable.test_course_type_puz,
                R.drawable.test_course_type_handwork
                };
        // The loop runs over ids.length, so the other three arrays must be at least as long and in
        // the same order.
        for(int i=0;i<ids.length;i++)
        {
            data.add(new CourseType(ids[i],codeIds[i], courseTypeNames[i], courseTypeImageRess[i]));
        }
        return data;
    }
    /**
     * 加载顶部导航
     * 
     */
    private void initTopView() 
    {
        // Lays this view out vertically, centered horizontally and pinned to the top, so the title
        // bar sits above the grid.
        this.setOrientation(LL.VERTICAL);
        this.setGravity(Gravity.CENTER|Gravity.TOP);
        // The back button finishes the host activity through getActivity.
        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //关闭该Activity
                getActivity().finish();
            }
        };
        // The title bar and its back button are added only when getInstance was asked for them;
        // the grid layout is added in both cases.
        if(isShowTitleBar){
            TitleBarUtils.addTitleBarView(this, "兴趣类型", context);
            TitleBarUtils.setLeftBtnOnClick(this, listener);            
        }
        View topView=LayoutInflaterUtils.getLayoutView(context, R.layout.train_test_type);
        this.addView(topView);
    }
    
    private void loadAndAddView()
    {
        test_type_gv = findGV(R.id.test_type_gv);
    }
    private void initView(final List<CourseType> data)
    {
        // One computed width is used as the grid column width and passed to the adapter twice,
        // once for each of its size arguments.
        int itemWidth=ScreenUtils.getShowWidthNoDP(156, context);
        ScreenUtils.getDM(context);
        test_type_gv.setColumnWidth(itemWidth);
        adapter = new TrainCourseTypeGridAdapter(context,itemWidth,itemWidth,data);
        test_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // Ignores positions past the end of data, so a stale tap cannot index beyond the
                // list.
                if(position+1<=data.size())
                {
                    String testTypeId = data.get(position).getId();
                    // Stores the chosen type's course code in a static field where later test
                    // steps can read it.
                    BabyAgeUtil.tjCourseCode = data.get(position).getTjCourseCode();
                    // Passes this view's handler so the question list reply comes back to
                    // handleMessage as the 1002 message.
                    TrainTestPageNoFragment.getData_getQuestionList(context, handler, testTypeId);
                    TrainUmengUtils.onEvent(context, eventIds[position]);
                }
            }
        });
        test_type_gv.setAdapter(adapter);
    }
    /**
     * Sets the image background only when the attachment file is already cached; otherwise the
     * view is left unchanged.
     */
    private void showPic(final ImageView i, final String downloadAttrId) throws Exception{
        File tempFile = TrainNetWorkUtils.getAttrFile(downloadAttrId);
        if(tempFile.exists()){
            i.setBackgroundDrawable(new BitmapDrawable(tempFile.getAbsolutePath()));
        }
    }
    /**
     * Casts the context, so it only works when this view is hosted by TrainCourseTypeActivity, as
     * the activity's onCreate does.
     */
    public TrainCourseTypeActivity getActivity(){
        TrainCourseTypeActivity activity = (TrainCourseTypeActivity) context;
        return activity;
    }

	public GridView getTest_type_gv() {
		return test_type_gv;
	}

}
