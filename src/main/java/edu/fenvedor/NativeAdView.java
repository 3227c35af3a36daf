/*
 * Each create call builds a fresh tree. createBase adds a horizontally centred root holding a
 * fixed-size VivoNativeAdContainer, which wraps a white RelativeLayout with a full-size poster.
 * The root is added to the bottom of the activity's content, and then the chosen variant adds its
 * text and buttons. All views sit in static fields that the latest call overwrites, so only the
 * last tree built is reachable here. addLogo reads mRelativeLayout, so it must follow a create
 * call. Sizes are given in dp and passed through Comm.dpToPx.
 */
package edu.fenvedor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

/** The native ad's views, built in code at the bottom of the activity's content; Comm fills them. */
public class NativeAdView {
	public static LinearLayout root;
	public static RelativeLayout mRelativeLayout;
	public static ImageView img_poster;
	public static ImageView img_icon;
	public static TextView title;
	public static TextView desc;
	public static Button button_AD;
	public static TextView button_close;

	/** Image left, text right. */
	public static VivoNativeAdContainer createView(Activity activity) {
		// A 340 by 100 dp box; the 80 dp icon leaves a text column on its right.
		VivoNativeAdContainer container = createBase(activity, 340, 100);
		img_icon = new ImageView(activity);
		// Ids are generated because the RIGHT_OF and BELOW rules anchor on sibling views by id.
		// desc needs none, since nothing anchors on it.
		img_icon.setId(View.generateViewId());
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(Comm.dpToPx(80), Comm.dpToPx(80));
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLp.leftMargin = Comm.dpToPx(10);
		mRelativeLayout.addView(img_icon, iconLp);

		title = new TextView(activity);
		title.setId(View.generateViewId());
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.RIGHT_OF, img_icon.getId());
		titleLp.setMargins(Comm.dpToPx(10), Comm.dpToPx(20), 0, 0);
		mRelativeLayout.addView(title, titleLp);

		desc = new TextView(activity);
		desc.setTextColor(Color.DKGRAY);
		RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descLp.addRule(RelativeLayout.RIGHT_OF, img_icon.getId());
		descLp.addRule(RelativeLayout.BELOW, title.getId());
		descLp.leftMargin = Comm.dpToPx(10);
		mRelativeLayout.addView(desc, descLp);
		addButtons(activity);
		return container;
	}

	/** One big image. */
	public static VivoNativeAdContainer createImgView(Activity activity) {
		VivoNativeAdContainer container = createBase(activity, 320, 180);
		// Clears the fields an earlier createView set, so code reading them sees null for this
		// layout instead of views in another tree.
		img_icon = null;
		title = null;
		desc = null;
		addButtons(activity);
		return container;
	}

	private static VivoNativeAdContainer createBase(Activity activity, int widthDp, int heightDp) {
		root = new LinearLayout(activity);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		VivoNativeAdContainer container = new VivoNativeAdContainer(activity);
		// Only the container gets the fixed size. root is full width with wrapped height (see
		// rootLp), and CENTER_HORIZONTAL centres the container in it.
		root.addView(container, new LinearLayout.LayoutParams(Comm.dpToPx(widthDp), Comm.dpToPx(heightDp)));
		mRelativeLayout = new RelativeLayout(activity);
		mRelativeLayout.setBackgroundColor(Color.WHITE);
		container.addView(mRelativeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added first, so it draws beneath every later child, since RelativeLayout draws children
		// in the order they were added.
		img_poster = new ImageView(activity);
		img_poster.setBackgroundColor(Color.LTGRAY);
		mRelativeLayout.addView(img_poster, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rootLp.gravity = Gravity.BOTTOM;
		// addContentView stacks root over the existing content, and Gravity.BOTTOM puts it at the
		// bottom edge.
		activity.addContentView(root, rootLp);
		return container;
	}

	private static void addButtons(Activity activity) {
		button_AD = new Button(activity);
		button_AD.setText("查看");
		button_AD.setTextColor(Color.WHITE);
		button_AD.setBackgroundColor(Color.parseColor("#2a90d7"));
		RelativeLayout.LayoutParams adLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// button_AD sits bottom-right with a 10 dp inset; button_close sits top-right with no
		// margin.
		adLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adLp.setMargins(0, 0, Comm.dpToPx(10), Comm.dpToPx(10));
		mRelativeLayout.addView(button_AD, adLp);

		button_close = new TextView(activity);
		button_close.setText("关闭");
		button_close.setTextColor(Color.WHITE);
		button_close.setBackgroundColor(Color.DKGRAY);
		RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeLayout.addView(button_close, closeLp);
	}

	/** The ad mark image in the bottom-left corner. */
	public static void addLogo(Bitmap logo) {
		// Throws NullPointerException if no create call has run, because mRelativeLayout is still
		// null.
		ImageView mark = new ImageView(mRelativeLayout.getContext());
		mark.setImageBitmap(logo);
		addMark(mark, Comm.dpToPx(20), Comm.dpToPx(20));
	}

	/** The ad mark text in the bottom-left corner. */
	public static void addLogo(String logo) {
		TextView mark = new TextView(mRelativeLayout.getContext());
		mark.setText(logo);
		mark.setTextSize(10);
		mark.setTextColor(Color.WHITE);
		// Half-transparent black: alpha 0x80 over black.
		mark.setBackgroundColor(Color.parseColor("#80000000"));
		addMark(mark, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	private static void addMark(View mark, int width, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// Both overloads place the mark bottom-left. Being added last, it draws over the poster
		// and the text.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRelativeLayout.addView(mark, lp);
	}
}
