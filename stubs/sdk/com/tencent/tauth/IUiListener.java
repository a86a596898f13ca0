// Stand-in for the QQ SDK's IUiListener: the app's callback for sign-in, user info and share requests.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
