package com.torrabex.wdhla.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.ui.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the more tab sends to the server: feedback and account submissions. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void feedbackNeedsBothFieldsAndThenReachesTheServer() {
		MoreTabTest.tap(MoreTabTest.moreTab(), R.id.more_setting_lv, 1);
		final Activity suggest = AppDriver.next();
		int before = TestServer.get().getSuggestions().size();
		type(suggest, R.id.suggest_content, "希望增加夜间模式");
		suggest.findViewById(R.id.suggest_btn_submit).performClick();
		assertEquals("请输入联系方式!", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.suggest_title, "qq 12345");
		type(suggest, R.id.suggest_content, "  ");
		suggest.findViewById(R.id.suggest_btn_submit).performClick();
		assertEquals("请输入反馈信息!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestServer.get().getSuggestions().size());

		type(suggest, R.id.suggest_content, "希望增加夜间模式");
		suggest.findViewById(R.id.suggest_btn_submit).performClick();
		AppDriver.waitFor("the feedback to be sent", suggest::isFinishing);
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = TestServer.get().getSuggestions().get(before);
		assertEquals("qq 12345", sent.get("contactWay"));
		assertEquals("希望增加夜间模式", sent.get("contactMsg"));
	}
}
