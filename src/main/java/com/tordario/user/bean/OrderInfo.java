/*
 * Mutable record of the device under inspection: brand, model number, item id, auth code and a
 * detail string, which holds a picture URL or a drawable resource id as text. It also holds
 * remark, conf and note. It is Serializable so it can travel as an Intent extra, which
 * ProductRequest.loadOrder reads back.
 */
package com.tordario.user.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * ModelRequest sets brand, model number and item id to "-1" when the server finds no match,
	 * and ProductRequest checks for that value.
	 */
	private String brand;
	private String modelNumber;
	private String itemId;
	private String detail;
	private String authCode;
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setConf(String conf) {
		this.conf = conf;
	}
	private String remark;
	private String conf;
	private String note;
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModelNumber() {
		return modelNumber;
	}
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	

}
