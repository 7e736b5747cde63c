package cn.oa.android.api.types;

/**
 * 地区选择实体类
 */
public class CountryModel {
	// 地区名称
	private String country;
	// 电话区号
	private int areacode;
	// 是否热门
	private boolean ishot;
	// 拼音
	private String sortLetters;

	public int getAreacode() {
		return areacode;
	}

	public String getCountry() {
		return country;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public boolean isIshot() {
		return ishot;
	}

	public void setAreacode(int areacode) {
		this.areacode = areacode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}

	public void setSortLetters(String sortLetter) {
		this.sortLetters = sortLetter;
	}

	@Override
	public String toString() {
		return "CountryModel [country=" + country + ", areacode=" + areacode + ", ishot=" + ishot + ", sortLetters=" + sortLetters + "]";
	}
}
