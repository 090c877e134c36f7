/*
 * Builds one page of an interest test as a view. getInstance takes the question at index from the
 * activity's list, then adds the title bar and the inflated page layout, looks up the child views,
 * and fills in the title, up to three answer buttons and the attachment area. The question type
 * picks the attachment area: 0 shows a downloaded picture, 1 plays audio and fetches the file
 * first if it is not on disk, and 2 only reveals the video area. Choosing an answer adds its score
 * to testPageTotal under the question name and moves the activity to the next page, or ends the
 * test after the last one.
 */
package com.syrotro.train.androidapp.ui.test;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.customview.imageexplore.ImageLoader;
import com.syrotro.train.androidapp.model.ReturnFileVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.test.Question;
import com.syrotro.train.androidapp.model.test.QuestionItem;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.ui.test.model.TestPageTotal;
import com.syrotro.train.androidapp.ui.test.music.MusicView_Local;
import com.syrotro.train.androidapp.ui.test.util.LayoutInflaterUtils;
import com.syrotro.train.androidapp.ui.test.util.MsgUtils;
import com.syrotro.train.androidapp.ui.test.util.TitleBarUtils;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.ui.test.util.lp.RL_LP;
import com.syrotro.train.androidapp.ui.test.util.network.TrainNetWorkUtils;
import com.syrotro.train.androidapp.ui.test.util.view.LL;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.train.androidapp.workqueue.HandlerHolder;
import com.syrotro.train.androidapp.workqueue.WorkQueueStorage;
import com.syrotro.utils.TVUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class TrainTestPageNoFragment extends LL {
    /**
     * Zero-based position of this page's question in the activity's list; shown to the user as
     * index + 1.
     */
    private int index = 0;
    private List<Question> questions = null;
    private Question question = null;
    private List<QuestionItem> questionItems = null;
    private SeekBar test_page_sb = null;
    /**
     * Shared running total that each answer click adds the chosen item's score to.
     */
    private TestPageTotal testPageTotal = null;
    private TrainTestPageNoFragmentActivity trainTestPageActivity = null;
    private RadioGroup test_page_rg_result = null;
    /**
     * Kept as a field because the answer buttons call it directly from their click listeners.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = null;

    private RelativeLayout test_page_iv_rl = null;
    private ImageView test_page_iv = null;
    private RelativeLayout test_page_music_rl = null;
    private RelativeLayout test_page_video_rl = null;
    private TextView test_page_title_tv = null;
    private TextView test_page_title_icon_num = null;


    /**
     * Id of the question's attachment file; null means the question has none, and the display and
     * download steps check for that before touching files.
     */
    private String attrFileId = null;


    /**
     * Created only when audio starts; the lifecycle methods skip it while it is null.
     */
    private MusicView_Local musicView = null;

    /**
     * Returns a page with no content when the activity has no question list or the entry at index
     * is null; otherwise index must be a valid position in that list.
     */
    public static TrainTestPageNoFragment getInstance(
            TrainTestPageNoFragmentActivity trainTestPageActivity, int index,
            TestPageTotal testPageTotal) {
        TrainTestPageNoFragment instance = new TrainTestPageNoFragment(
                trainTestPageActivity);
        instance.trainTestPageActivity = trainTestPageActivity;
        instance.index = index;
        instance.testPageTotal = testPageTotal;
        instance.questions = trainTestPageActivity.getQuestions();
        if (instance.questions != null) {
            instance.question = instance.questions.get(index);
            if (instance.question != null) {
                // 附件ID
                instance.attrFileId = instance.question.getQuestFile();
                //附件类型
                int attachmentType = instance.question.getQuestType();

                instance.questionItems = instance.question.getQuestionItemList();
                // These calls must keep this order: the handler exists before any download can
                // reply, initTopView inflates the layout that loadAndAddView searches, and
                // initView fills the views found there.
                instance.initHandler();
                instance.initTopView();
                instance.loadAndAddView();
                instance.initView();
            }
        }
        return instance;
    }

    private TrainTestPageNoFragment(Context context) {
        super(context);
    }

    private void initHandler() {
        // Assigned to the handler field inherited by this page; the downloads started in showPic
        // reply here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A HashMap reply comes from the attachment download registered with code 5000.
                // Any other object is treated as a ReturnVO, and its Base64 data is decoded into
                // the attachment file.
                if (msg.obj instanceof HashMap<?, ?>) {
                    HashMap result = (HashMap) msg.obj;
                    switch (msg.what) {

                        // Work-queue replies tagged 5000 carry the file under resultValue.
                        // downloadFileCallBack runs even when resultValue is null, and then shows
                        // nothing unless the file is already on disk.
                        case 5000:
                            if (result != null) {
                                ReturnFileVO fileVO = (ReturnFileVO) result
                                        .get("resultValue");
                                if (fileVO != null) {
                                    TrainNetWorkUtils
                                            .convertAttachmentToSDCard(fileVO);
                                }
                                downloadFileCallBack();
                            }
                            break;
                        default:
                            break;
                    }
                } else {// 是其他的网络请求返回类型
                    ReturnVO result = (ReturnVO) msg.obj;
                    // This path only writes the decoded bytes to the attachment file and does not
                    // call downloadFileCallBack, so the file is used only when a later step finds
                    // it on disk. Decode or write errors are only printed.
                    String temp = result.getData().toString();
                    try {
                        FileUtil.write(TrainNetWorkUtils.getAttrFile(attrFileId)
                                .getAbsolutePath(), Base64.decode(temp, Base64.DEFAULT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Runs after a download: type 0 loads the saved file into the picture view and type 1 starts
     * the audio player; other types, a missing file or any exception leave the page unchanged.
     */
    private void downloadFileCallBack() {
        try {
            File file = TrainNetWorkUtils.getAttrFile(attrFileId);
            if (file.exists()) {
                switch (question.getQuestType()) {
                    case 0:
                        Log.i("file", file.getAbsolutePath());
                        showPicByFileName(test_page_iv, file.getAbsolutePath());
                        break;
                    case 1:
                        playMusicByFileId(file.getName());
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        TVUtils.setValue(test_page_title_tv, question.getQuestionName());
        TVUtils.setValue(test_page_title_icon_num, String.valueOf(index + 1));
        test_page_rg_result = findRG(R.id.test_page_rg_result);
        initRadioGroup();
        initRadioBtn();
        doShowPicOrMusicPlay();
    }

    /**
     * Called from initView and again on every resume, so it has to be repeatable; the audio path
     * clears its container before adding a player.
     */
    private void doShowPicOrMusicPlay() {
        ViewGroup showLayout = null;
        switch (question.getQuestType()) {
            case 0:// 图片类型
                // The picture area is hidden first and shown only when there is an attachment to
                // load; without one, the no-data picture goes on the image view while its area
                // stays hidden.
                test_page_iv_rl.setVisibility(View.GONE);
                if (attrFileId != null) {
                    test_page_iv_rl.setVisibility(View.VISIBLE);
                    TrainPictureDownLoader trainPictureDownLoader = new TrainPictureDownLoader(context);
                    trainPictureDownLoader.getPicDownLoad(test_page_iv, new DownloadInfo(attrFileId, "lower"));
                } else {
                    test_page_iv
                            .setBackgroundResource(R.drawable.common_nodata_pic);
                }
                break;
            case 1:// 音频类型
                showLayout = test_page_music_rl;
                if (attrFileId != null) {
                    Log.i("attrFileId!!!!!!", attrFileId);
                    try {
                        showMusicPlay();
                    } catch (Exception e) {
                        LogU.eLog(e);
                    }
                }
                break;
            // Video questions only reveal their area; nothing is loaded into it.
            case 2:// 视频类型
                showLayout = test_page_video_rl;
                break;
        }
        if (showLayout != null) {
            showLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays at once when the attachment is already on disk; otherwise showPic starts the download
     * and downloadFileCallBack plays the file when the tagged reply arrives.
     */
    private void showMusicPlay() throws Exception {
        if (attrFileId != null && TrainNetWorkUtils.getAttrFile(attrFileId).exists()) {
            playMusicByFileId(attrFileId);
        } else {
            // 附件未下载时先下载，下载完成后在downloadFileCallBack中播放
            showPic();
        }
    }

    /**
     * Clearing the container first means repeated calls, such as one per resume, leave a single
     * player in it. The player is built from the given id and starts playing right after it is
     * added.
     */
    private void playMusicByFileId(String fileId) {
        test_page_music_rl.removeAllViews();
        try {
            File file = TrainNetWorkUtils.getAttrFile(fileId);
            String path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String http_URL = TrainNetWorkUtils
                .getTrainTestPage_RealPicURL(fileId);

        Log.i("http_URL", http_URL);
        musicView = MusicView_Local.getInstance(trainTestPageActivity, fileId);
        test_page_music_rl.addView(musicView, RL_LP.getMM());
        musicView.doStart();
    }

    /**
     * For a missing file two requests are made, both replying to this page's handler: a work-queue
     * entry tagged 5000 and a direct getFile call with code 0. An existing file is loaded straight
     * into the picture view.
     */
    private void showPic() {
        try {
            if (attrFileId != null) {
                File file = TrainNetWorkUtils.getAttrFile(attrFileId);
                if (!file.exists()) {
                    DownloadInfo attrdownload = new DownloadInfo(attrFileId, "lowest");
                    WorkQueueStorage workQueueStorage = TrainApplication.getInstance().getWorkQueueStorage();
                    workQueueStorage.addDoingDownloadFileUrl(attrdownload, new HandlerHolder(handler, 5000));
                    TrainNetWorkUtils.getInstance(context).getFile(
                            attrFileId, handler, 0);
                } else {
                    showPicByFileName(test_page_iv, file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            LogU.eLog(e);
        }
    }

    private void initRadioBtn() {
        // Only the first three items get a button; for i of 3 or more the id stays -1 and the item
        // is skipped. One button is made visible per item, so a two-item question shows two
        // buttons.
        for (int i = 0; i < questionItems.size(); i++) {
            int id = -1;
            switch (i) {
                case 0:
                    id = R.id.test_page_rb_result1;
                    break;
                case 1:
                    id = R.id.test_page_rb_result2;
                    break;
                case 2:
                    id = R.id.test_page_rb_result3;
                    break;
                default:
                    break;
            }
            if (id != -1) {
                RadioButton rb = findRB(id);
                rb.setVisibility(View.VISIBLE);
                int paddingLeft = rb.getPaddingLeft();
                // Keeps the button's left padding and sets the other three sides to zero.
                int paddingRight = 0;
                int paddingTop = 0;
                int paddingBottom = 0;
                rb.setPadding(paddingLeft, paddingTop, paddingRight,
                        paddingBottom);
                // The answer is driven by a click listener rather than the group's change event,
                // so clicking an already checked button still records a score and advances.
                rb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((RadioButton) v).isChecked()) {
                            checkedChangeListener.onCheckedChanged(
                                    test_page_rg_result, v.getId());
                        }
                    }
                });
                TVUtils.setValue(rb, questionItems.get(i).getQuestionItemName());
            }
        }
    }

    private void initRadioGroup() {
        // Maps the checked button id back to its item: result1 to item 0, result2 to item 1,
        // result3 to item 2.
        checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                QuestionItem questionItem = null;
                switch (checkedId) {
                    case R.id.test_page_rb_result1:
                        questionItem = questionItems.get(0);
                        break;
                    case R.id.test_page_rb_result2:
                        questionItem = questionItems.get(1);
                        break;
                    case R.id.test_page_rb_result3:
                        questionItem = questionItems.get(2);
                        break;
                    default:
                        break;
                }
                int score = questionItem.getScore();
                testPageTotal.add(question.getQuestionName(), score);
                // 跳转下一页
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (trainTestPageActivity.isLastItem(index)) {
                            trainTestPageActivity.end();
                        } else
                            trainTestPageActivity.next(index);
                    }
                }, 0L);
            }
        };
    }

    private void initTopView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setBackgroundResource(R.drawable.common_bg);
        TitleBarUtils.addTitleBarView(this, "兴趣探索", context);

        TitleBarUtils.setLeftBtnOnClick(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the activity for the previous page, index - 1.
                trainTestPageActivity.changeView(index - 1);
            }
        });
        TitleBarUtils.setRightBtnOnClick(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MineMain.openMyMessage(getContext());
            }
        });
        // The page layout goes below the title bar; loadAndAddView looks up views only after this
        // has been added.
        View topView = LayoutInflaterUtils.getLayoutView(context,
                R.layout.train_test_page);
        addView(topView);
    }

    private void loadAndAddView() {
        test_page_iv = findIV(R.id.test_page_iv);
        test_page_iv_rl = findRL(R.id.test_page_iv_rl);
        test_page_music_rl = findRL(R.id.test_page_music_rl);
        test_page_video_rl = findRL(R.id.test_page_video_rl);
        test_page_title_tv = findTV(R.id.test_page_title_tv);
        test_page_title_icon_num = findTV(R.id.test_page_title_icon_num);

        test_page_sb = (SeekBar) findView(R.id.test_page_sb);
        // The last page shows 99 of 100 so the bar appears nearly full, and other pages show index
        // out of questions.size() - 1. With 10 questions, index 3 shows 3 of 9 and index 9 shows
        // 99 of 100. The bar is disabled, so it only displays progress.
        if (index + 1 == questions.size()) {
            test_page_sb.setProgress(99);
            test_page_sb.setMax(100);
        } else {
            test_page_sb.setProgress(index);
            test_page_sb.setMax(questions.size() - 1);
        }
        test_page_sb.setEnabled(false);
        adjustPageView();
    }

    private void adjustPageView() {
        // Three id lists handed together to the inherited adjustView; some views appear in more
        // than one list.
        int[] adjustViewWHId = {R.id.test_page_sb, R.id.test_page_title_rl,
                R.id.test_page_iv, R.id.test_page_rg_result,
                R.id.test_page_rb_result1, R.id.test_page_rb_result2,
                R.id.test_page_rb_result3};
        int[] adjustViewMarginId = {R.id.test_page_sb,
                R.id.test_page_title_ll, R.id.test_page_iv,
                R.id.test_page_rg_result, R.id.test_page_iv_rl,
                R.id.test_page_title_tv, R.id.test_page_rb_result1,
                R.id.test_page_rb_result2, R.id.test_page_rb_result3};
        int[] adjustViewTextSizeId = {R.id.test_page_title_icon_num,
                R.id.test_page_title_tv, R.id.test_page_rb_result1,
                R.id.test_page_rb_result2, R.id.test_page_rb_result3};
        adjustView(adjustViewWHId, adjustViewMarginId, adjustViewTextSizeId);
    }

    /**
     * Static, so a question list can be requested before any page exists. The request runs through
     * MsgUtils' progress dialog with the numbers 1 and 10, the test type id and an empty string,
     * and reports to the caller's handler; exceptions are logged.
     */
    public static void getData_getQuestionList(final Context context,
                                               final Handler handler, final String testTypeId) {
        try {
            MsgUtils.showProgressDialog(context, handler,
                    MsgUtils.NET_WORK_MSG, new Runnable() {
                        @Override
                        public void run() {
                            String temp_testTypeId = testTypeId;
                            int[] int_values = {1, 10};
                            String[] str_values = {temp_testTypeId, ""};
                            TrainNetWorkUtils.getInstance(context)
                                    .getQuestionList(int_values, str_values,
                                            handler);
                        }
                    });
        } catch (Exception e) {
            LogU.eLog(e);
        }
    }

    /**
     * Does nothing when the file is missing; otherwise hands the absolute path and the view to the
     * shared ImageLoader instance.
     */
    private void showPicByFileName(ImageView imageView, String filePath)
            throws Exception {
        File tempFile = new File(filePath);

        if (tempFile.exists()) {
            ImageLoader LOADER = ImageLoader.getInstance();
            LOADER.loadImage(tempFile.getAbsolutePath(), imageView);
        }

    }

    /**
     * Pause and stop are forwarded to the audio player only once one has been created.
     */
    @Override
    public void onPause() {
        if (musicView != null) musicView.onPause();
    }

    @Override
    public void onStop() {
        if (musicView != null) musicView.onStop();
    }

    /**
     * Rebuilds the attachment area before the parent's resume work, so a picture is requested
     * again and audio already on disk plays again.
     */
    @Override
    public void onResumeDoSomeThing() {
        doShowPicOrMusicPlay();
        super.onResumeDoSomeThing();
    }
}
