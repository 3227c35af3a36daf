/*
 * Runs the launch screen: on first start it shows a consent dialog with two clickable policy
 * links, then starts the vivo union SDK and, when Ka.AD_OPEN is set, the vivo ad manager, then
 * tries a splash ad, and finally shows a health-notice page before starting UnityPlayerActivity.
 * Control runs onCreate, showPrivate, alertPrivate or checkAndRequestPermissions, fetchSplashAD,
 * then next, with the ad callbacks and error paths leading on to next. State lives in static
 * fields shared by these methods, so onCreate must run first to set me, sp and txtLayout. Consent
 * is stored as the string "true" under PRIVATECHECK, so later launches skip the dialog.
 */
package edu.fenvedor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.unionsdk.open.VivoUnionSDK;

import edu.Ka;

public class LogoActivity extends Activity  {
	/**
	 * Set in onCreate and read by every static helper here, so those helpers need onCreate to have
	 * run first.
	 */
	static Activity me;
	private static VivoSplashAd vivoSplashAd;
	/**
	 * Starts true and is cleared by the first next() call; it is static and never set back, so the
	 * notice page and the delayed launch happen at most once per process.
	 */
	private static boolean canJump = true;
	/**
	 * Built in onCreate but not attached until next() puts it into the decor view.
	 */
	private static RelativeLayout txtLayout;
	/**
	 * Delay in milliseconds before UnityPlayerActivity starts; fetchSplashAD raises it from 3000
	 * to 5000 when no splash ad is configured.
	 */
	private static int txtTime = 3000;
	
	/**
	 * Opened in onCreate on the "vivo_pay_order" preferences file; here it only holds the consent
	 * flag.
	 */
	public static SharedPreferences sp;
	public static final String  PRIVATECHECK = "vivo_private_check";
    /**
     * Returns "" when sp is not yet set or the key is missing, so callers can call equals on the
     * result without a null check.
     */
    public static String getSp(String keystr){
    	if(sp == null) return "";
        return sp.getString(keystr, "");
    }
    /**
     * Shows the WebView dialog used by both policy links; layout and view ids are looked up by
     * name through Comm.getResId, and the positive button has no listener, so it only closes the
     * dialog. A null activity returns without showing anything.
     */
    public static final void showPrivWebContent(String url,Activity me){
    	if(me ==null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(me);
        LayoutInflater inflater = me.getLayoutInflater();
        View view = inflater.inflate(Comm.getResId("priv_alert_web", "layout", me), null);
        WebView mwebView = view.findViewById(Comm.getResId("priv_web", "id", me));
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.loadUrl(url);
        builder.setPositiveButton("确定", null);
        builder.setView(view);
        builder.show();
    }
    /**
     * Posts to the UI thread, so callers on any thread can use it; isCheckPermission decides
     * whether accepting continues into checkAndRequestPermissions.
     */
    public static final void alertPrivate(Activity me ,boolean isCheckPermission){
    	me.runOnUiThread(new Runnable() {
			public void run() {
		        final AlertDialog alertPrivate = (new AlertDialog.Builder(me)).create();
		        final String gameName = Ka.c.get("gameName").toString();
		        String alertTxt = "欢迎您进入《"+gameName+"》，我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，请您仔细阅读我们的《服务协议》和《隐私政策》。通过这些条款您可以了解我们如何收集、使用、保护和管理这些信息。\n点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";
                final String privateUrl = Ka.c.get("private_url").toString();
		        SpannableStringBuilder builder = new SpannableStringBuilder(alertTxt);
		        // indexOf gives the start of the bracketed title, and the title with its brackets
		        // is six characters, so the span from i to i+6 covers exactly 《服务协议》.
		        int i=alertTxt.indexOf("《服务协议》");
		        builder.setSpan(new ClickableSpan(){
					public void onClick(View widget) {
						Ka.logi("=====> 《服务协议》clicked!!"+privateUrl+"2");
						// The terms link loads private_url with "2" appended, while the policy
						// link below loads private_url unchanged.
						showPrivWebContent(privateUrl+"2",me);
					}
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#2a90d7"));
					}
		        }, i, i+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        i=alertTxt.indexOf("《隐私政策》");
		        builder.setSpan(new ClickableSpan(){
					public void onClick(View widget) {
						Ka.logi("=====> 《隐私政策》clicked!!");
						showPrivWebContent(privateUrl,me);
					}
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#2a90d7"));
					}
		        }, i, i+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		        ViewGroup view_priv = (ViewGroup)LayoutInflater.from(me).inflate(Comm.getResId("priv_alert", "layout", me), null);
		        TextView dialogTxt = view_priv.findViewById(Comm.getResId("pri_alert_dialog_message","id",me));
		        Ka.loge("=====> dialogTxt is ?"+(dialogTxt==null));
		        TextView yesButton = view_priv.findViewById(Comm.getResId("pri_alert_dialog_yes","id",me));
		        TextView priButton = view_priv.findViewById(Comm.getResId("pri_alert_dialog_pri","id",me));
		        dialogTxt.setText(builder);
		        // LinkMovementMethod is what makes taps on the ClickableSpans reach their onClick
		        // methods.
		        dialogTxt.setMovementMethod(LinkMovementMethod.getInstance());
		        yesButton.setOnClickListener( new View.OnClickListener(){
		            public void onClick(View arg0){
		                Ka.logi("=====> 隐私政策 确定");
		                // commit() writes the flag before the dialog closes, and the value "true"
		                // is what showPrivate compares against on the next launch.
		                LogoActivity.sp.edit().putString(PRIVATECHECK, "true").commit();
		                alertPrivate.dismiss();
		                if(isCheckPermission) checkAndRequestPermissions();
		            }
		        });
		        
		        priButton.setOnClickListener( new View.OnClickListener(){
		            public void onClick(View arg0){
		                Ka.logi("=====> 退出游戏");
		                // Declining ends the whole process; since the dialog is not cancelable,
		                // the two buttons are the only way out.
		                System.exit(0);
		            }
		        });
		        // Without this, back or an outside tap would close the dialog with neither
		        // accepting nor exiting.
		        alertPrivate.setCancelable(false);
		        alertPrivate.show();
		        // Called after show() so the custom view replaces the dialog's content once its
		        // window exists.
		        alertPrivate.setContentView(view_priv);
		    }
    	});
    }

	/**
	 * A stored "true" skips the dialog and goes straight to SDK setup; anything else, including ""
	 * when unset, shows the dialog.
	 */
	public final void showPrivate(){
		if(getSp(PRIVATECHECK).equals("true")){
			checkAndRequestPermissions();
		}else{
			alertPrivate(this,true);
		}
	}
	
	/**
	 * Returns null on any exception, for example when the label is a plain string rather than a
	 * resource and labelRes is 0; that null is then passed on as the ad title.
	 */
	public static String getAppName(Context context){
        try{
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
	/**
	 * Keeps onADDismissed from calling next() twice; next() also guards itself through canJump.
	 */
	static boolean isSplashDismissed = false;
	static void fetchSplashAD(final Activity act ) {
    	// Ads off, or a null or empty splash id, skips loading the ad and goes straight to the
    	// notice page with the longer 5000 ms delay.
    	if (!Ka.AD_OPEN || Ka.c.get("vivo_splash_pos_id") == null || Ka.c.get("vivo_splash_pos_id").toString().equals("")){
    		txtTime = 5000;
    		Ka.logi("====> No SplashAd!!!");
    		next();
    		return;
    	}
        Ka.logi("====> fetchSplashAd!!!!" + Ka.c.get("screenOrientation") + ":" + Ka.c.get("vivo_splash_pos_id") );
    	try {	
	    	SplashAdParams.Builder builder = new SplashAdParams.Builder(Ka.c.get("vivo_splash_pos_id").toString());
	        // Waits at most 4000 ms for an ad before the SDK gives up.
	        builder.setFetchTimeout(4000);
	        builder.setAppTitle(getAppName(act));//广告标题
	        builder.setAppDesc("娱乐休闲首选游戏");//广告描述
	        // Case is ignored, so "Landscape" also picks 2; every other value, including
	        // "portrait", picks 1.
	        if(Ka.c.get("screenOrientation").toString().toLowerCase().equals("landscape")){
	        	builder.setSplashOrientation(2);
	        }else{
	        	builder.setSplashOrientation(1);
	        }
	        SplashAdParams splashAdParams = builder.build();
	        
	        SplashAdListener listener = new SplashAdListener(){

	            @Override
	            public void onADDismissed() { 
	                Ka.logi("====> splashAD onADDismissed close now!!"); 
	                // The ad is closed before moving on so it does not stay over the notice page.
	                vivoSplashAd.close();
	                if(!isSplashDismissed) {isSplashDismissed = true;next();}
	            }

	            @Override
	            public void onNoAD(AdError adError) { 
	                Ka.logi("====> splashAD onNoAD:" + adError);
	                // No ad available still moves on, so a failed fetch does not block the launch.
	                vivoSplashAd.close();
	                next();
	            }

	            @Override
	            public void onADPresent() { 
	                Ka.logi("====> splashAD onADPresent");
	            }

				public void onADClicked() { 
					Ka.logi("====> splashAD onADClicked");
				}
	        };
	        
	        /**
	         * 创建开屏广告
	         */
	        
	        vivoSplashAd = new VivoSplashAd(act,listener, splashAdParams);
	        vivoSplashAd.loadAd();
    	}catch(Exception e){
    		Ka.loge("====> splash ERR:"+e);
    		e.printStackTrace();
    		// Any exception while building or loading the ad also falls through to the notice
    		// page.
    		next();
    	}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		sp = me.getSharedPreferences("vivo_pay_order", Context.MODE_PRIVATE);
		
		// requestWindowFeature must come before any content is set; setContentView is never called
		// here, and next() fills the decor view directly.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The white full-screen page holding the centred notice and the bottom-aligned credit
		// line.
		txtLayout = new RelativeLayout(this); 
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		txtLayout.setLayoutParams(p1);
		txtLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
        TextView txt = new TextView(this);
        txt.setText("健康游戏忠告\n\n抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n\n");
        txt.setTextSize(25);//设置字体大小
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        txt.setLayoutParams(lp);
        txt.setGravity(Gravity.CENTER);//设置居中
        txt.setTextColor(Color.parseColor("#000000"));

		TextView copyright = new TextView(this); 
        copyright.setText("著作权人：示例游戏工作室\n登记号：2022SR0422473");
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        copyright.setPadding(0, 0, 0, 80);
        copyright.setLayoutParams(lp1);
        copyright.setGravity(Gravity.CENTER);//设置居中
        copyright.setTextColor(Color.parseColor("#000000"));

        txtLayout.addView(txt);
        txtLayout.addView(copyright);

        // The launch flow starts only when Ka.isMain(this) returns true; otherwise nothing further
        // starts from onCreate.
        if(Ka.isMain(this)){
	        showPrivate();
        }
	}
    /**
     * Starts the union SDK with vivo_app_id and reports consent, then reaches fetchSplashAD either
     * directly or after ad-manager setup.
     */
    private static void checkAndRequestPermissions() {
        Ka.logi("=====> checkAndRequestPermissions");
		VivoUnionSDK.initSdk(me.getApplication(), (String) Ka.c.get("vivo_app_id"),false);
		VivoUnionSDK.onPrivacyAgreed(me);

		// With ads disabled, fetchSplashAD takes its no-ad path straight to next().
		if(!Ka.AD_OPEN){
			fetchSplashAD(me);
		}else{
	        try 
	         {
	             // The media id comes from vivo_ad_app_id, read separately from the union SDK's
	             // vivo_app_id.
	             VAdConfig adConfig = new VAdConfig.Builder().setMediaId(Ka.c.get("vivo_ad_app_id").toString())
	                     .setDebug(false)
	                     .setCustomController(new VCustomController() {
	                         @Override
	                         public boolean isCanUseLocation()
	                         {
	                             return true;
	                         }
	
	                         @Override
	                         public VLocation getLocation()
	                         {
	                             return null;
	                         }
	
	                         @Override
	                         public boolean isCanUsePhoneState()
	                         {
	                             return true;
	                         }
	
	                         @Override
	                         public String getImei()
	                         {
	                             return null;
	                         }
	
	                         @Override
	                         public boolean isCanUseWifiState()
	                         {
	                             return true;
	                         }
	
	                         @Override
	                         public boolean isCanUseWriteExternal()
	                         {
	                             return true;
	                         }
	                     })
	                     .build();
	
	             //广告初始化
	             VivoAdManager.getInstance().init(me.getApplication(), adConfig,new VInitCallback() {
	                 @Override
	                 public void suceess() {
	                     Ka.logi("===VivoAD init suceess");
	                     me.runOnUiThread(new Runnable() { 
	                     	public void run() {fetchSplashAD(me);}
	                     });
	                 }
	
	                 @Override
	                 public void failed(VivoAdError vivoAdError) {
	                     Ka.loge("===VivoAD init FAILED!!!!" +vivoAdError);
	                     me.runOnUiThread(new Runnable() { 
	                     	public void run() {fetchSplashAD(me);}
	                     });
	                 }
	             });
	         } catch (Exception e) {
	             e.printStackTrace();
	             fetchSplashAD(me);
	         }
		}
    }

    /**
     * Returns true only when all three permissions are granted, checking them in order and
     * stopping at the first one missing.
     */
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Ignores the request code and results and continues to the splash ad either way.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        fetchSplashAD(this);
    }

	/**
	 * Shows the notice page and schedules the switch to Unity; the canJump check makes second and
	 * later calls return at once.
	 */
	public static void next(){
		if(!canJump) return;
		canJump = false;
        ViewGroup root = (ViewGroup) me.getWindow().getDecorView();
        int count = root.getChildCount();
        // remove from the end so indices stay valid while removing
        for(int i=count-1; i>=0; i--) {
            root.removeView(root.getChildAt(i));
        }
        // A view that still has a parent cannot be added to another parent, so txtLayout is first
        // removed from wherever it sits.
        if(txtLayout.getParent() != null){
        	((ViewGroup)txtLayout.getParent()).removeView(txtLayout);
        }
        root.addView(txtLayout);
    	
        if(Ka.isGoMain()){
	        // The Handler is bound to the looper of the thread calling next(), and the message
	        // fires after txtTime milliseconds.
	        new Handler(new Handler.Callback() {
	            @Override
	            public boolean handleMessage(Message msg) {
	            	Intent intent = new Intent(me, UnityPlayerActivity.class);
	            	// NEW_TASK with CLEAR_TASK starts Unity in a fresh task with this activity
	            	// cleared, so back cannot return to the launch screen.
	            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | 
	            					Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            	me.startActivity(intent);
	            	me.finish();
	                return false;
	            }
	        }).sendEmptyMessageDelayed(0,txtTime);
        }else{
        	// When Ka.isGoMain() returns false, the notice page stays up and only an error alert
        	// is shown.
        	Ka.alert(me,"初始化失败!");
        } 
	}
	
    protected void onPause() {
        super.onPause();
    }
	
    protected void onResume() {
        super.onResume();
        // Logs canJump, which reads false once next() has run.
        Ka.logi("====> onResume mCanJump:" + canJump);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed here so the key presses do not leave the launch screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
