/*
 * Shows a full-screen, focusable popup that lists menu entries as an icon plus a title. The
 * constructor inflates the popup layout, and init wires it up: a touch reaching the content view,
 * or a key event on the list, closes the popup. setMenuItems copies entries into the list shared
 * with the inner adapter and refreshes it. setOnItemClickListener hands row clicks to the caller.
 * initAnimation builds the scale and fade animations once, and every row reuses them each time it
 * is bound.
 */
package cn.oa.android.app.component.view.floatbtnpopu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oa.android.app.component.R;

import java.util.ArrayList;

public class FloatBtnPopupWindow extends PopupWindow {
	
	Context  context ;
	ListView listView ;
	/**
	 * This is the adapter's backing list. It is created once in init and only ever cleared and
	 * refilled, never replaced.
	 */
	ArrayList<MenuItem> menuItems ;
	
	public FloatBtnPopupWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.admindoc_popup_floatbtn, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		init(context) ;
	}

	private void init(Context context) {
		menuItems = new ArrayList<MenuItem>() ;
		this.context = context ;
		// Must run before the adapter is attached, because getView starts these animation objects.
		initAnimation() ;
		setOutsideTouchable(true) ;
		setTouchable(true) ;
		setFocusable(true);
		update() ;
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.admindoc_popup_bg)) ;
		// While the popup is showing, any touch delivered to the content view is consumed and
		// closes it. Otherwise the touch returns false and passes on.
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing()){
					dismiss();
					return true;
				}
				return false;
			}
		});
		listView = getContentView().findViewById(R.id.lvAction) ;
		// Every key event on the list closes the popup and is consumed, regardless of key code or
		// action.
		listView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				dismiss() ;
				return true;
			}
		}) ;
		// The adapter field is declared further down, and setMenuItems depends on it being set
		// here.
		adapter = new ActionAdatper() ;
		listView.setAdapter(adapter) ;
		listView.setSelection(listView.getBottom()) ;
	}
	
	ScaleAnimation scaleAnimation ;
	AlphaAnimation alphaAnimation ;
	
	private void initAnimation(){
		// Grows from 60% to full size around the view's center over 200 ms.
		scaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f) ;
		scaleAnimation.setDuration(200) ;
		// Fades from half to full opacity over the same 200 ms.
		alphaAnimation = new AlphaAnimation(0.5f, 1) ;
		alphaAnimation.setDuration(200) ;
		alphaAnimation.setFillEnabled(true) ;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * 设置内容
	 * @param items
	 */
	public void setMenuItems(  ArrayList<MenuItem> items ){
		// Copies the entries instead of keeping the caller's list. A null or empty argument leaves
		// the menu empty, but the adapter is still refreshed.
		this.menuItems.clear() ;
		if (items!=null){
			if (items.size()>0){
				this.menuItems.addAll(items) ;
			}
		}
		adapter.notifyDataSetChanged() ;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		listView.setOnItemClickListener(itemClickListener) ;
	}
	
	ActionAdatper adapter ;
	
	class ActionAdatper extends BaseAdapter{

		@Override
		public int getCount() {
			return menuItems.size() ;
		}

		@Override
		public MenuItem getItem(int position) {
			return menuItems.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is given, and inflates a new one only otherwise.
			if (convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.admindoc_popup_actionbtn_item, null) ;
			}
			ImageView ivBtn = convertView.findViewById(R.id.ivBtn) ;
			TextView tvTitle = convertView.findViewById(R.id.tvTitle) ;
			
			// Animations restart every time a row is bound, including when recycled rows return
			// during scrolling.
			ivBtn.startAnimation(scaleAnimation) ;
			tvTitle.startAnimation(alphaAnimation) ;
			
			ivBtn.setImageResource(getItem(position).getImgRes()) ;
			tvTitle.setText(getItem(position).getText()) ;
			return convertView;
		}
		
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

}
