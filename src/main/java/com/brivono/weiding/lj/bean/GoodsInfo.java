/*
 * Plain data holder for one product on sale, filled through its setters. String fields start as
 * empty strings rather than null, so a getter returns null only if a setter was given null.
 */
package com.brivono.weiding.lj.bean;

/**
 * 在售商品(车载设备)，productListForSell.aspx 返回的一项
 */
public class GoodsInfo {
	//商品类型
	private int productType;
	//购买策略编号，下单时提交
	private int tacticsID;
	private String productName = "";
	//功能简介
	private String intro = "";
	//服务时长(天)
	private int datelen;
	//价格单位
	private String priceUnit = "";
	/**
	 * Regular price; the discounted price is kept separately in disPrice.
	 */
	private double price;
	//优惠价
	private double disPrice;
	//图片路径，以 / 开头
	private String productPic = "";
	//型号
	private String modelName = "";

	/**
	 * No-argument constructor, so an instance can be created empty and filled field by field.
	 */
	public GoodsInfo() {

	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getTacticsID() {
		return tacticsID;
	}

	public void setTacticsID(int tacticsID) {
		this.tacticsID = tacticsID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setDatelen(int datelen) {
		this.datelen = datelen;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setDisPrice(double disPrice) {
		this.disPrice = disPrice;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
