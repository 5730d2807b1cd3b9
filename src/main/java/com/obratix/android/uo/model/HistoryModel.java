/*
 * queryHistoryOrder sends the first three fields and writes purchaseHistories.
 */
package com.obratix.android.uo.model;

/**
 * 历史订单查询：分页参数，以及服务器返回的 data 文本
 */
public class HistoryModel {
	public int queryPeriod;
	public String nextPageToken;
	public int maxResults;
	public String purchaseHistories;
}
