package com.zenvitia.caoqiaocommunity.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;

import convenientbanner.Holder;

/**
 * Banner page showing an image URL.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoaderUtil.loadimg(data, imageView, R.drawable.ic_default_adimage);
    }
}
