/*
 * A paged emoji picker that writes into an EditText set by the caller. The constructor inflates
 * the layout, copies the face map's keys, and builds one seven-column GridView per page; it then
 * binds the pages to a JazzyViewPager and a CirclePageIndicator. The page indicator's listener
 * records the current page, and a tap combines that page with the grid position to find the face
 * index. A tap on the delete cell removes a whole bracketed token or one character before the
 * cursor. Any other tap inserts the face key, shown as a 40-pixel image span when its drawable
 * decodes.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.adapter.FaceAdapter;
import com.syrotro.train.androidapp.adapter.FacePageAdeapter;
import com.syrotro.train.androidapp.ui.talk.CirclePageIndicator;
import com.syrotro.train.androidapp.ui.talk.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChatFaceView extends LinearLayout {
	
	private Context mContext;
    /**
     * Index of the page on screen. It is updated only by the page-selected listener and is used to
     * turn a grid position into a face index.
     */
    private int currentPage = 0;
    private JazzyViewPager faceViewPager;
    private FacePageAdeapter adapter;
    private CirclePageIndicator mIndicator;
    /**
     * Copy of the face map's keys. The code pairs keys.get(n) with the map's
     * values().toArray()[n], which matches only while the map is not changed after this view is
     * built.
     */
    private List<String> keys;
    /**
     * Must be set through setEmojiFace before any face is tapped; otherwise the click handler
     * dereferences null.
     */
    private EditText contentEditText;
    
    /**
     * This is the only constructor, so the view can be created only from XML with attributes.
     * initView must run before initFacePage because initFacePage uses the pager, indicator and
     * adapter it creates.
     */
    public ChatFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initFacePage();
	}
    
    private void initView(Context context){
    	this.mContext=context;
    	inflate(mContext,R.layout.chat_face_view, this);
    	Set<String> faceKeys=TrainApplication.getInstance().getFaceMap().keySet();
    	keys=new ArrayList<String>();
    	keys.addAll(faceKeys);
		
    	faceViewPager = (JazzyViewPager)this.findViewById(R.id.face_pager);
    	
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        List<View> pages = new ArrayList<View>();
        // FACE_NUM_PAGE sets the page count; each page receives its index i, which is passed to
        // FaceAdapter.
        for (int i = 0; i < TrainApplication.getInstance().FACE_NUM_PAGE; i++) {
            pages.add(getGridView(i));//每页一个7列的表情GridView,最后一个为表情删除键
        }
        adapter = new FacePageAdeapter(pages,faceViewPager);
    }
    
    private void initFacePage() {
    	// The adapter is attached before setCurrentItem and before the indicator is bound, so both
    	// see the full set of pages.
    	faceViewPager.setAdapter(adapter);
        faceViewPager.setCurrentItem(currentPage);
        faceViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        mIndicator.setViewPager(faceViewPager); 
        adapter.notifyDataSetChanged();
        // Without this listener currentPage stays 0, and every tap would map to faces on the first
        // page.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0; // 把当前页记录下来
            }
        });
    }
    
	/** 
     * 禁止ViewPager滑动 
     * @return 
     */  
    private View.OnTouchListener forbidenScroll() {  
        return new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {  
                // Move events are consumed, while down and up return false, so item clicks on the
                // grid still fire.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {  
                    //禁止ViewPager滑动  
                    return true;
                }  
                return false;
            }  
        };  
    }
    public void setEmojiFace(EditText editText){
    	this.contentEditText=editText;
    }
    
    private EditText getContentEditext(){	
    	return contentEditText;
    }
    
    /** 
     * 根据表情数据生成表情GridView 
     * @param i 
     * @return 
     */  
    private GridView getGridView(final int i) {  
        GridView gv = new GridView(mContext);  
        // The seven columns hold FACE_NUM face cells plus one delete cell.
        gv.setNumColumns(7);  
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置GridView点击事件背景为空  
        gv.setBackgroundColor(Color.TRANSPARENT);  
        gv.setCacheColorHint(0);  
        gv.setHorizontalSpacing(1);  
        gv.setVerticalSpacing(1);  
        gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
        gv.setGravity(Gravity.CENTER);  
        gv.setAdapter(new FaceAdapter(mContext, i));  
          
       
        gv.setOnTouchListener(forbidenScroll());  
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
                // A position equal to FACE_NUM is the delete cell, so faces occupy positions 0 to
                // FACE_NUM-1 on every page.
                if (position == TrainApplication.getInstance().FACE_NUM) {//如果点击了最后一个回退按钮,则调用删除键事件  
                    int selection = getContentEditext().getSelectionStart();  
                    String text = getContentEditext().getText().toString();  
                    // Example: the text "ab[smile]" with the cursor at 9 has "]" before the
                    // cursor, and lastIndexOf("[", 8) is 2. The call delete(2, 9) removes the
                    // whole token and leaves "ab". With the cursor at 0 nothing is deleted.
                    if (selection > 0) {  
                        String text2 = text.substring(selection - 1, selection);
                        if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {  
                            int start = text.lastIndexOf("[", selection - 1);
                            int end = selection;
                            getContentEditext().getText().delete(start, end);  
                        } else {  
                            // If the character before the cursor is not "]", or no "[" comes
                            // before it, only that one character is removed.
                            getContentEditext().getText().delete(selection - 1, selection);  
                        }  
                    }  
                } else {//如果不是删除键,则更新输入框
                	// Example: if FACE_NUM were 20, position 3 on page 2 gives 2*20+3 = 43.
                	int count=currentPage*TrainApplication.getInstance().FACE_NUM+position;//计算当前索引  
                  
                    // The map values are used as drawable resource IDs. The same index count
                    // selects the key below, which relies on the aligned ordering noted on keys.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),(Integer) TrainApplication.getInstance().getFaceMap().values().toArray()[count]);  
                    if(bitmap!=null){  
                        int rawHeigh = bitmap.getHeight();  
                        int rawWidth = bitmap.getWidth();  
                        // Both sides are scaled to 40 pixels on their own, so the aspect ratio is
                        // not kept. Example: an 80x60 bitmap gets widthScale 0.5 and heightScale
                        // about 0.667, giving 40x40.
                        int newHeight = 40;  
                        int newWidth = 40;  
                        // 计算缩放因子  
                        float heightScale = ((float) newHeight) / rawHeigh;  
                        float widthScale = ((float) newWidth) / rawWidth;  
                        // 新建立矩阵  
                        Matrix matrix = new Matrix();  
                        matrix.postScale(widthScale, heightScale);  
                        // 对图片进行压缩  
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh,matrix, true);  
                        ImageSpan imageSpan = new ImageSpan(mContext, newBitmap);  
                        String emojiStr = keys.get(count);  
                        SpannableString spannableString = new SpannableString(emojiStr);  
                        // The span runs from the key's first "[" through its first "]", so the
                        // image replaces exactly that bracketed text while the underlying
                        // characters stay the key.
                        spannableString.setSpan(imageSpan, emojiStr.indexOf('['),emojiStr.indexOf(']') + 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                        int index = getContentEditext().getSelectionStart(); //获取光标所在位置  
                        Editable edit = getContentEditext().getText();  
                        // The face is inserted at the cursor, and the Editable keeps the span.
                        edit.insert(index, spannableString);   
                    }else{  
                        // If the drawable does not decode, the plain key text is inserted instead.
                        // Rebuilding from toString() and calling setText replaces the whole
                        // content, so image spans already in the field are not carried over.
                        String ori = getContentEditext().getText().toString();  
                        int index = getContentEditext().getSelectionStart();   
                        StringBuilder stringBuilder = new StringBuilder(ori);  
                        stringBuilder.insert(index, keys.get(count));  
                        getContentEditext().setText(stringBuilder.toString());  
                        // The cursor is moved to just after the inserted key, because setText
                        // would otherwise reset its position.
                        getContentEditext().setSelection(index + keys.get(count).length());  
                    }  
                }  
            }  
        });  
        return gv;  
    }  
}
