/*
 * A removable edit row that inflates talk_edit_item into this layout. When given a non-empty local
 * file path, it shows that picture along with its description or a hint; otherwise it hides the
 * picture. Tapping the cancel icon hands this layout to the deleteView listener so its owner can
 * take it out.
 */
package com.syrotro.train.androidapp.ui.talk.renewal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotro.train.androidapp.R;

public class TalkEditLayout extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private String mUri = "";
	private String mDescribe = "";
	private DisplayImageOptions options;
	private View mView;
	private EditText mText;
	private ImageView mImage;
	private ImageView talkCancel;
	 public interface deleteView{
			void delete(LinearLayout layout);
		}

	public deleteView getDeletelistener() {
			return deletelistener;
		}

	public void setDeletelistener(deleteView deletelistener) {
			this.deletelistener = deletelistener;
		}
	private deleteView deletelistener;
	public TalkEditLayout(Context context) {
		// An empty uri and description give a text-only row with the picture hidden.
		this(context, "","");
	}

	public TalkEditLayout(Context context, String uri,String describe) {
		super(context);
		mContext = context;
		mUri = uri;
		mDescribe=describe;
	    // Uses one placeholder for loading, empty and failed images, keeps no memory or disk
	    // cache, and decodes to RGB_565, which uses two bytes per pixel.
	    options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_explore_image_default_bg)
		.showImageForEmptyUri(R.drawable.image_explore_image_default_bg)
		.showImageOnFail(R.drawable.image_explore_image_default_bg)
		.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		initView();
	}

	private void initView() {
		mView = inflate(mContext, R.layout.talk_edit_item, this);
		mText = (EditText) mView.findViewById(R.id.talk_content);
		mImage = (ImageView) mView.findViewById(R.id.talk_img);
		talkCancel = (ImageView) mView.findViewById(R.id.talk_cancel);
		talkCancel.setOnClickListener(this);
		if (mUri != null && !mUri.equals("")) {
			if (mDescribe != null && !mDescribe.equals("")) {
				mText.setText(mDescribe);
			}else {
				mText.setHint("添加图片描述");
			}
			ImageLoader.getInstance().displayImage("file://" + mUri,
					mImage, options);
		} else {
			mImage.setVisibility(View.GONE);
		}
	}

	public EditText getEdit() {
		return mText;
	}

	public View getCancel() {
		return talkCancel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.talk_cancel:
			// The listener must be set beforehand, since it stays null until setDeletelistener is
			// called.
			deletelistener.delete(this);
			break;

		default:
			break;
		}
	}
}
