/*
 * Renders one step of a detail form, using the step name that
 * AppDetailFormActivity.getFormFragment passes under "stepName". Once its view exists, it blocks
 * focus for every view inside the main layout. Its presenter maps each field type string found in
 * step JSON, which is the value FieldInfo.setType stores, such as "basicinfo_view" from
 * AppDetailFormActivity.setBasicInfo, to the view factory that builds that field. Many
 * display-only types share CasesDisplayLineFactory, and several factories come from the
 * create-form widget package.
 */
package cn.oa.android.app.component.detailform.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.widgets.AbstractViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.ApplicationViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AttachmentFactory;
import cn.oa.android.app.component.createform.ui.widgets.BaiduEditorFactory;
import cn.oa.android.app.component.createform.ui.widgets.DetailTableFactory;
import cn.oa.android.app.component.createform.ui.widgets.DividerViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.InputFactory;
import cn.oa.android.app.component.createform.ui.widgets.LineViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.LocateRecordFactory;
import cn.oa.android.app.component.createform.ui.widgets.NumberInputFactory;
import cn.oa.android.app.component.createform.ui.widgets.RecipientFormFactory;
import cn.oa.android.app.component.createform.ui.widgets.RedTitleViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.TextAreaFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ApproveViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttachmentBarFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttendanceRelativeFormFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttendanceUserInfoFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttendanceVerifyFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AuditTextViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.BaiduViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.BasicInfoFactory;
import cn.oa.android.app.component.detailform.ui.widgets.BlankViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CalendarFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CaseOpinionAreaFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CasesDisplayLineFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CheckInOrOutFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CommDetailTextFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CommentListFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CrmDetailHeadFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CustomerContactsFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CustomerHeadViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.DateTimeSelectionFactory;
import cn.oa.android.app.component.detailform.ui.widgets.DetailTextViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.DetailTimeViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.LabelViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.MeetingContentFactory;
import cn.oa.android.app.component.detailform.ui.widgets.MeetingTimeFactory;
import cn.oa.android.app.component.detailform.ui.widgets.OfficialDocWebViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.PersonPanelViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.PmsHeadViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ProgressBarViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.PunishTextViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReadPersonViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReadStatesTitleViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReadStatesViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReportWebViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SeekBarViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SmallToolsFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SubTaskViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SubtitleViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.TaskZoneListViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.TeleDetailListViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.TeleDetailTitleFactory;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;

/**
 * Overrides three things in JsonFormFragment: focus handling of the main layout, the presenter
 * with its field-type registry, and the action bar title.
 */
public class AppDetailFormFragment extends JsonFormFragment {

	/**
	 * super.onViewCreated runs first, so the view is fully set up before main_layout is looked up.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The layout must contain a LinearLayout with id main_layout; otherwise the cast or the
		// call on the next line fails.
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_layout); // 阻止子视图获取焦点
		// With FOCUS_BLOCK_DESCENDANTS, no child of main_layout can take focus, even a focusable
		// one. That includes the views from the input, textarea and numeric factories registered
		// below, so on this screen they are shown but never receive focus.
		linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	protected JsonFormFragmentPresenter createPresenter() {
		// Each call builds a new presenter with its own factory objects, so the registry belongs
		// to one fragment. To support a new field type in detail pages, add a registerWidget call
		// for its type string below. "uploadui" is registered twice, and both registrations use
		// AttachmentFactory, so that type maps to an attachment factory either way. "map_view"
		// uses CrmDetailHeadFactory, the same factory class as "crm_detail_head_view".
		JsonFormFragmentPresenter jsonFormFragmentPresenter = new AppDetailFormFragmentPresenter();
		// 基础信息栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("basicinfo_view",
		        new BasicInfoFactory());
		// baidu 地图栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("baidu_view",
		        new BaiduViewFactory());
		// 通用附件栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("uploadui",
		        new AttachmentFactory());
		// 分割线
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("divider",
		        new DividerViewFactory());
		// 人员栏 抄送人
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("personpanel_view",
		        new PersonPanelViewFactory());
		// Seekbar 栏 过程完成度
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("seekbar_view",
		        new SeekBarViewFactory());
		// Seekbar 栏 项目完成度
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("progress_view",
		        new ProgressBarViewFactory());
		// 日报 报告加载栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("report_webview",
		        new ReportWebViewFactory());
		// 日报 带ICON 和 阴影的标题栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("subtitle_view",
		        new SubtitleViewFactory());
		// 日报 带ICON 和 阴影的文本详情栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("detail_textview",
		        new DetailTextViewFactory());
		// 日报 发送接收
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("readstates_view",
		        new ReadStatesViewFactory());
		// 日报 标签
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("label_view",
		        new LabelViewFactory());
		// 日报 附件
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("attachment_more_bar_view",
		        new AttachmentBarFactory());
		// 项目 头部栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("pmshead_view",
		        new PmsHeadViewFactory());
		// 客户 头部栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("customerhead_view",
		        new CustomerHeadViewFactory());
		// 客户 联系人栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("customercontacts_view",
		        new CustomerContactsFactory());
		// 审批 签到栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("checkin_out_view",
		        new CheckInOrOutFactory());
		// 审批 标题栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("readstate_title_view",
		        new ReadStatesTitleViewFactory());
		// 审批 选择时间栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datetime_selection_view",
		        new DateTimeSelectionFactory());
		// 项目 子任务栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("subtask_view",
		        new SubTaskViewFactory());
		// 通用附件栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("uploadui",
		        new AttachmentFactory());
		// 地址栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("address",
		        new CasesDisplayLineFactory());
		// 摘要栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("abstract",
		        new AbstractViewFactory());
		// 申请人栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("applicant",
		        new ApplicationViewFactory());
		// 大标题栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("redtitle",
		        new RedTitleViewFactory());
		// 数字输入栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("numeric",
		        new NumberInputFactory());
		// 案子日期显示栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("date",
		        new CasesDisplayLineFactory());
		// 案子日期区间显示栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datesection",
		        new CasesDisplayLineFactory());
		// 案子日期时间显示栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datetime",
		        new CasesDisplayLineFactory());
		// 案子选择显示栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("dataselection",
		        new CasesDisplayLineFactory());
		// 案子日期时间区间显示栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datetimesection",
		        new CasesDisplayLineFactory());
		// 案子日历区间显示栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("dateinterval",
		        new CasesDisplayLineFactory());
		// 案子分类显示栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("category",
		        new CasesDisplayLineFactory());
		// 输入栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("input",
		        new InputFactory());
		// 指定人栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("selectmember",
		        new CasesDisplayLineFactory());
		// 计算栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("calculated",
		        new CasesDisplayLineFactory());
		// Radio栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("dataradio",
		        new CasesDisplayLineFactory());
		// 公文
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("official_doc_web_view",
		        new OfficialDocWebViewFactory());
		// 公文 标准审批栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("approval",
		        new ApproveViewFactory());
		// 自增编号栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("autonum",
		        new CasesDisplayLineFactory());

		// 百度编辑器
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("baidueditor",
		        new BaiduEditorFactory());
		// 案子栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("case_opinion_view",
		        new CaseOpinionAreaFactory());
		// 分隔线栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("line",
		        new LineViewFactory());
		// 多行输入栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("textarea",
		        new TextAreaFactory());
		// Type strings must match FieldInfo types exactly, so "punish_textview" and
		// "detail_textview" are separate types with separate factories. The remaining
		// registrations follow the same pattern: one type string per call, with
		// CasesDisplayLineFactory reused for the plain display-line types such as "commtext",
		// "roles", "checklist", "vacation", "timeperiod" and "crm_default_view".
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("punish_textview",
		        new PunishTextViewFactory());

		// 会议内容栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("meeting_content",
		        new MeetingContentFactory());

		// 会议时间栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("meeting_time",
		        new MeetingTimeFactory());

		// 报备详情栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("tele_detail_listview",
		        new TeleDetailListViewFactory());

		// 报备标题栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("tele_detail_title",
		        new TeleDetailTitleFactory());
		// 空白栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("blank_view",
		        new BlankViewFactory());
		// 详情栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("detail_time_view",
		        new DetailTimeViewFactory());
		// 带图标展示文本栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("audit_text_view",
		        new AuditTextViewFactory());
		// crm 详情表头
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("crm_detail_head_view",
		        new CrmDetailHeadFactory());
		// 通用Comm文本栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("commtext",
		        new CasesDisplayLineFactory());
		// 点击跳转角色页面
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("roles",
		        new CasesDisplayLineFactory());
		// checklist
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("checklist",
		        new CasesDisplayLineFactory());
		// 定位打卡
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("locaterecord",
		        new LocateRecordFactory());
		// 投票工具
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("vote",
		        new SmallToolsFactory());
		// crm 默认栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("crm_default_view",
		        new CasesDisplayLineFactory());
		// 假期栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("vacation",
		        new CasesDisplayLineFactory());
		// Comm评论列表栏
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("comment_list_view",
		        new CommentListFactory());
		// 置业 任务条目展示
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("task_zone_listview",
		        new TaskZoneListViewFactory());
		// map
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("map_view",
		        new CrmDetailHeadFactory());
		// comm_detail_text
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("comm_detail_text",
		        new CommDetailTextFactory());
		// detail_read_people
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("detail_read_people",
		        new ReadPersonViewFactory());

		// 审批表格
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("detailtable",
		        new DetailTableFactory());

		// 时间段选择
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("timeperiod",
		        new CasesDisplayLineFactory());

		// 受文单位
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("recipientform",
		        new RecipientFormFactory());

		// 日历toolbar
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("calendar_view",
		        new CalendarFactory());
		// 考勤核实
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("attendance_verify",
		        new AttendanceVerifyFactory());
		// 考勤用户信息
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("attendance_user_info",
		        new AttendanceUserInfoFactory());
		// 考勤涉及表单
		jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("attendance_relative_forms",
		        new AttendanceRelativeFormFactory());
		// Every registration is made before the presenter is returned, so the base fragment gets
		// it with all types already mapped.
		return jsonFormFragmentPresenter;
	}

	/**
	 * The empty body means this fragment does nothing with the title it is given. The activity
	 * supplies the screen title through getTitleText instead.
	 */
	@Override
	public void setActionBarTitle(String title) {
	}
}
