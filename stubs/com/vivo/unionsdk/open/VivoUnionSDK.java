/* Stand-in for the vivo union SDK (sign-in, real name, billing): signs in a local account, answers
   real-name checks and payments from the public test settings below, and records reported orders. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final String OPEN_ID = UUID.randomUUID().toString();

    /** Test settings: 0 = signed in, 1 = cancelled, 2 = logged out. */
    public static int loginAnswer = 0;
    public static boolean realName = true;
    public static int age = 18;
    public static boolean realNameFails = false;
    /** Pay answer: -1 = unpaid (default), 0 = paid, other = that code. */
    public static int payResult = -1;
    /** Missed orders handed to the handler by queryMissOrderResult. */
    public static List<OrderResultInfo> missOrders = new ArrayList<>();
    /** Trans numbers given to reportOrderComplete. */
    public static List<String> reported = new ArrayList<>();

    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static int transCounter;

    /**
     * initSdk and onPrivacyAgreed only log here; the SDK sets itself up.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk " + appId + " debug=" + debug);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Answers at once from loginAnswer with no sign-in screen; the open ID is a random UUID that
     * lasts for the process, not a vivo account's.
     */
    public static void login(Activity activity) {
        Log.i(TAG, "login answer " + loginAnswer);
        if (accountCallback == null) {
            return;
        }
        if (loginAnswer == 1) {
            accountCallback.onVivoAccountLoginCancel();
        } else if (loginAnswer == 2) {
            accountCallback.onVivoAccountLogout(0);
        } else {
            accountCallback.onVivoAccountLogin("local_player", OPEN_ID, "token_" + OPEN_ID);
        }
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (realNameFails) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(realName, age);
        }
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        Log.i(TAG, "queryMissOrderResult " + openId + ": " + missOrders.size());
        if (missOrderHandler != null) {
            missOrderHandler.process(new ArrayList<>(missOrders));
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean auto) {
        Log.i(TAG, "reportOrderComplete " + transNos);
        reported.addAll(transNos);
    }

    /**
     * Answers at once with payResult and a made-up trans number from a counter, with no payment
     * screen or server.
     */
    public static void payNowV2(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payType) {
        String transNo = "trans_" + (++transCounter);
        Log.i(TAG, "payNowV2 " + info.getCpOrderNo() + " amount " + info.getOrderAmount() + " -> " + payResult);
        callback.onVivoPayResult(payResult, new OrderResultInfo(transNo, info.getCpOrderNo()));
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗?")
                .setPositiveButton("退出", (d, w) -> callback.onExitConfirm())
                .setNegativeButton("取消", (d, w) -> callback.onExitCancel())
                .show();
    }
}
