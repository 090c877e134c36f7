/*
 * Backs a grid of up to six local photo previews. The list holds picked file paths followed by a
 * DEFAULT_PIC placeholder cell, and the placeholder stays until the sixth photo takes its slot.
 * addPhotosWithRefresh, removePhotoWithRefresh and clearPhotosWithRefresh change the list and
 * isFull, then call notifyDataSetChanged so the grid calls getView again for each cell.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotro.train.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class TrainCourseDetailPhotoPreviewAdapter   extends BaseAdapter{
    
    private Context              context;
    private LinearLayout.LayoutParams param;
    public  static final int     ITEM_MAX_COUNT = 6;
    private DisplayImageOptions  options;
    /**
     * Starts empty, so the constructor's size check always seeds it with one placeholder; from
     * then on every photo is inserted before that trailing entry.
     */
    private List<String>         photoList = new ArrayList<String>(1);
    
    /**
     * Set only when the placeholder slot has been overwritten by a sixth photo, which blocks
     * further adds.
     */
    private boolean isFull = false;
    
    public TrainCourseDetailPhotoPreviewAdapter(Context context,int reqPhoteWidth,int reqPhotoHeight) {
        super();
        
        this.context = context;
        param = new LinearLayout.LayoutParams(reqPhoteWidth, reqPhotoHeight);
         
        if (photoList.size() == 0) {
            photoList.add(DEFAULT_PIC);
        }
        // Images are not cached in memory or on disk and are decoded as RGB_565; loading,
        // empty-URI and failed loads all show the same default background.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.image_explore_image_default_bg)
        .showImageForEmptyUri(R.drawable.image_explore_image_default_bg)
        .showImageOnFail(R.drawable.image_explore_image_default_bg)
        .cacheInMemory(false).cacheOnDisk(false)
        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
        .build();

    }
    
    private static final String DEFAULT_PIC = "default";
    
    private void addPhoto(String photo){
        // Ignores null photos, a full grid and any list outside 1 to 6 entries.
        if (null == photo || isFull || photoList.size() <= 0 || photoList.size() > ITEM_MAX_COUNT) {
            return;
        }
        
        // With six entries the last is the placeholder, so it is replaced and the grid holds six
        // photos and no placeholder.
        if (photoList.size() == ITEM_MAX_COUNT) {
            photoList.set(photoList.size() - 1, photo);
            isFull = true;
        } else {
            // Copies the trailing placeholder to a new last slot, then overwrites its old
            // position; for example ["a","default"] becomes ["a","default","default"] and then
            // ["a","b","default"].
            String nextPhoto = photoList.get(photoList.size() - 1);
            photoList.add(nextPhoto);
            
            photoList.set(photoList.size() - 2, photo);
            
            isFull = false;
        }
    }
    
    public boolean isPhotosFull(){
        return isFull;
    }
    
    /**
     * A null or empty list returns without a refresh; photos that arrive after the grid is full
     * are dropped by addPhoto without notice.
     */
    public void addPhotosWithRefresh(List<String> photos){
        if (null == photos || photos.size() <= 0) {
            return;
        }
        
        for (String photo : photos) {
            addPhoto(photo);
        }
        
        // 刷新布局
        notifyDataSetChanged();
    }
    
    /**
     * Resets to the single placeholder, which is the same state the constructor leaves.
     */
    public void clearPhotosWithRefresh(){
        if (null == photoList || photoList.size() <= 0) {
            return;
        }
        
        photoList.clear();
        photoList.add(DEFAULT_PIC);
        isFull = false;
        
        // 刷新布局
        notifyDataSetChanged();
    }
    
    public void removePhotoWithRefresh(String photo){
        if (null == photo || "".equals(photo)) {
            return;
        }
        
        // List.remove(Object) drops only the first matching path when the same path was added
        // twice.
        if (photoList.contains(photo)) {
            photoList.remove(photo);
            
            // A full grid has no placeholder, so one is appended again to restore the add cell
            // after the removal.
            if(isFull){
             photoList.add(DEFAULT_PIC);
            }
            isFull = false;
            
            // 刷新布局
            notifyDataSetChanged();
        }
    }
    
    private class ViewHolder{
        private ImageView imageViewPhoto;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.train_course_detail_create_gridview_item, null);

        ImageView imageViewPhoto = (ImageView) view
                .findViewById(R.id.train_course_detail_babyshow_create_preview_cell);
        imageViewPhoto.setLayoutParams(param);
        if (photoList.get(position) == DEFAULT_PIC) {
            imageViewPhoto
                    .setImageResource(R.drawable.common_image_upload_preview_default_pic);
        } else {
            ImageLoader.getInstance().displayImage(
                    "file://"
                            + photoList.get(position), imageViewPhoto, options);
        }

        return view;
    }
}
