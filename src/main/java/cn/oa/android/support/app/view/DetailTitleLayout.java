/*
 * Builds a detail-page header row in code: an avatar on the left that starts hidden, and a
 * weighted text column holding a title, a subtitle row with a small source icon, and a tag strip
 * that starts hidden. Every setter writes into child views that init creates, so init must run in
 * the constructor before any setter is used. setContent forwards each value to its own setter.
 * setCustormView instead throws all these children away and shows a caller-supplied view.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;

import java.util.List;

public class DetailTitleLayout extends LinearLayout {
	private CircularImageView avatarView;
	private DetailTitleTextView titleView;
	private DetailExplainTextView subTitleView;
	private LinearLayout tagsLayout;
	private ImageView fromIcon;

	public DetailTitleLayout(Context context) {
		this(context, null);
	}

	public DetailTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// TOP gravity lines the avatar up with the top of the text column rather than centering it
		// against the column's full height.
		setGravity(Gravity.TOP);
		init(context);

	}

	private void init(Context context) {
		avatarView = new CircularImageView(context);
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatarView.setImageResource(R.drawable.ico_int_user_default);
		// The avatar starts GONE, so the text column takes the full width until setAvatar receives
		// a non-empty value.
		avatarView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.span40),
				getResources().getDimensionPixelOffset(R.dimen.span40));
		addView(avatarView, layoutParams);
		LinearLayout textColumn = new LinearLayout(context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		textColumn
				.setPadding(getResources()
						.getDimensionPixelOffset(R.dimen.pd10), 0, 0, 0);
		// Width 0 with weight 1 lets the text column fill whatever width is left after the avatar,
		// whether the avatar is shown or gone.
		addView(textColumn, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		titleView = new DetailTitleTextView(context);
		textColumn.addView(titleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// This row puts the subtitle and the source icon side by side, centered vertically; its
		// pd5 top padding separates it from the title.
		LinearLayout fromLayout = new LinearLayout(context);
		fromLayout.setOrientation(LinearLayout.HORIZONTAL);
		fromLayout.setGravity(Gravity.CENTER_VERTICAL);
		fromLayout
				.setPadding(0,
						getResources()
								.getDimensionPixelOffset(R.dimen.pd5), 0, 0);

		textColumn.addView(fromLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		subTitleView = new DetailExplainTextView(context);
		fromLayout.addView(subTitleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		fromIcon = new ImageView(context);
		LayoutParams fromIconParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.span16),
				getResources().getDimensionPixelOffset(R.dimen.span16));
		fromIcon.setPadding(getResources()
				.getDimensionPixelOffset(R.dimen.pd5), 0, 0, 0);
		fromLayout.addView(fromIcon, fromIconParams);

		// The tag strip has a fixed span30 height and stays GONE until setLayTags receives at
		// least one item.
		tagsLayout = new LinearLayout(context);
		tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
		tagsLayout.setGravity(Gravity.CENTER_VERTICAL);
		tagsLayout.setVisibility(View.GONE);
		textColumn
				.addView(
						tagsLayout,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								getResources().getDimensionPixelOffset(
										R.dimen.span30)));

	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	/**
	 * 头像异步加载
	 */
	public void setAvatar(String avatar) {
		// An empty value, as judged by StringUtil.isEmpty, hides the avatar and skips loading, so
		// any earlier image stays on the hidden view.
		if (StringUtil.isEmpty(avatar)) {
			avatarView.setVisibility(View.GONE);
			return;
		}
		avatarView.setVisibility(View.VISIBLE);
		AppContextBase.getInstance().getFinalBitmap()
				.display(avatarView, avatar);

	}

	/**
	 * Each setter resets only its own part, so passing null or empty values clears those parts;
	 * for example, a null labelArray hides the tag strip.
	 */
	public void setContent(String avatar, String title, String locate,
			int from, List<MenuItem> labelArray) {
		setAvatar(avatar);
		setTitle(title);
		setSubTitle(locate);
		setFrom(from);
		setLayTags(labelArray);
	}

	public void setCustormView(View view) {
		removeAllViews();
		// The cast requires layout params to be set already and to be LinearLayout params;
		// otherwise it throws NullPointerException or ClassCastException. After this call the
		// title, subtitle, icon and tag fields still point at the removed views, so the other
		// setters no longer change what is shown.
		LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		setLayoutParams(layoutParams);
		setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}

	public void setFrom(int type) {

		// Types 1 and 2 show the launcher icon; any other value, such as 0, hides it.
		if (type == 1) {
			fromIcon.setImageResource(R.drawable.ic_launcher);
			fromIcon.setVisibility(View.VISIBLE);

		} else if (type == 2) {
			fromIcon.setImageResource(R.drawable.ic_launcher);
			fromIcon.setVisibility(View.VISIBLE);

		} else {
			fromIcon.setVisibility(View.GONE);
		}

	}

	public void setLayTags(List<MenuItem> labelList) {
		// Clearing first makes repeated calls replace the old tags instead of appending to them.
		tagsLayout.removeAllViews();
		if (labelList == null || labelList.size() <= 0) {
			tagsLayout.setVisibility(View.GONE);
			return;
		}
		tagsLayout.setVisibility(View.VISIBLE);
		// Index 0 is the tag text appearance and index 1 is the tag background; the getResourceId
		// calls below depend on this order.
		TypedArray typedArray = getContext().obtainStyledAttributes(
				new int[] { R.attr.detailTagLayTextAppearance,
						R.attr.detailTagLayBg });
		int index = 0;
		for (MenuItem menuItem : labelList) {
			LinearLayout item = new LinearLayout(getContext());
			// A resource id of 0 means the theme does not set the attribute, so the view keeps its
			// default background.
			int res = typedArray.getResourceId(1, 0);
			if (res != 0) {
				item.setBackgroundResource(res);
			}
			item.setGravity(Gravity.CENTER);
			item.setOrientation(LinearLayout.HORIZONTAL);
			// Every tag after the first gets span10 left padding, while the first sits flush with
			// the column edge.
			if (index > 0) {
				item.setPadding(
						getResources().getDimensionPixelOffset(R.dimen.span10),
						0, 0, 0);
			}
			// Width 0 with weight 1 shares the strip equally; for example, three tags each get one
			// third of its width.
			tagsLayout.addView(item, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(R.drawable.comm_att_off);
			item.addView(imageView, new LinearLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.span16),
					getResources().getDimensionPixelOffset(R.dimen.span16)));
			TextView textView = new TextView(getContext());
			textView.setText(menuItem.getText());
			res = typedArray.getResourceId(0, 0);
			if (res != 0) {
				textView.setTextAppearance(getContext(), res);
			}
			item.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			index++;
		}
		// The TypedArray is obtained only on the non-empty path, so the early return above has
		// nothing to recycle.
		typedArray.recycle();

	}

	public void setSubTitle(String text) {
		subTitleView.setText(text);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
