/*
 * Lists the approval records of one case node, page by page, from the server. onPreLoad reads the
 * case id and node tag from the arguments. sendRequestData asks ApiClient for the current page
 * using the base class's page index and size, and the shared handler feeds the results to the
 * adapter. Each row is built from one ApprovalInfo, and any part whose data is empty is hidden.
 * Tapping a row does nothing.
 */
package cn.oa.android.app.component.process;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CaseNodelListFragment extends ListFragmentBaseEx {

	private long caseId;
	private String nodeTagId;

	@Override
	protected MyListAdapter getListAdapter() {
		return new MyListAdapter(getActivity(), R.layout.approval_item) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				// Declared final so the signature click listener can use it.
				final ApprovalInfo approval = (ApprovalInfo) item;

				TextView name = (TextView) helper.getView(R.id.name);
				TextView time = (TextView) helper.getView(R.id.time);
				TextView opinion = (TextView) helper.getView(R.id.opinion_text);
				ImageView signature = (ImageView) helper.getView(R.id.signature);
				View singaturelay = helper.getView(R.id.signaturelay);
				View layfinger = helper.getView(R.id.layfinger);
				AttachmentsLay_ver2 attLay = (AttachmentsLay_ver2) helper.getView(R.id.attLay);

				if (!TextUtils.isEmpty(approval.getUndertakername())) {
					name.setText(approval.getUndertakername());
					name.setVisibility(View.VISIBLE);
				} else {
					name.setVisibility(View.GONE);
				}

				// The upload time text is read with 0L as the fallback value, and a result of 0
				// hides the time line.
				long uptime = StringUtil.getLong(approval.getUptime(), 0L);
				if (uptime != 0) {
					time.setText(DateUtils.getDateStrFromTimeMillis(uptime, DateUtil.DATE_TIME_PATTERN));
					time.setVisibility(View.VISIBLE);
				} else {
					time.setVisibility(View.GONE);
				}

				StringBuilder sb = new StringBuilder();
				// Attitude and remark are joined with no separator; for example, "Agreed" and "see
				// note" show as "Agreedsee note". If both are empty, the opinion line is hidden.
				if (!TextUtils.isEmpty(approval.getAttitudetxt())) {
					sb.append(approval.getAttitudetxt());
				}
				if (!TextUtils.isEmpty(approval.getRemark())) {
					sb.append(approval.getRemark());
				}

				if (sb.length() > 0) {
					opinion.setText(sb);
					opinion.setVisibility(View.VISIBLE);
				} else {
					opinion.setVisibility(View.GONE);
				}

				// The fingerprint area is hidden and the signature area handled for non-zero
				// approval types; type 0 shows the fingerprint area and hides the signature image.
				if (approval.getApprovaltype() != 0) {
					layfinger.setVisibility(View.GONE);

					// A signature of "0" counts as no signature, just like an empty one, and hides
					// the whole signature area.
					if (!TextUtils.isEmpty(approval.getSignimg()) && !"0".equals(approval.getSignimg())) {
						signature.setVisibility(View.VISIBLE);
						signature.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHelper.pushImagePreviewActivity(getActivity(), approval.getSignimg());
							}
						});
						AppContextBase.getInstance().getFinalBitmap().display(signature, approval.getSignimg(), signature.getWidth(),
								signature.getHeight());
						singaturelay.setVisibility(View.VISIBLE);
					} else {
						singaturelay.setVisibility(View.GONE);
					}
				} else {
					layfinger.setVisibility(View.VISIBLE);
					// For type 0 the signature container stays visible and only its image is
					// hidden.
					signature.setVisibility(View.GONE);
					singaturelay.setVisibility(View.VISIBLE);
				}

				// Attachments arrive as a JSON array in the att field. If parsing fails, the list
				// is empty, so the attachment section is shown while the attachment view inside it
				// is hidden.
				if (!TextUtils.isEmpty(approval.getAtt())) {
					List<AttachmentInfo> attList = new ArrayList<>();
					try {
						attList = (List<AttachmentInfo>) JSONUtils.fromJson(approval.getAtt(), new TypeToken<ArrayList<AttachmentInfo>>() {
						}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}

					((LinearLayout) helper.getView(R.id.attachment_layout)).setVisibility(View.VISIBLE);
					if (attList != null && attList.size() > 0) {
						// The attachment view is cleared before it is filled, because a recycled
						// row could still hold another record's files and images.
						attLay.clearFileList();
						attLay.clearImageList();
						attLay.addAllAttachments(attList);
						attLay.setVisibility(View.VISIBLE);
					} else {
						attLay.setVisibility(View.GONE);
					}
				} else {
					helper.getView(R.id.attachment_layout).setVisibility(View.GONE);
					attLay.setVisibility(View.GONE);
				}
			}

		};
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {

	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// Missing arguments give case id 0 and an empty node tag, and these are still sent in the
		// request.
		caseId = getArguments().getLong("caseID", 0);
		nodeTagId = getArguments().getString("nodetagid", "");
	}

	@Override
	protected void sendRequestData() {
		// The reply goes to getHandler(), which is what fills the list for the current page.
		ApiClient.getInstance().getAppovalDetail(caseId, nodeTagId, pageIndex, pageSize, getHandler());
	}

	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}

}
