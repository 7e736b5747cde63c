/*
 * Serializable holder for one toolkit entry. It carries a type, a request code, a quick flag, a
 * display name, an image resource id and an attached AttachmentsLay_ver2 view.
 */
package cn.oa.android.app.component.view.toolkit;

import cn.oa.android.app.component.view.AttachmentsLay_ver2;

import java.io.Serializable;

public class ToolkitBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int toolkitType;
	private int requestCode  ;
	private boolean quick;
	private String name;
	private AttachmentsLay_ver2  attachmentLay;
	private int imgResId; 
	/**
	 * Sets the three core fields only. name, imgResId and attachmentLay stay null, 0 and null
	 * until their setters are called.
	 */
	public ToolkitBean(int toolkitType,int requestCode,boolean quick) {
		super(); 
		this.toolkitType = toolkitType;
		this.requestCode = requestCode; 
		this.quick = quick;
	}
	
	public int getToolkitType() {
		return toolkitType;
	}
	public int getRequestCode() {
		return requestCode;
	}
	
	public boolean isQuick() {
		return quick;
	} 
	public AttachmentsLay_ver2 getAttachmentLay() {
		return attachmentLay;
	}

	public int getImgResId() {
		return imgResId;
	}
	
	public String getName() {
		return name;
	} 
	
	public void setToolkitType(int toolkitType) {
		this.toolkitType = toolkitType;
	} 
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	
	public void setQuick(boolean quick) {
		this.quick = quick;
	} 
	public void setAttachmentLay(AttachmentsLay_ver2 attachmentLay) {
		this.attachmentLay = attachmentLay;
	}
	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Leaves every field at its Java default, to be filled through the setters.
	 */
	public ToolkitBean() {
		super();
	}
	
}
