/*
 * Checks the signature editor, opened with "骑车" under RESULT_SIGN. The counter shows the text's
 * length, stops at 20 and shows a warning at the limit. Saving an empty text is refused with a
 * toast and the screen stays open. Saving "天天骑车" finishes with result code 9 and returns the text
 * under the same key.
 */
package com.talvavel.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class info_signTest extends AppTestBase {

	@Test
	public void countsUpToTwentyRefusesEmptyAndReturnsTheText() {
		info_sign s = Robolectric.buildActivity(info_sign.class, new Intent().putExtra("RESULT_SIGN", "骑车")).setup().get();
		EditText et = (EditText) s.findViewById(R.id.et_content_info_sign);
		TextView count = (TextView) s.findViewById(R.id.tv_wordcount_info_sign);
		assertEquals("骑车 2", et.getText() + " " + count.getText());
		// 21 characters are typed, yet the counter shows 20 and the warning becomes visible.
		et.setText("一二三四五六七八九十一二三四五六七八九十多");
		assertEquals("20", count.getText().toString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_wordwarn_info_sign).getVisibility());
		et.setText("");
		assertEquals("0", count.getText().toString());
		s.tv_save_base.performClick();
		assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
		// A refused save must not finish the activity.
		assertFalse(s.isFinishing());

		et.setText("天天骑车");
		s.tv_save_base.performClick();
		assertTrue(s.isFinishing());
		assertEquals(9, shadowOf(s).getResultCode());
		assertEquals("天天骑车", shadowOf(s).getResultIntent().getStringExtra("RESULT_SIGN"));
	}
}
