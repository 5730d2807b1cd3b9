/*
 * Shows a dialog for an account with a pending close request and turns the player's choice into a
 * login result. Restoring cancels the request through ObraTixProxyHelper, then stores the session
 * and reports success; giving up reports failure with code 500101.
 */
package com.obratix.android.uo.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.User;

/**
 * 账号注销申请中：撤销注销后登录成功，放弃则登录失败
 */
public class CloseAccountWaitingDialogFragment extends DialogFragment {
	private final UserListener listener;
	private final User user;

	public CloseAccountWaitingDialogFragment(UserListener listener, User user) {
		this.listener = listener;
		this.user = user;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Activity activity = getActivity();
		// Without this, back presses or outside touches would close the dialog with no listener
		// call.
		setCancelable(false);
		return new AlertDialog.Builder(activity)
				.setTitle("账号注销申请中")
				.setMessage("该账号已申请注销，撤销注销后可继续登录")
				.setPositiveButton("撤销注销", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ObraTixProxyHelper.cancelUnregisterAccount(activity, user.accessToken, new CallbackListener() {
							@Override
							public void onSuccess(Bundle bundle) {
								// The session is set only after the cancel succeeds, so user must
								// already hold the access token the login reply put in it.
								BSGameInfo.getInstance().user = user;
								listener.onLoginSuccess(user);
							}

							@Override
							public void onFailed(ObraTixError error) {
								listener.onLoginFailed(error);
							}
						});
					}
				})
				.setNegativeButton("放弃登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLoginFailed(new ObraTixError(500101, "账号注销申请中"));
					}
				})
				.create();
	}
}
