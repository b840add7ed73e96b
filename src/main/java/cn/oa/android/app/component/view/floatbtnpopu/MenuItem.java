/*
 * Holds one popup menu entry, a title text and an icon resource id, which the popup's adapter
 * reads to fill each row. The no-argument constructor leaves the text null and the id 0.
 */
package cn.oa.android.app.component.view.floatbtnpopu;

import java.io.Serializable;

public class MenuItem implements Serializable{
	
	private int imgRes ;
	private String text ;
	
	public MenuItem() {
		
	}

	public int getImgRes() {
		return imgRes;
	}

	public String getText() {
		return text;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "MenuItem [text=" + text + ", imgRes=" + imgRes + "]";
	}

	public MenuItem(String text , int imgRes) {
		this.text = text ;
		this.imgRes = imgRes ;
	}

}
