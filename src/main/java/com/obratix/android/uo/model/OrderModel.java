/*
 * The order endpoints send every field except bs_trade_no, which they fill in.
 */
package com.obratix.android.uo.model;

/**
 * 订单：下单后由服务器填入 bs_trade_no
 */
public class OrderModel {
	public String cp_out_trade_no;
	public String bs_trade_no;
	public String role;
	public String zoneId;
	public String product_id;
}
