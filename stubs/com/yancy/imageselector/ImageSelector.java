// Replacement for the ImageSelector library's entry point: opens ImageSelectorActivity for a result
// (request code 1002; the chosen paths come back in ImageSelectorActivity.EXTRA_RESULT).
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
	public static final int IMAGE_REQUEST_CODE = 1002;

	public static void open(Activity activity, ImageConfig config) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
		activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}
}
