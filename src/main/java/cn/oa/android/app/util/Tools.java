/*
 * Static helpers for the app's screens: unit conversion, loading and scaling bitmaps, checking
 * storage state and local-day boundaries, sizing list and grid views to their content, striking
 * text, styling title bars and building confirm dialogs. The methods share no state beyond the
 * constants. Because the class extends the component Tools, the parent's static helpers can also
 * be called through this class name.
 */
package cn.oa.android.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.lib.view.bar.TitleBar;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dialog.OaAlertDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TimeZone;

public class Tools extends cn.oa.android.app.component.util.Tools {
	public static final int SECONDS_PER_DAY=60*60*24;
	public static final long MILLIS_PER_DAY=1000l*60*60*24;
	public static final int ZERO=0;
	public static final int TEN_THOUSAND=10000;
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
	 * = 5.0, so 5.
	 */
	public static int dp2px(float dpVal) {   
	    return (int) (dpVal * AppContextBase.getInstance().getResources().getDisplayMetrics().density + 0.5f);   
	} 

	/**
	 * Returns null when the file cannot be opened, and BitmapFactory returns null for data it
	 * cannot decode; the finally block closes the stream whenever it was opened.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 判断SD存储卡是否可用
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
	/**
	 * Shifts epoch millis by the default zone's offset at that instant, then divides into whole
	 * days, so two times share a value only on the same local calendar day.
	 */
	private static long toDay(long when) {
		return (when + TimeZone.getDefault().getOffset(when)) / MILLIS_PER_DAY;
	}
	public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
		final long interval = ms1 - ms2;
		// Times a full day or more apart fail before any day math. 23:00 and 01:00 the next day
		// are only 2 hours apart, but their day numbers differ, so the result is false.
		return interval < MILLIS_PER_DAY && interval > -MILLIS_PER_DAY && toDay(ms1) == toDay(ms2);
	}
	public static void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each item view is built fresh and measured with unspecified specs (0, 0), so its height
		// reflects its own content.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider is added between each pair of rows: three 50 px rows with a 2 px divider
		// give 150 + 4 = 154.
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView的适配器
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		// The count is capped at ten and the index steps by four, so at most items 0, 4 and 8 are
		// measured and their heights summed.
		int item=listAdapter.getCount()>10?10:listAdapter.getCount();
		for (int i = 0, len = item; i < len; i=i+4) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		// Before this, params are cast to margin params and given 10 px margins on each side; if
		// the grid's layout params are not margin params, that cast throws ClassCastException.
		gridView.setLayoutParams(params);
	}
	public static void setStrikeSpan(CharSequence content,TextView tv_content) {
		SpannableString spannableString = new SpannableString(content);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		// The span covers the whole text; EXCLUSIVE_EXCLUSIVE leaves text later inserted at either
		// edge unstruck.
		spannableString.setSpan(strikethroughSpan, 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_content.setText(spannableString);
	}
	
	public static void setTitleBg(Context ctx,TitleBar titleBar){
		titleBar.setTitleBarGravity(Gravity.LEFT, Gravity.RIGHT);
		// Reads headHomeBg from the context's theme; a resource id of 0 means the attribute is
		// unset, and the title bar keeps its current background.
		TypedArray drawables = ctx.obtainStyledAttributes(new int[] { R.attr.headHomeBg});
		int headRes = drawables.getResourceId(0, 0);
		if(headRes!=0) {
			titleBar.setTitleBarBackground(headRes);
		}
		// The TypedArray is recycled after reading, as obtainStyledAttributes requires.
		drawables.recycle();
	}
	/**
	 * @param testMsg   消息文字
	 * @param yesAction 确定按钮的点击事件
	 */
	public static void showDialog(Context context, String title, String testMsg, String positiveText, String negativeText, DialogInterface.OnClickListener yesAction, final DialogInterface.OnClickListener cancelAction) {
		// 显示消息窗口
		if (positiveText.equals("")) positiveText = "确定";
		// An empty label falls back to the default text, here and on the line above; a null label
		// throws on equals.
		if (negativeText.equals("")) negativeText = "取消";
		final String finalNegativeText = negativeText;
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
		builder.setMessage(testMsg);
		builder.setTitle(title);
		builder.setPositiveButton(positiveText, yesAction);
		// The wrapper runs the optional cancelAction first and then dismisses, so the negative
		// button closes the dialog even when cancelAction is null.
		builder.setNegativeButton(finalNegativeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cancelAction != null) {
							cancelAction.onClick(dialog, which);
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	public static void showDialog(Context context,String title,String testMsg,DialogInterface.OnClickListener yesAction) {
		// Short form with the default labels and no cancel callback.
		showDialog(context, title, testMsg, "确定", "取消", yesAction, null);
	}
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio changes when the factors differ:
		// 200x100 to 100x100 gives 0.5 and 1.0.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * 证书存放路径
	 */
	public final static String CER_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/oacn/cer";
}
