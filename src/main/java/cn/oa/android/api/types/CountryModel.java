package cn.oa.android.api.types;

/**
 * A country or region of the phone-number area list, sorted by the first letter of its name.
 */
public class CountryModel {

	private String country;
	private String areacode;
	private String sortLetters;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
