/*
 * View for one approval step of a case. The constructor finds the flow action whose case node
 * matches this approval, then init fills in the approver's name, time, combined opinion, the
 * fingerprint or signature section, and attachments. Tapping the fingerprint area opens the case
 * transaction screen with the matched action. Tapping a signature image opens an image preview.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.app.component.process.types.CaseDetailInfo;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ApprovalItemView extends LinearLayout {
	private ApprovalInfo approvalInfo;
	private CaseDetailInfo caseDetail;
	private FlowContent flowContent;
	private FlowContent.ActionInfo actionInfo;
	private long sourceId;
	public ApprovalItemView(Context context, ApprovalInfo approvalInfo,
			CaseDetailInfo caseDetail, FlowContent flowContent, long sourceId) {
		this(context, null, approvalInfo, caseDetail, flowContent, sourceId);
	}

	public ApprovalItemView(final Context context, AttributeSet attrs,
			ApprovalInfo approvalInfo, CaseDetailInfo caseDetail,
			FlowContent flowContent, long sourceId) {
		super(context, attrs);
		this.approvalInfo = approvalInfo;
		this.caseDetail = caseDetail;
		this.flowContent = flowContent;
		this.sourceId = sourceId;
		
		try {
			// The flow content stores its actions as a JSON list. A null flowContent or bad JSON
			// throws here and is caught below.
			List<FlowContent.ActionInfo> actionInfos = (List<FlowContent.ActionInfo>) JSONUtils
					.fromJson(flowContent.getActioninfo(),
							new TypeToken<List<FlowContent.ActionInfo>>() {
							}.getType());
			for (FlowContent.ActionInfo info : actionInfos) {
				Logger.getLogger().e(
						"actionInfo.getCaseuserid(): " + info.getCaseuserid());
				Logger.getLogger().e(
						"info.getCasenodeid(): " + approvalInfo.getCasenodeid());
				// The node id is parsed from a string, and non-numeric text becomes 0. The first
				// action whose node matches is kept. If none matches, actionInfo stays null.
				if (StringUtil.getLong(info.getCasenodeid(), 0) == (approvalInfo
						.getCasenodeid())) {
					actionInfo = info;
					break;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// The finally block builds the UI even if the action lookup failed. A null caseDetail
			// or flowContent leaves the view empty, with no layout inflated.
			if (caseDetail != null && flowContent != null)
				init(context);

		}
	}

	private void init(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.approval_item, this);

		TextView name = findViewById(R.id.name);
		TextView time = findViewById(R.id.time);
		TextView opinion = findViewById(R.id.opinion_text);
		ImageView signature = findViewById(R.id.signature);
		View signatureLay = findViewById(R.id.signaturelay);
		View fingerLay = findViewById(R.id.layfinger);

		AttachmentsLay_ver2 attlay = findViewById(R.id.attLay);
		// Gives each item's attachment layout its own id, so several items inflated from the same
		// layout do not share R.id.attLay.
		attlay.setId(ViewUtils.generateViewId());

		// 审批人姓名
		if (!TextUtils.isEmpty(approvalInfo.getUndertakername())) {
			name.setText(approvalInfo.getUndertakername());
			name.setVisibility(View.VISIBLE);
		} else
			name.setVisibility(View.GONE);

		// 审批时间
		long millis = StringUtil.getLong(approvalInfo.getUptime(), 0);
		// uptime is read as epoch seconds. A value of 0, or one that is not numeric, hides
		// the time.
		if (millis != 0) {
			time.setText(DateUtils.getDateStrFromTimeMillis(millis,
					DateUtil.TIME_DISPLAY_FORMAT));
			time.setVisibility(View.VISIBLE);
		} else
			time.setVisibility(View.GONE);

		// 审批意见
		StringBuilder approvalOpinion = new StringBuilder();
		// Attitude text and remark are joined with no separator. For example, "Agree" and "ok"
		// give "Agreeok".
		if (!TextUtils.isEmpty(approvalInfo.getAttitudetxt()))
			approvalOpinion.append(approvalInfo.getAttitudetxt());
		if (!TextUtils.isEmpty(approvalInfo.getRemark()))
			approvalOpinion.append(approvalInfo.getRemark());
		if (approvalOpinion.length() > 0) {
			opinion.setText(approvalOpinion);
			opinion.setVisibility(View.VISIBLE);
		} else
			opinion.setVisibility(View.GONE);

		// 手签和签批
		if (approvalInfo.getApprovaltype() == 0) {
			// 指纹
			fingerLay.setVisibility(View.VISIBLE);
			// In fingerprint mode the signature image is hidden, but its container stays visible.
			signature.setVisibility(View.GONE);
			signatureLay.setVisibility(View.VISIBLE);

			fingerLay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// actionInfo and flowContent are sent as JSON text. actionInfo is null when no
					// node matched in the constructor.
					UIHelper.goCaseTransactionActivity((Activity) context,
							557, JSONUtils.toJson(actionInfo), JSONUtils.toJson(flowContent), 0l,
							0l,caseDetail.getFormname(),approvalInfo.getCaseid(),0l,caseDetail.getFormid(),sourceId,
							AppModule.ModuleCode.CASES.value(),
							557);
				}
			});

		} else {
			fingerLay.setVisibility(View.GONE);

			// An empty signimg, or the literal "0", means there is no signature, so the whole
			// signature container is hidden.
			if (TextUtils.isEmpty(approvalInfo.getSignimg())
					|| "0".equals(approvalInfo.getSignimg())) {
				signatureLay.setVisibility(View.GONE);
			} else {
				signature.setVisibility(View.VISIBLE);
				signature.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						cn.oa.android.support.app.util.UIHelper
								.pushImagePreviewActivity((Activity) context,
										approvalInfo.getSignimg());
					}
				});
				AppContextBase
						.getInstance()
						.getFinalBitmap()
						.display(signature, approvalInfo.getSignimg(),
								signature.getWidth(),
								signature.getHeight());
				signatureLay.setVisibility(View.VISIBLE);
			}
		}

		// 附件
		if (!TextUtils.isEmpty(approvalInfo.getAtt())) {
			// Starts as an empty list, so a parse failure leaves no attachments. The null check
			// below also covers a null result from parsing.
			List<AttachmentInfo> atts = new ArrayList<AttachmentInfo>();
			try {
				atts = (List<AttachmentInfo>) JSONUtils.fromJson(
						approvalInfo.getAtt(),
						new TypeToken<ArrayList<AttachmentInfo>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The attachment layout is shown only when at least one attachment was parsed.
			// Otherwise its visibility from the layout is left as it is.
			if (atts != null && atts.size() > 0) {
				attlay.addAllAttachments(atts);
				attlay.setVisibility(View.VISIBLE);
			}
		}

	}

}
