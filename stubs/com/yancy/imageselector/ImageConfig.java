// Replacement for the ImageSelector library's ImageConfig: the picker's options, made by the Builder.
package com.yancy.imageselector;

import java.io.Serializable;

public class ImageConfig implements Serializable {
	final ImageLoader loader;
	final int steepToolBarColor, titleBgColor, titleSubmitTextColor, titleTextColor;
	final boolean multiSelect, showCamera;
	final int maxSize;
	final boolean crop;
	final int aspectX, aspectY, outputX, outputY;
	final String filePath;

	private ImageConfig(Builder b) {
		loader = b.loader;
		steepToolBarColor = b.steepToolBarColor;
		titleBgColor = b.titleBgColor;
		titleSubmitTextColor = b.titleSubmitTextColor;
		titleTextColor = b.titleTextColor;
		multiSelect = b.multiSelect;
		maxSize = b.multiSelect ? 9 : 1;
		showCamera = b.showCamera;
		crop = b.crop;
		aspectX = b.aspectX;
		aspectY = b.aspectY;
		outputX = b.outputX;
		outputY = b.outputY;
		filePath = b.filePath;
	}

	public static class Builder {
		private final ImageLoader loader;
		private int steepToolBarColor = 0xFF3F51B5, titleBgColor = 0xFF3F51B5;
		private int titleSubmitTextColor = 0xFFFFFFFF, titleTextColor = 0xFFFFFFFF;
		private boolean multiSelect = true, showCamera, crop;
		private int aspectX, aspectY, outputX, outputY;
		private String filePath = "/ImageSelector/Pictures";

		public Builder(ImageLoader loader) {
			this.loader = loader;
		}

		public Builder steepToolBarColor(int color) {
			steepToolBarColor = color;
			return this;
		}

		public Builder titleBgColor(int color) {
			titleBgColor = color;
			return this;
		}

		public Builder titleSubmitTextColor(int color) {
			titleSubmitTextColor = color;
			return this;
		}

		public Builder titleTextColor(int color) {
			titleTextColor = color;
			return this;
		}

		/** Crops the single chosen image to aspectX:aspectY and scales it to outputX x outputY. */
		public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
			crop = true;
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			this.outputX = outputX;
			this.outputY = outputY;
			return this;
		}

		public Builder singleSelect() {
			multiSelect = false;
			return this;
		}

		public Builder showCamera() {
			showCamera = true;
			return this;
		}

		/** Folder (under external storage) where camera shots and crops are saved. */
		public Builder filePath(String path) {
			filePath = path;
			return this;
		}

		public ImageConfig build() {
			return new ImageConfig(this);
		}
	}
}
