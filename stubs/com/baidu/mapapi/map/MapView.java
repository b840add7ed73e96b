// Stand-in for the Baidu map SDK (not served by any registry): a map view without tiles that shows its centre, zoom and markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

import java.util.Locale;

/**
 * Draws a plain grid, the status line (centre and zoom) and each marker's picture where its
 * position falls at the current zoom (web mercator, 256-pixel world at zoom 0).
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed = true;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xF2, 0xE6));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * In this stub, onDestroy only clears the markers, and the view can still be drawn afterwards.
     * The SDK's map view instead releases the map itself, so it must not be used after onDestroy.
     */
    public void onDestroy() {
        map.markers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.rgb(0xD0, 0xD8, 0xC8));
        float step = 64 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < w; x += step) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (float y = 0; y < h; y += step) {
            canvas.drawLine(0, y, w, y, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        String status = !SDKInitializer.isInitialized() ? "地图未初始化"
                : String.format(Locale.US, "%.6f, %.6f  zoom %.0f", map.center.latitude, map.center.longitude, map.zoom);
        canvas.drawText(status, 8, h - 8, paint);
        if (!SDKInitializer.isInitialized() || !resumed) {
            return;
        }
        double scale = 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
        double cx = mercatorX(map.center.longitude) * scale;
        double cy = mercatorY(map.center.latitude) * scale;
        for (MarkerOptions marker : map.markers) {
            float x = (float) (w / 2.0 + mercatorX(marker.position.longitude) * scale - cx);
            float y = (float) (h / 2.0 + mercatorY(marker.position.latitude) * scale - cy);
            Bitmap icon = marker.icon != null ? marker.icon.getBitmap() : null;
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
