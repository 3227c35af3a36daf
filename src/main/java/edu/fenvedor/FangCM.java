/*
 * Daily play seconds and monthly spend live in Comm.sp under keys stamped with today's date or
 * month. Each new day or month therefore starts from zero under a fresh key, with nothing reset.
 * While Comm.sp is null, play time is dropped and monthly spend reads 0.
 */
package edu.fenvedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Anti-addiction: the forced exit, today's play time and the month's payment cap (amounts in fen). */
public class FangCM {
	/**
	 * canPay allows a total exactly at the cap. With 39400 already spent, 600 passes and 601 does
	 * not.
	 */
	public static final int MONTH_PAY_LIMIT = 40000;
	private static long playFrom = System.currentTimeMillis();

	public static void exitWithAlert(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle("防沉迷提示")
						.setMessage("根据国家防沉迷规定，未实名或未成年用户仅可在周五、周六、周日和法定节假日20时至21时进行游戏，游戏即将退出。")
						.setCancelable(false)
						.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
								System.exit(0);
							}
						}).show();
			}
		});
	}

	private static String key(String prefix, String pattern) {
		return prefix + new SimpleDateFormat(pattern).format(new Date());
	}

	/** Adds the time played since the last update to today's total, in seconds. */
	public static void updatePlayTime() {
		long now = System.currentTimeMillis();
		if (Comm.sp != null) {
			String day = key("fcm_play_", "yyyyMMdd");
			// Seconds are truncated on each call, so calls less than a second apart add nothing,
			// while playFrom still moves forward.
			Comm.sp.edit().putLong(day, Comm.sp.getLong(day, 0) + (now - playFrom) / 1000).commit();
		}
		playFrom = now;
	}

	private static int monthPay() {
		return Comm.sp == null ? 0 : Comm.sp.getInt(key("fcm_pay_", "yyyyMM"), 0);
	}

	public static boolean canPay(int amount) {
		return monthPay() + amount <= MONTH_PAY_LIMIT;
	}

	public static void updateMonthPay(int amount) {
		if (Comm.sp != null) {
			Comm.sp.edit().putInt(key("fcm_pay_", "yyyyMM"), monthPay() + amount).commit();
		}
	}
}
