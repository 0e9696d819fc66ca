/*
 * Holds one order record that Gson fills from a JSON array, with status getters that turn integer
 * codes into display labels.
 */
package com.brivono.weiding.lj.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class OrderInfo {
	//订单编号
	private int orderId;
	//订单创建时间
	private String orderDate;
	//单位价格
	private double price;
	private double askPrice;
	//订单日期长度
	private int orderDateLen;
	//价格单位
	private String priceUnit;
	private int checked1;
	private int checked2;
	//付款状态
	private int chargestatus;
	//收货状态
	private int status;
	
	private double amount;
	
	/**
	 * Gson matches by field name, so the JSON key is ordernum even though the accessors say
	 * OrderNum.
	 */
	private int ordernum;
	
	/**
	 * Gson also reads and writes this public field; it stays false when the JSON has no isPay key.
	 */
	public boolean isPay = false;

	public OrderInfo() {

	}

	/**
	 * Parses JSON array text into orders; any parse failure is printed and yields null, and null
	 * input also gives null.
	 */
	public static List<OrderInfo> from(final String json1) {

		// 装载json的list实体

		List<OrderInfo> orderInfos=null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<OrderInfo>>() {
			}.getType();

			orderInfos = gson.fromJson(json1, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderInfos;

	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(double askPrice) {
		this.askPrice = askPrice;
	}

	public int getOrderDateLen() {
		return orderDateLen;
	}

	public void setOrderDateLen(int orderDateLen) {
		this.orderDateLen = orderDateLen;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public int getChecked1() {
		return checked1;
	}

	public void setChecked1(int checked1) {
		this.checked1 = checked1;
	}

	public int getChecked2() {
		return checked2;
	}

	public void setChecked2(int checked2) {
		this.checked2 = checked2;
	}

	/**
	 * Gson fills the int field directly, so this String getter does not affect parsing; 0 gives
	 * the unpaid label, 1 the paid label, and anything else an empty string.
	 */
	public String getChargestatus() {
		String str = "";
		switch (chargestatus) {
		case 0:
			str = "未付款";
			break;
		case 1:
			str = "已付款";
			break;
		default:
			break;
		}
		return str;
	}

	public void setChargestatus(int chargestatus) {
		this.chargestatus = chargestatus;
	}

	/**
	 * Same mapping as getChargestatus, applied to the receipt status: 0 not received, 1 received,
	 * other values empty.
	 */
	public String getStatus() {
		String str = "";
		switch (status) {
		case 0:
			str = "未收货";
			break;
		case 1:
			str = "已收货";
			break;
		default:
			break;
		}
		return str;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrderNum() {
		return ordernum;
	}

	public void setOrderNum(int orderNum) {
		this.ordernum = orderNum;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
