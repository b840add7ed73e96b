/*
 * Builds an editable form from JSON, mapping each widget type name to a factory in its presenter.
 * It also reacts to event-bus events. A ZoneEvent inserts or deletes an expression in the
 * "content" field, or adds an attachment to the "attachment" field. An InvalidEvent shows the
 * validation message and scrolls to the field. A PhotoEvent drives a progress dialog and records a
 * field's attachment values. Every change is written back with writeValue under the presenter's
 * step name. That presenter is cast to AppEditFormFragmentPresenter, which holds because
 * createPresenter builds one.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.event.PhotoEvent;
import cn.oa.android.app.component.createform.ui.widgets.AbstractViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AddressViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AlarmFactory;
import cn.oa.android.app.component.createform.ui.widgets.ApplicationViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.ApproveEditViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AttachmentFactory;
import cn.oa.android.app.component.createform.ui.widgets.AutoNumViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.BaiduEditorFactory;
import cn.oa.android.app.component.createform.ui.widgets.CalculationInputFactory;
import cn.oa.android.app.component.createform.ui.widgets.CheckBoxFactory;
import cn.oa.android.app.component.createform.ui.widgets.CheckBoxspFactory;
import cn.oa.android.app.component.createform.ui.widgets.DateTimeDialogFactory;
import cn.oa.android.app.component.createform.ui.widgets.DetailTableFactory;
import cn.oa.android.app.component.createform.ui.widgets.DividerViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.ErrorMsgFactory;
import cn.oa.android.app.component.createform.ui.widgets.ExpandViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.HiddenViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.InputFactory;
import cn.oa.android.app.component.createform.ui.widgets.LineViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.LocateRecordFactory;
import cn.oa.android.app.component.createform.ui.widgets.NumberInputFactory;
import cn.oa.android.app.component.createform.ui.widgets.OaSwitchFactory;
import cn.oa.android.app.component.createform.ui.widgets.PresenterSwitchFactory;
import cn.oa.android.app.component.createform.ui.widgets.RecipientFormFactory;
import cn.oa.android.app.component.createform.ui.widgets.RedTitleViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.RolesCheckViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.SelectCategoryFactory;
import cn.oa.android.app.component.createform.ui.widgets.SelectFlowsFactory;
import cn.oa.android.app.component.createform.ui.widgets.SelectMemberFactory;
import cn.oa.android.app.component.createform.ui.widgets.SwitchButtonFactory;
import cn.oa.android.app.component.createform.ui.widgets.TextAreaFactory;
import cn.oa.android.app.component.createform.ui.widgets.TimePeriodFactory;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.createform.ui.widgets.ZoneEditViewFactory;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.component.view.toolkit.ExpressionProducer;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.InvalidEvent;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.formwizard.widgets.EditTextFactory;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AppEditFormFragment extends JsonFormFragment {

    public void onEventMainThread(ZoneEvent zoneEvent){
        // Code 10 is an expression pick; every other code is treated as an attachment pick, where
        // only 12, 13 and 14 add anything.
        if(zoneEvent.what == 10){//表情选择
                String expressionName = (String) zoneEvent.data;
                EditText contentEdit = ((EditText) findViewByKey("content"));
                int index = contentEdit.getSelectionStart();//获取光标所在位置
                Editable edit = contentEdit.getText();//获取EditText的文字

                // The buffer is a working copy used only to count what the delete step removes,
                // while ssb holds the plain text being rebuilt.
                StringBuffer buffer = new StringBuffer(edit);
                SpannableStringBuilder ssb = new SpannableStringBuilder(buffer.toString());
                int moveForward = expressionName.length();
                // The delete entry moves the cursor back instead of inserting a name.
                if(expressionName.equals("icon for delete")){
                    moveForward = 0;
                    // At the start of the text there is nothing to delete, so the text is
                    // rewritten unchanged and the cursor stays put.
                    if(index != 0){
                        // 如果有表情在左边，就把表情和文字都删除
                        int deleteCount = -ExpressionProducer.deletePreviousCharOrExpression(buffer,index);
                        //使得文字和图片分开，以便单独分开进行处理
                        String text1 = ssb.subSequence(0,index + deleteCount).toString();
                        // text1 ends at index + deleteCount and text2 resumes at the cursor, so
                        // the span between them is dropped. For example, index 5 and deleteCount
                        // -1 keep chars 0–3 and 5 onward, and the cursor later lands on 4.
                        String text2 = ssb.subSequence(index,ssb.length()).toString();

                        // Each half gets its own big-expression check before being converted to
                        // expression spans.
                        boolean big = ExpressionData.isBigExpressionName(text1);
                        SpannableStringBuilder ssb1 =  ExpressionData.Text2Expression(getActivity(),text1,big);
                        big = ExpressionData.isBigExpressionName(text2);
                        SpannableStringBuilder ssb2 =  ExpressionData.Text2Expression(getActivity(),text2,big);

                        ssb.clear();
                        ssb.append(ssb1).append(ssb2);
                        moveForward = deleteCount;//更新光标的移动
                    }
                }else{
                    // Insertion puts the expression name at the cursor; with a 4-char name at
                    // index 2 the cursor moves to 6.
                    ssb.insert(index,expressionName);
                }
                boolean big = false;
                // The whole text is converted again from the plain string with the big flag off,
                // so the shown spans come from ssb's text alone.
                contentEdit.setText(ExpressionData.Text2Expression(getActivity(),ssb.toString(),big));

                // The new position must lie within the rebuilt text, or setSelection throws.
                contentEdit.setSelection(index + moveForward);//更新光标所在位置

                // The stored value is the plain text, with expressions as their names rather than
                // spans.
                writeValue(((AppEditFormFragmentPresenter)presenter).getStepName(),"content",ssb.toString());

        }else{//附件选择
            // The attachment widget is found by its "attachment" key; the add mode passed below is
            // 3, 1 or 2 for codes 12, 13 and 14.
            AttachmentsLay_ver2 attachlay  = (AttachmentsLay_ver2)findViewByKey("attachment");
            if(zoneEvent.what == 12){
                attachlay.addAttachment((Intent) zoneEvent.data,3);
            }else if(zoneEvent.what == 13){
                attachlay.addAttachment((Intent) zoneEvent.data,1);
            }else if(zoneEvent.what == 14){
                attachlay.addAttachment((Intent) zoneEvent.data,2);
            }

            // The field value is the layout's upload values joined with commas, rewritten after
            // every attachment event.
            writeValue(((AppEditFormFragmentPresenter)presenter).getStepName(),"attachment", StringUtil.join(Tools.getAttachmentUploadValue(attachlay), ','));

        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Any touch on the form body posts a ZoneEvent with code 11; returning false lets the
        // touch go on to normal handling.
        v.findViewById(R.id.main_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppContextBase.getInstance().getEventBus().post(new ZoneEvent(11));
                return false;
            }
        });
        // Touching the scroll view hides the soft keyboard without consuming the touch.
        v.findViewById(R.id.rootScrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideInputMethod(getActivity());
                return false;
            }
        });
    }

    @Override
    protected JsonFormFragmentPresenter createPresenter() {
        // Each call maps a JSON widget type name to the factory that builds it. Several names
        // share a factory type: five date names use DateTimeDialogFactory, and category, venue,
        // dataselection, dataradio, datacheck and titletype use SelectCategoryFactory. Each
        // registration gets its own instance.
        JsonFormFragmentPresenter presenter =  new AppEditFormFragmentPresenter();

        presenter.getJsonFormInteractor().registerWidget("input", new InputFactory());
        presenter.getJsonFormInteractor().registerWidget("baidueditor", new BaiduEditorFactory());
        presenter.getJsonFormInteractor().registerWidget("uploadui", new AttachmentFactory());
        presenter.getJsonFormInteractor().registerWidget("line", new LineViewFactory());
        presenter.getJsonFormInteractor().registerWidget("expand", new ExpandViewFactory());
        presenter.getJsonFormInteractor().registerWidget("selectmember", new SelectMemberFactory());
        presenter.getJsonFormInteractor().registerWidget("category", new SelectCategoryFactory());
        presenter.getJsonFormInteractor().registerWidget("checkboxsp", new CheckBoxspFactory());
        presenter.getJsonFormInteractor().registerWidget("divider", new DividerViewFactory());
        presenter.getJsonFormInteractor().registerWidget("textarea", new TextAreaFactory());
        presenter.getJsonFormInteractor().registerWidget("address", new AddressViewFactory());
        presenter.getJsonFormInteractor().registerWidget("datetimesection", new DateTimeDialogFactory());
        presenter.getJsonFormInteractor().registerWidget("datetime", new DateTimeDialogFactory());
        presenter.getJsonFormInteractor().registerWidget("venue", new SelectCategoryFactory());
        presenter.getJsonFormInteractor().registerWidget("roles", new RolesCheckViewFactory());
        presenter.getJsonFormInteractor().registerWidget("inputsp", new InputFactory());
        presenter.getJsonFormInteractor().registerWidget("radio", new SwitchButtonFactory());
        presenter.getJsonFormInteractor().registerWidget("dataselection", new SelectCategoryFactory());
        presenter.getJsonFormInteractor().registerWidget("dataradio", new SelectCategoryFactory());
        presenter.getJsonFormInteractor().registerWidget("datacheck", new SelectCategoryFactory());
        presenter.getJsonFormInteractor().registerWidget("locaterecord", new LocateRecordFactory());
        presenter.getJsonFormInteractor().registerWidget("titletype", new SelectCategoryFactory());
        presenter.getJsonFormInteractor().registerWidget("date", new DateTimeDialogFactory());
        presenter.getJsonFormInteractor().registerWidget("alarm", new AlarmFactory());
        presenter.getJsonFormInteractor().registerWidget("edit_text", new EditTextFactory());
        presenter.getJsonFormInteractor().registerWidget("datesection", new DateTimeDialogFactory());
        presenter.getJsonFormInteractor().registerWidget("dateinterval", new DateTimeDialogFactory());
        presenter.getJsonFormInteractor().registerWidget("commtext", new TextAreaFactory());
        presenter.getJsonFormInteractor().registerWidget("switch", new PresenterSwitchFactory());
        presenter.getJsonFormInteractor().registerWidget("oaswitch", new OaSwitchFactory());
        presenter.getJsonFormInteractor().registerWidget("hidden", new HiddenViewFactory());
        presenter.getJsonFormInteractor().registerWidget("abstract", new AbstractViewFactory());
        presenter.getJsonFormInteractor().registerWidget("applicant", new ApplicationViewFactory());
        presenter.getJsonFormInteractor().registerWidget("redtitle", new RedTitleViewFactory());
        presenter.getJsonFormInteractor().registerWidget("autonum", new AutoNumViewFactory());
        presenter.getJsonFormInteractor().registerWidget("numeric", new NumberInputFactory());
        presenter.getJsonFormInteractor().registerWidget("select_flows", new SelectFlowsFactory());
        presenter.getJsonFormInteractor().registerWidget("calculated", new CalculationInputFactory());
        presenter.getJsonFormInteractor().registerWidget("approval", new ApproveEditViewFactory());
        presenter.getJsonFormInteractor().registerWidget("error", new ErrorMsgFactory());
        presenter.getJsonFormInteractor().registerWidget("zone_edit", new ZoneEditViewFactory());
        presenter.getJsonFormInteractor().registerWidget("category_tile", new CheckBoxFactory());
        presenter.getJsonFormInteractor().registerWidget("detailtable", new DetailTableFactory());

        presenter.getJsonFormInteractor().registerWidget("timeperiod", new TimePeriodFactory());
        presenter.getJsonFormInteractor().registerWidget("recipientform", new RecipientFormFactory());
        presenter.getJsonFormInteractor().registerWidget("vacation", new VacationFactory());


        return presenter;
    }

    @Override
    public void updateRelevantExplandView(TextView explandTitleEditTextView, boolean isExpanded) {

        // The third argument places the drawable at the right: an up arrow when expanded, a down
        // arrow when collapsed.
        if(isExpanded){
            explandTitleEditTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.arrow_up_1),null);
        }else{
            explandTitleEditTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.arrow_down_1),null);
        }

    }

    //region 表单验证的错误提示
    public void onEventMainThread(InvalidEvent ev){
        // Only errors raised by MaterialEditText or MaterialTextView fields are shown; other
        // views' InvalidEvents are ignored.
        if(ev.getView() instanceof MaterialEditText || ev.getView() instanceof MaterialTextView){
            showToast(ev.getErrorMessage());
            //滚动到指定位置
            ViewGroup viewGroup = (ViewGroup)getView().findViewById(R.id.main_layout);
            // The index is taken among main_layout's children; a negative result skips the scroll.
            int index = ViewUtils.getIndexInParent(viewGroup,ev.getView());
            if(index > -1){
                // Scrolling to the child's Y offset brings the invalid field to the top of the
                // form.
                getView().findViewById(R.id.rootScrollView).scrollTo(0,(int)viewGroup.getChildAt(index).getY());
            }
        }

    }

    public void onEventMainThread(PhotoEvent event){
        // Code 1 means processing started and shows the progress dialog; code 2 means it finished.
        // Other codes do nothing.
        switch(event.what){
            case 1://开始
                getActivityBase().showProgressDialog();
                break;
            case 2://完成
                getActivityBase().removeProgressDialog();
                AttachmentsLay_ver2 lay = (AttachmentsLay_ver2)findViewByKey(event.key);
                // The dialog is already dismissed, so a key with no matching layout just returns
                // without writing a value.
                if(lay == null){
                    return;
                }
                List<String> ids = new ArrayList<String>();
                if(lay.getAllAttachments() != null){
                    if(lay.getAllAttachments().size()>0){
                        for(AttachmentInfo info : lay.getAllAttachments()){
                            // Uploaded attachments with a positive id contribute that id; others
                            // contribute their local file path, e.g. ids 7 and 0 give
                            // "7,<filepath>".
                            ids.add(info.getAttachmentid()>0?(info.getAttachmentid()+""):info.getFilepath());
                        }
                    }
                }
                writeValue(((AppEditFormFragmentPresenter)presenter).getStepName(),event.key, StringUtil.join(ids, ','));
                // The companion text view, keyed by the field key plus a fixed suffix, gets a
                // single space when attachments exist and an empty string otherwise.
                updateRelevantTextView(event.key+ "\u2609textview", ids.size()>0?" ":"");
                break;
        }
    }
    //endregion
}
