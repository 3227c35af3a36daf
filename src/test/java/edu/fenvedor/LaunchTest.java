/*
 * Robolectric tests that build LogoActivity and move its main looper forward by hand to check the
 * launch path: the consent dialog and its links, exit on decline, the splash and notice timings
 * before UnityPlayerActivity starts, the swallowed keys, and a repeat consent from the game.
 * launch() sets the logo field that consentView, openLink and assertGameStartsAfter read, so it
 * runs first in each test. Consent persists between launches in the "vivo_pay_order" preferences.
 */
package edu.fenvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Kt;
import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The launch screen as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private LogoActivity logo;

	/** Each launch is a new process on a phone: its statics start over. */
	@Before
	public void newProcess() throws Exception {
		// Field.set unboxes each value into its static field; a renamed field makes
		// getDeclaredField throw and fails every test here.
		for (Object[] value : new Object[][]{{"canJump", true}, {"txtTime", 3000}, {"isSplashDismissed", false}}) {
			Field field = LogoActivity.class.getDeclaredField((String) value[0]);
			field.setAccessible(true);
			field.set(null, value[1]);
		}
	}

	/**
	 * Moves the paused main looper's clock forward by millis and runs each task that falls due;
	 * idle(0) runs only tasks already due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void launch(boolean consented) {
		if (consented) {
			// commit() writes at once, so the value is stored before the activity is built.
			RuntimeEnvironment.getApplication().getSharedPreferences("vivo_pay_order", 0).edit()
					.putString(LogoActivity.PRIVATECHECK, "true").commit();
		}
		logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		idle(0);
	}

	private Dialog consentDialog() {
		// A dismissed dialog stays the latest one, so isShowing decides between it and null.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private TextView consentView(String name) {
		// Needs a consent dialog showing; with none, consentDialog() gives null and this throws
		// NullPointerException.
		return consentDialog().findViewById(Comm.getResId(name, "id", logo));
	}

	/** Asserts that the game's activity starts after the notice's time, and not before. */
	private void assertGameStartsAfter(long noticeMillis) {
		// Timed from the current clock: for noticeMillis 3000, nothing has started at 2900 ms and
		// the game's intent is there at 3000 ms.
		idle(noticeMillis - 100);
		assertNull(shadowOf(logo).getNextStartedActivity());
		idle(100);
		Intent game = shadowOf(logo).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	private String openLink(Spanned text, int index) {
		text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(null);
		idle(0);
		WebView web = ShadowDialog.getLatestDialog().findViewById(Comm.getResId("priv_web", "id", logo));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void firstLaunchAsksConsentThenSplashNoticeAndGame() {
		launch(false);
		Spanned text = (Spanned) consentView("pri_alert_dialog_message").getText();
		assertTrue(text.toString().contains("《示例游戏》"));
		String url = Ka.c.get("private_url").toString();
		assertEquals(url + "2", openLink(text, 0));
		assertEquals(url, openLink(text, 1));
		// openLink left a web dialog as the latest one, so a fresh launch puts a consent dialog
		// back on top for consentView.
		launch(false);
		consentView("pri_alert_dialog_yes").performClick();
		idle(0);
		assertEquals("true", LogoActivity.getSp(LogoActivity.PRIVATECHECK));
		assertNull(consentDialog());
		// After accepting, the content frame is still shown at 2900 ms and hidden at 3000 ms; the
		// game then starts 3000 ms later.
		View splash = logo.getWindow().getDecorView().findViewById(android.R.id.content);
		idle(2900);
		assertTrue(splash.isShown());
		idle(100);
		assertFalse(splash.isShown());
		assertGameStartsAfter(3000);
	}

	@Test
	public void declineEndsTheProcess() {
		launch(false);
		// Exits traps System.exit, so the decline button must end the process with status 0
		// without stopping the test JVM.
		Exits.assertExits(() -> consentView("pri_alert_dialog_pri").performClick());
	}

	@Test
	public void rememberedConsentSkipsTheDialog() {
		launch(true);
		assertNull(consentDialog());
		idle(3000);
		assertGameStartsAfter(3000);
	}

	@Test
	public void adSdkThatCannotStartStillLeadsToTheGame() {
		Ka.c.remove("vivo_ad_app_id");
		launch(true);
		idle(3000);
		assertGameStartsAfter(3000);
	}

	@Test
	public void noSplashOrAdsOffShowsTheNoticeLonger() throws Exception {
		Ka.c.put("vivo_splash_pos_id", "");
		launch(true);
		// With an empty splash position id, the game starts 5000 ms after launch, with no splash
		// phase first.
		assertGameStartsAfter(5000);
		// @Before ran once for this test, so the statics are reset by hand before the second
		// launch.
		newProcess();
		Ka.AD_OPEN = false;
		launch(true);
		assertGameStartsAfter(5000);
	}

	@Test
	public void backAndHomeDoNothing() {
		launch(true);
		assertTrue(logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(logo.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(logo.isFinishing());
	}

	@Test
	public void gameShowsConsentAgainWithoutRestartingTheChain() {
		launch(true);
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		game.getApplicationInfo().nativeLibraryDir = "/data/app/edu.fenvedor/lib/arm64";
		Kt.start(game);
		Comm.alertPrivate();
		idle(0);
		consentView("pri_alert_dialog_yes").performClick();
		idle(0);
		assertNull(consentDialog());
		// ShadowLog keeps every log of the test, so exactly one checkAndRequestPermissions line
		// shows the second acceptance did not restart the chain.
		long chains = ShadowLog.getLogsForTag("====KDS").stream()
				.filter(log -> log.msg.contains("checkAndRequestPermissions")).count();
		assertEquals(1, chains);
	}
}
