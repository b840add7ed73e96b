/*
 * Shows one editable workflow tag as a form row: the tag name, marked 可修改 when editable, the
 * chosen turn option, and the chosen undertakers, with taps that open picker screens for each.
 * setData parses the tag's undertaker JSON and sets the first state. The host activity then feeds
 * picker results back through setTurnValue, setTakersText, setUnderTakers and setTakerLayState.
 * Turn options at positions 2 and 3 of TransactionActivityV3.OPTION_HINTS mean no undertaker is
 * needed. Both setData and setTakerLayState disable or hide the undertaker row for those options,
 * and they compare the text shown in turnView, so that text serves as the current turn state.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.TransactionActivityV3;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EditTagView extends LinearLayout {


	private Context context;
	private TextView nameView;
	private TextView turnView;
	private LinearLayout layTurn;
	private TextView takerView;
	/**
	 * Holds the full list parsed from the tag's JSON, while selectedTakers is the subset shown in
	 * takerView and handed to the picker.
	 */
	private List<UnderTaker> undertakers;
	private List<UnderTaker> selectedTakers = new ArrayList<UnderTaker>();

	private LinearLayout layTaker;

	// 编辑标签
	private NodeMain.EditTag tag;

	// 标签是否可编辑，1可编辑，0不可编辑
	private boolean editable = false;

	// 流转选择项
	private List<KeyAndTag> turnOptions;

	//标签索引
	private int index;
	//请求码
	private int requestCode;
	private ImageView turnIcon;
	private ImageView takerIcon;

	/**
	 * The context is later cast to Activity to start the pickers, so it must be an Activity; index
	 * routes the turn picker result back to this tag, and code is the undertaker picker's request
	 * code.
	 */
	public EditTagView(final Context context, NodeMain.EditTag tag, int index, int code) {
		super(context);
		this.context = context;
		this.tag = tag;
		this.index = index;
		this.requestCode = code;
		init();
	}
	
	/**
	 * The picker's isShow flag is true only when the tag is editable and the current turn is not
	 * option 2 or 3; a choicenum of 1 makes it single-select.
	 */
	private void goChooseUnderTaker(){
		boolean isShow = false;
		if(tag.getSelect_tag() == 1){
			if(!getTurnVaule().equals(TransactionActivityV3.OPTION_HINTS[2]) 
					&& !getTurnVaule().equals(TransactionActivityV3.OPTION_HINTS[3])){
				isShow = true;
			}
		}
		boolean isSingleSelect = tag.getChoicenum() == 1;
		// Clears any error left on the undertaker field before the picker opens.
		takerView.setError(null);
		takerView.invalidate();
		UIHelper.goUnderTakerSelectActivity((Activity)context,
				undertakers, selectedTakers,
				isShow, isSingleSelect,tag.getNodeid(), 0,requestCode);
	} 

	private void init() {
		turnOptions = new ArrayList<KeyAndTag>();
		// Each option pairs its hint text with its position, so the picker can report which index
		// was chosen.
		for (int i = 0; i < TransactionActivityV3.OPTION_HINTS.length; i++) {
			turnOptions
					.add(new KeyAndTag(TransactionActivityV3.OPTION_HINTS[i], i));
		}
		LayoutInflater.from(context).inflate(R.layout.edittag_layout, this);
		layTaker = findViewById(R.id.layTaker);
		layTurn = findViewById(R.id.layTurn);
		nameView = findViewById(R.id.tvEditTagName);
		turnView = findViewById(R.id.tvTurn);
		takerView = findViewById(R.id.tvTaker);
		turnIcon = findViewById(R.id.ivTurnIcon);
		takerIcon = findViewById(R.id.ivTakerIcon);
		// Runs after every view is looked up, because setData writes to all of them.
		setData(tag);
	}

	public LinearLayout getLayTaker() {
		return layTaker;
	}

	public String getTurnVaule() {
		return turnView.getText().toString();
	}

	public TextView getTvTaker() {
		return takerView;
	}

	public List<UnderTaker> getUnderTakers() {
		return this.undertakers;
	}

	public void setData(final NodeMain.EditTag tag) {
		if (tag == null) {
			return;
		}
		try {
			this.tag = tag;
			// Also stores the tag as this View's tag, so callers can read it back from the view.
			setTag(tag);
			editable = tag.getSelect_tag() == 1;
			undertakers = JSONUtils.fromJson(tag.getUndertakers(),
					new TypeToken<ArrayList<UnderTaker>>() {
					}.getType());

			// 设置标签，可编辑的标签显示"可修改"
			SpannableStringBuilder sb = new SpannableStringBuilder();
			// start is where the 可修改 marker begins: a name "Review" gives "[Review]", start 8, and
			// the grey 15dp spans cover only the marker.
			int start = 0;
			if (!TextUtils.isEmpty(tag.getName())) {
				String noteTag = new StringBuilder().append("[")
						.append(tag.getName()).append("]").toString();
				sb.append(noteTag);
				start = noteTag.length();
			}
			String note = tag.getSelect_tag() == 1 ? " (可修改)" : "";
			if (!TextUtils.isEmpty(note)) {
				sb.append(note);
				ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
						getResources().getColor(R.color.text_4));
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ViewUtil
						.dip2px(context, 15));// 设置字体大小
				sb.setSpan(foregroundSpan, start, sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(sizeSpan, start, sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			nameView.setText(sb);

			// 设置流转
			turnView.setText(TransactionActivityV3.OPTION_HINTS[tag.getTurn()]);
			// 流转可编辑
			if (tag.getChange_tag() == 1) {
				turnIcon.setVisibility(View.VISIBLE);
				layTurn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The -1 and index are passed through to the picker so its result can be
						// matched to this tag.
						UIHelper.goCaseChooseDataActivity((Activity)context, turnOptions,
								"选择流转条件", tag.getNodeid(), -1, index);	
					}
				});
			} else {
				turnIcon.setVisibility(View.GONE);
				turnView.setTextColor(context.getResources().getColor(R.color.text_2));
				layTurn.setOnClickListener(null);
			}

			// 初始设置受理人名称
			if (undertakers != null && undertakers.size() > 0) {
				selectedTakers.clear();
				// Editable tags preselect only undertakers with select == 1, while read-only tags
				// show every undertaker.
				if (editable) {
					for (UnderTaker taker : undertakers) {
						if (taker.getSelect() == 1) {
							selectedTakers.add(taker);
						}
					}
				} else {
					selectedTakers.addAll(undertakers);
				}

				if (selectedTakers.size() > 0) {
					String name = StringUtils.getUnderTakerText(selectedTakers,
							editable);
					takerView.setText(name);
				}
			}

			// 点击选择受理人
			layTaker.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goChooseUnderTaker();
				}
			});

			// 如果是可编辑标签
			if (editable) {
				if (getTurnVaule()
						.equals(TransactionActivityV3.OPTION_HINTS[2])
						|| getTurnVaule().equals(
								TransactionActivityV3.OPTION_HINTS[3])) {
					// 流转为第3或第4项时，不需要选择受理人
					takerView.setHint(context
							.getString(R.string.choose_people_unnecessary));
					takerIcon.setVisibility(View.GONE);
					takerView.setTextColor(getResources().getColor(R.color.text_4));
					layTaker.setEnabled(false);
					takerView.setEnabled(false);
				} else{
					// 可编辑标签，提示选择受理人
					takerView.setHint(context.getString(R.string.oa_select_please));
					takerIcon.setVisibility(View.VISIBLE);
					takerView.setTextColor(getResources().getColor(R.color.text_1));
					layTaker.setEnabled(true);
					takerView.setEnabled(true);
				}
			} else {
				// 为不可编辑的标签，则显示“无需选择人员”
				takerView.setHint(context
						.getString(R.string.choose_people_unnecessary));
				takerView.setTextColor(getResources().getColor(R.color.text_1));
				takerView.setEnabled(false);
				//流转为第3或第4项时，不出现选择箭头
				if (getTurnVaule().equals(
						TransactionActivityV3.OPTION_HINTS[2])
						|| getTurnVaule().equals(
								TransactionActivityV3.OPTION_HINTS[3])) {
					takerIcon.setVisibility(View.GONE);
				}else{
					takerIcon.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Call after the turn changes, passing the new option's text; it applies the same enable and
	 * icon rules as setData.
	 */
	public void setTakerLayState(String turnValue) {
		if (editable) { // 可编辑
			if (turnValue
					.equals(TransactionActivityV3.OPTION_HINTS[2])
					|| turnValue
							.equals(TransactionActivityV3.OPTION_HINTS[3])) {
				// 流转为第3或第4项时，不需要选择受理人
				for (UnderTaker taker : undertakers) {
					taker.setSelect(0);
				}
				takerView.setText(StringUtils
						.getUnderTakerText(selectedTakers));
				layTaker.setEnabled(false);
				takerView.setEnabled(false);
				takerView.setHint(context
						.getString(R.string.choose_people_unnecessary));
				takerView.setText("");
				takerView.setTextColor(getResources().getColor(R.color.text_4));
				tag.setUndertakers(JSONUtils.toJson(undertakers));
				takerIcon.setVisibility(View.GONE);
			} else {
				// 可编辑标签，提示选择受理人
				layTaker.setEnabled(true);
				takerView.setHint(context
						.getString(R.string.oa_select_please));
				takerView.setEnabled(true);
				takerView.setTextColor(getResources().getColor(R.color.text_1));
				takerIcon.setVisibility(View.VISIBLE);
			}
		} else { // 不可编辑
			// Read-only tags change only the enabled state and the arrow, never the selection or
			// the tag's JSON.
			if (turnValue
					.equals(TransactionActivityV3.OPTION_HINTS[2])
					|| turnValue
							.equals(TransactionActivityV3.OPTION_HINTS[3])) {
				// 流转为第3或第4项时，不需要选择受理人
				layTaker.setEnabled(false);
				takerView.setEnabled(false);
				takerIcon.setVisibility(View.GONE);
			} else {
				// 启用受理人选择
				layTaker.setEnabled(true);
				takerView.setEnabled(true);
				takerIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置受理人文本
	 * 
	 * @param value
	 */
	public void setTakersText(String value) {
		 // A null or empty value clears the field.
		 if(!TextUtils.isEmpty(value)){
			 takerView.setText(value);
		 }
		 else{
			 takerView.setText("");
		 }
	}

	/**
	 * 设置流转值
	 * 
	 * @param value
	 */
	public void setTurnValue(String value) {
		// An empty value is ignored, so the previous turn text stays.
		if (!TextUtils.isEmpty(value)) {
			turnView.setText(value);
		}
	}

	/**
	 * 替换受理人列表的内容
	 * 
	 * @param underTakers
	 */
	public void setUnderTakers(List<UnderTaker> underTakers) {
		// Replaces the contents in place, so the list returned by getUnderTakers sees the change;
		// undertakers must already have been set by setData.
		undertakers.clear();
		if (underTakers != null && underTakers.size() > 0) {
			undertakers.addAll(underTakers);
		}
	}
}
