/*
 * One entry of the list handed to OrderListCallbackListener.
 */
package com.obratix.android.uo.model;

/**
 * 历史订单
 */
public class HistoryOrderModel {
	public String product_id;
	public String order_no;
	public int quantity;
	public String purchase_date;
}
