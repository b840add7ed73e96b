package cn.oa.android.app.component.choose.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.support.app.view.CircularImageView;

/**
 * 选择列表 (常用组、成员、部门) 一行的视图。
 * ivExpand 展开, checkBox 选中, tvName 名称, tvTopImg 头像字, tvDepPosn 部门职位, ivHead 头像。
 */
public class ViewHolder {
	public ImageView ivExpand;
	public CheckBox checkBox;
	public TextView tvName;
	public TextView tvTopImg;
	public TextView tvDepPosn;
	public CircularImageView ivHead;
}
