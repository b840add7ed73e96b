/*
 * Hosts a display mode and an edit mode for the same content, showing exactly one at a time. It
 * inflates a layout holding a ClickWebView and an EditImageText into itself and sets one visible
 * and the other gone, either at construction or later through setMode. setWebContent stores the
 * content with an image-scaling script appended and renders it into the web view together with the
 * current watermark URL. needWatermark fetches a watermark URL and re-renders the stored content
 * with it. setDoubleClick routes double taps on the web view to a caller-supplied listener.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.OnDoubleClick;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.editor.view.ClickWebView;
import cn.oa.android.app.component.editor.view.EditImageText;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.interfaces.OnDoubleClickListener;
import cn.oa.android.support.app.util.StringUtil;

public class WebOrEditView extends RelativeLayout{
	private LayoutInflater inflater;
	private EditImageText editImageText;
	private ClickWebView webView;
	private OnDoubleClickListener doubleClickListener;
	private String content = "";
	/**
	 * The two-argument constructor never touches this, so views created from XML alone start in
	 * display mode.
	 */
	private boolean webMode = true;//true为展示，false为进入
	/**
	 * Stays empty until needWatermark runs, and every later setWebContent reuses whatever value it
	 * holds.
	 */
	private String watermarkUrl="";//水印的地址
	private Context context;
	
	public WebOrEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setUpView();
	}
	
	public WebOrEditView(Context context, AttributeSet attrs, boolean isWebView) {
		super(context, attrs);
		this.context = context;
		webMode = isWebView;
		setUpView();
	}
	
	public WebOrEditView(Context context,boolean isWebView) {
		super(context);
		this.context = context;
		webMode = isWebView;
		setUpView();
	}
	
	private void setUpView() {
		// Each constructor assigns the context from its parameter, so this fallback to the view's
		// own context applies only when null was passed in.
		if(context == null){
			context = (Activity) getContext();
		}
		inflater = LayoutInflater.from(getContext());
		// Passing this as the root attaches the inflated children to this layout, and inflate then
		// returns the root itself, so vgCommon is this view.
		RelativeLayout vgCommon = (RelativeLayout) inflater.inflate(R.layout.webview_edittext_lay, this);
		editImageText = vgCommon.findViewById(R.id.et);
		webView = vgCommon.findViewById(R.id.wv);
		
		if(webMode){//如果是展示模式，显示webview
			webView.setVisibility(View.VISIBLE);
			editImageText.setVisibility(View.GONE);
		}else{
			webView.setVisibility(View.GONE);
			editImageText.setVisibility(View.VISIBLE);
		}
	}
	
	public EditImageText getEtImageText(){
		return editImageText;
	}

	public ClickWebView getOaWebView() {
		return webView;
	}
	
	/**
	 * 需要水印
	 */
	public void needWatermark(){
		watermarkUrl=Tools.getWaterMarkUrl();
		StringUtil.getContentToHtml(content, webView,watermarkUrl);
	}
	
	public void setDoubleClick(String content,OnDoubleClickListener clickListener){
		this.content = content;
		this.doubleClickListener = clickListener;
		webView.setDoubleClick(editImageText, this.content);
		// Double taps go to the caller's listener, while the single-tap handler is deliberately
		// empty.
		OnDoubleClick.registerDoubleClickListener(webView, doubleClickListener, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// a single tap is the web view's own: it shows its hint
			}
		});
	}
	
	public void setEdContent(String content){
		// A null content leaves the editor's current text untouched.
		if(null != content && null != editImageText){
			editImageText.setText(content);
		}
	}
	
	/**
	 * 设置模式
	 * @param webMode
	 */
	public void setMode(boolean webMode){
		this.webMode = webMode;
		
		if(webMode){//如果是展示模式，显示webview
			webView.setVisibility(View.VISIBLE);
			editImageText.setVisibility(View.GONE);
		}else{
			webView.setVisibility(View.GONE);
			editImageText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置webview 内容
	 * @param content
	 */
	public void setWebContent(String content){
		if(null != content && null != webView){
			// Replaces the stored content rather than appending to it, and a null argument leaves
			// both the stored content and the web view unchanged.
			this.content = content;
			//处理图片变形
			this.content += StringUtil.getImageScaleJS(webView, ViewUtil.px2dip(getContext(), ViewUtils.getScreenWith(getContext())) - 30);
			StringUtil.getContentToHtml(this.content, webView,watermarkUrl);
		}
	}
	
}
