/*
 * Builds a vertical list of opinion entries from a JSON array passed to the constructor. Each
 * Situation becomes an inflated row with avatar, name, formatted time, numbered node name, HTML
 * opinion text, an optional signature image and optional attachments, followed by a 1-pixel
 * divider. The rows are built once in the constructor, so later changes to the data are not shown.
 * An empty json string leaves the layout with no children, and an unparsable or empty array shows
 * an EmptyLayout instead. Long-pressing an opinion that has a remark opens a popup that copies the
 * remark to the clipboard.
 */
package cn.oa.android.app.component.detailform.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.FlowContent.Situation;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.EmptyLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CaseOpinionLay extends LinearLayout {

	private Context context;
	private String json;
	/**
	 * Stays null when json is empty or cannot be parsed, and getSituation returns it as it is.
	 */
	private List<Situation> situations;

	public CaseOpinionLay(Context context, String json) {
		super(context);
		this.context = context;
		this.json = json;
		initView();
	}

	private void initView() {
		// Returns before the orientation is set, so an empty json leaves a child-less layout in
		// the default orientation.
		if (TextUtils.isEmpty(json))
			return;
		setOrientation(LinearLayout.VERTICAL);
		try {
			 // The TypeToken carries the generic element type to the parser. On failure situations
			 // stays null and the empty layout is shown.
			 situations=(List<Situation>) JSONUtils.fromJson(json, new TypeToken<List<Situation>>() {
			}
					.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(situations!=null && situations.size()>0){
			// Numbering starts at 1, so the third entry with node name "N" shows as "[3]N".
			int i=1;
			for (final Situation situation : situations) {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.opinion_item, null);
				ImageView headIcon = (ImageView) view.findViewById(R.id.head_icon); // 头像
				TextView name = (TextView) view.findViewById(R.id.name); // 姓名
				TextView time = (TextView) view.findViewById(R.id.time); // 时间
				TextView nodename = (TextView) view.findViewById(R.id.node_name); // 节点名称
				final TextView opinionText = (TextView) view.findViewById(R.id.opinion_text); // 意见内容
				AttachmentsLay_ver2 attLay = (AttachmentsLay_ver2)
						view.findViewById(R.id.attLay); // 附件列表
				 //加载头像
				AppContextBase.getInstance().getFinalBitmap()
						.display(headIcon, situation.getUserlogo());
	
				name.setText(situation.getUndertakername()); // 姓名
				time.setText(DateUtils.getDateStrFromTimeMillis(situation.getUptime(), DateUtil.DATE_FORMAT));
				nodename.setVisibility(View.VISIBLE);
				nodename.setText("[" + i +"]"+situation.getNodename());
				// The attitude is passed on as a boolean, true only when it equals 1, and the
				// returned text is rendered as HTML.
				opinionText.setText(Html.fromHtml(
						StringUtils.getOpinionText(
								situation.getAttitudetxt(),
								situation.getRemark(),
								situation.getAttitude()==1)));
	
				opinionText.setVisibility(View.VISIBLE);
				// The long-press listener is added only when there is a remark. It returns false,
				// so the long press is reported as not consumed.
				if(!TextUtils.isEmpty(situation.getRemark())){
				opinionText.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showCopyPopupWindow(opinionText,situation.getRemark());
						return false;
					}
				});
				}
				// Checks the rendered text rather than the raw fields, so HTML that renders to
				// nothing also falls back to the empty-opinion string.
				String shownText = opinionText.getText().toString();
				if (TextUtils.isEmpty(shownText)) {
					opinionText.setText(context.getString(R.string.oa_empty));
				}
				
				// The value "0" counts as no signature, the same as an empty value.
				if (!TextUtils.isEmpty(situation.getSignimg()) && !"0".equals(situation.getSignimg())) {
					// 加载签名图片
					final ImageView iv = (ImageView) view.findViewById(R.id.signature);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Opens a preview of the signature image. The cast requires the
							// constructor's context to be an Activity.
							UIHelper.pushImagePreviewActivity((Activity) context,situation.getSignimg());
						}
					});
					AppContextBase.getInstance().getFinalBitmap()
							.display(iv, situation.getSignimg(),iv.getWidth(),iv.getHeight());
	
					// On tablets the signature area is made 250dp tall before it is shown.
					if(PhoneTools.isPad(context)){
						view.findViewById(R.id.signaturelay).getLayoutParams().height = ViewUtil.dip2px(context, 250);
					}
					view.findViewById(R.id.signaturelay).setVisibility(View.VISIBLE);
				}
	
				// The attachment section becomes visible whenever att is non-empty, but the list
				// view inside it is shown only when at least one attachment parses. Any parse
				// exception leaves the empty list in place.
				if (!TextUtils.isEmpty(situation.getAtt())) {
					List<AttachmentInfo> attachmentInfos = new ArrayList<AttachmentInfo>();
					try {
						attachmentInfos = (List<AttachmentInfo>) JSONUtils.fromJson(situation.getAtt(),
								new TypeToken<ArrayList<AttachmentInfo>>() {
								}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					LinearLayout attachLayout = (LinearLayout) view.findViewById(R.id.attachment_layout);
					attachLayout.setVisibility(View.VISIBLE);
					if (attachmentInfos != null && attachmentInfos.size() > 0) {
						attLay.addAllAttachments(attachmentInfos);
						attLay.setVisibility(View.VISIBLE);
					}
				}
	
				addView(view);
	
				// A 1-pixel divider follows every row, including the last one.
				View v = new View(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				v.setBackgroundResource(R.color.divider_color);
				v.setLayoutParams(lp);
				addView(v);
				i++;
			}
		}else{
			EmptyLayout emptyLayout = new EmptyLayout(context);
			emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			emptyLayout.setErrorType(3);
			addView(emptyLayout);
		}

	}

	/**
	 * Shows a single "复制" item next to the long-pressed view. Tapping it copies the remark as
	 * plain text with a null label, shows a toast and closes the popup.
	 */
	private void showCopyPopupWindow(View view, final String remark) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setBackgroundResource(R.drawable.pop_item_black_selector);
		tv.setPadding(ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 6), ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 6));
		tv.setTextSize(15f);
		tv
				.setTextColor(getResources().getColor(
						R.color.color_1));
		tv.setText("复制");
		final PopupWindow popupWindow = new PopupWindow(tv,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, remark);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
				
			}
		});
		popupWindow.setContentView(tv);
		popupWindow.setOutsideTouchable(true);
		// Measuring with unspecified specs gives the popup's height before it is shown, and the
		// offset below needs that height.
		tv.measure(0, 0);
		// With a 100px anchor, a 40px popup and 5dp equal to 10px, the y offset is -150. The
		// popup's bottom then sits 10px above the anchor's top, and it starts at the anchor's
		// horizontal middle.
		popupWindow.showAsDropDown(view, view.getWidth()/2, -view.getHeight()-tv.getMeasuredHeight()-ViewUtil.dip2px(context, 5));

	}
	/**
	 * Returns the parsed list itself, not a copy, or null when nothing was parsed.
	 */
	public List<Situation> getSituation() {
		return situations;
	}

}
