/*
 * Shows one picture centred in a dialog at least as large as the screen. The picture comes either
 * from a Drawable or from a URL loaded with Glide, and tapping it closes the dialog. Calls must go
 * constructor, then builder(), then show(). Calling show first fails because dialog is still null,
 * and each builder call creates a fresh Dialog.
 */
package com.zenvitia.caoqiaocommunity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvitia.caoqiaocommunity.R;

public class PictureShowDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private Drawable drawablePicture;
    private String picUrl;

    /**
     * Sets only the drawable source; picUrl stays null.
     */
    public PictureShowDialog(Context context, Drawable drawable) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.drawablePicture = drawable;
    }

    /**
     * Sets only the URL source; drawablePicture stays null.
     */
    public PictureShowDialog(Context context, String url) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.picUrl = url;
    }

    public PictureShowDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_picture_show_dialog, null);

        // 获取自定义Dialog布局中的控件
        view.setMinimumWidth(display.getWidth());
        // The minimum size is the display size, so the image view is laid out over the whole
        // screen.
        view.setMinimumHeight(display.getHeight());

        ImageView ivPicture = (ImageView) view.findViewById(R.id.iv_pic_show);

        // A drawable takes precedence over a URL. With neither set, the image view stays empty.
        if (drawablePicture != null) {
            ivPicture.setImageDrawable(drawablePicture);
        }else if(!TextUtils.isEmpty(picUrl)){
            // DiskCacheStrategy.ALL caches both the original download and the resized result, so
            // reopening the same URL can skip the network.
            Glide.with(context)
                    .load(picUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivPicture);
        }

        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is read at click time. It is assigned later in builder, and the image is
                // visible only after show.
                dialog.dismiss();
            }
        });


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        // Returning this allows chaining, as in new PictureShowDialog(context,
        // url).builder().show().
        return this;
    }

    public void show() {
        dialog.show();
    }

}
