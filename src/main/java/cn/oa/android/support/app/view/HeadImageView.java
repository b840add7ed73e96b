/*
 * Stacks a full-size avatar image and a decorative overlay in a frame; the overlay is added
 * second, so it draws above the image. setImageView and reset apply avatars as the image view's
 * background, not its image content, while changeBgDrawable swaps only the overlay.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.oa.android.support.app.R;

/**
 * 头像控件
 * 
 */
public class HeadImageView extends FrameLayout {
	private ImageView imageView;
	/**
	 * Both children share this one params object, so both fill the frame.
	 */
	private FrameLayout.LayoutParams imageParams;
	private View backgroundView;

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(imageView, imageParams);
		backgroundView = new View(context);
		backgroundView
				.setBackgroundResource(R.drawable.head_pic_bg);
		addView(backgroundView, imageParams);
		imageView.setBackgroundResource(R.drawable.ico_int_user_default);
	}

	public void changeBgDrawable(int drawableId) {
		backgroundView.setBackgroundResource(drawableId);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void reset() {
		// The overlay goes back to head_pic_bg, the drawable set in the constructor.
		backgroundView.setBackgroundResource(R.drawable.head_pic_bg);
		imageView.setBackgroundResource(R.drawable.ico_int_user_default);
	}

	public void setImageView(int drawableId) {
		imageView.setBackgroundResource(drawableId);
	}
}
