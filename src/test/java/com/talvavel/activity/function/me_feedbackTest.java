/*
 * Sends feedback from the Me tab three times. Empty advice is refused, then advice without a
 * contact is refused, which shows the advice is checked first. With both filled in, the message
 * goes to the backend and the test waits for the "发送成功" toast.
 */
package com.talvavel.activity.function;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class me_feedbackTest extends AppTestBase {

	@Test
	public void emptyAdviceAndContactRefusedThenSent() {
		MainActivity main = me_lotteryTest.main();
		main.findViewById(R.id.rb_me).performClick();
		main.findViewById(R.id.ll_advice_tab_me).performClick();
		me_feedback f = next(me_feedback.class);
		f.findViewById(R.id.rl_send_feedback).performClick();
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_feedbacktext_feedback)).setText("阻力再大些");
		f.findViewById(R.id.rl_send_feedback).performClick();
		assertEquals("请输入你的联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_contacts_feedback)).setText("13800138000");
		f.findViewById(R.id.rl_send_feedback).performClick();
		// Only this send reaches the backend, so its toast is polled; the two refusals are
		// asserted at once.
		await("发送成功", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
