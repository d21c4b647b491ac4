package dranono.smmquotes.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import dranono.smmquotes.R;

/**
 * View helpers that work back to API level 8. Alpha is applied with animations: setAlpha's keeps
 * its end state, because SlidingMenuLayout fades its bottom menu with AlphaAnimations on top of it;
 * a fade with a listener is taken off the view once it has ended.
 */
public class ViewUtils {
	/** The device's API level. */
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	public static final int apiLevel = sdkVersion;

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable background) {
		view.setBackgroundDrawable(background);
	}

	/**
	 * Shows the view at the given alpha until another animation replaces it.
	 */
	public static void setAlpha(View view, float alpha) {
		animateAlpha(view, alpha, 0, null);
	}

	/**
	 * Fades the view to toAlpha, starting from the other end (0 or 1), and reports to the listener,
	 * which hears the end. Once the listener has heard it, the fade is cleared from the view, so
	 * the view shows as its own alpha and visibility say, and an invisible view takes no touches.
	 * Without a listener the fade keeps its end state until another animation replaces it.
	 */
	public static void animateAlpha(final View view, float toAlpha, int durationMs, final Animation.AnimationListener listener) {
		AlphaAnimation fade = new AlphaAnimation(1.0f - toAlpha, toAlpha);
		fade.setDuration(durationMs);
		fade.setFillAfter(true);
		fade.setAnimationListener(listener == null ? null : new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) { listener.onAnimationStart(animation); }

			@Override public void onAnimationRepeat(Animation animation) { listener.onAnimationRepeat(animation); }

			@Override public void onAnimationEnd(Animation animation) {
				listener.onAnimationEnd(animation);
				// A fade that a newer one replaced leaves the newer one running.
				if (view.getAnimation() == animation)
					view.clearAnimation();
			}
		});
		view.startAnimation(fade);
	}

	/** Letter spacing in ems; devices before API level 21 keep the normal spacing. */
	public static void setLetterSpacing(TextView view, float spacing) {
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			view.setLetterSpacing(spacing);
	}

	/**
	 * Sets the text size to the given share of a quarter of the screen width, so a 0.25 title is
	 * a sixteenth of the width tall on every screen.
	 */
	public static void setRelativeTextSize(TextView view, float share) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, share * screenWidth(view.getContext()) / 4);
	}

	/**
	 * Scales the text size to the given share of a tenth of the screen width. Calling it again
	 * gives the same size.
	 */
	public static void scaleTextSize(TextView view, float share) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, share * screenWidth(view.getContext()) / 10);
	}

	/** Darkens the view's background to the given opacity of black, behind light text. */
	public static void dim(TextView view, float opacity) {
		view.setBackgroundColor(Color.argb(Math.round(opacity * 255), 0, 0, 0));
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	private static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** @return the drawable id of the notification's small icon */
	public static int getNotificationIcon() {
		return R.drawable.icn_notification;
	}
}
