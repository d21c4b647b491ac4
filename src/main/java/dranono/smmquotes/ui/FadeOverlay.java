/*
 * Fades a view in and out and records whether it is meant to be shown, and can give it a blurred
 * bitmap or a translucent white background. hide and show set the visible flag and the enabled
 * state at once, then start a 500 ms alpha animation with this object as its listener. When the
 * animation ends, onAnimationEnd reads the flag to set the final visibility, so the flag, not the
 * animation, holds the target state.
 */
package dranono.smmquotes.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;

import dranono.smmquotes.utils.ViewUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * A controller for a fading overlay that can show a blurred background.
 */
public class FadeOverlay implements Animation.AnimationListener {
    private final Context context;
    private final View overlay;

    private boolean visible;

    /**
     * The fields are assigned before hide() because hide uses overlay, so the overlay starts faded
     * out and disabled.
     */
    public FadeOverlay(Context context, View overlay) {
        this.context = context;
        this.overlay = overlay;

        // Hide the overlay from view and set a translucent white background
        hide();
        overlay.setBackgroundColor(0x80FFFFFF);
    }

    private void show() {
        visible = true;

        overlay.setEnabled(true);
        ViewUtils.animateAlpha(overlay, 1.0f, 500, this);
    }

    public void hide() {
        visible = false;

        overlay.setEnabled(false);
        ViewUtils.animateAlpha(overlay, 0.0f, 500, this);
    }

    public void setBlurredBackground(Bitmap background) {
        GPUImage gpuImage = new GPUImage(context);
        // The blurred copy becomes the overlay's background, replacing the white colour set in the
        // constructor.
        gpuImage.setFilter(new GPUImageGaussianBlurFilter(2.5f));

        ViewUtils.setBackground(overlay, new BitmapDrawable(context.getResources(), gpuImage.getBitmapWithFilterApplied(background)));
    }

    public void dim() {
        // Replaces any background, including a blurred bitmap, with a slightly more opaque white
        // than the constructor's.
        overlay.setBackgroundColor(0x88FFFFFF);
    }

    public void toggle() {
        if(visible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Reports the state last requested, so it is already true while a fade-in is still running.
     */
    public boolean isShown() { return visible; }

    @Override public void onAnimationEnd(Animation animation) {
        // If toggle runs again before this fade ends, the flag already holds the newer state, so
        // the last request wins. INVISIBLE rather than GONE keeps the overlay's layout space.
        if(visible) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override public void onAnimationRepeat(Animation animation) {}

    @Override public void onAnimationStart(Animation animation) {}
}
