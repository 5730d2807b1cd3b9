/*
 * Receives one page of history orders, whether another page exists and a page token, or an
 * ObraTixError on failure.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.HistoryOrderModel;

import java.util.List;

public interface OrderListCallbackListener {
	void onSuccess(List<HistoryOrderModel> orders, boolean hasNextPage, String pageToken);

	void onFailed(ObraTixError error);
}
