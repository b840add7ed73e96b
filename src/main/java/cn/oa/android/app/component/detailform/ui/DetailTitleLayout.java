/*
 * Builds a horizontal header row with a circular avatar on the left, hidden until an avatar URL is
 * set, and a weighted content column. The column holds a large title, a subtitle row ending in a
 * source icon, and a tag row that stays hidden until tags are given. init builds this whole view
 * tree once during construction, and the setters then change only text, images and visibility of
 * those views. setCustormView removes the built children and puts one custom view in their place,
 * after which the setters change only views that are no longer attached.
 */
package cn.oa.android.app.component.detailform.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.DetailExplainTextView;
import cn.oa.android.support.app.view.DetailTitleTextView;

import java.util.List;

public class DetailTitleLayout extends LinearLayout {
	/**
	 * These fields are assigned in init and are never null after construction.
	 */
	private CircularImageView logoView;
	private DetailTitleTextView titleView;
	private ImageView fromIcon;
	private LinearLayout tagsLayout;
	private DetailExplainTextView subTitleView;
	private LinearLayout subTitleLayout;

	public DetailTitleLayout(Context context) {
		this(context, null);
	}

	public DetailTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Orientation and gravity are set before init adds children, so the avatar and the content
		// column line up at the top.
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.TOP);
		init(context);
	}

	private void init(Context context) {
		logoView = new CircularImageView(context);
		logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		logoView.setImageResource(R.drawable.ico_int_user_default);
		// Hidden until setAvatar receives a non-empty URL.
		logoView.setVisibility(View.GONE);
		// A square of span40 with a pd16 right margin that separates it from the content column.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.span40),
				getResources().getDimensionPixelOffset(R.dimen.span40));
		params.setMargins(0, 0,
				getResources().getDimensionPixelOffset(R.dimen.pd16), 0);
		logoView.setLayoutParams(params);
		addView(logoView, params);

		LinearLayout cntLay = new LinearLayout(context);
		cntLay.setOrientation(LinearLayout.VERTICAL);
		// A width of 0 with weight 1 lets the content column take all the width the avatar leaves.
		addView(cntLay, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));

		titleView = new DetailTitleTextView(context);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The title keeps a 15dp gap from the right edge.
		params.setMargins(0, 0, ViewUtil.dip2px(context, 15), 0);
		titleView.setTextSize(24f);
		cntLay.addView(titleView, params);

		subTitleLayout = new LinearLayout(context);
		subTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		subTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.pd5), 0, 0);
		cntLay.addView(subTitleLayout, params);

		subTitleView = new DetailExplainTextView(context);
		subTitleLayout.addView(subTitleView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		fromIcon = new ImageView(context);
		params = new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelOffset(R.dimen.span16), getResources()
				.getDimensionPixelOffset(R.dimen.span16));
		// The pd5 left padding sits inside the span16 box and separates the icon from the subtitle
		// text.
		fromIcon.setPadding(getResources()
				.getDimensionPixelOffset(R.dimen.pd5), 0, 0, 0);
		subTitleLayout.addView(fromIcon, params);

		tagsLayout = new LinearLayout(context);
		tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
		tagsLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The tag row starts hidden, with a fixed height of span30, until setLayTags gets items.
		tagsLayout.setVisibility(View.GONE);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources()
						.getDimensionPixelOffset(R.dimen.span30));
		
		cntLay.addView(tagsLayout, params);
	}

	public String getTitle() {
		// Returns the empty string until setTitle has been called.
		return titleView.getText().toString();
	}


	public void setAvatar(String avatar) {
		// An empty URL hides the avatar. Otherwise a placeholder bitmap is decoded from a bundled
		// drawable on every call and handed to the image loader together with the URL.
		if (StringUtil.isEmpty(avatar)) {
			logoView.setVisibility(View.GONE);
		} else {
			@SuppressWarnings("deprecation")
			Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.thumb_1_0);
			logoView.setVisibility(View.VISIBLE);
			AppContextBase.getInstance().getFinalBitmap()
					.display(logoView, avatar, null, loadBitmap);
		}
	}

	/**
	 * 可以设置任意内容
	 */
	public void setContent(String avatar, String title, String subTitle,
			int from, List<MenuItem> tips) {
		// Applies all parts at once, so the rules of each setter hold here: "hide" hides the
		// subtitle row, and empty tips hide the tag row.
		setAvatar(avatar);
		setTitle(title);
		setSubTitle(subTitle);
		setFrom(from);
		setLayTags(tips);
	}

	/**
	 * Depends on LinearLayout params already being set on this view, because the cast and
	 * setMargins use them. It zeroes the margins and padding, then adds the custom view at full
	 * width.
	 */
	public void setCustormView(View custormView) {
		this.removeAllViews();
		LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		setLayoutParams(layoutParams);
		setPadding(0, 0, 0, 0);
		addView(custormView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setFrom(int from) {
		// 1 and 2 show the same icon. Any other value hides the icon.
		if (from == 1) {
			fromIcon.setImageResource(R.drawable.ic_launcher);
			fromIcon.setVisibility(View.VISIBLE);
		} else if (from == 2) {
			fromIcon.setImageResource(R.drawable.ic_launcher);
			fromIcon.setVisibility(View.VISIBLE);
		} else {
			fromIcon.setVisibility(View.GONE);
		}
	}

	public void setLayTags(List<MenuItem> tagsMap) {
		// Old tags are cleared first. A null or empty list hides the row.
		tagsLayout.removeAllViews();
		if (tagsMap != null && tagsMap.size() > 0) {
			tagsLayout.setVisibility(View.VISIBLE);
		} else {
			tagsLayout.setVisibility(View.GONE);
			return;
		}
		// The attribute indexes follow this array's order: 0 is the text appearance and 1 is the
		// tag background. The early return above happens before this call, so there is nothing to
		// recycle on that path.
		TypedArray typedArray = getContext().obtainStyledAttributes(
				new int[] { R.attr.detailTagLayTextAppearance,
						R.attr.detailTagLayBg });

		
		// Every tag after the first gets a span10 left padding as spacing.
		int i = 0;
		for (MenuItem item : tagsMap) {

			LinearLayout layout = new LinearLayout(getContext());
			int res = typedArray.getResourceId(1, 0);
			if (res != 0) {
				layout.setBackgroundResource(res);
			}
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			if(i > 0){
				layout.setPadding(getResources().getDimensionPixelOffset(R.dimen.span10), 0, 0, 0);
			}
			// Weight 1 with zero width gives each tag an equal share, so three tags each take a
			// third of the row.
			tagsLayout.addView(layout, new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT,1));

			ImageView icon = new ImageView(getContext());
			icon.setImageResource(R.drawable.comm_att_off);
			layout.addView(icon, new LinearLayout.LayoutParams(getResources()
					.getDimensionPixelOffset(R.dimen.span16), getResources()
					.getDimensionPixelOffset(R.dimen.span16)));

			TextView text = new TextView(getContext());
			text.setText(item.getText());
			// A resource id of 0 means the theme does not define the attribute, and the default
			// text look is kept.
			res = typedArray.getResourceId(0, 0);
			if (res != 0) {
				text.setTextAppearance(getContext(), res);
			}
			layout.addView(text, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			i++;
		}
		// The typed array is released only after every tag has read from it.
		typedArray.recycle();
	}
	public void setSubTitle(String subTitle) {
		// "hide" works as a sentinel value. Any other value, including null, shows the row and
		// sets that text.
		if ("hide".equals(subTitle)) {
			subTitleLayout.setVisibility(View.GONE);
			return;
		}else{
			subTitleLayout.setVisibility(View.VISIBLE);
		}
		subTitleView.setText(subTitle);
	}


	public void setTitle(String title) {
		titleView.setText(title);
	}
}
