/*
 * Hands out one shared xUtils BitmapUtils, which is created on the first call with a loading
 * placeholder, a failure picture and RGB_565 bitmaps.
 */
package com.syrotro.train.androidapp.customview.netimageexplore;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.syrotro.train.androidapp.R;

public class BitmapHelper {
    static BitmapUtils bitmapUtils;

    /** Get a instance of BitmapUtils */
    public static BitmapUtils getBitmapUtils(Context context) {
        // Only the first caller's context is used; later calls get the existing instance, and any
        // setting one caller changes on it, such as a max size, applies to all callers.
        if (bitmapUtils == null) {
            // Set the config when the BitmapUtils create first.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils
                    .configDefaultLoadingImage(R.drawable.common_default_data_pic);
            bitmapUtils
                    .configDefaultLoadFailedImage(R.drawable.common_nodata_pic);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return bitmapUtils;
    }
}
