/*
 * Gathers static view helpers on top of ViewUtil: clearing WebView state and aged cache files,
 * building divider and flow-node views, searching view trees by exact class or by tag, showing
 * confirmation dialogs and a popup, and binding list rows for zone posts and case records. None of
 * the methods keep fields of their own. The only value they persist is the last accepted click
 * time, which isClick stores in shared preferences. The zone row adapter does not act on its more
 * and delete results itself. It posts them as ZoneEvent objects on the application event bus.
 * showZonePopupWindow and showChatDialog send praise and reply requests through ApiClient. The
 * span builders create clickable name and reply-count text that opens personal or detail pages
 * through UIHelper.
 */
package cn.oa.android.app.component.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.types.CaseRecorderInfo;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.BottomCommentDialog;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.lib.view.bar.TitleBar;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class ViewUtils extends ViewUtil {
	/**
	 * Detaches a WebView and drops its queued work. It returns at once for a null view or when
	 * called off the main thread, because a WebView may only be touched on the UI thread.
	 */
	public static final void clearWebView(WebView webView) {

		if (null == webView) {
			return;
		}

		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}

		webView.stopLoading();
		// Removing callbacks and messages with a null token empties the view's handler queue, so
		// no queued task runs against the detached view.
		if (null != webView.getHandler())
			webView.getHandler().removeCallbacksAndMessages(null);

		webView.removeAllViews();

		// A WebView with no parent skips the removal and only has its history cleared.
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (null != parent) {
			parent.removeView(webView);
		}
		webView.clearHistory();

	}
	/**
	 * Prunes the app cache directory by age and logs how many deletions clearCacheFolder reported.
	 */
	public static void clearCache(Context context, int days) {
		Log.i("Info", String.format("Starting cache prune, deleting files older than %d days", days));
		int numDeletedFiles = clearCacheFolder(context.getCacheDir(), days);
		Log.i("Info", String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
	}
	/**
	 * Walks dir depth first and deletes every entry whose last-modified time is older than the
	 * cutoff, returning the number of successful deletions. A null or non-directory dir returns 0.
	 * An exception stops the walk, is logged, and the count reached so far is returned.
	 */
	public static int clearCacheFolder(File dir, int days) {
		if (dir != null) {
			Log.i("Info", "dir:" + dir.getAbsolutePath());
		}
		int deletedFiles = 0;
		if (dir != null &&dir.isDirectory()) {
			try {
				for (File child:dir.listFiles()) {
					// The subdirectory is pruned before its own age check, because File.delete
					// removes only empty directories. A directory still holding newer files
					// therefore stays.
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, days);
					}
					// The cutoff is now minus days times 86400000 ms, and the long literal keeps
					// the product from overflowing int. For days = 7 the cutoff is 604,800,000 ms
					// ago. For days = 0 every entry modified before this moment qualifies.
					if (child.lastModified() < new Date().getTime() - days * 86400000L) {
						Log.i("Info", "file name:" + child.getName());
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch(Exception e) {
				Log.e("Info", String.format("Failed to clean the cache, result %s", e.getMessage()));
			}
		}
		return deletedFiles;
	}
	/**
	 * Hands an smtt WebView to the matching overload. Otherwise it clears platform cookies, the
	 * two WebView database files, the view's cache, history and form data, and cache-directory
	 * entries older than now. It returns false only when the try block throws; cookie clearing
	 * runs before that block and is not covered by it.
	 */
	public static boolean clearWebViewAllCache(Context context, ViewGroup vg) {
		if (vg instanceof com.tencent.smtt.sdk.WebView) {
			return clearWebViewAllCache(context, (com.tencent.smtt.sdk.WebView) vg);
		}

		WebView webView = (WebView)vg;

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		// From Lollipop on, cookie removal is persisted with flush. Older releases need a
		// CookieSyncManager instance created before sync can be called on it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		} else {
			CookieSyncManager.createInstance(context.getApplicationContext());
			CookieSyncManager.getInstance().sync();
		}

		try {
			context.deleteDatabase("webviewCache.db");
			context.deleteDatabase("webview.db");
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			// Passing 0 days makes clearCacheFolder treat everything modified before this moment
			// as expired.
			clearCacheFolder(context.getCacheDir(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Performs the same cleanup as the ViewGroup overload for the smtt WebView. Cookies are still
	 * removed through the platform CookieManager.
	 */
	public static boolean clearWebViewAllCache(Context context, com.tencent.smtt.sdk.WebView webView)
	{
		CookieManager cookieManager = CookieManager.getInstance();


		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		} else {
			CookieSyncManager.createInstance(context.getApplicationContext());
			CookieSyncManager.getInstance().sync();
		}

		try {
			context.deleteDatabase("webviewCache.db");
			context.deleteDatabase("webview.db");
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			clearCacheFolder(context.getCacheDir(),0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Shorthand for a 1-pixel divider in the default divider color.
	 */
	public static View getDivider(Context context, int leftMargin, int topMargin, int rightMargin,int bottomMargin) {
		return getDivider(context,leftMargin,topMargin, rightMargin, bottomMargin, 1, 0);
	}

	/**
	 * Margins and dividerHeight are in pixels and are set as LinearLayout params, so they take
	 * effect inside a LinearLayout parent. bgColor is used as a resource id, and 0 selects
	 * R.color.divider_color.
	 */
	public static View getDivider(Context context, int leftMargin, int topMargin, int rightMargin,int bottomMargin, int dividerHeight, int bgColor) {
		View line = new View(context);
		line.setBackgroundResource(bgColor==0? R.color.divider_color:bgColor);
		LinearLayout.LayoutParams vParams_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dividerHeight);
		vParams_line.setMargins(leftMargin,topMargin,rightMargin,bottomMargin);
		line.setLayoutParams(vParams_line);
		return line;
	}

	/**
	 * Builds a full-width transparent spacer whose height is given in dp and converted to pixels
	 * with dip2px.
	 */
	public static View generateDividerView(Context context, int height) {
		View divider = new View(context);
		divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, height)));
		divider.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		return divider;
	}

	/**
	 * 生成自由流程节点视图，点击删除图标时以节点视图回调
	 */
	public static LinearLayout generateNodeLay(Context context, FlowContent.ActionInfo.AddFreeFlow freeFlow,
			final View.OnClickListener onDeleteListener) {
		// Tagging the row with freeFlow lets the delete callback read the node's data back from
		// the view it receives.
		final LinearLayout nodeLay = (LinearLayout) View.inflate(context, R.layout.transaction_node_item, null);
		TextView tvNodeMsg = nodeLay.findViewById(R.id.tvNodeMsg);
		ImageView delNodeMsg = nodeLay.findViewById(R.id.delNodeMsg);
		nodeLay.setTag(freeFlow);
		// When the undertaker text is non-empty it is parsed into user ids and resolved to member
		// names after the bracketed node name. If parsing throws, the empty id list is passed on
		// instead.
		if (!TextUtils.isEmpty(freeFlow.getMobi_free_undertaker())) {
			List<Long> userIds = new ArrayList<>();
			try {
				userIds = JSONUtils.parserUsers(freeFlow.getMobi_free_undertaker());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List members = ColleagueModel.getInstance().loadMemberListByUsers(userIds);
			tvNodeMsg.setText("[" + freeFlow.getFree_name() + "]" + StringUtils.selectMemberNames(members));
		} else {
			tvNodeMsg.setText("[" + freeFlow.getFree_name() + "]");
		}
		delNodeMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the whole node layout, not the delete icon, so the caller
				// can remove that row from its container.
				onDeleteListener.onClick(nodeLay);
			}
		});
		return nodeLay;
	}

	/**
	 * Returns null when the resource cannot be read as a GIF, so callers must check the result.
	 */
	public static GifDrawable getGifDrawable(Context context, int id) {
		GifDrawable gifFromResource = null;
		try {
			gifFromResource = new GifDrawable(context.getResources(), id);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gifFromResource;
	}

	/**
	 * 获取view在父容器中的索引位置
	 * @param parent
	 * @param targetView
	 * @return
	 */
	public static int getIndexInParent(ViewGroup parent, View targetView) {
		// Returns the index of targetView among parent's direct children. When targetView sits
		// deeper, it returns the index of the direct child whose subtree contains it. It returns
		// -1 for null arguments or when targetView is not found.
		if(parent==null||targetView==null){
			return -1;
		}
		int index = parent.indexOfChild(targetView);
		if(index==-1) {
			// Child groups are searched recursively only when targetView is not a direct child,
			// and a nested hit maps to the outer child's position i.
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				if (child instanceof ViewGroup) {
					if(getIndexInParent((ViewGroup) child,targetView)!=-1){
						index=i;
					}
				}
			}
		}
        return index;
	}

	/**
	 * 查找指定子控件(默认递归查找)
	 * @param parent	查找位置
	 * @param clazz	指定目标子控件type
	 * @return	查找结果集
	 */
	public static List<View> findSpecifyChildView(ViewGroup parent, Class<?> clazz) {
		// Matching uses the exact runtime class, so subclasses of clazz are not returned and a
		// matched child's descendants are not searched. Results come in depth-first child order,
		// and a null parent yields an empty list.
		List<View> views =new ArrayList<>();
		if(parent==null){return views;}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child.getClass() == clazz) {
				views.add(child);
			}else if (child instanceof ViewGroup){
				views.addAll(findSpecifyChildView((ViewGroup)child,clazz));
			}
		}
		return views;
	}

	/**
	 * 按tag值查找指定子控件(递归)
	 * @param view
	 * @param keyId
	 * @param tag
	 * @return
	 */
	public static View findViewByTag(ViewGroup view, int keyId, Object tag) {
		// A depth-first search that returns the first descendant whose tag under keyId equals tag.
		// The root view itself is not checked and must not be null. A null tag returns null at
		// once.
		if(tag == null) return null;
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (tag.equals(child.getTag(keyId))) {
				return child;
			} else if (child instanceof ViewGroup) {
				View tagView = findViewByTag((ViewGroup) child, keyId, tag);
				if (tagView != null) {
					return tagView;
				}
			}
		}
		return null;
	}

	public static HashMap<Object, View> findViewsByTags(ViewGroup view, int keyId, Object... tags) {
		// The varargs are copied into a new ArrayList because the list overload removes tags as it
		// finds them. The fixed-size list from Arrays.asList would throw
		// UnsupportedOperationException on remove.
		return findViewsByTags(view,keyId,new ArrayList(Arrays.asList(tags)));
	}

	/**
	 * 按指定tag查找指定子控件(递归)
	 * @param view
	 * @param keyId
	 * @param tags
	 * @return
	 */
	public static HashMap<Object, View> findViewsByTags(ViewGroup view, int keyId, List<Object> tags) {
		// Each found tag is removed from tags, and that list is shared by every recursive call and
		// is the caller's own list. The removal lets the search stop once the list empties and
		// keeps a tag from being mapped twice. A null or empty list gives an empty map.
		HashMap<Object, View> result = new HashMap<Object, View>();
		if(tags==null||tags.size()==0){
			return result;
		}
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			// A child with no tag under keyId yields null here, which matches only if the list
			// holds null.
			Object tag = child.getTag(keyId);
			if (tags.contains(tag)) {
				result.put(tag,child);
				tags.remove(tag);
				if(tags.size()==0){
					return result;
				}
			}
			// The child's subtree is searched even when the child itself matched, since other
			// wanted tags may lie below it.
			if (child instanceof ViewGroup) {
				HashMap<Object, View> tagView = findViewsByTags((ViewGroup) child, keyId, tags);
				if (tagView != null&&tagView.size()>0) {
					result.putAll(tagView);
					if(tags.size()==0){
						return result;
					}
				}
			}
		}
		return result;
	}

	public static void setMargins (View v, int l, int t, int r, int b) {
		// Only views whose layout params support margins are changed; other views are left as they
		// are. requestLayout makes the new margins take effect.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public static void setSeekBarProgress(final SeekBar seekBar, final int progress) {
		if (seekBar != null) {
			// Posting defers setProgress to the view's message queue, so it runs on the UI thread
			// after work already queued there.
			seekBar.post(new Runnable() {
				@Override
				public void run() {
					seekBar.setProgress(progress);
				}
			});
		}
	}
	/**
	 * 使ImageView调用setImageResource()方法，必须setTag(resid)，反之同理
	 * @param resid =0，背景透明
	 */
	public static void setAndTagImageResourceId(ImageView imageView, int resid) {
		// With resid 0 the view is told not to draw, which hides its content without changing the
		// image or the tag. Any other id re-enables drawing, sets the image and stores the id as
		// the tag so code can read back which resource is shown.
		if (imageView == null) return;
		if (resid == 0) {
			imageView.setWillNotDraw(true);
			return;
		}
		imageView.setWillNotDraw(false);
		imageView.setImageResource(resid);
		imageView.setTag(resid);
	}
	/**
	 * 表单控件隐藏显示
	 *
	 */
	public static void setFormWidgetVisilibityByKey(JsonFormFragmentView fragmentView, FieldInfo fieldInfo, String[] keys, boolean isShow) {
		int visibility = isShow ? View.VISIBLE : View.GONE;
		// For each key, the matching view is shown or set to GONE, and so is its companion divider
		// view, found under the key plus a fixed suffix, when one exists. A key with no view is
		// skipped together with its divider.
		for (String key : keys) {
			if (fragmentView.findViewByParentKey(key) != null) {
				fragmentView.findViewByParentKey(key).setVisibility(visibility);
				if (fragmentView.findViewByParentKey(key + "\u2609divider") != null) {
					fragmentView.findViewByParentKey(key + "\u2609divider").setVisibility(visibility);
				}
			}
		}
	}

	public static OaAlertDialog showDialog(final Context context, String title, String content, String
			positiveButton, String negativeButton, DialogInterface.OnClickListener positiveListener, final DialogInterface
																	   .OnClickListener negativeListener) {
		// Empty or null button labels fall back to the shared OK and Cancel strings.
		if (TextUtils.isEmpty(positiveButton)) {
			positiveButton = context.getString(R.string.oa_ok);
        }
		if (TextUtils.isEmpty(negativeButton)) {
			negativeButton = context.getString(R.string.oa_cancel);
        }
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
		builder.setMessage(content);
		builder.setTitle(title);
		builder.setPositiveButton(positiveButton, positiveListener);
		// The negative button always dismisses the dialog after the optional negativeListener
		// runs, so callers may pass null. The positive listener is handed to the builder
		// unchanged.
		builder.setNegativeButton(negativeButton,
				new DialogInterface.OnClickListener() {
					@Override
                    public void onClick(DialogInterface dialog, int which) {
						if (negativeListener!=null) {
							negativeListener.onClick(dialog, which);
                        }
						dialog.dismiss();
					}
				});

		// The dialog is shown before it is returned, so callers receive a visible instance they
		// can keep or dismiss.
		OaAlertDialog alert = builder.create();
		alert.show();
		return alert;
	}
	
	/**
	 * 显示提示窗
	 * @param context
	 * @param title
	 * @param view
	 * @param listener
	 * @return
	 */
	public static OaAlertDialog showDialog(final Context context, String title, View view, DialogInterface.OnClickListener listener) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
		builder.setTitle(title);  
		builder.setView(view);  
		// 确认  
		builder.setPositiveButton(context.getString(R.string.oa_ok), listener);  
		// 取消  
		builder.setNegativeButton(context.getString(R.string.oa_cancel), new DialogInterface.OnClickListener()
		{  
		   @Override
           public void onClick(DialogInterface dialog, int which)
		   {  
		      // Cancel toggles the soft keyboard with HIDE_NOT_ALWAYS and then dismisses the
		      // dialog. The OK path does not touch the keyboard.
		      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		      dialog.dismiss();
		   }  
		});
		OaAlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * 获取ListView的MyListAdapter
	 *
	 */
	public static MyListAdapter getZoneListAdapter(final ActivityBase context, boolean isClickable) {
		// Binds each zone post row: author, content with an expand toggle, attachments, likers, up
		// to three comments and action buttons. Results the list owner must handle are posted as
		// ZoneEvent objects on the application event bus. clickable copies isClickable for use
		// inside the anonymous listeners.
		final boolean clickable = isClickable;
		return new MyListAdapter(context, R.layout.zone_levelone_item, new Group<BaseInfo>(), 0) {
			@Override
			protected void convert(final BaseAdapterHelper helper, BaseInfo info) {
				// t is reset before each section, so every log line reports that section's own
				// duration.
				long t = System.currentTimeMillis();
				final ZoneItemInfo item = (ZoneItemInfo) info;
				helper.setImageUrl(R.id.ivZoneItem_logo, item.getUserlogo());
				helper.setText(R.id.tvZoneItem_name, item.getUsername());

				if (!TextUtils.isEmpty(item.getContent())) {  //正文
					// HTML in the content is reduced to plain text before expression codes are
					// turned into images.
					String orgZoneContent = Html.fromHtml(item.getContent()).toString();
					final TextView tvZoneItem_content = (TextView) helper.getView(R.id.tvZoneItem_content);
					final TextView tvExpand = (TextView) helper.getView(R.id.tvExpand);

					helper.setText(R.id.tvZoneItem_content, ExpressionData.Text2Expression(context, orgZoneContent, false));
					helper.setVisible(R.id.tvZoneItem_content, true);

					// On a post's first bind the code cannot yet know whether the text exceeds its
					// line cap. A one-shot layout listener measures it, stores needExpand and init
					// on the item, removes itself and rebinds the list. Later binds read the
					// stored flags.
					if (!item.isInit()) {
						tvZoneItem_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								item.setNeedExpand(tvZoneItem_content.getLineCount() > tvZoneItem_content.getMaxLines());
								item.setInit(true);
								tvZoneItem_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								notifyDataSetChanged();

							}
						});
					}
					// Collapsed posts are capped at six lines and expanded ones are uncapped. The
					// label shows the ellipsis string when expanded and the full-text string
					// otherwise.
					if (item.isNeedExpand()) {
						helper.setVisible(R.id.tvExpand, true);
						helper.setText(R.id.tvExpand, context.getString(item.isExpanded() ? R.string.ellipsis : R.string.full_text));
						if (item.isExpanded()) {
							tvZoneItem_content.setMaxLines(Integer.MAX_VALUE);
						} else {
							tvZoneItem_content.setMaxLines(6);
						}
						helper.getView(R.id.tvExpand).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The click decides the new state from the label currently shown,
								// not from the item. It then rebinds so the label and the line cap
								// are redrawn from isExpanded.
								if(tvExpand.getText().toString().equals(context.getString(R.string.full_text))) {
									item.setExpanded(true);
									tvZoneItem_content.setMaxLines(Integer.MAX_VALUE);
								} else {
									tvZoneItem_content.setMaxLines(6);
									item.setExpanded(false);
								}
								notifyDataSetChanged();
							}
						});
					} else {
						// Listeners and visibility are reset in every branch because row views are
						// recycled and would otherwise keep a previous post's state.
						tvZoneItem_content.setMaxLines(6);
						helper.getView(R.id.tvExpand).setOnClickListener(null);
						helper.setVisible(R.id.tvExpand, false);
					}
				} else {
					helper.getView(R.id.tvExpand).setOnClickListener(null);
					helper.setVisible(R.id.tvExpand, false);
					helper.setVisible(R.id.tvZoneItem_content, false);
				}
				helper.setText(R.id.tvZoneItem_addTime, item.getAddtime());
				Logger.getLogger().w("Tag:"+item.getAddtime()+" convert content spent time: "+(System.currentTimeMillis()-t)+"ms");
				//附件
				t = System.currentTimeMillis();
				final AttachmentsLay_ver2 attlay = (AttachmentsLay_ver2) helper.getView(R.id.attlay_ZoneItem);
				// Attachments are rebuilt on each bind: both lists are cleared before the item's
				// attachments are added, so a recycled layout shows only this post's files.
				if (!TextUtils.isEmpty(item.getAttid())) { //附件ID
					attlay.getGvPicture().setPadding(0, 0, 0, 0);
					attlay.setShowHead(false);
					attlay.clearFileList();
					attlay.clearImageList();
					attlay.addAllAttachments(AttachmentModel.getInstance().loadListByAtts(item.getAttid()));
					attlay.setCubeMode_FileItemBorder(true);
					attlay.setVisibility(View.VISIBLE);
				} else {
					attlay.setVisibility(View.GONE);
				}
				Logger.getLogger().w("Tag:"+item.getAddtime()+" convert attachment spent time: "+(System.currentTimeMillis()-t)+"ms");
				//点赞
				t = System.currentTimeMillis();
				// Likers come from the u field of the praise JSON and are resolved to local
				// members. If none resolve or any step throws, the whole praise row is hidden.
				if (item.getPraisecount() > 0) {
					try {
						ArrayList<MemberInfo> members = new ArrayList<>();
						JSONObject likes = JSONUtils.parserUsersJson(item.getPraise());
						String uids = cn.oa.android.lib.util.JSONUtils.getString(likes, "u", "");

                        members.addAll(ColleagueModel.getInstance().loadMemberListByUIdStr(uids, true));

						if (members.size() > 0) {
							String likeName;
							NoLineClickableSpan noLineClickableSpan;
							int startIndex;
							SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
							for (MemberInfo member : members) {
								likeName = member.getProfname();
								noLineClickableSpan = ViewUtils.getZoneUserClickableSpan(context, likeName, member.getUserid());
								// Each name gets its own span from startIndex over the name's
								// length. The span is set after the separator is appended, so the
								// separator is not clickable. For likers A and B the text is A、B,
								// with spans over A and B only.
								startIndex = stringBuilder.length();
								stringBuilder.append(likeName);
								if (members.indexOf(member) != members.size() - 1) {
									stringBuilder.append("、");
								}
								stringBuilder.setSpan(noLineClickableSpan, startIndex, startIndex + likeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							TextView tvShowLike = (TextView) helper.getView(R.id.tvPraisedMember);
							// The link movement method is what lets the clickable spans receive
							// taps.
							tvShowLike.setMovementMethod(LinkTouchMovementMethod.getInstance());
							helper.setText(R.id.tvPraisedMember, stringBuilder);
							helper.setVisible(R.id.layPraise, true);
						} else {
							helper.setVisible(R.id.layPraise, false);
						}

					} catch (Exception e) {
						e.printStackTrace();
						helper.setVisible(R.id.layPraise, false);
					}
				} else {
					helper.setVisible(R.id.layPraise, false);
				}
				Logger.getLogger().w("Tag:"+item.getAddtime()+" convert praise spent time: "+(System.currentTimeMillis()-t)+"ms");
				//评论
				t = System.currentTimeMillis();
				// The comment block is hidden only when a post has neither comments nor likes.
				// With likes alone it stays visible, without comment content.
				if (item.getChildcount() == 0 && item.getPraisecount() == 0) {
					helper.setVisible(R.id.layComment, false);
				} else {
					if (item.getChildlist() != null && item.getChildlist().size() > 0) {
						helper.setVisible(R.id.layCommentContent, true);
						ZoneItemInfo childItem;
						// At most three comments are shown inline. Above three, a link showing the
						// full count opens the detail page, and count is capped at 3.
						int count = item.getChildcount();
						if (item.getChildcount() > 3) {
							helper.setVisible(R.id.tvCheckAllComment, true);
							helper.setText(R.id.tvCheckAllComment, "查看全部" + item.getChildcount() + "条评论");
							helper.setVisible(R.id.commentAndCheckAllDivider, true);

							helper.getView(R.id.tvCheckAllComment).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UIHelper.pushZoneDetailActivity(context, item, 99);
								}
							});
							count = 3;
						} else {
							helper.setVisible(R.id.tvCheckAllComment, false);
							helper.setVisible(R.id.commentAndCheckAllDivider, false);
						}

						// The cases have no break, so they fall through: 0 hides all three slots,
						// 1 hides the second and third, 2 hides the third, and 3 or more hides
						// none. For count = 1, execution enters case 1, hides the second slot,
						// then falls into case 2 and hides the third.
						switch (count) {
							case 0:
								helper.setVisible(R.id.firstComment, false);
								helper.setVisible(R.id.secondComment, false);
								helper.setVisible(R.id.thirdComment, false);
							case 1:
								helper.setVisible(R.id.secondComment, false);
							case 2:
								helper.setVisible(R.id.thirdComment, false);
							default:
								break;
						}

						// Slot i shows comment i of the child list with its name and reply-count
						// spans. Its attachments, if any, appear in a bordered grid with 8 dp side
						// insets.
						for (int i = 0; i < count; i++) {
							View far_item_view = null;

							switch (i) {
								case 0:
									far_item_view = helper.getView(R.id.firstComment);
									break;
								case 1:
									far_item_view = helper.getView(R.id.secondComment);
									break;
								case 2:
									far_item_view = helper.getView(R.id.thirdComment);
									break;
								default:
									break;
							}

							if (far_item_view != null) {
								far_item_view.setVisibility(View.VISIBLE);
								childItem = (ZoneItemInfo) item.getChildlist().get(i);

								TextView tvSecondLevelItemContent = far_item_view.findViewById(R.id.tvSecondLevelItemContent);
								tvSecondLevelItemContent.setMovementMethod(LinkTouchMovementMethod.getInstance());
								tvSecondLevelItemContent.setText(ViewUtils.getCommentClickableSpannableString(context,
										childItem));

								AttachmentsLay_ver2 attlayZoneSecondLevelItem = far_item_view.findViewById(R.id.attlayZoneSecondLevelItem);
								if (!TextUtils.isEmpty(childItem.getAttid())) {
									attlayZoneSecondLevelItem.setVisibility(View.VISIBLE);
									attlayZoneSecondLevelItem.clearFileList();
									attlayZoneSecondLevelItem.clearImageList();
									attlayZoneSecondLevelItem.setAllAttachments(childItem.getAttid());
									attlayZoneSecondLevelItem.setPadding(1,1,1,1);
									int dp8 = ViewUtil.dip2px(context,8.0F);
									attlayZoneSecondLevelItem.setCunbeMode_NeedBorder(true,new Rect(dp8,0,dp8,0));
								} else {
									attlayZoneSecondLevelItem.setVisibility(View.GONE);
								}
							}
						}
					} else {
						helper.setVisible(R.id.layCommentContent, false);
						helper.setVisible(R.id.tvCheckAllComment, false);
						helper.setVisible(R.id.commentAndCheckAllDivider, false);
					}

					helper.setVisible(R.id.layComment, true);
				}
				// The arrow shows when there are comments or likes. The divider between the like
				// and comment rows shows only when both exist.
				helper.setVisible(R.id.tvPraiseArrow, item.getChildcount() > 0 || item.getPraisecount() > 0);
				helper.setVisible(R.id.praiseAndCommentDivider, item.getChildcount() > 0 && item.getPraisecount() > 0);

				helper.getView(R.id.ivZoneItem_more).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The more button sends the anchor view and the item in a ZoneEvent with
						// code 16, so any menu is left to bus listeners.
						ZoneEvent zoneEvent = new ZoneEvent(16, helper.getView(R.id.ivZoneItem_more), item);
						AppContextBase.getInstance().getEventBus().post(zoneEvent);
					}
				});

                //点击头像和名字事件
				View.OnClickListener onClick_headAndName = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The personal page opens only when isClickable was false.
                        if (!clickable) {
                            UIHelper.pushZonePersonalActivity(context, item.getUserid(), 111);
                        }
                    }
                };
				helper.getView(R.id.ivZoneItem_logo).setOnClickListener(onClick_headAndName);
				helper.getView(R.id.tvZoneItem_name).setOnClickListener(onClick_headAndName);
				//点击非列表区域点击事件
				helper.getView(R.id.layExtra).setOnClickListener(null);
				//点击评论事件
				helper.getView(R.id.layParent).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.pushZoneDetailActivity(context, item, 99);
					}
				});
				//删除按钮显隐
				helper.setVisible(R.id.tvZoneItem_delete, item.getUserid() == AppContextBase.getInstance().getUserNo());
				//删除动态
				helper.getView(R.id.tvZoneItem_delete).setOnClickListener(new View.OnClickListener() {
					// One ZoneEvent is created per listener and reused for every delete attempt
					// from this row. It is posted with code 18 when the server reports success,
					// and with 17 on a failed request or a non-success result, carrying the
					// message in field a. The delete button is visible only for the current user's
					// own posts.
					ZoneEvent zoneEvent = new ZoneEvent(18);

					@Override
					public void onClick(View v) {
						Resources res = context.getResources();
						context.showDialog("", res.getString(R.string.oa_delete_tips), res.getString(R.string.ok),
								res.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The delete request is sent only from the confirm action
										// of the activity's dialog. null is passed as the cancel
										// action.
										ApiClient.getInstance().deleteBlog(item.getBlogid(),
												new HttpCallBack() {
													@Override
													public void onFailure(Throwable e) {
														e.printStackTrace();
														zoneEvent.what = 17;
														zoneEvent.a = e.getMessage();
														AppContextBase.getInstance().getEventBus().post(zoneEvent);
													}

													@Override
													public void onStart() {
													}

													@Override
													public void onSuccess(Object result) {
														ResultInfo resultInfo = (ResultInfo) result;
														zoneEvent.what = resultInfo.getRet() == AppData.RET
																.SUCCESS ? 18 : 17;
														zoneEvent.a = resultInfo.getMessage();
														AppContextBase.getInstance().getEventBus().post(zoneEvent);
													}
												});
									}
								}, null);

					}
				});
				Logger.getLogger().w("Tag:"+item.getAddtime()+" convert comment spent time: "+(System.currentTimeMillis()-t)+"ms");

				Logger.getLogger().w("Tag:"+item.getAddtime()+"-------------spent time----------------");
			}
		};
	}

	/**
	 * Shows a non-focusable popup beside anchor that offers praise or comment for zoneInfo. Praise
	 * goes through ApiClient with a callback built from the activity, the item and zoneAdapter.
	 * Comment opens showChatDialog for the post's author.
	 */
	@SuppressLint("NewApi")
	public static void showZonePopupWindow(final ActivityBase activity, View anchor, final ZoneItemInfo zoneInfo,
											final
										   MyListAdapter zoneAdapter, final long uid, final long fridndId) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View popup_View = inflater.inflate(R.layout.laypopupmore, null);
		final PopupWindow popupWindow = new PopupWindow(popup_View, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		((TextView) popup_View.findViewById(R.id.tvPopupPraise)).setText(zoneInfo.getPraisepermit() ? "赞" :
				activity.getResources().getString(R.string.cancel));

		// Each action dismisses the popup right after starting its work. The praise label above
		// reads 赞 when getPraisepermit() is true and the cancel string otherwise.
		popup_View.findViewById(R.id.layPopupPraise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApiClient.getInstance().praiseBlog("" + zoneInfo.getBlogid(), ApiClient.getInstance()
						.getPraiseHttpCallBack(activity, zoneInfo, zoneAdapter, null));
				popupWindow.dismiss();
			}
		});

		popup_View.findViewById(R.id.layPopupComment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.showChatDialog(activity, zoneInfo, uid, fridndId, zoneInfo.getUserid());
				popupWindow.dismiss();
			}
		});

		// The popup's left edge is placed 202 dp left of the anchor, and its top 20 dp above the
		// anchor's vertical center. With the anchor at (900, 500), height 60 and dip2px doubling
		// values: x = 900 - 404 = 496 and y = 500 + 30 - 40 = 490.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
				location[0] - ViewUtil.dip2px(activity, 202.0F),
				location[1] + anchor.getMeasuredHeight() / 2 - ViewUtil.dip2px(activity, 20.0F));
	}

	/**
	 * Opens the bottom comment box with three toolkit entries. Typed text is posted as a reply to
	 * info one level deeper. Picking a toolkit entry opens the zone create screen for that entry
	 * and closes the box.
	 */
	public static void showChatDialog(final ActivityBase context, final ZoneItemInfo info, final long uid, final long fridndId,
									  long pariseUserId) {
		final BottomCommentDialog dialog = new BottomCommentDialog(context, 0L, uid, 4, true, true,pariseUserId);
		ArrayList<ToolkitBean> toolkitList = new ArrayList<>();
		toolkitList.add(new ToolkitBean(1, 10000, false));
		toolkitList.add(new ToolkitBean(0, 10001, false));
		toolkitList.add(new ToolkitBean(2, 10002, false));
		dialog.initTools(toolkitList);

		dialog.setSendListener(new ChatBottomLay.SentListener() {
			@Override
			public void sent(String content) {
				// The progress dialog shown in onStart is removed on both success and failure.
				// Only success dismisses the comment box and posts a ZoneEvent with code 15, so a
				// failed send leaves the box open.
				ApiClient.getInstance().addBlog(ApiClient.ReplyType.REPLY, uid, fridndId, info.getBlogid(),
						content, new JSONObject(), "",
                        info.getLevel() + 1, new HttpCallBack() {
							@Override
							public void onFailure(Throwable e) {
								e.printStackTrace();
								context.removeProgressDialog();
							}

							@Override
							public void onStart() {
								context.showProgressDialog("");
							}

							@Override
							public void onSuccess(Object result) {
								context.removeProgressDialog();
								ZoneEvent zoneEvent = new ZoneEvent(15);
								AppContextBase.getInstance().getEventBus().post(zoneEvent);
								dialog.dismiss();
							}
						});

			}
		});

		dialog.setToolkitOnClickCallback(new ToolkitProducer.ToolkitOnItemClickCallback() {
			@Override
			public void onToolkitItemClick(ToolkitBean toolkitInfo) {
				UIHelper.pushZoneCreateActivity(context, info.getModuleid(), info.getObjid(), info.getLevel() + 1,
						info.getBlogid(), toolkitInfo, 88);
				dialog.dismiss();
			}
		});

		dialog.show(0L, false);
	}

	/**
	 * Builds "name: content" plus a reply-count suffix when the comment has replies; for example,
	 * childcount 2 gives (2条回复). The name opens the author's page and the suffix opens the detail
	 * page. Null info yields an empty builder.
	 */
	public static SpannableStringBuilder getCommentClickableSpannableString(Activity activity, ZoneItemInfo info) {
		SpannableStringBuilder spannableString = null;
		if (info == null) {
			return new SpannableStringBuilder();
		}
		int level = info.getChildcount();
		String levelName = level > 0 ? "(" + level + "条回复)" : "";
		String name = info.getUsername();
		String content = Html.fromHtml(name + ": " + info.getContent() + levelName).toString();

		// Span offsets are found in content but applied to the builder returned by
		// Text2Expression. They line up only while that conversion keeps character positions
		// unchanged.
		spannableString = ExpressionData.Text2Expression(activity,content,false);
		NoLineClickableSpan noLineClickableSpan = ViewUtils.getZoneUserClickableSpan(activity, name, info.getUserid());
		// If Html.fromHtml changed the name, indexOf gives -1 and no name span is set.
		int nameStart = content.indexOf(name);
		if (nameStart >= 0) {
			spannableString.setSpan(noLineClickableSpan, nameStart, nameStart + name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(!TextUtils.isEmpty(levelName)){
			// indexOf finds the first occurrence of the suffix. That is the appended one unless
			// the same text already appears earlier in the name or content.
			spannableString.setSpan(ViewUtils.getReplyCountClickableSpan(activity, levelName,info), content.indexOf(levelName), content
							.indexOf
									(levelName) + levelName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}	
		return spannableString;
	}

	public static SpannableStringBuilder getCommentClickableSpannableString(Activity activity, long userId, String name, String content) {
		SpannableStringBuilder spannableString = null;
		content = name+": "+content;
		// Newlines become <br /> before Html.fromHtml, which would otherwise collapse them into
		// spaces.
		content = content.replace("\n","<br />");
		content = Html.fromHtml(content).toString();

		spannableString = ExpressionData.Text2ExpressionIgnoreType(activity,content);
		NoLineClickableSpan noLineClickableSpan = ViewUtils.getZoneUserClickableSpan(activity, name, userId);
		int nameStart = content.indexOf(name);
		if (nameStart >= 0) {
			spannableString.setSpan(noLineClickableSpan, nameStart, nameStart + name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * Returns a span that opens userId's personal page with request code 111, using transparent
	 * and translucent black as its two color resources.
	 */
	public static NoLineClickableSpan getZoneUserClickableSpan(final Activity activity, String name, final long userId) {
		return new NoLineClickableSpan(activity, R.color.transparent, R.color.bg_black20tran) {
			@Override
			public void onClick(View v) {
				UIHelper.pushZonePersonalActivity(activity,userId,111);
			}
		};
	}


	/**
	 * Returns a span that opens the detail page for info with request code 99 when the reply-count
	 * text is tapped.
	 */
	public static NoLineClickableSpan getReplyCountClickableSpan(final Activity activity, String name, final ZoneItemInfo info) {
		return new NoLineClickableSpan(activity, R.color.transparent, R.color.bg_black20tran) {
			@Override
			public void onClick(View v) {
				UIHelper.pushZoneDetailActivity(activity,info,99);
			}
		};
	}

	/**
	 * Sets the title bar gravity to left and right and applies the theme's headHomeBg drawable
	 * when the theme defines one. A missing attribute yields 0, and the bar background is then
	 * left as it was. The TypedArray is recycled after reading, as the platform requires.
	 */
	public static void setTitleBg(Context context, TitleBar bar){
		bar.setTitleBarGravity(Gravity.LEFT, Gravity.RIGHT);
		TypedArray bg = context.obtainStyledAttributes(new int[] {R.attr.headHomeBg});
		int resId = bg.getResourceId(0, 0);
		if (resId > 0) {
			bar.setTitleBarBackground(resId);
		}
		bg.recycle();
	}


	/**
	 * Finds this app's process by package name and returns true only when its importance is
	 * IMPORTANCE_BACKGROUND. Any other importance, or no matching process, gives false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("chx", "## 后台 :" + appProcess.processName);
					return true;
				} else {
					Log.i("chx", "## 前台 :" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Returns widthPixels from the default display's metrics.
	 */
	public static int getScreenWith(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Returns heightPixels from the same default-display metrics as the width helper.
	 */
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Debounces clicks across the app with a timestamp stored under clicktime. It returns false
	 * when less than 1000 ms have passed since the last accepted click. Rejected clicks do not
	 * refresh the stamp. Example: with a stamp of 10,000, a call at 10,600 returns false and keeps
	 * 10,000; a call at 11,200 returns true and stores 11,200.
	 */
	public static boolean isClick(Context context) {
		boolean flagFinish = true;

		// The stored value must be a long, and 0 means no click has been recorded yet, so the
		// first call always returns true.
		long clickTime = (long) SharedPreferencesUtils.getParam(context, "clicktime", 0L);
		if (clickTime != 0) {
			long timeD = System.currentTimeMillis() - clickTime;
			if (timeD < 1000) {
				flagFinish = false;
			} else {
				SharedPreferencesUtils.setParam(context, "clicktime", System.currentTimeMillis());
			}
		} else {
			SharedPreferencesUtils.setParam(context, "clicktime", System.currentTimeMillis());
		}
		return flagFinish;
	}



	//办件接口
	public static MyListAdapter getCaseListAdapter() {
		// Builds a case adapter with no initial group.
		return getCaseListAdapter(null);
	}

	public static MyListAdapter getCaseListAdapter(Group<BaseInfo> group) {
		// Rows are bound with the application context, so strings and drawables come from it
		// rather than from an activity.
		return new MyListAdapter(AppContextBase.getInstance(), R.layout.cases_record_list_item, group, 0) {
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo info) {

				CaseRecorderInfo caseRecorderInfo = (CaseRecorderInfo) info;
				TextView tvState = (TextView) helper.getView(R.id.tvState);
				// State visibility is reset to VISIBLE on every bind because a recycled row may
				// have hidden it earlier.
				tvState.setVisibility(View.VISIBLE);
				int stateBg = R.drawable.state_bg_default_approve;
				// With process state 0, the badge text and background come from opstate. Otherwise
				// they come from the process state itself. An unmatched process state keeps the
				// default background and leaves the text as it was.
				if (caseRecorderInfo.getProcess_state() == 0) {

					if ((caseRecorderInfo.getOpstate() == 20021000L)) {
						stateBg = R.drawable.state_bg_on_approve;
						tvState.setText(AppContextBase.getInstance().getString(R.string.handling));
					} else if ((caseRecorderInfo.getOpstate() == 20021001L)) {
						stateBg = R.drawable.state_bg_default_approve;
						tvState.setText(AppContextBase.getInstance().getString(R.string.had_finished));
					} else if ((caseRecorderInfo.getOpstate() == 20021002L)) {
						stateBg = R.drawable.state_bg_default_approve;
						tvState.setText(AppContextBase.getInstance().getString(R.string.had_revoke));
					} else if (caseRecorderInfo.getOpstate() == 1031L) {
						// 不显示任务状态
						tvState.setVisibility(View.GONE);
					} else {
						// 不显示任务状态
						tvState.setVisibility(View.GONE);
					}

				} else {
					switch (caseRecorderInfo.getProcess_state()) {
						case 20021003:
							stateBg = R.drawable.state_bg_on_approve;
							tvState.setText(AppContextBase.getInstance().getString(R.string.wait_handle));
							break;
						case 20021004:
							stateBg = R.drawable.state_bg_default_approve;
							tvState.setText(AppContextBase.getInstance().getString(R.string.had_handle));
							break;
						case 20021005:
							stateBg = R.drawable.state_bg_default_approve;
							tvState.setText("无需办理");
							break;
						default:
							break;
					}
				}
				tvState.setBackgroundResource(stateBg);
				TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
				SpannableStringBuilder builder;
				// Opstate 1031 prefixes the title with [草稿], which is four characters, so the
				// color span over indices 0 to 4 covers exactly that prefix.
				if (caseRecorderInfo.getOpstate() == 1031L) {
					builder = new SpannableStringBuilder("[草稿]" + caseRecorderInfo.getRemark());
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(AppContextBase.getInstance().getResources().getColor(R.color.color_2));
					builder.setSpan(blueSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					builder = new SpannableStringBuilder(caseRecorderInfo.getRemark());
				}
				helper.setText(R.id.tvTitle, builder);

				// setCompoundDrawables uses the drawable's bounds as set, so the unread icon is
				// sized to its minimum dimensions first. Read rows clear all compound drawables
				// because views are recycled.
				if (caseRecorderInfo.getIsread() == 0) {
					Drawable dr = AppContextBase.getInstance().getResources().getDrawable(R.drawable.icon_message_notify_2);
					dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
					tvTitle.setCompoundDrawables(dr, null, null, null);//只放左边
				} else {
					tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				// The remark line is the username, a space, then the title. An empty username
				// gives the title alone.
				helper.setText(R.id.tvRemark, (TextUtils.isEmpty(caseRecorderInfo.getUsername())?"":caseRecorderInfo.getUsername()+" ")+caseRecorderInfo.getTitle());
				// crtime is multiplied by 1000L to give the millisecond value passed to
				// formatTimeString.
				helper.setText(R.id.tvTime, DateUtils.formatTimeString(AppContextBase.getInstance(), caseRecorderInfo.getCrtime() * 1000L, true));
				helper.setUserLogo(R.id.ivHead, caseRecorderInfo.getUserid());
			}
		};
	}
}
