package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emoticon grid: FACE_NUM faces of the face map from page*FACE_NUM on, then the
 * delete key at position FACE_NUM. Cells past the end of the map stay empty.
 */
public class FaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Integer> faceList = new ArrayList<Integer>();
	private int faceNum;

	public FaceAdapter(Context context, int page) {
		inflater = LayoutInflater.from(context);
		TrainApplication app = TrainApplication.getInstance();
		faceNum = app.FACE_NUM;
		List<Integer> allFaces = new ArrayList<Integer>(app.getFaceMap().values());
		int start = page * faceNum;
		int end = Math.min(start + faceNum, allFaces.size());
		if (start < end) {
			faceList.addAll(allFaces.subList(start, end));
		}
	}

	@Override
	public int getCount() {
		return faceNum + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < faceList.size() ? faceList.get(position) : null;
	}

	// Empty cells take no clicks, as they name no face.
	@Override
	public boolean isEnabled(int position) {
		return position == faceNum || position < faceList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView faceIv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.face, null);
			faceIv = (ImageView) convertView.findViewById(R.id.face_iv);
			convertView.setTag(faceIv);
		} else {
			faceIv = (ImageView) convertView.getTag();
		}
		if (position == faceNum) {
			faceIv.setImageResource(R.drawable.emotion_del_selector);
		} else if (position < faceList.size()) {
			faceIv.setImageResource(faceList.get(position));
		} else {
			faceIv.setImageDrawable(null);
		}
		return convertView;
	}
}
