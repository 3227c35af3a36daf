/*
 * Each test starts signed out with a fresh game activity and sets the VivoUnionSDK switches for
 * its case. It then runs Kt.start and drains the main looper. The @After method puts the switches
 * back.
 */
package edu.fenvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.Kt;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The vivo glue's sign-in, anti-addiction and clean-up, reached through Kt.start as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class CommTest {
	private UnityPlayerActivity game;

	@Before
	public void signedOut() {
		Comm.isLogin = false;
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		game.getApplicationInfo().nativeLibraryDir = "/data/app/edu.fenvedor/lib/arm64";
	}

	@After
	public void resetStandIn() {
		VivoUnionSDK.loginAnswer = 0;
		VivoUnionSDK.realName = true;
		VivoUnionSDK.realNameFails = false;
		VivoUnionSDK.missOrders.clear();
	}

	private void start() {
		Kt.start(game);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing counts, so a dismissed one reads as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertAntiAddictionExit() {
		AlertDialog alert = dialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("防沉迷"));
		assertFalse(shadowOf(alert).isCancelable());
		// The anti-addiction alert must mention 防沉迷, must not be cancelable, and its positive
		// button must end the process.
		Exits.assertExits(() -> click(alert, AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void realNamedAdultPlaysAndMissedOrdersAreReported() {
		VivoUnionSDK.missOrders.add(new OrderResultInfo("t_old", "c_old"));
		start();
		assertTrue(Comm.isLogin);
		assertNull(dialog());
		assertTrue(VivoUnionSDK.reported.contains("t_old"));
	}

	@Test
	public void notRealNamedGetsTheExitAlert() {
		VivoUnionSDK.realName = false;
		start();
		assertAntiAddictionExit();
	}

	@Test
	public void failedCheckGetsTheExitAlert() {
		VivoUnionSDK.realNameFails = true;
		start();
		assertAntiAddictionExit();
	}

	@Test
	public void minorsPlayFridayToSundayOnly() {
		// With weeks starting on Sunday and on Monday alike, getDayOfWeek must number Monday
		// through Sunday as 1 to 7.
		for (int firstDay : new int[]{Calendar.SUNDAY, Calendar.MONDAY}) {
			Calendar day = Calendar.getInstance();
			day.setFirstDayOfWeek(firstDay);
			day.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			assertEquals(5, Comm.getDayOfWeek(day));
			day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			assertEquals(7, Comm.getDayOfWeek(day));
			day.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			assertEquals(4, Comm.getDayOfWeek(day));
		}
	}

	@Test
	public void cancelledLoginAsksAgainAndSignsIn() {
		// Here 1 stands for a cancelled login and 2 for a logout; 0 signs in.
		VivoUnionSDK.loginAnswer = 1;
		start();
		AlertDialog login = dialog();
		assertEquals("您需要登录才能继续游戏", shadowOf(login).getMessage().toString());
		VivoUnionSDK.loginAnswer = 0;
		click(login, AlertDialog.BUTTON_POSITIVE);
		assertTrue(Comm.isLogin);
	}

	@Test
	public void logoutLoginDialogCanEndTheGame() {
		VivoUnionSDK.loginAnswer = 2;
		start();
		assertFalse(Comm.isLogin);
		// The negative button of the login prompt ends the game.
		Exits.assertExits(() -> click(dialog(), AlertDialog.BUTTON_NEGATIVE));
	}

	@Test
	public void destroyRemovesTheFloatIcon() {
		start();
		// Placement -1 still shows a float icon at 0,0, and onDestroy must detach it.
		Comm.showIcon(-1, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		FrameLayout content = game.findViewById(android.R.id.content);
		View icon = content.getChildAt(content.getChildCount() - 1);
		Comm.onDestroy(game);
		assertNull(icon.getParent());
	}
}
