// Stand-in for the Baidu map SDK's MapView: no map tiles; it draws its BaiduMap's overlays (lines, circles, markers,
// info window, my location) on a plain light background, scaled into a box fitted to their points. Taps on a marker
// reach the marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private static final double METRES_PER_DEGREE = 111320;
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF infoWindowRect = new RectF();
	private boolean paused;
	private float downX, downY;
	// projection of the last draw: centre, cos(latitude) and pixels per degree of latitude
	private double centerLat, centerLng, cosLat, scale;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	/** While paused, overlays are not drawn (as the real map stops rendering). */
	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		map.clear();
	}

	Bitmap snapshot() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The projection is rebuilt from the overlays on every draw, so unlike the real map the
		// camera's target and zoom only count when nothing else is shown, and its rotation is
		// never applied.
		if (paused || !fit()) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		for (Overlay overlay : map.overlays) {
			OverlayOptions o = overlay.options;
			if (o instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) o;
				Path path = new Path();
				for (int i = 0; i < line.points.size(); i++) {
					PointF p = toScreen(line.points.get(i));
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeWidth(line.width);
				paint.setColor(line.color);
				canvas.drawPath(path, paint);
			} else if (o instanceof CircleOptions) {
				CircleOptions circle = (CircleOptions) o;
				PointF p = toScreen(circle.center);
				float r = (float) (circle.radius / METRES_PER_DEGREE * scale);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(circle.fillColor);
				canvas.drawCircle(p.x, p.y, r, paint);
				if (circle.stroke != null) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(circle.stroke.strokeWidth);
					paint.setColor(circle.stroke.color);
					canvas.drawCircle(p.x, p.y, r, paint);
				}
			}
		}
		MyLocationData me = map.myLocationData;
		if (map.myLocationEnabled && me != null) {
			PointF p = toScreen(new LatLng(me.latitude, me.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x302F7FFF);
			canvas.drawCircle(p.x, p.y, (float) (me.accuracy / METRES_PER_DEGREE * scale), paint);
			paint.setColor(0xFF2F7FFF);
			canvas.drawCircle(p.x, p.y, 6 * density, paint);
		}
		// Markers are drawn in the order they were added and zIndex plays no part in stacking,
		// unlike the real map; taps likewise go to the last-added marker under the finger.
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				MarkerOptions o = (MarkerOptions) marker.options;
				PointF p = toScreen(marker.position);
				Bitmap icon = o.icon == null ? null : o.icon.getBitmap(getContext());
				float w = icon == null ? 16 * density : icon.getWidth(), h = icon == null ? 16 * density : icon.getHeight();
				marker.drawnRect.set(p.x - o.anchorX * w, p.y - o.anchorY * h, p.x - o.anchorX * w + w, p.y - o.anchorY * h + h);
				if (icon != null) {
					canvas.drawBitmap(icon, marker.drawnRect.left, marker.drawnRect.top, null);
				} else {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFFE53935);
					canvas.drawCircle(marker.drawnRect.centerX(), marker.drawnRect.centerY(), w / 2, paint);
				}
			}
		}
		InfoWindow window = map.infoWindow;
		if (window != null) {
			Bitmap b = window.bitmap.getBitmap(getContext());
			PointF p = toScreen(window.position);
			infoWindowRect.set(p.x - b.getWidth() / 2f, p.y + window.yOffset - b.getHeight(), p.x + b.getWidth() / 2f, p.y + window.yOffset);
			canvas.drawBitmap(b, infoWindowRect.left, infoWindowRect.top, null);
		}
	}

	/** Works out the projection from every shown point; false when there is nothing to place. */
	private boolean fit() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (Overlay overlay : map.overlays) {
			OverlayOptions o = overlay.options;
			if (o instanceof PolylineOptions) {
				points.addAll(((PolylineOptions) o).points);
			} else if (o instanceof CircleOptions) {
				points.add(((CircleOptions) o).center);
			} else if (overlay instanceof Marker) {
				points.add(((Marker) overlay).position);
			}
		}
		if (map.infoWindow != null) {
			points.add(map.infoWindow.position);
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			points.add(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
		}
		if (points.isEmpty() && map.getMapStatus().target != null) {
			points.add(map.getMapStatus().target);
		}
		if (points.isEmpty() || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		centerLat = (minLat + maxLat) / 2;
		centerLng = (minLng + maxLng) / 2;
		cosLat = Math.cos(Math.toRadians(centerLat));
		double spanX = (maxLng - minLng) * cosLat, spanY = maxLat - minLat;
		if (spanX < 1e-6 && spanY < 1e-6) {
			// a single place: show the width the zoom level stands for (about 2000 km at level 3, halved per level)
			spanX = 2000000 / Math.pow(2, map.getMapStatus().zoom - 3) / METRES_PER_DEGREE;
		}
		scale = Math.min(getWidth() * 0.8 / Math.max(spanX, 1e-9), getHeight() * 0.8 / Math.max(spanY, 1e-9));
		return true;
	}

	private PointF toScreen(LatLng p) {
		return new PointF((float) (getWidth() / 2.0 + (p.longitude - centerLng) * cosLat * scale),
				(float) (getHeight() / 2.0 - (p.latitude - centerLat) * scale));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.touchListener != null) {
			map.touchListener.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
				onTap(event.getX(), event.getY());
			}
		}
		return true;
	}

	private void onTap(float x, float y) {
		InfoWindow window = map.infoWindow;
		if (window != null && infoWindowRect.contains(x, y)) {
			if (window.listener != null) {
				window.listener.onInfoWindowClick();
			}
			return;
		}
		Overlay[] overlays = map.overlays.toArray(new Overlay[0]);
		for (int i = overlays.length - 1; i >= 0; i--) {
			Overlay overlay = overlays[i];
			if (overlay instanceof Marker && ((Marker) overlay).drawnRect.contains(x, y)) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick((Marker) overlay);
				}
				return;
			}
		}
	}
}
