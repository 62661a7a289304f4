/*
 * Drives the feedback form and the account submission form, then reads what TestServer received.
 * Each test records the server's list size first, and the new entry is read at that index. Gallery
 * is registered under MediaStore's authority, so the form's queries for a picked image's path get
 * Gallery's static path and columns. Those statics persist between tests, which is why answered is
 * reset in a finally. The pick helper plays both pickers: for the camera it writes a PNG to the
 * requested output file before delivering the result.
 */
package com.torrabex.wdhla.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhCollectAccActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the more tab sends to the server: feedback and account submissions. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

	/**
	 * Text is set directly, without key events.
	 */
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
		// With content but no contact, the contact toast appears first.
		assertEquals("请输入联系方式!", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.suggest_title, "qq 12345");
		// Content made only of spaces counts as empty.
		type(suggest, R.id.suggest_content, "  ");
		suggest.findViewById(R.id.suggest_btn_submit).performClick();
		assertEquals("请输入反馈信息!", ShadowToast.getTextOfLatestToast());
		// Neither rejected tap sent anything to the server.
		assertEquals(before, TestServer.get().getSuggestions().size());

		type(suggest, R.id.suggest_content, "希望增加夜间模式");
		suggest.findViewById(R.id.suggest_btn_submit).performClick();
		// The form finishing marks the send as done.
		AppDriver.waitFor("the feedback to be sent", suggest::isFinishing);
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = TestServer.get().getSuggestions().get(before);
		assertEquals("qq 12345", sent.get("contactWay"));
		assertEquals("希望增加夜间模式", sent.get("contactMsg"));
	}

	/** The device's media store as the form uses it: the file path of a picked image, and the camera file's scan. */
	public static class Gallery extends ContentProvider {
		/** The picked file's path; null answers no cursor. */
		static String path;
		/** The columns answered; null answers those asked for. */
		static String[] answered;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// A null path yields no cursor, as for a pick whose file path cannot be found.
			if (path == null) {
				return null;
			}
			// Setting answered replaces the requested columns, so the row can come back under a
			// name the form did not ask for. The single row holds one value, so this suits
			// one-column queries or a one-name answered.
			MatrixCursor cursor = new MatrixCursor(answered != null ? answered : columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** Taps a picture, picks the dialog's choice (0 gallery, 1 camera) and returns what the picker answers. */
	private static void pick(Activity form, int imageId, int choice, Intent answer) throws Exception {
		// The tap opens the source dialog, and the chosen item starts a picker for a result.
		form.findViewById(imageId).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		ShadowActivity.IntentForResult picker = Shadows.shadowOf(form).getNextStartedActivityForResult();
		// Only a camera request carries EXTRA_OUTPUT. A PNG is written there as the shot before
		// the result comes back.
		Uri output = picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			photo(new File(output.getPath()));
		}
		// The result is RESULT_OK with the answer intent. That intent is null for the camera and
		// holds the picked URI for the gallery.
		Shadows.shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, answer);
	}

	private static File photo(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a 400 by 300 ARGB bitmap as PNG, so the file decodes as a real image.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Fills every text field and picks the fifth category. */
	private static void fill(Activity form) {
		int[] fields = { R.id.ed_account_name, R.id.ed_account, R.id.ed_classify_pro, R.id.ed_classify_city,
				R.id.ed_account_key, R.id.ed_account_username, R.id.ed_account_connect, R.id.ed_account_remark };
		for (int id : fields) {
			// Each field gets the prefix plus its own id, so every value is distinct and checkable
			// by id.
			type(form, id, "值" + id);
		}
		form.findViewById(R.id.tv_classify).performClick();
		// Item 4 picks the fifth category. Its title is what the server receives as classify.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
	}

	@Test
	public void aSubmissionWithTwoPicturesReachesTheServerWithBothUrls() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MoreTabTest.tap(MoreTabTest.moreTab(), R.id.more_help_share_lv, 2);
		final Activity form = AppDriver.next();
		fill(form);

		// The logo comes from the camera with a null answer. The form must find the shot in the
		// file it asked for.
		pick(form, R.id.img_logo, 1, null);
		Gallery.path = photo(new File(AppDriver.context().getFilesDir(), "qr.png")).getPath();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		pick(form, R.id.img_qr, 0, new Intent().setData(picked));
		// The QR preview shows a BitmapDrawable once the picked file has been loaded.
		AppDriver.waitFor("the previews", () -> ((ImageView) form.findViewById(R.id.img_qr)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

		int before = TestServer.get().getSubmissions().size();
		form.findViewById(R.id.btn_collect_submit).performClick();
		AppDriver.waitFor("the submission", () -> TestServer.get().getSubmissions().size() > before);
		Map<String, String> sent = TestServer.get().getSubmissions().get(before);
		assertEquals("文化教育", sent.get("classify"));
		assertEquals("值" + R.id.ed_account, sent.get("account"));
		// The camera shot is uploaded as a jpg whose name has a numeric prefix and ZTT_IMG. The
		// gallery file keeps its own name behind a dash prefix.
		assertTrue(sent.get("logoUrl"), sent.get("logoUrl").matches(".*/files/upload/\\d+-ZTT_IMG.*\\.jpg"));
		assertTrue(sent.get("qrUrl"), sent.get("qrUrl").endsWith("-qr.png"));
		for (String url : new String[] { sent.get("logoUrl"), sent.get("qrUrl") }) {
			// Each URL's path must map to non-empty uploaded bytes on the server.
			assertTrue(url, TestServer.get().getUploads().get(Uri.parse(url).getPath()).length > 0);
		}

		// a dot earlier in the path, and an upper-case extension
		File dotted = new File(AppDriver.context().getFilesDir(), "my.pics");
		dotted.mkdirs();
		// The folder name contains a dot, so the image format must come from the file's own
		// extension, not the first dot in the path.
		Gallery.path = photo(new File(dotted, "logo.png")).getPath();
		pick(form, R.id.img_logo, 0, new Intent().setData(picked));
		Gallery.path = photo(new File(AppDriver.context().getFilesDir(), "qr2.JPG")).getPath();
		pick(form, R.id.img_qr, 0, new Intent().setData(picked));
		form.findViewById(R.id.btn_collect_submit).performClick();
		AppDriver.waitFor("the second submission", () -> TestServer.get().getSubmissions().size() > before + 1);
		sent = TestServer.get().getSubmissions().get(before + 1);
		byte[] logo = TestServer.get().getUploads().get(Uri.parse(sent.get("logoUrl")).getPath());
		byte[] qr = TestServer.get().getUploads().get(Uri.parse(sent.get("qrUrl")).getPath());
		// A PNG file starts with a byte then P, N, G, and a JPEG starts with 0xFF 0xD8. So
		// logo.png is uploaded as PNG, and qr2.JPG as JPEG despite its upper-case extension.
		assertTrue("written as PNG", logo.length > 4 && logo[1] == 'P' && logo[2] == 'N' && logo[3] == 'G');
		assertTrue("written as JPEG", qr.length > 2 && qr[0] == (byte) 0xFF && qr[1] == (byte) 0xD8);
	}

	@Test
	public void theFormKeepsACameraShotAcrossARecreateIgnoresAPickWithoutPathAndAsksBeforeLeaving() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MoreTabTest.tap(MoreTabTest.moreTab(), R.id.more_help_share_lv, 2);
		// The activity is built from the started intent with a controller so it can be recreated
		// later.
		ActivityController<WdhCollectAccActivity> controller = Robolectric.buildActivity(WdhCollectAccActivity.class, AppDriver.nextStarted()).setup();
		controller.get().findViewById(R.id.img_logo).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The camera request is taken off the queue without being answered.
		Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();
		// the system recreates the form while the camera runs
		final Activity form = controller.recreate().get();
		// The result arrives with null data under the logo request code, so the recreated form
		// must still know where the shot was written.
		Shadows.shadowOf(form).callOnActivityResult(WdhCollectAccActivity.ACC_LOGO_RESULT_CODE, Activity.RESULT_OK, null);

		Uri picked = Uri.parse("content://media/external/images/media/8");
		Gallery.path = null;
		// With a null path there is no cursor, and this pick must be ignored.
		pick(form, R.id.img_qr, 0, new Intent().setData(picked));
		Gallery.path = "/storage/qr.png";
		// The path comes back under a column the form did not ask for, and this pick must be
		// ignored as well.
		Gallery.answered = new String[] { "_display_name" };
		try {
			pick(form, R.id.img_qr, 0, new Intent().setData(picked));
		} finally {
			Gallery.answered = null;
		}

		// the shot is kept and neither pick is taken
		fill(form);
		form.findViewById(R.id.btn_collect_submit).performClick();
		// Submitting complains only about the QR picture, which shows the camera logo was kept and
		// neither QR pick was taken.
		assertEquals("请上传账号二维码图片!", ShadowToast.getTextOfLatestToast());

		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A back press on the unfinished form does not close it. It opens a confirmation dialog
		// instead.
		assertFalse(form.isFinishing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("操作未完成,你确定退出?", Shadows.shadowOf(confirm).getMessage().toString());
		// Confirming with the positive button closes the form.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the form to close", form::isFinishing);
	}
}
