/*
 * Walks a simulated device through the launch, one step at a time, and prints what is on screen at
 * each step. Everything runs on the test thread. Posted work runs only when idle moves the main
 * looper's clock forward, so the durations passed to idle decide which timed screens have passed.
 */
package edu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Kt;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import edu.fenvedor.Comm;
import edu.fenvedor.LogoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android's part, played by Robolectric. Launches LogoActivity as Android does, accepts the
 * privacy dialog, lets the health notice run out, opens the game's activity that LogoActivity starts
 * and, in the game's place, calls Kt.start on it. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		// setup() takes the activity through create, start and resume, as a real launch would.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		idle(Duration.ZERO);
		Dialog consent = ShadowDialog.getLatestDialog();
		System.out.println("[screen] privacy dialog:");
		print(consent.getWindow().getDecorView());
		System.out.println("[user] taps 确定");
		// The button is found by its resource name, through Comm.getResId with logo as the
		// context.
		consent.findViewById(Comm.getResId("pri_alert_dialog_yes", "id", logo)).performClick();
		idle(Duration.ofSeconds(4));
		System.out.println("[screen] launch screen:");
		print(logo.getWindow().getDecorView());
		// Ten simulated seconds in all, four plus six, must pass before LogoActivity has started
		// the next activity. If less time passed, getNextStartedActivity returns null and the next
		// line throws.
		idle(Duration.ofSeconds(6));
		Intent game = shadowOf(logo).getNextStartedActivity();
		System.out.println("[android] starts " + game.getComponent().getClassName());
		UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();
		// An aarch64 host gives arm64; any other host gives x86_64.
		String abi = System.getProperty("os.arch").contains("aarch64") ? "arm64" : "x86_64";
		// Sets the native library folder from the package name and that ABI before Kt.start runs.
		unity.getApplicationInfo().nativeLibraryDir = "/data/app/" + unity.getPackageName() + "/lib/" + abi;
		System.out.println("[game] Kt.start");
		Kt.start(unity);
		idle(Duration.ofSeconds(1));
		System.out.println("[game] was sent: " + UnityPlayer.messages);
	}

	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * Depth-first walk that prints each visible TextView, buttons included since Button extends
	 * TextView. Lines after the first are indented to match.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  | " + ((TextView) view).getText().toString().replace("\n", "\n  | "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
