/*
 * A drawing surface that records finger strokes as a black path on a white background and can
 * return the result as a bitmap. Touch events extend one shared Path, onDraw paints it, clear
 * empties it, and getSign copies the view's drawing cache.
 */
package cn.oa.android.app.component.process.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签署
 */
public class SignView extends View {
	private Paint paint, textPaint;
	// 保存用户输入的路径
	private Path path;
	private static final String TAG = SignView.class.getSimpleName();
	private float lastX, lastY;
	private Canvas cacheCanvas;

	public SignView(Context context) {
		super(context);
		init();
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3f);
		// 设置风格
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		textPaint = new Paint();
		textPaint.setTextSize(35);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#e9e9e9"));
		path = new Path();
		cacheCanvas = new Canvas();
		cacheCanvas.drawColor(Color.WHITE);
	}

	/**
	 * 清除
	 */
	public void clear() {
		path.reset();
		invalidate();
	}

	/***
	 * 获取签名位图
	 */
	public Bitmap getSign() {
		this.setDrawingCacheEnabled(true);
		// The bitmap comes from the view's drawing cache, so it holds what onDraw renders: the
		// strokes on white.
		return Bitmap.createBitmap(this.getDrawingCache());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 点下
			lastX = x;
			lastY = y;
			// Each press starts a new subpath, so earlier strokes stay in the path until clear is
			// called.
			path.moveTo(lastX, lastY);
			System.out.println(TAG + " onTouchEvent down");
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			// The previous point serves as the control point and the new point as the end, so each
			// move adds one segment from the last point to the current one.
			path.quadTo(lastX, lastY, x, y);
			lastX = x;
			lastY = y;
			System.out.println(TAG + " onTouchEvent move");
			break;
		case MotionEvent.ACTION_UP: // 点起
			cacheCanvas.drawPath(path, paint);
			System.out.println(TAG + " onTouchEvent up");
			break;
		}
		// 立即重绘，使路径马上显示
		invalidate();
		// Returning true claims the gesture, so the view goes on to receive the MOVE and UP events
		// that follow DOWN.
		return true;
	}
}
