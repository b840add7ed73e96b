package cn.oa.android.app.component.choose.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.support.app.view.CircularImageView;

/**
 * 选择列表 (常用组、成员、部门) 一行的视图。
 * 常用组列表用 ivExpand、checkBox、tvName、tvTopImg、tvDepPosn、ivHead;
 * 只读列表用 c 头像字、d 名称、e 部门职位、f 头像。
 */
public class ViewHolder {
	public ImageView ivExpand;
	public CheckBox checkBox;
	public TextView tvName;
	public TextView tvTopImg;
	public TextView tvDepPosn;
	public CircularImageView ivHead;

	public TextView c;
	public TextView d;
	public TextView e;
	public CircularImageView f;
}
