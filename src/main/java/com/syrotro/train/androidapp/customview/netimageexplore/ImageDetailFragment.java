/*
 * Shows one network image in its own fragment. newInstance stores the url in the arguments and
 * onCreate reads it back. onCreateView inflates the layout and keeps the ImageView.
 * onActivityCreated then passes both to the shared BitmapUtils, which needs the view and the url
 * set first.
 */
package com.syrotro.train.androidapp.customview.netimageexplore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrotro.train.androidapp.R;

/**
 * One page of NetImageExplorer: shows the picture at the url through the activity's BitmapUtils.
 */
public class ImageDetailFragment extends Fragment {
	/**
	 * Bundle key that newInstance writes the url under and onCreate reads it from.
	 */
	private static final String IMAGE_DATA_EXTRA = "url";
	private String mImageUrl;
	private ImageView mImageView;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment created without newInstance has no arguments, so mImageUrl stays null.
		mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The shared BitmapUtils, which NetImageExplorer limits to a third of the screen size.
		BitmapHelper.getBitmapUtils(getActivity().getApplicationContext()).display(mImageView, mImageUrl);
	}
}
