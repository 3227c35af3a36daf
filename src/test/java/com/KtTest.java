/*
 * Each test starts from a game activity on which Kt.start has run and the main looper has drained,
 * with the message log cleared. Message indexes therefore count only what the test itself sends.
 * Calls go through Kt's String[] entry points. Effects are read through Robolectric shadows: the
 * latest toast or dialog, the children of the content FrameLayout, and UnityPlayer.messages, whose
 * entries read Object.Method(arg). The static switches on VivoUnionSDK and VivoAdManager are put
 * back after each test, so one test's settings do not carry into the next.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ponygames.addwatchvideo.AddMoreGame;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import edu.Ka;
import edu.fenvedor.Comm;
import edu.fenvedor.Exits;
import edu.fenvedor.FangCM;
import edu.fenvedor.NativeAdView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The bridge as the game calls it, after Kt.start on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class KtTest {
	private UnityPlayerActivity game;

	@Before
	public void start() {
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Set before Kt.start runs, so it has a native library folder to use.
		game.getApplicationInfo().nativeLibraryDir = "/data/app/edu.fenvedor/lib/arm64";
		Kt.start(game);
		idle();
		// Drops any messages Kt.start sent, so each test's message indexes start at 0.
		UnityPlayer.messages.clear();
	}

	@After
	public void resetStandIns() {
		// Puts back the resting values the other tests assume: payResult -1, no missed orders and
		// ads filled.
		VivoUnionSDK.payResult = -1;
		VivoUnionSDK.missOrders.clear();
		VivoAdManager.filled = true;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private FrameLayout content() {
		return game.findViewById(android.R.id.content);
	}

	private static String lastAlert() {
		// The message of the most recent AlertDialog; throws if none has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startLoadsTheLibraryOpensPreferencesAndSignsIn() {
		// After Kt.start, the files folder must hold a non-empty libnativec.so.
		assertTrue(new File(game.getFilesDir(), "libnativec.so").length() > 0);
		// saveSpInt answers 0 on success. getSpInt takes a key and a default, here "0".
		assertEquals(0, Kt.saveSpInt(new String[]{"level", "3"}));
		assertEquals(3, Kt.getSpInt(new String[]{"level", "0"}));
		assertTrue(Comm.isLogin);
	}

	@Test
	public void shortArraysAnswerMinusOne() {
		String[] one = {"a"};
		// Each array is shorter than its call needs, for example three of four for showKds and
		// five of six for showAge. The call must answer -1 and do nothing, so no message may
		// arrive.
		assertEquals(-1, Kt.unitySendMessage(one));
		assertEquals(-1, Kt.showKds(new String[]{"video", "1", "x"}));
		assertEquals(-1, Kt.pay(one));
		assertEquals(-1, Kt.payWithSuc(new String[]{"a", "1", "b", "c"}));
		assertEquals(-1, Kt.showIcon(one));
		assertEquals(-1, Kt.checkOrder(one));
		assertEquals(-1, Kt.saveNum(one));
		assertEquals(-1, Kt.getNum(new String[0]));
		assertEquals(-1, Kt.getSpInt(one));
		assertEquals(-1, Kt.saveSpInt(one));
		assertEquals(-1, Kt.callJ(one));
		assertEquals(-1, Kt.showAge(new String[]{"t", "12", "0", "0", "40"}));
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void messagesToastAlertExAndT1() {
		assertEquals(0, Kt.unitySendMessage(new String[]{"Main", "OnReady", "1"}));
		assertEquals("Main.OnReady(1)", UnityPlayer.messages.get(0));
		Kt.toast(new String[]{"你好"});
		idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		Kt.alert(new String[]{"提示"});
		idle();
		assertEquals("提示", lastAlert());
		assertEquals(0, Kt.ex(new String[0]));
		// With no arguments, ex answers 0 and t1 answers 9.
		assertEquals(9, Kt.t1(new String[0]));
	}

	@Test
	public void bannerShowsAndCloses() {
		int before = content().getChildCount();
		Kt.showKds(new String[]{"banner", "1", "", ""});
		idle();
		// A banner adds exactly one child to the content view, and closing it detaches that same
		// view.
		assertEquals(before + 1, content().getChildCount());
		View banner = content().getChildAt(before);
		Kt.closeBanner(new String[0]);
		idle();
		assertNull(banner.getParent());
	}

	@Test
	public void interstitialAndRewardVideoTellTheGameWhenDone() {
		Kt.showKds(new String[]{"interstitial", "1", "inter_done", ""});
		idle();
		// GameManager and OnKdsDone are the config's kds_succ_object and kds_succ_fn. The video
		// call below passes an empty para, and the game receives placement id 1 instead.
		assertEquals("GameManager.OnKdsDone(inter_done)", UnityPlayer.messages.get(0));
		Kt.showKds(new String[]{"video", "1", "", ""});
		idle();
		assertEquals("GameManager.OnKdsDone(1)", UnityPlayer.messages.get(1));
	}

	@Test
	public void nativeAdShowsAndItsClickTellsTheGame() throws Exception {
		Kt.showKds(new String[]{"native", "1", "native_done", ""});
		// The native ad is attached only after background work finishes. The loop therefore polls
		// up to 100 times, 20 ms apart (about two seconds), draining the looper each time until
		// root is attached.
		for (int i = 0; i < 100 && (NativeAdView.root == null || NativeAdView.root.getParent() == null); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(NativeAdView.root.isShown());
		NativeAdView.button_AD.performClick();
		idle();
		// Either a null root or a detached root passes.
		assertNull(NativeAdView.root == null ? null : NativeAdView.root.getParent());
		assertEquals("GameManager.OnKdsDone(native_done)", UnityPlayer.messages.get(0));

		// The native ad is closed while its images are still downloading.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Threads alive before the show are recorded, so only the threads it starts are joined.
		// Any exception that escapes them lands in crashes, which must stay empty.
		List<Throwable> crashes = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		Kt.showKds(new String[]{"native", "1", "", ""});
		Comm.closeNativeAd();
		for (Thread download : Thread.getAllStackTraces().keySet()) {
			// Each new thread gets up to five seconds to finish before crashes is checked.
			if (!before.contains(download)) download.join(5000);
		}
		// Puts the default handler back so later tests run without it.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(List.of(), crashes);
	}

	@Test
	public void placementSwitchedOffIsSkippedUnlessTesting() {
		// Placement 2 is expected to be switched off in the config, so outside test mode no
		// message arrives.
		Kt.showKds(new String[]{"video", "2", "off", ""});
		idle();
		assertTrue(UnityPlayer.messages.isEmpty());
		Ka.c.put("is_test", "1");
		Kt.showKds(new String[]{"video", "2", "off", ""});
		idle();
		assertEquals("GameManager.OnKdsDone(off)", UnityPlayer.messages.get(0));
		// With ads off, showKds returns before anything else, even in test mode, so the count
		// stays at 1.
		Ka.AD_OPEN = false;
		Kt.showKds(new String[]{"video", "2", "off", ""});
		idle();
		assertEquals(1, UnityPlayer.messages.size());
	}

	@Test
	public void backupTypeShownWhenAskedTypeNotReady() {
		int before = content().getChildCount();
		// video counts as ready by default, so the first call shows the video and adds no view.
		// After setReady(false), the icon backup adds one view and sends no message, leaving only
		// the first call's message.
		Kt.showKds(new String[]{"video", "1", "v", "icon"});
		idle();
		assertEquals(before, content().getChildCount());
		Ka.setReady("video", false);
		Kt.showKds(new String[]{"video", "1", "v2", "icon"});
		idle();
		assertEquals(before + 1, content().getChildCount());
		assertEquals(1, UnityPlayer.messages.size());
	}

	@Test
	public void iconShowsAtThePlaceGivenAndCloses() {
		int before = content().getChildCount();
		Kt.showIcon(new String[]{"1", "10", "20"});
		idle();
		View icon = content().getChildAt(before);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
		// showIcon's second and third values become the icon's left and top margins, unchanged.
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		Kt.closeIcon(new String[0]);
		idle();
		assertNull(icon.getParent());
	}

	private void choosePay(String... paras) {
		Kt.payWithSuc(paras);
		idle();
		// Payment first shows a choice dialog. Item 0 goes on to pay; item 1, used in the next
		// test, cancels.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
	}

	@Test
	public void paidOrderIsDeliveredReportedAndCounted() {
		VivoUnionSDK.payResult = 0;
		choosePay("gold", "600", "金币", "Shop", "OnPaid");
		// With payResult 0, the success callback gets the fee code, the order is reported and 600
		// is added to the month. After that, 39400 more still fits under 40000 and 39401 does not.
		assertEquals("Shop.OnPaid(gold)", UnityPlayer.messages.get(0));
		assertTrue(VivoUnionSDK.reported.get(VivoUnionSDK.reported.size() - 1).startsWith("trans_"));
		assertEquals("支付成功!", lastAlert());
		assertTrue(FangCM.canPay(40000 - 600));
		assertFalse(FangCM.canPay(40000 - 599));
	}

	@Test
	public void payCancelledFailedOrPastTheMonthlyCapDeliversNothing() {
		Kt.pay(new String[]{"gold", "600", "金币"});
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		VivoUnionSDK.payResult = -2;
		choosePay("gold", "600", "金币", "Shop", "OnPaid");
		assertEquals("支付失败!", lastAlert());
		// 39500 spent plus 600 goes past the cap, so the call alerts about the limit and opens no
		// new choice dialog.
		FangCM.updateMonthPay(39500);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		VivoUnionSDK.payResult = 0;
		Kt.payWithSuc(new String[]{"gold", "600", "金币", "Shop", "OnPaid"});
		idle();
		assertTrue(lastAlert().contains("上限"));
		assertTrue(choice != ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void checkOrderDeliversMissedOrdersToTheGivenObject() {
		// With -100 the gold payment neither succeeds nor fails here. The missed order added next
		// makes checkOrder deliver gold to the default GameManager.OnBuySuccess and report
		// t_missed.
		VivoUnionSDK.payResult = -100;
		choosePay("gold", "600", "金币", "Shop", "OnPaid");
		VivoUnionSDK.missOrders.add(new OrderResultInfo("t_missed", "c1"));
		assertEquals(0, Kt.checkOrder(new String[0]));
		assertEquals("GameManager.OnBuySuccess(gold)", UnityPlayer.messages.get(0));
		assertTrue(VivoUnionSDK.reported.contains("t_missed"));
		choosePay("gem", "100", "宝石", "Shop", "OnPaid");
		// Given an object and a function, checkOrder sends to them instead. An order already
		// delivered is not sent again, so the final call adds nothing.
		Kt.checkOrder(new String[]{"Shop", "OnFound"});
		assertEquals("Shop.OnFound(gem)", UnityPlayer.messages.get(1));
		Kt.checkOrder(new String[0]);
		assertEquals(2, UnityPlayer.messages.size());
	}

	@Test
	public void exitDialogCancelKeepsTheGameAndConfirmEndsIt() {
		Kt.exitGame(new String[0]);
		idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());
		// Cancelling the exit still writes a fcm_play_ entry to the preferences.
		assertTrue(Comm.sp.getAll().keySet().stream().anyMatch(key -> key.startsWith("fcm_play_")));
		Kt.exitGame(new String[0]);
		idle();
		// The confirm click is expected to end the process, and Exits.assertExits runs it so that
		// the exit can be checked.
		Exits.assertExits(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		});
		assertTrue(game.isFinishing());
	}

	@Test
	public void moreGamesEntryAddedAndRemoved() {
		Kt.addMoreGame(new String[0]);
		idle();
		assertTrue(AddMoreGame.shown);
		Kt.closeMoreGame(new String[0]);
		idle();
		assertFalse(AddMoreGame.shown);
	}

	@Test
	public void savedNumberReadsZeroAfterADay() {
		Kt.saveNum(new String[]{"coins", "50"});
		assertEquals(50, Kt.getNum(new String[]{"coins"}));
		// One second past a day ago, in epoch seconds as an int. Once the t_coins time is that
		// old, getNum reads 0.
		int dayAgo = (int) (System.currentTimeMillis() / 1000) - 24 * 60 * 60 - 1;
		game.getSharedPreferences("edu.gametdd.kt", Context.MODE_PRIVATE).edit().putInt("t_coins", dayAgo).commit();
		assertEquals(0, Kt.getNum(new String[]{"coins"}));
	}

	@Test
	public void callJRunsAStaticMethodByName() {
		// callJ takes a class name and a static method name. It answers 0 when the method ran and
		// -2 for a class that does not exist.
		assertEquals(0, Kt.callJ(new String[]{"edu.fenvedor.Comm", "alertPrivate"}));
		idle();
		View message = ShadowDialog.getLatestDialog().findViewById(Comm.getResId("pri_alert_dialog_message", "id"));
		assertTrue(((TextView) message).getText().toString().contains("示例游戏"));
		assertEquals(-2, Kt.callJ(new String[]{"edu.fenvedor.Nothing", "run"}));
	}

	@Test
	public void fullScreenModelUsesTheCutout() {
		assertEquals(0, Kt.openFullScreenModel(new String[0]));
		idle();
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				game.getWindow().getAttributes().layoutInDisplayCutoutMode);
	}

	@Test
	public void musicLoopsPausesAndResumes() {
		// Every data source gets a 1000 ms length and no prepare delay, so the shadow player can
		// start.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		assertEquals(0, Kt.startMusic(new String[0]));
		assertTrue(Kt.mediaPlayer.isLooping());
		assertTrue(Kt.mediaPlayer.isPlaying());
		Kt.pauseMusic(new String[0]);
		assertFalse(Kt.mediaPlayer.isPlaying());
		Kt.resumeMusic(new String[0]);
		assertTrue(Kt.mediaPlayer.isPlaying());
		MediaPlayer first = Kt.mediaPlayer;
		assertEquals(0, Kt.startMusic(new String[0]));
		// Starting music again releases the previous player, which ends in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void ageIconShowsItsTextWhenTappedAndCloses() {
		assertEquals(0, Kt.showAge(new String[]{"本游戏适合12岁以上", "12", "10", "10", "40", "40"}));
		idle();
		ViewGroup wrapper = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
		ImageView icon = (ImageView) wrapper.getChildAt(0);
		// The age value 12 selects the drawable fcm_12.
		assertEquals(Kt.getResouceID("drawable", "fcm_12"), shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertNotNull(icon.getDrawable());
		icon.performClick();
		idle();
		assertEquals("本游戏适合12岁以上", lastAlert());
		Kt.closeAge(new String[0]);
		idle();
		assertNull(wrapper.getParent());
	}
}
