// Stand-in for the Baidu map SDK's map view: no map tiles, a light-green placeholder with the text
// "地图", the markers drawn as their icons (or dots) around the centre at the current zoom, tapping
// a marker calls the marker click listener, and the info window shown as a child view above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp;
	private View infoView;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		dp = getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Lifecycle calls of the real SDK; the placeholder holds nothing to pause or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void refresh() {
		View v = map.infoWindow == null ? null : map.infoWindow.view;
		if (v != infoView) {
			if (infoView != null) {
				removeView(infoView);
			}
			infoView = v;
			if (v != null) {
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		requestLayout();
		invalidate();
	}

	/** Web-Mercator-like projection: 256 * 2^zoom pixels per 360 degrees around the centre. */
	private PointF toScreen(LatLng p) {
		double pxPerDeg = 256 * Math.pow(2, map.zoom) / 360;
		return new PointF(getWidth() / 2f + (float) ((p.longitude - map.target.longitude) * pxPerDeg),
				getHeight() / 2f - (float) ((p.latitude - map.target.latitude) * pxPerDeg
						/ Math.cos(Math.toRadians(map.target.latitude))));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null) {
			PointF p = toScreen(map.infoWindow.position);
			int w = infoView.getMeasuredWidth(), h = infoView.getMeasuredHeight();
			int x = (int) p.x - w / 2, y = (int) (p.y - 16 * dp) - h - map.infoWindow.yOffset;
			infoView.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFD6F0D0);
		paint.setColor(0xFF7A9A74);
		paint.setTextSize(24 * dp);
		canvas.drawText("地图", getWidth() / 2f, 32 * dp, paint);
		for (Marker m : map.markers) {
			PointF p = toScreen(m.position);
			if (m.icon != null) {
				Drawable d = getResources().getDrawable(m.icon.resId);
				int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (24 * dp);
				int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (24 * dp);
				d.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
				d.draw(canvas);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 6 * dp, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.markerClickListener == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Marker nearest = null;
			float best = 24 * dp;
			for (Marker m : map.markers) {
				PointF p = toScreen(m.position);
				float d = (float) Math.hypot(p.x - event.getX(), p.y - event.getY());
				if (d <= best) {
					best = d;
					nearest = m;
				}
			}
			if (nearest != null) {
				map.markerClickListener.onMarkerClick(nearest);
			}
		}
		return true;
	}
}
