package com.zenvitia.caoqiaocommunity.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.ADBean;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;

import convenientbanner.Holder;

/**
 * Coin exchange banner page showing an ad's image.
 */
public class NetworkImageHolderViewForCoinConvert implements Holder<ADBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, ADBean data) {
        ImageLoaderUtil.loadimg(data.getAdimgurl(), imageView, R.drawable.ic_default_adimage);
    }
}
