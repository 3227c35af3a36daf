/*
 * Config values, the ad switch and per-type readiness sit in static fields, so every method works
 * on the same state. onCreate must run first: it fills c from the asset and sets AD_OPEN from the
 * ad_open key. If the asset cannot be read or parsed, c stays the empty map and ads stay off. An
 * ad request in showKds passes three checks in turn: the ad switch, the placement's strategy and
 * readiness. Comm then builds a task around a Kb, and the task runs at once. Most other methods
 * hand their arguments straight to Comm or Kt.
 */
package edu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.Kt;

import edu.fenvedor.Comm;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The app's Application: loads the config asset into c, starts the vivo glue, and hands the bridge's
 * calls on to it.
 */
public class Ka extends Application {
	public static final String CONFIG = "config.json";
	public static HashMap<String, Object> c = new HashMap<String, Object>();
	public static boolean AD_OPEN = false;
	/**
	 * Keyed by ad type. A type with no entry counts as ready, because showKds falls back only on
	 * an explicit false.
	 */
	private static final HashMap<String, Boolean> ready = new HashMap<String, Boolean>();

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			InputStream in = getAssets().open(CONFIG);
			// The buffer is sized from available() and filled with a single read, so the asset is
			// assumed to arrive whole in one call.
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			c = toMap(new JSONObject(new String(data, "UTF-8")));
		} catch (Exception e) {
			loge("config ERR:" + e);
		}
		// Only the string "1" turns ads on; toMap turns a JSON 1 into "1" as well. With no config,
		// get returns null and ads stay off.
		AD_OPEN = "1".equals(c.get("ad_open"));
		Comm.appInit(this);
	}

	/** Config values are Strings, nested objects HashMaps. */
	private static HashMap<String, Object> toMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject inner = json.optJSONObject(key);
			// Any non-object value, arrays included, is stored as its toString form, so 2 becomes
			// "2" and true becomes "true". A JSON null becomes "null", since opt returns
			// JSONObject.NULL.
			map.put(key, inner != null ? toMap(inner) : json.opt(key).toString());
		}
		return map;
	}

	public static final void logi(String msg) {
		Log.i("====KDS", msg);
	}

	public static final void loge(String msg) {
		Log.e("====KDS", msg);
	}

	/** True in the app's main process, whose name is the package name. */
	public static boolean isMain(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// With no process list the caller is treated as main, just as when no entry matches this
		// pid.
		if (processes == null) return true;
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == Process.myPid()) {
				return info.processName.equals(activity.getPackageName());
			}
		}
		return true;
	}

	public static boolean isGoMain() {
		return Comm.isGoMain();
	}

	public static int isTest() {
		// A non-integer is_test value makes parseInt throw NumberFormatException.
		return c.get("is_test") == null ? 0 : Integer.parseInt(c.get("is_test").toString());
	}

	/** The boolean name of placement kId under the config's kds, def where not given. */
	public static boolean h(int kId, String name, boolean def) {
		// The raw casts throw ClassCastException if kds or a placement entry is a plain value.
		// Placements are keyed by the decimal kId, so {"kds":{"2":{"kdStrategy":"false"}}} makes
		// h(2, "kdStrategy", true) return false.
		HashMap kds = (HashMap) c.get("kds");
		HashMap kd = kds == null ? null : (HashMap) kds.get(String.valueOf(kId));
		if (kd == null || kd.get(name) == null) return def;
		return Boolean.parseBoolean(kd.get(name).toString());
	}

	/** Starts the vivo glue on the game's activity and preloads the video and native ads. */
	public static void unityInit(Activity activity) {
		Comm.unityInit(activity);
		if (AD_OPEN) {
			Comm.initAD("video");
			Comm.initAD("native");
		}
	}

	public static void showKds(String type, int kId, String para, String backupType) {
		if (!AD_OPEN) return;
		// Comm hears of every request while ads are on, before the strategy check, so skipped
		// requests reach it too.
		Comm.onShowKds(type, kId, para, backupType);
		// Test mode (is_test other than 0) skips the strategy check. Outside it, a placement with
		// no kdStrategy is shown.
		if (isTest() == 0 && !h(kId, "kdStrategy", true)) {
			logi("===> showKds " + type + " false:" + kId);
			return;
		}
		// Falls back only after setReady(type, false); the backup type is not checked for
		// readiness itself.
		if (backupType != null && Boolean.FALSE.equals(ready.get(type))) {
			logi("===> showKds " + type + " not ready, backup:" + backupType);
			type = backupType;
		}
		HashMap<String, Object> kdConf = new HashMap<String, Object>();
		kdConf.put("kId", String.valueOf(kId));
		// A null task ends the request quietly, with nothing run and the game told nothing.
		Cb task = Comm.createTask(type, new Kb(kId, para), kdConf);
		if (task != null) task.callback();
	}

	public static void setReady(String type, boolean isReady) {
		ready.put(type, isReady);
	}

	public static void exit() {
		Comm.exit();
	}

	public static void pay(String feeCode, int amount, String productName) {
		Comm.pay(feeCode, amount, productName);
	}

	public static void payWithSuc(String feeCode, int amount, String productName, String sucObj, String sucFn) {
		Comm.payWithSuc(feeCode, amount, productName, sucObj, sucFn);
	}

	public static void closeBanner() {
		Comm.closeBanner();
	}

	public static void unitySendMessage(String obj, String fn, String msg) {
		Kt.unitySendMessage(new String[]{obj, fn, msg});
	}

	public static void alert(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage(msg).show();
			}
		});
	}

	public static void alert(String msg) {
		Kt.alert(new String[]{msg});
	}

	public static void toast(String msg) {
		Kt.toast(new String[]{msg});
	}
}
