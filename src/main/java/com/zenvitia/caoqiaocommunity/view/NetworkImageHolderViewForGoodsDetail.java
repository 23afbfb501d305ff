package com.zenvitia.caoqiaocommunity.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;

import convenientbanner.Holder;

/**
 * Goods detail banner page: the whole goods picture from its URL.
 */
public class NetworkImageHolderViewForGoodsDetail implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoaderUtil.loadimg(data, imageView, R.drawable.ic_default_adimage);
    }
}
