/*
 * Robolectric drives InviteCodeActivity through submit(), which fills in a fixed phone number and
 * a code, taps the confirm button and waits. Depending on the answer, the form opens
 * FailureActivity, switches to its success layout, or stays as it is.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The invite code form (YqmRegist, state 1 or 0; seed: LSXW2017 free, USED0001 used). */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

	/**
	 * The phone number is the same for every call, and the success layout shows it back.
	 */
	private static InviteCodeActivity submit(String code) {
		InviteCodeActivity form = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
		((EditText) form.findViewById(R.id.invite_phone_et)).setText("13900000001");
		((EditText) form.findViewById(R.id.invite_code_et)).setText(code);
		form.findViewById(R.id.invite_ensure_btn).performClick();
		settle(1500);
		return form;
	}

	@Test
	public void anEmptyCodeIsAskedForARefusedCodeFailsAnAcceptedCodeSucceeds() {
		server();
		// An empty code is refused with a toast; nothing is sent.
		submit("");
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		InviteCodeActivity form = submit("USED0001");
		// A refused code opens FailureActivity titled 邀请码, and the form stays on its normal
		// layout.
		FailureActivity failure = started(FailureActivity.class);
		assertEquals("邀请码", ((TextView) failure.findViewById(R.id.actiontitle)).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.invitecode_normal_layout).getVisibility());
		// An accepted code switches the form to its success layout, which shows the phone number
		// that was entered.
		form = submit("LSXW2017");
		assertEquals(View.VISIBLE, form.findViewById(R.id.invitecode_success_layout).getVisibility());
		assertEquals("13900000001", ((TextView) form.findViewById(R.id.invitecode_success_phone_tv)).getText().toString());
	}

	@Test
	public void noAnswerKeepsTheForm() {
		server();
		// With no answer from the server, no activity is started and the success layout stays
		// hidden.
		StandInServer.stop();
		InviteCodeActivity form = submit("LSXW2017");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(View.GONE, form.findViewById(R.id.invitecode_success_layout).getVisibility());
	}
}
