package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

/**
 * The settings of a presenter switch item (JSON): the form items it relates to and whether each is
 * shown.
 */
public class ChairUserInfo extends BaseInfo {

	private List<Rela> rela;

	public List<Rela> getRela() {
		return rela;
	}

	/** A related form item: its name and whether it is shown (1). */
	public static class Rela {

		private String itemname;
		private int show;

		public String getItemname() {
			return itemname;
		}

		public int getShow() {
			return show;
		}
	}
}
