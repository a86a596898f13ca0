/*
 * Changes a signed-in account's password through UpdatePwdActivity: a wrong old password is
 * refused with a toast, the right one changes it and closes the screen, and a fresh sign-in with
 * the new password then succeeds.
 */
package com.smart.system;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.smart.Host;
import com.smart.util.LoginHelper;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the password when signed in: the old one must be right, and the new one then signs in. */
public class UpdatePwdTest extends Host {

	/**
	 * Fills both password fields and taps the finish button; the result arrives as a toast, which
	 * callers wait for.
	 */
	private void change(UpdatePwdActivity a, String oldPwd, String newPwd) {
		((EditText) a.findViewById(R.id.old_pwd_edittext)).setText(oldPwd);
		((EditText) a.findViewById(R.id.new_pwd_edittext)).setText(newPwd);
		a.findViewById(R.id.finish_textview).performClick();
	}

	@Test
	public void wrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
		signIn("13988007201", "secret1");
		UpdatePwdActivity a = launch(UpdatePwdActivity.class);
		change(a, "secret9", "secret2");
		waitFor("wrong old password", () -> "旧密码不对，请重新输入旧密码".equals(ShadowToast.getTextOfLatestToast()));
		change(a, "secret1", "secret2");
		waitFor("changed", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		// A one-element array, because the anonymous listener can only capture effectively final
		// locals but still needs to set the flag.
		boolean[] signedIn = { false };
		LoginHelper.getInstance().nomalLogin("13988007201", "secret2", new LoginHelper.LoginListener() {
			@Override
			public void onSuccess() {
				signedIn[0] = true;
			}
		});
		waitFor("sign-in with the new password", () -> signedIn[0]);
	}
}
