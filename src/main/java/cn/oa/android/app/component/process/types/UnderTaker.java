/*
 * Holds one entry keyed by the short JSON names listed in the block comment below. With no
 * annotations, each field name is the key itself. Every field is a String except select, an int,
 * so d, p and u are kept as text here. NodeMain.People reads the same keys into long fields
 * instead.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class UnderTaker extends BaseInfo {

	/*
	 * 	"d"
	 *  "dname"
	 *  "logo"
	 *  "p"
	 *  "pname"
	 *  "select"
	 *  "u"
	 *  "udp"
	 *  "uname"
	 */
	
	private String d;
	private String dname;
	private String logo;
	private String p;
	private String pname;
	/**
	 * The only int field; it stays 0 when the JSON omits select.
	 */
	private int select;
	private String u;
	private String udp;
	private String uname;
	public String getD() {
		return d;
	}
	public String getDname() {
		return dname;
	}
	public String getLogo() {
		return logo;
	}
	public String getP() {
		return p;
	}
	public String getPname() {
		return pname;
	}
	public int getSelect() {
		return select;
	}
	public String getU() {
		return u;
	}
	public String getUdp() {
		return udp;
	}
	public String getUname() {
		return uname;
	}
	public void setD(String d) {
		this.d = d;
	}
	public void setDname(String dname) {
		this.dname = dname;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setP(String p) {
		this.p = p;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public void setSelect(int select) {
		this.select = select;
	}
	public void setU(String u) {
		this.u = u;
	}
	public void setUdp(String udp) {
		this.udp = udp;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	


}
