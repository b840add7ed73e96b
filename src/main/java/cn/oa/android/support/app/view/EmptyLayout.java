/*
 * Shows placeholder pages inside one inflated layout: a loading spinner, a load or network error,
 * and several empty-data variants, chosen by setErrorType. Each state sets the icon drawable, the
 * spinner, the message text and clickEnabled, and records itself in errorState, which
 * getErrorState, isLoading and isLoadError read back. A caller's view can replace the standard
 * content: setCustormView(View) stores it, and only the two custom states reveal it. Clicks on the
 * layout or on the icon reach the listener from setOnLayoutClickListener only while clickEnabled
 * is true.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.util.PhoneTools;

/**
 * 数据页默认的提示
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * 错误
	 */
	public static final int STATE_LOAD_ERROR = 1;
	/**
	 * 正在加载
	 */
	public static final int STATE_LOADING = 2;

	/**
	 * 自定义为空
	 */
	public static final int STATE_CUSTOM_EMPTY = 3;
	/**
	 * 隐藏
	 */
	public static final int STATE_HIDDEN = 4;
	/**
	 * 自定义状体,且事件可响应
	 */
	public static final int STATE_CUSTOM_CLICKABLE = 5;
	/**
	 * 文件夹下为空
	 */
	public static final int STATE_FOLDER_EMPTY = 6;
	/**
	 * 成员为空
	 */
	public static final int STATE_MEMBER_EMPTY = 7;
	private ProgressBar progressBar;
	private ImageView errorIcon;
	private OnClickListener layoutClickListener;
	private LinearLayout customContainer;
	private LinearLayout contentContainer;
	/**
	 * This flag is set once a custom view has been supplied; only the custom states read it, to
	 * decide whether to reveal that view.
	 */
	private boolean customViewSet;
	/**
	 * 自定义空布局显示一行TextView
	 */
	private TextView messageText;

	/**
	 * 自定义空布局显示一行TextView的内容
	 */
	private String noDataContent = "";
	private boolean clickEnabled = true;
	/**
	 * 当前状态
	 */
	private int errorState;
	private Context context;

	public EmptyLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

		// The view is inflated with no root and then added, so the whole inflated tree becomes
		// this layout's single child.
		View emptyView = View.inflate(context, R.layout.oa_no_data, null);
		customContainer = emptyView
				.findViewById(R.id.layCustorm);
		contentContainer = emptyView
				.findViewById(R.id.layContainer);
		errorIcon = emptyView.findViewById(R.id.ivError);

		messageText = emptyView.findViewById(R.id.txt_nodata);
		progressBar = emptyView.findViewById(R.id.animProgress);
		setBackgroundColor(Color.WHITE);
		setOnClickListener(this);
		// The icon needs its own gated listener because a view with a click listener consumes its
		// taps, which would otherwise never reach the layout's onClick; here the listener receives
		// the icon as v.
		errorIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickEnabled && layoutClickListener != null) {
					layoutClickListener.onClick(v);
				}
			}
		});

		addView(emptyView);

	}

	public void dismiss() {
		errorState = STATE_HIDDEN;
		setVisibility(View.GONE);
	}

	/**
	 * This returns 0 before any state has been set, and 0 matches none of the constants.
	 */
	public int getErrorState() {
		return errorState;
	}

	public boolean isLoadError() {
		return errorState == STATE_LOAD_ERROR;
	}

	public boolean isLoading() {
		return errorState == STATE_LOADING;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onSkinChanged();
	}

	@Override
	public void onClick(View v) {
		if (clickEnabled && layoutClickListener != null) {
			layoutClickListener.onClick(v);
		}
	}

	public void onSkinChanged() {

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * 设置自定义View
	 * 
	 * @param customView
	 */
	public void setCustormView(View customView) {
		// Storing the view does not show it; the containers switch only when setErrorType enters a
		// custom state.
		customViewSet = true;
		customContainer.removeAllViews();
		customContainer.addView(customView);
	}

	/**
	 * 设置文字
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage) {
		messageText.setText(errorMessage);
	}

	public void setErrorType(int errorType) {
		// Every call first shows the layout with the standard content container, and the custom
		// states may swap back afterwards. An unknown type leaves the layout visible with its
		// earlier contents and leaves errorState unchanged.
		setVisibility(View.VISIBLE);
		setCustormView(false);
		switch (errorType) {
		case STATE_LOAD_ERROR:
			errorState = STATE_LOAD_ERROR;
			String message;
			// The message is chosen by connectivity: with a network it shows the generic
			// load-failure text and icon, and without one it shows the network-error text and
			// icon.
			if (PhoneTools.isNetAvailable(getContext())) {
				message = getResources().getString(
						R.string.oa_error_view_load_error);
				errorIcon
						.setBackgroundResource(R.drawable.empty_pagefailed_icon1);
			} else {
				message = getResources().getString(
						R.string.oa_tip_network_error);
				errorIcon
						.setBackgroundResource(R.drawable.empty_network_icon1);

			}
			setTvNoDataContent(message);
			errorIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			clickEnabled = true;
			break;
		case STATE_LOADING:
			errorState = STATE_LOADING;
			progressBar.setVisibility(View.VISIBLE);
			errorIcon.setVisibility(View.GONE);
			messageText.setText(R.string.oa_error_view_loading);
			// Loading turns clicks off, so taps during a load do nothing.
			clickEnabled = false;
			break;
		case STATE_HIDDEN:
			// This goes through the overridden setVisibility, which records STATE_HIDDEN.
			setVisibility(View.GONE);
			break;
		case STATE_CUSTOM_CLICKABLE:
			errorState = STATE_CUSTOM_CLICKABLE;
			TypedValue typedValue = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.oaNoDataDrawable,
					typedValue, true);
			// If the theme lacks oaNoDataDrawable, resourceId stays 0 and the icon's background is
			// cleared.
			errorIcon.setBackgroundResource(typedValue.resourceId);
			errorIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// An empty string makes setTvNoDataContent fall back to the default no-data text.
			setTvNoDataContent("");
			setCustormView(customViewSet);
			clickEnabled = true;
			break;
		case STATE_CUSTOM_EMPTY:
			errorState = STATE_CUSTOM_EMPTY;
			TypedValue typedValue2 = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.oaNoDataDrawable,
					typedValue2, true);
			errorIcon.setBackgroundResource(typedValue2.resourceId);
			errorIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			setTvNoDataContent("");
			setCustormView(customViewSet);
			// This state matches STATE_CUSTOM_CLICKABLE except that clicks are turned off.
			clickEnabled = false;
			break;
		case STATE_FOLDER_EMPTY:
			errorState = STATE_FOLDER_EMPTY;
			errorIcon.setBackgroundResource(R.drawable.empty_folder_icon);
			errorIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			setTvNoDataContent(getResources()
					.getString(R.string.no_data_folder));
			clickEnabled = false;
			break;
		case STATE_MEMBER_EMPTY:
			errorState = STATE_MEMBER_EMPTY;
			errorIcon.setBackgroundResource(R.drawable.empty_member_icon);
			errorIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			setTvNoDataContent(getResources()
					.getString(R.string.no_data_member));
			clickEnabled = false;
			break;
		}

	}

	public void setDayNight(boolean day) {
	}

	@Deprecated
	public void setNoDataContent(String msg) {
		noDataContent = msg;
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		layoutClickListener = listener;
	}

	public void setTvNoDataContent(String noDataContent) {
		this.noDataContent = noDataContent;
		// The argument must not be null, since equals is called on it. An empty string shows
		// oa_error_view_no_data instead.
		if (!this.noDataContent.equals("")) {
			messageText.setText(this.noDataContent);
		} else {
			messageText.setText(R.string.oa_error_view_no_data);

		}
		messageText.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVisibility(int visibility) {
		// Any hide with GONE, including one from outside, marks the state as hidden; INVISIBLE
		// leaves errorState as it was.
		if (visibility == View.GONE) {
			errorState = STATE_HIDDEN;
		}
		super.setVisibility(visibility);
	}

	/**
	 * True shows the custom container and hides the content container, and false does the reverse,
	 * so exactly one of them is visible.
	 */
	private void setCustormView(boolean isContentView) {
		contentContainer
				.setVisibility(isContentView ? View.GONE : View.VISIBLE);
		customContainer.setVisibility(isContentView ? View.VISIBLE : View.GONE);
	}
}
