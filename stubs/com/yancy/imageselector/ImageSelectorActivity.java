// Replacement for the ImageSelector library's picker screen (built in code, no layout resources):
// lists the jpg/png files of the device's Pictures folder (newest first), lets the user pick one
// (single select, optionally cropped) or up to the config's maximum, or take a photo when the config
// shows the camera; the chosen paths are returned as an ArrayList<String> in EXTRA_RESULT, RESULT_OK.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity {
	public static final String EXTRA_RESULT = "select_result";
	static final String EXTRA_CONFIG = "image_config";
	private static final int REQUEST_CAMERA = 1;

	private ImageConfig config;
	private final List<String> images = new ArrayList<>();
	private final ArrayList<String> selected = new ArrayList<>();
	private TextView submit;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(config.steepToolBarColor);
		}
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		final int cell = getResources().getDisplayMetrics().widthPixels / 3;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(config.titleBgColor);
		bar.setPadding(pad, pad, pad, pad);
		TextView back = text("返回", config.titleTextColor);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = text("选择图片", config.titleTextColor);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		submit = text("完成", config.titleSubmitTextColor);
		submit.setVisibility(config.multiSelect ? View.VISIBLE : View.INVISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selected.isEmpty()) {
					finishWith(selected);
				}
			}
		});
		bar.addView(submit);
		root.addView(bar);

		loadImages();
		if (images.isEmpty()) {
			TextView empty = text("相册中没有图片", 0xFF888888);
			empty.setPadding(pad, pad, pad, pad);
			root.addView(empty);
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size() + (config.showCamera ? 1 : 0);
			}

			@Override
			public Object getItem(int position) {
				return isCamera(position) ? null : images.get(imageIndex(position));
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return isCamera(position) ? 0 : 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (isCamera(position)) {
					TextView camera = text("拍照", 0xFFFFFFFF);
					camera.setGravity(Gravity.CENTER);
					camera.setBackgroundColor(0xFF555555);
					camera.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
					return camera;
				}
				FrameLayout item = (FrameLayout) convertView;
				if (item == null) {
					item = new FrameLayout(ImageSelectorActivity.this);
					item.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
					ImageView image = new ImageView(ImageSelectorActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					item.addView(image, new FrameLayout.LayoutParams(cell, cell));
					TextView check = text("✓", 0xFFFFFFFF);
					check.setBackgroundColor(config.titleBgColor);
					item.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
				}
				String path = images.get(imageIndex(position));
				config.loader.displayImage(ImageSelectorActivity.this, path, (ImageView) item.getChildAt(0));
				item.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
				return item;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isCamera(position)) {
					openCamera();
				} else if (!config.multiSelect) {
					choose(images.get(imageIndex(position)));
				} else {
					toggle(images.get(imageIndex(position)));
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private TextView text(String s, int color) {
		TextView t = new TextView(this);
		t.setText(s);
		t.setTextColor(color);
		t.setTextSize(16);
		return t;
	}

	private boolean isCamera(int position) {
		return config.showCamera && position == 0;
	}

	private int imageIndex(int position) {
		return config.showCamera ? position - 1 : position;
	}

	private void loadImages() {
		List<File> found = new ArrayList<>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
		Collections.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File f : found) {
			images.add(f.getAbsolutePath());
		}
	}

	private void collect(File dir, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase(Locale.US);
			if (f.isDirectory()) {
				collect(f, found);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				found.add(f);
			}
		}
	}

	private void toggle(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= config.maxSize) {
			Toast.makeText(this, "最多选择" + config.maxSize + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		submit.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + "/" + config.maxSize + ")");
		adapter.notifyDataSetChanged();
	}

	private void openCamera() {
		if (selected.size() >= config.maxSize) {
			Toast.makeText(this, "最多选择" + config.maxSize + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (RuntimeException e) { // no camera app, or the camera permission is not granted
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Without a FileProvider the camera app only hands back its preview bitmap; it is saved to filePath.
		Bitmap shot = data.getParcelableExtra("data");
		String path = shot == null ? null : save(shot, "IMG_");
		if (path == null) {
			Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
		} else if (config.multiSelect) {
			selected.add(path);
			finishWith(selected);
		} else {
			choose(path);
		}
	}

	private void choose(String path) {
		if (config.crop) {
			path = crop(path);
			if (path == null) {
				Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		ArrayList<String> result = new ArrayList<>();
		result.add(path);
		finishWith(result);
	}

	/** Cuts the largest centred part with the configured aspect ratio and scales it to the output size. */
	private String crop(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth(), h = src.getHeight();
		int cw = w, ch = w * config.aspectY / config.aspectX;
		if (ch > h) {
			ch = h;
			cw = Math.max(1, h * config.aspectX / config.aspectY);
		}
		Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, Math.max(1, ch));
		return save(Bitmap.createScaledBitmap(part, config.outputX, config.outputY, true), "CROP_");
	}

	private String save(Bitmap bitmap, String prefix) {
		File dir = new File(Environment.getExternalStorageDirectory(), config.filePath);
		dir.mkdirs();
		File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	private void finishWith(ArrayList<String> paths) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
		finish();
	}
}
