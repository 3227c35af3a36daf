/*
 * Connects the game engine to the VivoUnionSDK services for account, payment and missed orders. It
 * also drives the SDK's banner, interstitial, reward video, float icon and native ads, all through
 * static methods and shared static state. unityInit must run first: it stores the Activity and the
 * SharedPreferences that nearly every other method reads, registers the missed-order handler and
 * starts login. A purchase writes its fee code to preferences before paying and clears it once the
 * result is settled, so a later missed-order callback can still deliver it. Ad methods mostly post
 * their SDK and view work to the UI thread, report back through the Kb given to each show call,
 * and call closeOther so one ad type removes another.
 */
package edu.fenvedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import edu.Cb;
import edu.Ka;
import edu.Kb;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * ========================================
 * 汇总版本 统一sdk
 * Desciption vivo
 * ========================================
 */
public class Comm {
    /**
     * Set true only by the login callback and set false on logout or login cancel; login() returns
     * at once while it is true.
     */
    public static boolean isLogin = false;
    /**
     * Account id from the last successful login and empty until then, so a payment or checkOrder
     * made earlier passes the empty id on.
     */
    private static String openid = "";
    /**
     * Guards alertLogin so a second logout or cancel does not open another dialog while one is
     * showing; either dialog button clears it.
     */
    private static boolean isAlertLoginShow = false;
    public static final String PRIVATECHECK = "vivo_private_check";
    //=============== Banner =================================================
    private static Kb bannerKb;
    /**
     * Time in milliseconds of the last banner exposure, set in onAdShow; the starting value 0 lets
     * the first showBanner through.
     */
    private static long bannerShowTime = 0;
    /**
     * Minimum gap between banner requests: the refresh value in seconds times 1000, e.g. 30 gives
     * 30000 ms. The key must hold a number, because an absent key becomes the text null and
     * parseLong then throws while the class initializes.
     */
    private static long bannerSleepTime = Long.parseLong(String.valueOf(Ka.c.get("vivo_banner_refresh"))) * 1000;
    public static SharedPreferences sp; // 支付信息持久化
    /**
     * A non-empty value under SP_FEECODE marks a payment that was started but not settled, which
     * the missed-order handler treats as goods still owed.
     */
    private static final String SP_FEECODE = "sp_feeCode"; //计费代码
    private static final String SP_CP_ORDERNO = "sp_cpOrderNumber";
    private static final String SP_PRICE = "sp_price";
    private static final String SP_TRANSNO = "sp_vivoTransNo";
    /**
     * Target and method that missed-order deliveries are sent to; checkOrder(String, String)
     * replaces both for every later delivery. String.valueOf turns an absent key into the text
     * null.
     */
    private static String missSucObj = String.valueOf(Ka.c.get("buy_succ_object"));
    private static String missSucFn = String.valueOf(Ka.c.get("buy_succ_fn"));
    //=============== Interstitial ==============================================
    private static Kb iadKb;
    private static VivoNativeAd mNativeAd;
    private static NativeResponse mINativeAdData;
    private static Handler nativeHandler;
    private static Kb nativeKb;
    /**
     * Falls back to inter when the key is absent; only the value video switches initInterstitialAd
     * to the video load-and-show path.
     */
    private static String interType = Ka.c.get("vivo_inter_type") == null ? "inter" : Ka.c.get("vivo_inter_type").toString();
    //=============== Video ===============================================================
    private static UnifiedVivoRewardVideoAd mRewardVideoAd;
    private static Kb videoKb;
    /**
     * isVideoLoad means a loaded ad is ready to show. isVideoLoading means a delayed reload is
     * pending, which stops showVideo from scheduling another. isVideoComplete is cleared by
     * showVideo and set when playback completes or the reward is verified.
     */
    private static boolean isVideoLoad = false;
    private static boolean isVideoLoading = false;
    private static boolean isVideoComplete = false;
    private static Activity mainActivity;
    private static FrameLayout mBannerContainer;
    /**
     * Root view of the native ad on screen, or null when none is shown; closeNativeAd removes it
     * from the content frame and nulls it.
     */
    private static LinearLayout adInsertView = null;
    /**
     * Set by onShowKds and createTask; read here only for the log line in showNativeAd.
     */
    private static int nativeKid = 0;
    private static UnifiedVivoBannerAd mBannerAd;
    /**
     * Ad mark image and text for the next native render, filled by the download thread in
     * showNativeAd; a non-null bitmap is used in preference to the text.
     */
    private static Bitmap logoBmp = null;
    private static String logoStr = "";
    /**
     * True when the last native ad used the default layout rather than the large-image one; the
     * banner task removes the native overlay only when this is false.
     */
    private static boolean isNativeBannerShow = false;
    private static UnifiedVivoInterstitialAd mInterstitialAd; //插屏广告实例
    private static UnifiedVivoFloatIconAd iconAd;
    /**
     * Requested icon position; the -1 passed by showIcon(Kb) selects the icon_x/icon_y values or
     * the SDK default.
     */
    private static int icon_x;
    private static int icon_y;

    /**
     * Returns the empty string both before unityInit has opened the preferences and when the key
     * was never stored, so callers cannot tell the two cases apart.
     */
    public static String getSp(String key) {
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    /**反射拿到资源id*/
    public static final int getResId(String resName, String resType) {
        // Uses the Activity stored by unityInit, so calling it earlier throws a
        // NullPointerException.
        return getResId(resName,resType,mainActivity);
    }

    /**反射拿到资源id*/
    public static final int getResId(String resName, String resType, Activity activity) {
        Resources resources = activity.getResources();

        //R.layout.activity_launch
        String pkgName = Ka.c.get("package").toString();
        // The package name comes from the package value, not from the Activity, so a wrong value
        // makes getIdentifier return 0, the same result as an unknown resource name.
        return resources.getIdentifier(resName, resType, pkgName);
    }

    /**清除未校验的支付信息*/
    public static void clearUncheckedPay() {
        // Blanks all four order keys with a blocking commit. Afterwards getSp(SP_FEECODE) is
        // empty, which the missed-order handler reads as already delivered. Does nothing before
        // unityInit.
        if (sp != null) {
            sp.edit().putString(SP_CP_ORDERNO, "")
                    .putString(SP_TRANSNO, "")
                    .putString(SP_PRICE, "")
                    .putString(SP_FEECODE, "").commit();
        }
    }

    public static final void appInit(Application ctx) {
    }

    public static final boolean isGoMain() {
        return true;
    }

    public static final void alertPrivate() {
        LogoActivity.alertPrivate(mainActivity, false);
    }
    public static final void unityInit(Activity activity) {
        // The Activity and the order preferences are stored first because the handler below, login
        // and the payment code all read them.
        mainActivity = activity;
        sp = activity.getSharedPreferences("vivo_pay_order", Context.MODE_PRIVATE);
        // Registered before login() so the queryMissOrderResult call made after login already has
        // a handler to receive its result.
        VivoUnionSDK.registerMissOrderEventHandler(activity, new MissOrderEventHandler() {
            @Override
            public void process(List list) {
                Ka.logi("====> 补单查询: ");
                boolean isSucc;
                // The stored fee code is re-read for each missed order and delivered only while it
                // is non-empty; clearUncheckedPay then empties it, so at most one delivery happens
                // per callback. E.g. two missed orders with fee code gold10 stored: the first
                // sends gold10 and clears it, the second finds it empty and only contributes its
                // trans number.
                if (list != null && !list.isEmpty()) {
                    List<String> orderList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        // 本地没有待发货的计费代码即已发货
                        isSucc = getSp(SP_FEECODE).isEmpty();
                        OrderResultInfo info = (OrderResultInfo) list.get(i);
                        // 上传上报
                        orderList.add(info.getTransNo());
                        if (!isSucc) {
                            Ka.logi("====> 查询到未完成发货: " + info.toString());
                            // 发货逻辑
                            Ka.unitySendMessage(missSucObj, missSucFn, getSp(SP_FEECODE));
                            clearUncheckedPay();
                            Ka.alert(mainActivity, "未完成订单处理成功!");
                        }
                    }
                    // 上传已经处理的订单
                    VivoUnionSDK.reportOrderComplete(orderList, true);
                }
            }
        });

        login();
    }

    /** 补单查询, 未完成发货的订单发给 buy_succ_object 的 buy_succ_fn */
    public static final void checkOrder() {
        // toString throws a NullPointerException if either key is absent.
        checkOrder(Ka.c.get("buy_succ_object").toString(), Ka.c.get("buy_succ_fn").toString());
    }

    /** 补单查询, 未完成发货的订单发给 sucObj 的 sucFn */
    public static final void checkOrder(String sucObj, String sucFn) {
        // Stored in the shared fields, so the handler registered in unityInit uses these targets
        // for this query and for every later one, including those started by login.
        missSucObj = sucObj;
        missSucFn = sucFn;
        // Before login openid is still empty, so the query is made with the empty id.
        VivoUnionSDK.queryMissOrderResult(openid);
    }

    /** 周一为1 ... 周日为7; DAY_OF_WEEK 与一周从哪天开始无关, 总是周日为1 */
    static int getDayOfWeek(Calendar now){
        int weekDay = now.get(Calendar.DAY_OF_WEEK);
        // Converts from Calendar's Sunday-first numbering: Sunday 1 becomes 0 and is mapped to 7,
        // Monday 2 becomes 1, Friday 6 becomes 5.
        weekDay = weekDay - 1;
        if(weekDay == 0){
            weekDay = 7;
        }
        return weekDay;
    }

    /**登录*/
    public static void login() {
        Ka.logi("====> VivoUnionSDK.login, isLogin:" + isLogin);
        // Skips the SDK while already logged in, so repeated calls after a successful login have
        // no effect.
        if (isLogin) {
            return;
        }
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The account callback is registered before VivoUnionSDK.login so the login result
                // has a receiver; both calls run on the UI thread.
                VivoUnionSDK.registerAccountCallback(mainActivity, new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String userName, String openId, String authToken) {
                        Ka.logi("===> onVivoAccountLogin login ok:" + userName + "," + openId);
                        // 可以将账户信息上传到自己的服务器, 也可以直接向VIVO服务器查询用户信息
                        openid = openId;
                        isLogin = true;

                        // 登录成功, 查询是否完成防沉迷实名认证
                        VivoUnionSDK.getRealNameInfo(mainActivity, new VivoRealNameInfoCallback() {
                            @Override
                            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                                // 该回调需判断是否已经满 18 岁, 如果未满 18 岁请进行其他处理, 如引导角色下线, 强制退出游戏弹出登录界面等.
                                Ka.logi("====> 防沉迷实名 onGetRealNameInfoSucc,isRealName:" + isRealName + ",age:" + age);
                                // Not verified: exit. Verified and 18 or older: nothing happens.
                                // Under 18: play is allowed only when today is Friday, Saturday or
                                // Sunday and the hour is 20, i.e. from 20:00 to 20:59. At 21:05 on
                                // a Friday, or at any time on a Monday, exitWithAlert runs.
                                if(!isRealName){
                                    FangCM.exitWithAlert(mainActivity);
                                }else {
                                    if(age<18) {
                                        Calendar ca = Calendar.getInstance();
                                        int dayOfWeek = getDayOfWeek(ca);
                                        if(dayOfWeek==7||dayOfWeek==5||dayOfWeek==6 ){
                                            if(ca.get(Calendar.HOUR_OF_DAY)==20){
                                                Ka.logi("===> 未成年可以游戏");
                                                return;
                                            }
                                        }
                                        FangCM.exitWithAlert(mainActivity);
                                    }
                                }
                            }
                            @Override
                            public void onGetRealNameInfoFailed() {
                                // 实名信息获取失败, 退出游戏
                                FangCM.exitWithAlert(mainActivity);
                            }
                        });
                        // 查询未完成订单列表, 同时开发者需要判断以下当前账户的订单是否已经处理过
                        Ka.logi("====> 走补单查询 openid:" + openid);
                        // Runs right after the real-name query is started, without waiting for its
                        // result.
                        VivoUnionSDK.queryMissOrderResult(openid);
                    }
                    @Override
                    public void onVivoAccountLogout(int logoutCode) {
                        Ka.logi("===> onVivoAccountLogout:" + logoutCode);
                        // Clearing isLogin first lets alertLogin get past its guard and offer a
                        // fresh login.
                        isLogin = false;
                        alertLogin();
                    }
                    @Override
                    public void onVivoAccountLoginCancel() {
                        Ka.logi("====> onVivoAccountLoginCancel openid:" + openid);
                        // 查询未完成订单列表, 登录取消时直接调用查询接口, 不要传 openId
                        // 接入方要在合适的地方自己判断订单是否已经处理过， 完成订单处理后通过调用 reportOrderComplete 回传 SDK 让其从 SDK 缓存中移除
                        // 建议在合适的节点查询, 如游戏加载完成之后
                        VivoUnionSDK.queryMissOrderResult(null);
                        isLogin = false;
                        alertLogin();
                    }
                });
                VivoUnionSDK.login(mainActivity);
            }
        });
    }

    /**登录弹框*/
    public static void alertLogin() {
        // Shows at most one dialog at a time, and none once logged in.
        if (isLogin || isAlertLoginShow) {
            return;
        }
        isAlertLoginShow = true;

        (new AlertDialog.Builder(mainActivity)).setMessage("您需要登录才能继续游戏").setTitle("游戏登录").setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
            // 监听返回键, 禁止Android手机点击返回按钮
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back-key event so the dialog stays up; setCancelable(false)
                // already stops back from dismissing it.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    return true;
                }
                return false;
            }
        }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // login() only posts its work to the UI thread, so the flag is cleared before the
                // new login attempt actually runs.
                login();
                isAlertLoginShow = false;
            }
        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                isAlertLoginShow = false;
                // Finishes the Activity and then ends the process, so no code after this runs.
                mainActivity.finish();
                System.exit(0);
            }
        }).show();
    }

    /**
     * Activity 退出时调用
     * @param act
     */
    public static final void onDestroy(Activity act) {
        // Only the float icon is released in this method.
        if (iconAd != null) {
            iconAd.destroy();
        }
    }

    /** exit game */
    public static final void exit() {
        // Play time is updated before the null check, so it runs even when unityInit never ran.
        FangCM.updatePlayTime();
        if (mainActivity == null) {
            Ka.loge("[exit]unityInit not finished.");
            return;
        }
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK shows its own exit prompt; cancelling does nothing and the game keeps
                // running.
                VivoUnionSDK.exit(mainActivity, new VivoExitCallback() {
                    @Override
                    public void onExitCancel() {
                        // 取消退出, 实现该方法后将不会调用游戏的退出方法, 游戏需要接管用户选择离开游戏的处理逻辑
                    }
                    @Override
                    public void onExitConfirm() {
                        // 确定退出, 游戏实现该方法处理游戏退出逻辑
                        mainActivity.finish();
                        System.exit(0);
                    }
                });
            }
        });
    }

    /**
     * vivo支付
     * @param feeCode  计费代码
     * @param amount      金额
     * @param productName 支付名
     * @param which 支付方式
     */
    private static final void vivoPay(final String feeCode,
                                      final int amount,
                                      final String productName,
                                      final int which,String sucObject, String sucName) {
        // order data
        // notifyUrl 填写的话, 支付成功可在支付成功回调去验证有效性 也可以通过 asyncUrl 通知CP
        String url = "https://notify.example/kdivs/vivoSync/sync";
        // The order fields go into one map, and the builder reads them back from it, so the
        // signature and the VivoPayInfo are built from identical values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", String.valueOf(Ka.c.get("vivo_app_id")));
        // The order number is the fee code, an underscore and the current millisecond time, e.g.
        // fee code gold10 at 123456 ms gives gold10_123456, so two orders for one fee code differ
        // only by time.
        params.put("cpOrderNumber", feeCode + "_" + System.currentTimeMillis());
        params.put("notifyUrl", url);
        params.put("orderAmount", String.valueOf(amount));
        params.put("productName", productName);
        params.put("productDesc", productName);
        // E.g. amount 600 and fee code gold10 give ext_600_gold10.
        params.put("extInfo", "ext_" + amount + "_" + feeCode);
        String signature = VivoSignUtils.getVivoSign(params, Ka.c.get("vivo_app_key").toString());

        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder().setAppId(params.get("appId")).setCpOrderNo(params.get("cpOrderNumber")).setExtInfo(params.get("extInfo")).setNotifyUrl(params.get("notifyUrl")).setOrderAmount(String.valueOf(amount)).setProductDesc(productName).setProductName(productName).setVivoSignature(signature).setExtUid(openid).build();

        // 接入方上一次的订单还没有处理完成。这次又产生了新的订单，可以将billNo 保存本地，下次登录的时候补单
        sp.edit().putString(SP_CP_ORDERNO, vivoPayInfo.getCpOrderNo()).putString(SP_PRICE, vivoPayInfo.getOrderAmount()).putString(SP_FEECODE, feeCode).commit();
        // The fee code, order number and price were committed just before this call, so if the app
        // stops during payment a later missed-order callback still finds the fee code. The final
        // argument is the index of the tapped dialog item, 0 or 1, passed on as 1 or 2.
        VivoUnionSDK.payNowV2(mainActivity, vivoPayInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                Ka.logi("====> onVivoPayResult:" + resultCode + ", " + orderResultInfo.getTransNo());
                // 业务逻辑, 
                // CP服务端要验证支付是否正常完成, 在这里是有可能传错误订单号和支付结果给CP服务器的
                sp.edit().putString(SP_TRANSNO, orderResultInfo.getTransNo()).commit();
                // 0 delivers, clears the record and reports the order. -1 and any other unlisted
                // code clear it without delivery. -100 keeps the record so a later missed-order
                // query can still deliver.
                if(resultCode==0) {
                    // 发货逻辑
                    Ka.unitySendMessage(sucObject, sucName, feeCode);
                    // 清除信息
                    clearUncheckedPay();
                    // With an empty trans number the method returns here, after delivery and
                    // clearing but before reporting, updateMonthPay and the success alert.
                    if (TextUtils.isEmpty(orderResultInfo.getTransNo())) return;
                    List<String> list = new ArrayList<String>();
                    list.add(orderResultInfo.getTransNo());
                    //上报服务器， 成功将删除缓存
                    VivoUnionSDK.reportOrderComplete(list, false);
                    FangCM.updateMonthPay(amount);
                    Ka.alert(mainActivity, "支付成功!");
                }else if(resultCode==-1) {
                    //取消支付
                    Toast.makeText(mainActivity, "取消支付",Toast.LENGTH_SHORT).show();
                    //清除缓存信息
                    clearUncheckedPay();
                }else if(resultCode==-100) {
                    //订单状态未知
                    Toast.makeText(mainActivity, "未知状态，请查询订单",Toast.LENGTH_SHORT).show();
                }else {
                    Ka.alert(mainActivity, "支付失败!");
                    //清除缓存信息
                    clearUncheckedPay();
                }
            }
        }, which + 1);
    }
    /**
     * 支付
     * @param feeCode  计费代码
     * @param amount      金额
     * @param productName 支付名
     */
    public static final void pay(String feeCode, int amount, String productName) {
        // Casts the two values to String, so a non-string value throws ClassCastException and an
        // absent key passes null on as the target.
        payWithSuc(feeCode, amount, productName, (String) Ka.c.get("buy_succ_object"), (String) Ka.c.get("buy_succ_fn"));
    }

    /**
     * 支付
     * @param feeCode  计费代码
     * @param amount      金额
     * @param productName 支付名
     */
    public static final void payWithSuc(final String feeCode,
                                        final int amount,
                                        final String productName
            , final String sucObj
            , final String sucFn) {
        // The limit check and the dialog run on the UI thread, where AlertDialog has to be built.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FangCM.canPay decides by amount; when it refuses, only an alert appears and no
                // dialog or order is created.
                if(!FangCM.canPay(amount)){
                    Ka.alert("按照防沉迷的限制规则，您的支付已达上限，无法再次付费，谢谢。");
                    return;
                }
                // to call pay interface  弹出选择支付窗口
                (new AlertDialog.Builder(mainActivity)).setTitle("选择支付方式").setItems(new String[]{"微信", "支付宝"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An order is created only after an item is tapped; closing the dialog any
                        // other way leaves nothing stored.
                        vivoPay(feeCode, amount, productName, which,sucObj, sucFn);
                    }
                }).show();
            }
        });
    }

    public static final void onStart() {

    }

    public static final void onResume(Activity activity) {

    }

    public static final void onPause(Activity activity) {

    }

    public static void initAD(String type) {
        Ka.logi("===> initAD:" + type);
        // Only video and native are preloaded; any other type does nothing here.
        if (type.equals("video")) {
            initVideo();
        } else if (type.equals("native")) {
            initNativeAd();// 开机缓存native
        }
    }
    public static void onShowKds(String adsType, int kId, String para, String backupType) {

        // Only records the slot id for native; other ad types are ignored.
        if(adsType.equals("native")){
            nativeKid = kId;
            Ka.logi("===> showKds native:" + kId);
        }
    }
    /**
     * Builds a deferred Cb for one ad type without showing anything; its callback later calls the
     * matching show method with the kb captured here. An unrecognised type is logged and null is
     * returned, so callers have to handle null.
     */
    public static final Cb createTask(String kType, Kb kb, HashMap kdConf) {
        Cb task = null;
        if (kType.equals("interstitial")) {
            task = new Cb() {
                @Override
                public void callback() {
                    showInterstitialAd(kb);
                }
            };
        } else if (kType.equals("banner")) {
            task = new Cb() {
                @Override
                public void callback() {
                    showBanner(kb);
                    // After the banner request, a native ad still on screen in the large-image
                    // layout is removed, while one in the default layout stays.
                    if(!isNativeBannerShow && adInsertView != null)
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeNativeAd();
                            }
                        });
                }
            };
        } else if (kType.equals("native")) {
            // Parsed when the task is built rather than when it runs; kdConf must hold kId as a
            // String, or the cast or parseInt throws.
            nativeKid = Integer.parseInt((String) kdConf.get("kId"));

            task = new Cb() {
                @Override
                public void callback() {
                    showNativeAd(kb);
                }
            };
        } else if (kType.equals("video")) {
            task = new Cb() {
                @Override
                public void callback() {
                    showVideo(kb);
                }
            };
        } else if (kType.equals("icon")) {
            task = new Cb() {
                @Override
                public void callback() {
                    showIcon(kb);
                }
            };
        } else {
            Ka.loge("===> [ERR!!!!!!]kdInitsPara ERROR!");
        }
        return task;
    }

    /**
     * A banner exposure removes the native overlay, a native exposure removes the banner, and an
     * interstitial exposure removes the banner and, if present, the native overlay. Other types do
     * nothing.
     */
    public static final void closeOther(String type){
        Ka.logi("===> closeOther:" + type);
        if (type.equals("banner")) {
            // 若插屏居中 把插屏关一下
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeNativeAd();
                }
            });
        }else if(type.equals("native")){
            // closeBanner posts to the UI thread itself, so it is called directly here.
            closeBanner();
        }else if (type.equals("inter")) {
            closeBanner();
            if(adInsertView==null)
                return;

            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeNativeAd();
                }
            });
        }
    }

    // ******************    BANNER    ******************

    public static int dpToPx(int dp) {
        DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
        // Rounds dp times density, e.g. 320 dp at density 2.75 is 880 px.
        return Math.round(dp * dm.density);
    }

    public static final void showBanner(Kb kb) {
        // The gap is counted from the last exposure: with 30000 ms, a call 10000 ms after onAdShow
        // returns without a request and without storing the kb.
        if (System.currentTimeMillis() - bannerShowTime < bannerSleepTime) {
            Ka.logi("====> banner间隔时间未到," + bannerShowTime + "," + System.currentTimeMillis() + "," + bannerSleepTime);
            return;
        }
        // bannerKb only records that a banner was requested; closeBanner checks it.
        bannerKb = kb;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier container is detached before a new one is built, so repeated shows
                // do not stack banners.
                if (mBannerContainer != null) {
                    ViewGroup parent = (ViewGroup) mBannerContainer.getParent();
                    if (parent != null) {
                        parent.removeView(mBannerContainer);
                    }
                }
                // 获取承载bannerView的容器。开发者需要创建一个FrameLayout或其他的ViewGroup，或者也可以在xml中声明一个FrameLayout。
                mBannerContainer = new FrameLayout(mainActivity);
                FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                int bannerAlign;
                // banner_align is a Gravity bit mask stored as a number; without it the banner
                // sits at the top centre.
                if(Ka.c.containsKey("banner_align")){
                    bannerAlign = Integer.parseInt(Ka.c.get("banner_align").toString());
                }else{
                    bannerAlign = Gravity.TOP|Gravity.CENTER;
                }
                flparams.gravity = bannerAlign;
                // addContentView places the container over the existing content of the Activity.
                mainActivity.addContentView(mBannerContainer, flparams);

                final FrameLayout bannerIn = new FrameLayout(mainActivity);
                FrameLayout.LayoutParams flparamsIn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // A width in dp is used only when it is positive and narrower than the screen in
                // dp. E.g. a 1080 px screen at density 3 is 360 dp, so 320 gives a 960 px slot
                // while 400 keeps full width. The value must be a String for the cast.
                if(Ka.c.containsKey("banner_width")) {
                    int bannerWidth = Integer.parseInt((String) Ka.c.get("banner_width"));
                    DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
                    if(bannerWidth >0 && bannerWidth<( dm.widthPixels/dm.density))
                        flparamsIn = new FrameLayout.LayoutParams(dpToPx(bannerWidth), FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // Margins come from a map keyed 0 to 3, applied in setMargins order left, top,
                // right, bottom, in dp; missing keys stay 0.
                if(Ka.c.containsKey("banner_margins")){
                    int[] bannerMargins = {0, 0, 0, 0};
                    HashMap all = (HashMap)Ka.c.get("banner_margins");
                    for( int i =0;i<bannerMargins.length;++i){
                        if(all.get(String.valueOf(i))!=null)
                            bannerMargins[i] = Integer.parseInt(all.get(String.valueOf(i)).toString());
                    }
                    flparamsIn.setMargins(dpToPx(bannerMargins[0]),dpToPx(bannerMargins[1]),dpToPx(bannerMargins[2]),dpToPx(bannerMargins[3]));
                }
                flparamsIn.gravity = Gravity.CENTER_HORIZONTAL;
                mBannerContainer.addView(bannerIn, flparamsIn);
                // The previous banner ad is destroyed before the new one replaces the field.
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
                AdParams.Builder builder = new AdParams.Builder((String) Ka.c.get("vivo_banner_pos_id"));
                // The SDK's own refresh interval uses the same seconds value as the throttle
                // above.
                builder.setRefreshIntervalSeconds(Integer.parseInt(String.valueOf(Ka.c.get("vivo_banner_refresh"))));

                mBannerAd = new UnifiedVivoBannerAd(mainActivity, builder.build(), new UnifiedVivoBannerAdListener() {
                    @Override
                    public void onAdShow() {
                        //横幅广告曝光
                        Ka.logi("===> banner onAdShow");
                        // Stamping the time here makes the throttle count from exposure, not from
                        // the request.
                        bannerShowTime = System.currentTimeMillis();
                        closeOther("banner");
                    }

                    @Override
                    public void onAdReady(View adView) {
                        //广告物料准备完成
                        Ka.logi("===> banner onAdReady");
                        Ka.setReady("banner", true);
                        if (adView != null) {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            bannerIn.addView(adView, lp);
                        }
                    }

                    @Override
                    public void onAdFailed(VivoAdError error) {
                        //广告请求失败
                        Ka.loge("===> banner onAdFailed:" + error.getMsg());
                        // Failure and close both call the done callback of the kb passed to this
                        // call, then mark the banner as not ready.
                        kb.getDoneCallback().callback();
                        Ka.setReady("banner", false);
                    }

                    @Override
                    public void onAdClose() {
                        //广告关闭
                        Ka.logi("===> banner onAdClosed");
                        kb.getDoneCallback().callback();
                        Ka.setReady("banner", false);
                    }

                    @Override
                    public void onAdClick() {
                        //广告点击
                        Ka.logi("===> banner onAdClick");
                    }
                });

                mBannerAd.loadAd();
            }
        });
    }

    public static final void closeBanner() {
        Ka.logi("===> closeBanner");
        // Nothing is closed before the first showBanner. The container field stays set afterwards,
        // so a second close finds it already detached.
        if (bannerKb == null || mBannerContainer == null) {
            return;
        }
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mBannerContainer.getParent();
                if (parent != null) {
                    parent.removeView(mBannerContainer);
                }
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
            }
        });
    }


    // ******************    Interstitial AD begin ******************

    /**
     * 初始化广告
     */
    public static final void initInterstitialAd() {
        // A new interstitial instance is created and loaded on every show, replacing the one in
        // mInterstitialAd.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //创建插屏广告实例，提供广告参数和广告状态监听。
                AdParams.Builder builder = new AdParams.Builder((String) Ka.c.get("vivo_interstitial_pos_id"));
                Ka.logi("===> inter id:"+Ka.c.get("vivo_interstitial_pos_id"));
                mInterstitialAd = new UnifiedVivoInterstitialAd(mainActivity, builder.build(), new UnifiedVivoInterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        //广告物料准备完成
                        Ka.logi("===> inter onAdReady");
                        Ka.setReady("interstitial", true);
                        // In plain mode the ad is shown as soon as it is ready; in video mode
                        // showing waits for onVideoCached.
                        if (mInterstitialAd == null) return;
                        if(!interType.equals("video"))
                            mInterstitialAd.showAd();

                    }

                    @Override
                    public void onAdShow() {
                        //插屏广告曝光
                        Ka.logi("===> inter onAdShow");
                        Ka.setReady("interstitial", false);
                        // The kb's done callback runs only on exposure; failure and close only log
                        // and do not call it.
                        iadKb.getDoneCallback().callback();
                        closeOther("inter");
                    }

                    @Override
                    public void onAdFailed(VivoAdError error) {
                        //广告请求失败
                        Ka.loge("===> inter onAdFailed"+error.getMsg());
                    }

                    @Override
                    public void onAdClose() {
                        //广告关闭
                        Ka.logi("===> inter onAdClosed");
                    }

                    @Override
                    public void onAdClick() {
                        //广告点击
                        Ka.logi("===> inter onAdClick");
                    }
                });
                // Video mode loads with loadVideoAd, and the media listener's onVideoCached shows
                // the ad; other modes use loadAd and show from onAdReady.
                if(interType.equals("video")){
                    mInterstitialAd.setMediaListener(new MediaListener(){

                        @Override
                        public void onVideoStart() {
                            Ka.logi("===> inter onVideoStart");
                        }

                        @Override
                        public void onVideoPause() {
                            Ka.logi("===> inter onVideoPause");
                        }

                        @Override
                        public void onVideoPlay() {
                            Ka.logi("===> inter onVideoPlay");
                        }

                        @Override
                        public void onVideoError(VivoAdError error) {
                            Ka.logi("===> inter onVideoError");
                        }

                        @Override
                        public void onVideoCompletion() {
                            Ka.logi("===> inter onVideoCompletion");
                        }

                        @Override
                        public void onVideoCached() {
                            Ka.logi("===> inter onVideoCached show InterVideo");
                            mInterstitialAd.showVideoAd(mainActivity);
                        }

                    });
                    mInterstitialAd.loadVideoAd();
                }else{
                    mInterstitialAd.loadAd();
                }

            }
        });
    }

    /**
     * 显示插屏广告.
     */
    public static void showInterstitialAd(Kb kb) {
        // Stored for onAdShow of the instance that initInterstitialAd creates next.
        iadKb = kb;
        initInterstitialAd();

    }

    // ******************    interstitial AD end ******************


    // ******************    RewardedVideo AD begin ******************

    //视频广告初始化
    public static final void initVideo(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                //创建激励视频广告实例，提供广告参数和广告状态监听。
                String pos_id = String.valueOf(Ka.c.get("vivo_video_pos_id"));
                AdParams.Builder builder = new AdParams.Builder(pos_id);
                Ka.logi("===> video id:"+pos_id);
                // Each call replaces the reward video instance, so loadVideo and
                // loadVideoWithSleep both end in a fresh load.
                mRewardVideoAd = new UnifiedVivoRewardVideoAd(mainActivity, builder.build(), new UnifiedVivoRewardVideoAdListener(){

                    @Override
                    public void onAdReady() {
                        Ka.logi("===> video onAdReady");
                        // Once this is set, showVideo can show the ad.
                        isVideoLoad = true;
                        isVideoLoading = false;
                        Ka.setReady("video", true);
                    }

                    @Override
                    public void onAdShow() {
                        Ka.logi("===> video onAdShow");
                    }

                    @Override
                    public void onAdFailed(VivoAdError error) {
                        Ka.loge("===> video onAdFailed:"+error.getMsg());
                        isVideoLoading = false;
                        isVideoLoad = false;
                        // A failed load schedules another attempt 30000 ms later, and this repeats
                        // while loads keep failing.
                        loadVideoWithSleep();
                    }

                    @Override
                    public void onAdClose() {
                        Ka.logi("===> video onAdClose");
                        isVideoLoading = false;
                        // Closing clears the loaded flag without reloading; the next showVideo
                        // then finds nothing, shows the toast and schedules a delayed load.
                        isVideoLoad = false;
                    }

                    @Override
                    public void onAdClick() {
                        Ka.logi("===> video onAdClick");
                    }

                    @Override
                    public void onRewardVerify() {
                        Ka.logi("===> video onRewardVerify");
                        // The reward is reported through the kb stored by showVideo.
                        videoKb.getDoneCallback().callback();
                        isVideoLoading = false;
                        isVideoLoad = false;
                        isVideoComplete = true;
                    }
                });

                mRewardVideoAd.setMediaListener(new MediaListener() {
                    @Override
                    public void onVideoStart() {
                        Ka.logi("===> video onVideoStart");
                        isVideoLoading = false;
                    }

                    @Override
                    public void onVideoPause() {
                        Ka.logi("===> video onVideoPause");
                    }

                    @Override
                    public void onVideoPlay() {
                        Ka.logi("===> video onVideoPlay");
                    }

                    @Override
                    public void onVideoError(VivoAdError error) {
                        Ka.logi("===> video onVideoError:"+error.getMsg());
                        Ka.toast("暂无广告");
                        Ka.setReady("video", false);
                        isVideoLoading = false;
                        isVideoLoad = false;
                        loadVideoWithSleep();
                    }

                    @Override
                    public void onVideoCompletion() {
                        Ka.logi("===> video onVideoCompletion");
                        isVideoLoading = false;
                        isVideoLoad = false;
                        isVideoComplete = true;
                    }

                    @Override
                    public void onVideoCached() {
                        Ka.logi("===> video onVideoCached");
                    }

                  });

                mRewardVideoAd.loadAd();
            }
        });
    }

    /**
     * 显示视频广告.
     */
    public static final void showVideo(Kb kb) {
        videoKb = kb;
        isVideoComplete = false;
        // Not loaded: toast, and schedule a delayed load unless one is pending. Loaded with an
        // instance: show on the UI thread. Loaded flag set but no instance: load at once without
        // showing. A load started by initAD does not set isVideoLoading, so a call during it still
        // schedules a second load.
        if (!isVideoLoad) {
            Ka.toast("暂无广告.");
            if(!isVideoLoading) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoWithSleep();
                    }
                });
            }
            return;
        }

        if (mRewardVideoAd != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAd.showAd(mainActivity);//显示激励视频
                }
            });
        } else {
            loadVideo();
            return;
        }

    }

    public static final void loadVideoWithSleep(){
        isVideoLoad = false;
        // isVideoLoading stays true until a callback of the new instance clears it, which stops
        // showVideo from scheduling another reload.
        isVideoLoading = true;
        // Wait in milliseconds before the reload.
        int sleep = 30000;
        // The Handler binds to the Looper of the calling thread; showVideo calls this method from
        // the UI thread.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                loadVideo();
                return false;
            }
        }).sendEmptyMessageDelayed(0, sleep);
    }

    /**
     * 加载视频广告.
     */
    public static final void loadVideo() {
        Ka.logi("===> video loadVideo..");
        isVideoLoad = false;
        initVideo();
    }
    // ******************    RewardedVideo AD end *******************


    // ******************    Icon  ******************

    private static void showIconRun(String adsIds) {
        // Takes a comma-separated id list: the first id is tried and the rest is kept as a
        // fallback. E.g. a,b,c tries a and keeps b,c, which on failure tries b and keeps c. A
        // leading comma (index 0) is not split, and a, leaves an empty rest, so no retry follows.
        String tempIds = null;
        if(adsIds.indexOf(",")>0){
            tempIds = adsIds.substring(adsIds.indexOf(",")+1);
            adsIds = (adsIds.split(","))[0];
        }
        final String theIconId = adsIds;
        final String theSecId = tempIds;
        Ka.logi("===> showIconRun id:" + theIconId);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one float icon exists at a time; the previous one is destroyed first.
                if (iconAd != null) {
                    iconAd.destroy();
                }
                AdParams adParams = new AdParams.Builder(theIconId).build();
                iconAd = new UnifiedVivoFloatIconAd(mainActivity, adParams, new UnifiedVivoFloatIconAdListener() {
                    @Override
                    public void onAdShow() {
                        // 半透明icon展示成功
                        Ka.logi("===> icon onAdShow");
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        // 半透明icon展示失败
                        Ka.logi("===> icon onAdFailed:" + vivoAdError.getMsg());
                        if(theSecId!=null && theSecId.length()>0){
                            showIconRun(theSecId);
                        }
                    }

                    @Override
                    public void onAdReady() {
                        // 半透明icon准备就绪，默认展示在屏幕右边缘中间
                        Ka.logi("===> icon onAdReady, will show");
                        // A negative stored x uses the icon_x/icon_y values when icon_x is present
                        // and non-empty, and otherwise the SDK default position; a non-negative x
                        // uses the stored x and y.
                        if(icon_x<0) {
                            if (!Ka.c.containsKey("icon_x") || Ka.c.get("icon_x").toString().equals("")) {
                                iconAd.showAd(mainActivity);
                            } else {
                                iconAd.showAd(mainActivity, Integer.parseInt(Ka.c.get("icon_x").toString()), Integer.parseInt(Ka.c.get("icon_y").toString()));
                            }
                        }else{
                            iconAd.showAd(mainActivity, icon_x, icon_y);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        // 半透明icon被点击
                        Ka.logi("===> icon onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        // 半透明icon消失
                        Ka.logi("===> icon onAdClose");
                    }
                });
                iconAd.loadAd();
            }
        });
    }
    public static final void showIcon(int kdId, int x, int y) {
        icon_x = x;
        icon_y = y;
        // Shows when kdId is negative or when either Ka check passes; showIcon(Kb) passes -1, so
        // it always takes this branch.
        if(kdId<0 || Ka.isTest()!=0 || Ka.h(kdId, "kdStrategy", true)) {
            String iconId = String.valueOf(Ka.c.get("vivo_icon_id"));
            Ka.logi("===> showIcon vivo_icon_id:" + iconId);
            showIconRun(iconId);
        }else{
            Ka.logi("===> showKds icon false:"+kdId);
        }
    }
    public static final void showIcon(Kb kb) {
        // All three values are -1, so the icon is shown without the kd check, at the configured or
        // default position.
        showIcon(-1, -1, -1);
    }
    public static final void closeIcon() {
        if (iconAd != null) {
            Ka.logi("===> closeIcon");
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iconAd.destroy();
                }
            });
        }
    }


    // ******************    NativeAd  ******************

    public static final void closeNativeAd(){
        // Changes the view tree, so it belongs on the UI thread; createTask, closeOther,
        // initNativeAd and showNativeAd run it there.
        Ka.logi("===> closeNativeAd start");
        if(adInsertView!=null) {
            FrameLayout contentParent = mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            contentParent.removeView(adInsertView);
            Ka.logi("===> closeNativeAd done");
        }
        adInsertView = null;
        // Dropping the handler makes an image download still in flight discard its result instead
        // of rendering an ad that was closed.
        nativeHandler = null;
        Ka.setReady("native", false);
    }

    /**
     * 初始化广告
     */
    public static final void initNativeAd() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any native ad on screen is removed before a new one is requested.
                closeNativeAd();

                //创建原生广告实例，提供广告参数和广告状态监听。
                NativeAdParams.Builder builder = new NativeAdParams.Builder((String) Ka.c.get("vivo_native_pos_id"));
                mNativeAd = new VivoNativeAd(mainActivity, builder.build(), new NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeResponse> list) {
                        Ka.logi("===> native onADLoaded");

                        if (list != null && list.size() > 0) {
                            // Only the first response is kept. It stays in mINativeAdData and
                            // later shows reuse it until the next load replaces it or onNoAD
                            // clears it.
                            mINativeAdData = list.get(0);
                            Ka.setReady("native", true);
                        }else {
                            Ka.setReady("native", false);
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Ka.logi("===> native onNoAD:"+error.getErrorMsg());
                        mINativeAdData = null;
                        Ka.setReady("native", false);
                    }

                    @Override
                    public void onClick(NativeResponse nativeResponse) {
                        // 广告被点击
                        Ka.logi("===> native onClick:"+NativeAdView.button_AD.getWidth()+","+NativeAdView.button_AD.getHeight());
                        // A click closes the ad, reports through the kb stored by showNativeAd and
                        // requests a fresh ad.
                        closeNativeAd();
                        // 告诉网管 点击了
                        nativeKb.getDoneCallback().callback();
                        initNativeAd();
                    }

                    @Override
                    public void onAdShow(NativeResponse nativeResponse) {
                        // 广告展示
                        Ka.logi("===> native onAdShow");
                        // Exposure of a native ad removes the banner.
                        closeOther("native");
                    }
                });

                mNativeAd.loadAd();
            }
        });
    }

    /**
     * 显示本地化广告.
     * <p>
     */
    public static final void showNativeAd(Kb kb) {
        nativeKb = kb;
        // With no ad data yet, this call only requests an ad and shows nothing; a later
        // showNativeAd shows it.
        if (mINativeAdData == null) {
            loadNativeAd();
            return;
        }

        Ka.logi("===> showNativeAd,kid:"+nativeKid+" adType:"+mINativeAdData.getAdType()+" getMaterialMode:"+mINativeAdData.getMaterialMode());
        mainActivity.runOnUiThread(new  Runnable(){
            @Override
            public void run() {
                closeNativeAd();

                // Created inside the UI-thread runnable, so it binds to the main Looper and
                // renders there.
                nativeHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // what 0 (download error) or a null bitmap (the decoder could not read the
                        // image) removes the overlay instead of rendering it.
                        if(msg.what==0 || msg.obj==null){
                            closeNativeAd();
                            return;
                        }
                        VivoNativeAdContainer vivoNativeAdContainer;
                        // Material mode 2 uses the image view and sets isNativeBannerShow false;
                        // every other mode uses the default view and sets it true, which the
                        // banner task reads later.
                        if(mINativeAdData.getMaterialMode() == 2) {//大图
                            Ka.logi("====> NativeAdView.createImgView");
                            vivoNativeAdContainer = NativeAdView.createImgView(mainActivity);
                            adInsertView = NativeAdView.root;
                            isNativeBannerShow = false;
                        }else { // 其他样式, 兼容默认样式
                            Ka.logi("====> NativeAdView.createView");
                            vivoNativeAdContainer = NativeAdView.createView(mainActivity);
                            adInsertView = NativeAdView.root;
                            isNativeBannerShow = true;
                        }
                        Ka.logi("===> mINativeAdData.getAdType():"+mINativeAdData.getMaterialMode());
                        Bitmap  bitmap_img = (Bitmap)msg.obj;
                        // 由于有些不需要logo所以 就没有设放到外面
                        if (mINativeAdData.getAdType() == 2) {
                            // Ad type 2 draws the bitmap as background and hides the poster. Other
                            // types also use the background when an image URL exists, hiding icon,
                            // title and description; otherwise they show the bitmap as the icon
                            // beside title and description. Every branch adds the ad mark, as a
                            // bitmap when one was downloaded and otherwise as text.
                            NativeAdView.mRelativeLayout.setBackground(new BitmapDrawable(mainActivity.getResources(), bitmap_img));   //背景
                            NativeAdView.img_poster.setVisibility(View.GONE);
                            if(logoBmp!=null)
                                NativeAdView.addLogo(logoBmp);
                            else
                                NativeAdView.addLogo(logoStr);
                        }else {
                            if(mINativeAdData.getImgUrl()!=null&&mINativeAdData.getImgUrl().size()>0) { // 大图模式
                                NativeAdView.mRelativeLayout.setBackground(new BitmapDrawable(mainActivity.getResources(), bitmap_img));   //背景
                                NativeAdView.img_poster.setVisibility(View.GONE);
                                if(NativeAdView.img_icon!=null)NativeAdView.img_icon.setVisibility(View.GONE);
                                if(NativeAdView.title!=null)NativeAdView.title.setVisibility(View.GONE);
                                if(NativeAdView.desc!=null)NativeAdView.desc.setVisibility(View.GONE);
                            } else { // 左图右文
                                if(NativeAdView.img_icon!=null){
                                    NativeAdView.img_icon.setImageBitmap(bitmap_img);
                                    NativeAdView.img_icon.setVisibility(View.VISIBLE);
                                }
                                if(NativeAdView.title!=null) {
                                    NativeAdView.title.setText(mINativeAdData.getTitle());
                                    NativeAdView.title.setVisibility(View.VISIBLE);
                                }
                                if(NativeAdView.desc!=null) {
                                    NativeAdView.desc.setText(mINativeAdData.getDesc());
                                    NativeAdView.desc.setVisibility(View.VISIBLE);
                                }
                                NativeAdView.img_poster.setVisibility(View.GONE);
                            }
                            if(logoBmp!=null)
                                NativeAdView.addLogo(logoBmp);
                            else
                                NativeAdView.addLogo(logoStr);

                        }

                        View.OnClickListener onCloseClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Ka.logi("===> onCloseClick,");
                                closeNativeAd();
                                // The close button reports through the kb passed to this show and
                                // then preloads the next ad.
                                kb.getDoneCallback().callback();
                                initNativeAd();
                            }
                        };
                        NativeAdView.button_close.setClickable(true);
                        NativeAdView.button_close.setOnClickListener(onCloseClick);
                        FrameLayout.LayoutParams outLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mINativeAdData.registerView(vivoNativeAdContainer, outLp, NativeAdView.button_AD);
                    }
                };
                // 后台线程下载广告图片, 完成后交给 nativeHandler 渲染
                new Thread(new Runnable(){
                    public void run() {
                        try {
                            URL url;
                            // The first image URL is downloaded when one exists, otherwise the
                            // icon URL; the same test chooses the layout branch in the handler.
                            if(mINativeAdData.getImgUrl()!=null&&mINativeAdData.getImgUrl().size()>0) {
                                url = new URL(mINativeAdData.getImgUrl().get(0));
                            } else {
                                url = new URL(mINativeAdData.getIconUrl());
                            }
                            Bitmap bitmap;
                            try (InputStream in = url.openStream()) { bitmap = BitmapFactory.decodeStream(in); }
                            // 获取 广告标识 如果有values里面会有 且显示logo
                            logoBmp = null;
                            // logoBmp was just reset for this ad, but logoStr keeps its old text
                            // when a mark image is found; the handler reads logoStr only when
                            // logoBmp is null.
                            if (!TextUtils.isEmpty(mINativeAdData.getAdMarkUrl())) {
                                try (InputStream in = new URL(mINativeAdData.getAdMarkUrl()).openStream()) { logoBmp = BitmapFactory.decodeStream(in); }
                                Ka.logi("====> getAdMarkUrl:" + mINativeAdData.getAdMarkUrl());
                            } else if (!TextUtils.isEmpty(mINativeAdData.getAdMarkText())) {
                                logoStr = mINativeAdData.getAdMarkText() + " 广告";
                                Ka.logi("====> getAdMarkText:" + mINativeAdData.getAdMarkText());
                            } else {
                                logoStr = mINativeAdData.getAdTag() + " 广告";
                                Ka.logi("====> getAdTag:" + mINativeAdData.getAdTag());
                            }

                            Message message = Message.obtain();
                            message.obj = bitmap ;
                            message.what = 1;
                            // closeNativeAd may have dropped the handler while the images downloaded.
                            Handler handler = nativeHandler;
                            if (handler != null) handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();

                            Ka.loge("===> native IO error");
                            Message message = Message.obtain();
                            message.what = 0;
                            Handler handler = nativeHandler;
                            if (handler != null) handler.sendMessage(message);
                        }
                    }
                }).start();
            }
        });

    }

    public static void loadNativeAd(){
        // Marks native as not ready before asking for a fresh ad.
        Ka.setReady("native", false);
        initNativeAd();// 再请求一次
    }

    public static final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static final void onStop() {

    }
}
