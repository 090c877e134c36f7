/*
 * Lets the user write either a new forum subject or a reply to one, depending on whether the
 * launching intent carries a subjectId. onCreate loads the stored draft data, then a one-time
 * global-layout callback sizes the photo preview grid and, for a reply, restores the saved draft.
 * On submit the text is checked and turned into a request object. When photos are chosen they are
 * uploaded first, and the UPLOAD_PICS result appends their ids as "img" parts before the save is
 * sent; the save result then clears the draft and finishes. For a reply, onDestroy writes an
 * unsent reply back to the "praise_map" store, keyed by user, subject and parent reply.
 */
package com.syrotro.train.androidapp.ui.talk.renewal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.MyGridView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.FaceAdapter;
import com.syrotro.train.androidapp.adapter.FacePageAdeapter;
import com.syrotro.train.androidapp.adapter.PhotoPreviewAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.LocalData;
import com.syrotro.train.androidapp.model.vo_version_2_0.BookingCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveReplyVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import com.syrotro.train.androidapp.ui.talk.CirclePageIndicator;
import com.syrotro.train.androidapp.ui.talk.JazzyViewPager;
import com.syrotro.train.androidapp.ui.talk.TalkSearchCourseActivity;
import com.syrotro.train.androidapp.utils.DensityUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own click and touch listener, and onClick and onTouch compare the incoming
 * view against the fields to tell which control fired.
 */
public class TalkReply extends TrainBaseActivity implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * Non-null means reply mode and null means a new subject; most branches in this class key off
     * this one value.
     */
    String subjectId;
    String courseId;
    String courseName;
    TopView topView;
    /**
     * Replaced with "" when null before any draft key is built, so a top-level reply's key is
     * userId + subjectId + "".
     */
    String parentReplyId;
    InputMethodManager imm;
    EditText topic_title;
    EditText topic_content;
    /**
     * Draft store parsed from the "praise_map" string; it holds both the reply map and the subject
     * map, and the whole object is written back as JSON after each change.
     */
    LocalData localDraft;

    ImageView talk_topic_photo;
    ImageView talk_topic_course;
    ImageView talk_topic_face;

    MyGridView gridViewPreview;
    PhotoPreviewAdapter photoAdapter;

    // 表情显示
    JazzyViewPager faceViewPager;
    /**
     * Index of the visible emoji page, set by the indicator listener and used to turn a grid
     * position into an index into the face map.
     */
    int currentPage = 0;
    /**
     * Read by the back-key handler and the emoji button to decide whether the emoji panel should
     * be closed.
     */
    boolean isFaceShow = false;
    WindowManager.LayoutParams params;
    LinearLayout faceLinearLayout;
    LinearLayout contentLayout;
    /**
     * Face map keys in the key set's iteration order; the emoji click handler indexes it with the
     * same count it uses on the map's values() array.
     */
    List<String> keys;
    Handler handler;
    /**
     * Kept as a field because dispatchUploadPics adds the image parts to it after the upload
     * returns, before the save call.
     */
    SaveSubjectVO subjectVO;
    SaveReplyVO replyVO;
    /**
     * Set only after a successful save; when true, onDestroy skips writing a reply draft.
     */
    boolean isSuccess = false;
    /**
     * Courses linked through the course picker; restored from a reply draft and sent with the
     * request.
     */
    private List<BookingCourseVO> courseList = new ArrayList<BookingCourseVO>();

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public final int INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST = 1001;
    public final int SEARCH_COURSE = 1002;
    /**
     * Message codes handed to the business calls and switched on in the handler to route each
     * result.
     */
    public final int SAVE_SUBJECT = 101;
    public final int UPLOAD_PICS = 102;
    public final int SAVE_REPLY = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_reply_edit_activity);
        // Extras from the launching intent; an absent subjectId selects new-subject mode.
        this.subjectId = this.getIntent().getStringExtra("subjectId");
        this.courseId = this.getIntent().getStringExtra("courseId");
        this.courseName = this.getIntent().getStringExtra("courseName");
        this.parentReplyId = this.getIntent().getStringExtra("parentReplyId");
        // Screen size in pixels, later passed to uploadPics with the chosen photos.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Drafts are loaded before initView, so the layout callback's initReply finds localDraft
        // ready; initFacePage needs the pager and panel that initView looks up.
        this.getLocalPraise();
        initView();
        initHandler();
        initFacePage();

    }
    /**
     * Filled in onCreate from the default display's metrics.
     */
    private int screenWidth;
    private int screenHeight;

    private void initView() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Window attributes, read later by the back-key handler through softInputMode.
        params = this.getWindow().getAttributes();
        // 获取所有的表情
        Set<String> keySet = TrainApplication.getInstance().getFaceMap().keySet();
        keys = new ArrayList<String>();
        keys.addAll(keySet);
        faceViewPager = (JazzyViewPager) this.findViewById(R.id.face_pager);
        faceLinearLayout = (LinearLayout) this.findViewById(R.id.face_ll);
        contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
        gridViewPreview = (MyGridView) this.findViewById(R.id.talk_topic_selected_pic_gridview);
        gridViewPreview.setVisibility(View.VISIBLE);
        // The grid's width is known only after layout, so the adapter is created in the first
        // global layout, and the listener removes itself so this runs once.
        final ViewTreeObserver viewTreeObserver = gridViewPreview.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                gridViewPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                 // Thumbnails are square, a quarter of the grid width less 5dp; for example a
                 // 1080px grid at density 3 gives 270 - 15 = 255px.
                 int reqWidth = gridViewPreview.getWidth() / 4 - DensityUtil.dip2px(TalkReply.this, 5);
                 int reqHeight = reqWidth;
                photoAdapter = new PhotoPreviewAdapter(TalkReply.this, reqWidth, reqHeight);
                gridViewPreview.setAdapter(photoAdapter);
                // The reply draft is restored here rather than in onCreate because initReply calls
                // photoAdapter.addData, and the adapter exists only from this point.
                if (subjectId!=null) {
                    //回复
                    initReply();
                    // Puts the cursor after any restored text.
                    topic_content.setSelection(topic_content.getText().length());
                }
                TalkReply.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // Tapping a thumbnail opens the preview at that position, with the adapter's list cast to
        // an ArrayList.
        gridViewPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ImageExplorePreviewActivity.openThisActivity(context,
                        (ArrayList<String>) photoAdapter.getData(), position);
            }
        });
        topic_title = (EditText) this.findViewById(R.id.topic_title);
        topic_title.setOnTouchListener(this);
        // Replies have no title, so the field is hidden.
        if (subjectId!=null) {
            topic_title.setVisibility(View.GONE);
        }
        topic_content = (EditText) this.findViewById(R.id.topic_content);
        topic_content.setVisibility(View.VISIBLE);
        topic_content.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Back while the keyboard state is visible or the emoji panel is shown closes the
                // panel and shows the keyboard; returning true consumes the key so the activity
                // stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || isFaceShow)) {
                    faceLinearLayout.setVisibility(View.GONE);
                    isFaceShow = false;
                    imm.showSoftInput(topic_content, 0);
                    flag = true;
                }
                // False lets any other key, or back in other states, go through normally.
                return flag;
            }
        });
        topic_content.setOnTouchListener(this);

        talk_topic_photo = (ImageView) this.findViewById(R.id.talk_topic_photo);
        talk_topic_photo.setOnClickListener(this);
        talk_topic_face = (ImageView) this.findViewById(R.id.talk_topic_face);
        talk_topic_face.setOnClickListener(this);
        // For a new subject the emoji button starts disabled; touching the content field enables
        // it in onTouch.
        if (subjectId==null) {
            talk_topic_face.setEnabled(false);
        }
        talk_topic_course = (ImageView) this.findViewById(R.id.talk_topic_course);
        talk_topic_course.setOnClickListener(this);
        initTopView();
    }

    private void initTopView() {
        // The left button cancels and the right submits, both handled in onClick; the middle text
        // shows the mode.
        topView = (TopView) this.findViewById(R.id.top_view);
        topView.getLeftView().setOnClickListener(this);
        topView.getLeftView().setBackgroundColor(getResources().getColor(R.color.transparent));
        topView.getLeftView().setText("取消");
        topView.getLeftView().setTextSize(PixelsUtil.pxTodp(context, getResources().getDimension(R.dimen.top_title_button_text_size)));
        topView.getLeftView().setTextColor(getResources().getColor(R.color.white));
        topView.getLeftView().setVisibility(View.VISIBLE);

        topView.getRightView().setText("发表");
        topView.getRightView().setVisibility(View.VISIBLE);
        topView.getRightView().setOnClickListener(this);

        topView.getMidView().setText(subjectId==null?"发帖":"回帖");
    }

    private void initHandler() {
        // dispatchMessage is overridden so every message goes through this routing after the
        // normal dispatch. msg.obj is expected to be a Map with a "resultValue" ReturnVO, and
        // messages without one are ignored.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                ReturnVO rv = (ReturnVO) ((Map) msg.obj).get("resultValue");
                if (rv != null) {
                    switch (msg.what) {
                        case SAVE_SUBJECT: {
                            dispatchSaveSubject(rv);
                            break;
                        }
                        case UPLOAD_PICS:
                            dispatchUploadPics(rv);
                            break;
                        case SAVE_REPLY:
                            dispatchSaveReply(rv);
                            break;
                        default:
                            break;
                    }
                }
            }

        };
    }

    /**
     * Reads the stored JSON and parses it into LocalData, falling back to a new empty LocalData
     * when nothing non-empty is stored; the result is also kept in localDraft.
     */
    public LocalData getLocalPraise() {
        String praiseString = ConstantUtil.getString("praise_map");
        if (StringUtil.isNotEmptyString(praiseString)) {
            localDraft = JSON.parseObject(praiseString, LocalData.class);
        } else {
            localDraft = new LocalData();
        }
        return localDraft;
    }

    public void initReply() {
        // Normalised to "" so the lookup key matches the one onDestroy and dispatchSaveReply use.
        if (parentReplyId ==null) {
            this.parentReplyId = "";
        }
        // The key is a plain concatenation with no separator; user "7", subject "12" and parent ""
        // give "712".
        this.replyVO = localDraft.getSaveReplyMap().get(UserInfoUtil.getUserId()+this.subjectId+this.parentReplyId);
        // Text, courses and photo paths are restored only when a draft with parts exists;
        // otherwise the form stays empty.
        if (replyVO!=null && replyVO.getParts()!=null) {
            for (int i = 0; i < replyVO.getParts().size(); i++) {
                if (replyVO.getParts().get(i).getType().equals("txt")) {
                    topic_content.setText(TrainApplication.getInstance().convertFace(replyVO.getParts().get(0).getBody()));
                }
            }
            // The draft's list replaces the current one, so its courses go out with the next
            // submit.
            courseList = replyVO.getCourseList();
            photoAdapter.addData(replyVO.getLocalPicIdList());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unsent replies are saved; subject drafts are not written here.
        if (!isSuccess && subjectId != null) {
            // A new SaveReplyVO holding the raw text (not yet converted to <br> and &nbsp;), the
            // photo paths and the courses overwrites any older draft under the same key.
            replyVO = new SaveReplyVO();
            ContentVO content = new ContentVO();
            content.setType("txt");
            content.setBody(topic_content.getText().toString());
            if (replyVO.getParts() != null && replyVO.getParts().size() != 0) {
                replyVO.getParts().add(content);
            } else {
                List<ContentVO> part = new ArrayList<ContentVO>();
                part.add(content);
                replyVO.setParts(part);
            }
            replyVO.setLocalPicIdList(photoAdapter.getData());
            replyVO.setCourseList(courseList);
            // Same normalisation as initReply, so the key matches on the next open.
            if (parentReplyId == null) {
                parentReplyId = "";
            }
            localDraft.getSaveReplyMap().put(UserInfoUtil.getUserId() + subjectId + parentReplyId, replyVO);
            // The whole store, including other drafts, is serialised back in one string.
            ConstantUtil.writeString("praise_map", JSON.toJSONString(localDraft));
        }
    }

    /**
     * 初始化表情表格
     */
    private void initFacePage() {
        // Builds one grid page per FACE_NUM_PAGE, each backed by a FaceAdapter for that page
        // number.
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < TrainApplication.getInstance().FACE_NUM_PAGE; i++) {
            views.add(getGridView(i));
        }
        FacePageAdeapter adapter = new FacePageAdeapter(views, faceViewPager);
        faceViewPager.setAdapter(adapter);
        faceViewPager.setCurrentItem(currentPage);
        faceViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        indicator.setViewPager(faceViewPager);
        adapter.notifyDataSetChanged();
        // The emoji panel starts hidden until the emoji button opens it.
        faceLinearLayout.setVisibility(View.GONE);
        // Page changes reach currentPage through the indicator's listener; the other two callbacks
        // are left empty.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 表情页的监听事件
     *
     * @param page
     * @return
     */
    private View getGridView(final int page) {
        GridView gv = new GridView(this);
        // Seven columns per page, with transparent selector and background so only the icons show.
        gv.setNumColumns(7);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(1);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(this, page));
        // Drag moves are consumed so the grid itself does not scroll, while taps still reach the
        // item click.
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at position FACE_NUM, the one after the page's emoji, deletes backwards
                // from the cursor.
                if (position == TrainApplication.getInstance().FACE_NUM) {
                    int selection = topic_content.getSelectionStart();
                    String text = topic_content.getText().toString();
                    // With the cursor at 0 there is nothing before it, so nothing is deleted.
                    if (selection > 0) {
                        // If the character before the cursor is "]", everything from the last "["
                        // up to the cursor goes; with "hi[smile]" and the cursor at 9, "[" is
                        // found at 2 and range 2-9 is removed, leaving "hi".
                        String text2 = text.substring(selection - 1, selection);
                        int start = text.lastIndexOf("[", selection - 1);
                        if ("]".equals(text2) && start >= 0) {
                            int end = selection;
                            topic_content.getText().delete(start, end);
                        } else {
                            // Otherwise only the one character before the cursor is removed.
                            topic_content.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                    // Global emoji index: page times emoji per page plus position; with 20 per
                    // page, page 1 position 3 gives 23.
                    int count = currentPage * TrainApplication.getInstance().FACE_NUM + position;
                    // The same index picks the drawable id from the face map's values and the text
                    // token from keys.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            (Integer) TrainApplication.getInstance().getFaceMap().values().toArray()[count]);
                    if (bitmap != null) {
                        int rawHeigh = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        // Scaled to 40x40 pixels; a 80x60 source gets factors 0.5 wide and about
                        // 0.667 high.
                        int newHeight = 40;
                        int newWidth = 40;
                        float heightScale = ((float) newHeight) / rawHeigh;
                        float widthScale = ((float) newWidth) / rawWidth;
                        Matrix matrix = new Matrix();
                        matrix.postScale(widthScale, heightScale);
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
                        // The image covers the token from its first "[" to its first "]", so the
                        // text keeps the token while the field shows the picture.
                        ImageSpan imageSpan = new ImageSpan(TalkReply.this.context, newBitmap);
                        String emojiStr = TalkReply.this.keys.get(count);
                        SpannableString spannableString = new SpannableString(emojiStr);
                        spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Inserted at the cursor; Editable.insert leaves the existing spans in
                        // place.
                        int index = topic_content.getSelectionStart();
                        Editable edit = topic_content.getText();
                        edit.insert(index, spannableString);
                    } else {
                        // When the resource can't be decoded, the token is inserted as plain text
                        // and the cursor moves just past it.
                        String ori = topic_content.getText().toString();
                        int index = topic_content.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, TalkReply.this.keys.get(count));
                        topic_content.setText(stringBuilder.toString());
                        topic_content.setSelection(index + TalkReply.this.keys.get(count).length());
                    }
                }
            }
        });
        return gv;
    }

    private View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only ACTION_MOVE is consumed; every other action returns false.
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.equals(topView.getLeftView())) {
            // Closes without sending; for a reply, onDestroy then saves the draft.
            this.finish();
        } else if (v.equals(talk_topic_face)) {
            // Toggles the emoji panel, hiding the keyboard before showing it.
            if (!isFaceShow) {
                imm.hideSoftInputFromWindow(topic_content.getWindowToken(), 0);
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                faceLinearLayout.setVisibility(View.VISIBLE);
                isFaceShow = true;
            } else {
                faceLinearLayout.setVisibility(View.GONE);
                isFaceShow = false;
            }
        } else if (v.equals(talk_topic_photo)) {
            // At most six photos in total; the picker is told how many are left, so two already
            // chosen gives max_count 4.
            if(6-photoAdapter.getData().size()>0){
                Intent intent = new Intent(this, ImageExploreMainActivity.class);
                intent.putExtra("max_count", 6-photoAdapter.getData().size());
                startActivityForResult(intent, INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST);
            }else{
                Toast.makeText(context,"最多只能选6张",Toast.LENGTH_SHORT).show();
            }
        } else if (v.equals(talk_topic_course)) {
            // The chosen course comes back through onActivityResult with request code
            // SEARCH_COURSE.
            Intent intent = new Intent(context, TalkSearchCourseActivity.class);
            startActivityForResult(intent, SEARCH_COURSE);
        } else if (v.equals(topView.getRightView())) {
            // Submit: hides the keyboard, checks the content and sends the subject or the reply.
            imm.hideSoftInputFromWindow(topic_content.getWindowToken(), 0);
            topic_title.getText().toString();
            // Text is trimmed, then newlines become <br> and spaces become &nbsp; before the
            // length checks. For example, "a b" becomes "a&nbsp;b", length 8, which passes the
            // 4-character minimum.
            String content = topic_content.getText().toString().trim().replace("\n", "<br>").replace(" ", "&nbsp;");//内容
            // The length checks apply only when no photo is chosen; with photos, empty text may be
            // sent.
            if (photoAdapter.getData().size() < 1) {
                if (content.length() < 1) {
                    Toast.makeText(context, "内容不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (content.length() < 4) {
                    Toast.makeText(context, "你的内容过短，请大于4个汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The button stays unclickable until a dispatch method re-enables it, so a second tap
            // can't send again while a request is pending.
            topView.getRightView().setClickable(false);
            if (subjectId != null) {
                if (replyVO == null) {
                    replyVO = new SaveReplyVO();
                }
                // Account, subject and parent reply are set on each submit, with the parts rebuilt
                // around the one text part.
                replyVO.setAccountId(UserInfoUtil.getUserId());
                replyVO.setSubjectId(subjectId);
                replyVO.setParentReplyId(parentReplyId);
                ContentVO reContent = new ContentVO();
                reContent.setType("txt");
                reContent.setBody(content);
                replyVO.setParts(null);
                if (replyVO.getParts() != null && replyVO.getParts().size() != 0) {
                    replyVO.getParts().add(reContent);
                } else {
                    List<ContentVO> part = new ArrayList<ContentVO>();
                    part.add(reContent);
                    replyVO.setParts(part);
                }
                replyVO.setCourseList(courseList);
                // Local paths are cleared from the request; uploaded image ids are added as parts
                // instead.
                replyVO.setLocalPicIdList(null);
                // With photos, the upload goes first and dispatchUploadPics sends saveReply;
                // without photos, the reply is saved at once.
                if (photoAdapter.getData().size() > 0) {
                    TrainBCManager.getInstance().getForumSubjectBC().uploadPics(photoAdapter.getData(),  screenWidth, screenHeight, handler, UPLOAD_PICS);
                } else {
                    TrainBCManager.getInstance().getForumSubjectBC().saveReply(replyVO, handler, SAVE_REPLY);
                }
            } else {
                // A new subject: the title and the text, then the photos' ids as "img" parts.
                if (subjectVO == null) {
                    subjectVO = new SaveSubjectVO();
                }
                subjectVO.setAccountId(UserInfoUtil.getUserId());
                // The title is trimmed but not length-checked here; the 30-character limit is
                // checked only when a course is inserted.
                subjectVO.setTitle(topic_title.getText().toString().trim());
                ContentVO subContent = new ContentVO();
                subContent.setType("txt");
                subContent.setBody(content);
                List<ContentVO> part = new ArrayList<ContentVO>();
                part.add(subContent);
                subjectVO.setParts(part);
                subjectVO.setCourseList(courseList);
                // Same two-step path as a reply: upload first and let dispatchUploadPics call
                // saveSubject, or save at once.
                if (photoAdapter.getData().size() > 0) {
                    TrainBCManager.getInstance().getForumSubjectBC().uploadPics(photoAdapter.getData(),  screenWidth, screenHeight, handler, UPLOAD_PICS);
                } else {
                    TrainBCManager.getInstance().getForumSubjectBC().saveSubject(subjectVO, handler, SAVE_SUBJECT);
                }
            }
            // One progress dialog covers both paths; the dispatch methods dismiss it.
            MsgUtil.showProgressDialog(context, "请稍候..", handler,null);
        }
    }

    /**
     * Success needs both non-null data and code 0; the subject entry, keyed by user id alone, is
     * then removed and the store rewritten.
     */
    private void dispatchSaveSubject(ReturnVO rv) {
        topView.getRightView().setClickable(true);
        if (rv.getData() != null && rv.getCode() == 0) {
            Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
            isSuccess = true;
            localDraft.getSaveSubjectMap().remove(UserInfoUtil.getUserId());
            ConstantUtil.writeString("praise_map", JSON.toJSONString(localDraft));
            // isSuccess is already true, so onDestroy writes no draft on the way out.
            finish();
        } else {
            Toast.makeText(context, "发帖失败", Toast.LENGTH_SHORT).show();
        }
        // Dismissed on both outcomes, including after finish.
        MsgUtil.dismissProgressDialog();
    }

    /**
     * Same success test as subjects; the reply draft under userId + subjectId + parentReplyId is
     * removed and the store rewritten.
     */
    private void dispatchSaveReply(ReturnVO rv) {
        topView.getRightView().setClickable(true);
        if (rv.getData() != null && rv.getCode() == 0) {
            Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
            isSuccess = true;
            localDraft.getSaveReplyMap().remove(UserInfoUtil.getUserId() + subjectId + parentReplyId);
            ConstantUtil.writeString("praise_map", JSON.toJSONString(localDraft));
            // RESULT_OK tells the calling screen that a reply was posted.
            this.setResult(Activity.RESULT_OK);
            finish();
        } else {
            Toast.makeText(context, "回帖失败", Toast.LENGTH_SHORT).show();
        }
        MsgUtil.dismissProgressDialog();
    }

    /**
     * Data is parsed as a JSON array of picture ids, and each id becomes an "img" part after the
     * text part; ["a","b"] gives parts [txt, img a, img b].
     */
    private void dispatchUploadPics(ReturnVO rv) {
        if (rv.getData() != null) {
            if (subjectId!=null) {
                List<String> picIdList = JSON.parseArray(rv.getData().toString(), String.class);
                for (int i = 0; i < picIdList.size(); i++) {
                    ContentVO conVo = new ContentVO();
                    conVo.setType("img");
                    conVo.setBody(picIdList.get(i));
                    if (replyVO.getParts() != null && replyVO.getParts().size() != 0) {
                        replyVO.getParts().add(conVo);
                    } else {
                        List<ContentVO> part = new ArrayList<ContentVO>();
                        part.add(conVo);
                        replyVO.setParts(part);
                    }
                }
                // The button is not re-enabled here; dispatchSaveReply does that when the save
                // returns.
                TrainBCManager.getInstance().getForumSubjectBC().saveReply(replyVO, handler, SAVE_REPLY);
            } else {
                for (String picId : JSON.parseArray(rv.getData().toString(), String.class)) {
                    ContentVO conVo = new ContentVO();
                    conVo.setType("img");
                    conVo.setBody(picId);
                    subjectVO.getParts().add(conVo);
                }
                // subjectVO already holds the text part from onClick, so the ids are appended to
                // it in order.
                TrainBCManager.getInstance().getForumSubjectBC().saveSubject(subjectVO, handler, SAVE_SUBJECT);
            }
        } else {
            // With no data the save is not attempted: the button is re-enabled, an error toast is
            // shown and the dialog is dismissed.
            topView.getRightView().setClickable(true);
            Toast.makeText(context, "回帖失败", Toast.LENGTH_SHORT).show();
            MsgUtil.dismissProgressDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker reports success with its own result code, not RESULT_OK.
        if (requestCode == INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST && resultCode == ImageExploreMainActivity.INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT) {  // 选择图片
            // Picked image paths are appended to those already in the adapter.
            List<String> selectedImagesTemp = data.getStringArrayListExtra("selected");
            photoAdapter.addData(selectedImagesTemp);
        } else if (requestCode == SEARCH_COURSE&&resultCode==Activity.RESULT_OK){
            String courseId = data.getStringExtra("courseId");
            String courseName = data.getStringExtra("courseName");
            // The course is inserted as "#name#" into whichever field has focus.
            if (topic_title.hasFocus()){
                // The title is limited to 30 characters, counting the two "#"; a 20-character
                // title plus a 9-character name gives 31, so the insert is refused and, by
                // returning, the course isn't linked either.
                if (topic_title.getText().toString().length()+courseName.length()+2 >30){
                    CommonUI.showToast(context, "标题过长，关联课程失败");
                    return;
                }
                int index = topic_title.getSelectionStart();
                topic_title.getText().insert(index, "#"+courseName+"#");
                topic_title.setSelection(index + ("#"+courseName+"#").length());
            }else  if(topic_content.hasFocus()){
                // The content field has no length limit here; the cursor moves past the inserted
                // tag.
                int index = topic_content.getSelectionStart();
                topic_content.getText().insert(index, "#"+courseName+"#");
                topic_content.setSelection(index + ("#"+courseName+"#").length());
            }
            // The course is added to courseList even when neither field has focus and no tag was
            // inserted.
            BookingCourseVO src =new BookingCourseVO();
            src.setCourseId(courseId);
            src.setCourseName(courseName);
            this.courseList.add(src);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the content closes the emoji panel and enables the emoji button.
        if (v.equals(topic_content)) {
            faceLinearLayout.setVisibility(View.GONE);
            talk_topic_face.setEnabled(true);
            isFaceShow = false;
        }else if(v.equals(topic_title)){
            imm.showSoftInput(topic_content, 0);
            faceLinearLayout.setVisibility(View.GONE);
            isFaceShow = true;

            talk_topic_face.setEnabled(false);
        }
        // Returning false lets the EditText still take focus and place its cursor.
        return false;
    }

}
