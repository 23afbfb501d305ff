// Replacement for the ImageSelector library's image loader interface: the app's util.GlideLoader
// implements it to draw the picker's thumbnails.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
	void displayImage(Context context, String path, ImageView imageView);
}
