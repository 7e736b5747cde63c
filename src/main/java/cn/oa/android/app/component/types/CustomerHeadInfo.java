/*
 * Holds six text values about one customer as a mutable bean on top of BaseInfo; each value is set
 * and read through its own accessor pair, and none is checked, parsed or derived from another.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class CustomerHeadInfo extends BaseInfo {
	
	/**
	 * Every field starts as null and stays so until its setter runs, so a caller reading a getter
	 * before the object is filled must handle null.
	 */
	private String customerUrl;
	private String customerName;
	private String customerLocation;
	private String customerStage;
	private String customerCharger_str;
	private String customerNumber;

	public String getCustomerCharger_str() {
		return customerCharger_str;
	}

	public String getCustomerLocation() {
		return customerLocation;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public String getCustomerStage() {
		return customerStage;
	}

	public String getCustomerUrl() {
		return customerUrl;
	}

	public void setCustomerCharger_str(String customerCharger_str) {
		this.customerCharger_str = customerCharger_str;
	}

	public void setCustomerLocation(String customerLocation) {
		this.customerLocation = customerLocation;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public void setCustomerStage(String customerStage) {
		this.customerStage = customerStage;
	}

	public void setCustomerUrl(String customerUrl) {
		this.customerUrl = customerUrl;
	}
	

}
