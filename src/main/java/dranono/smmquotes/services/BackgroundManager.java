package dranono.smmquotes.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import dranono.smmquotes.R;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.ui.FadeOverlay;
import dranono.smmquotes.utils.SlidingMenuLayout;
import dranono.smmquotes.utils.ViewUtils;

/**
 * Handles the rendering process
 */
public class BackgroundManager {
	/** Whether or not GL is being used */
	private final boolean useGl;
	/**
	 * Drawable id from QuoteManager.getCategoryImage. It is 0 until setBackgroundRes is called.
	 */
	private int backgroundRes;

	private GLSurfaceView glView;
	private View plainView;

	//The instance of the page renderer that is shared among all activities
	private static PageRenderer sharedRenderer;

	/** @return the page renderer that is shared by all QuoteViewActivity instances */
	public static PageRenderer getRenderer() {
		// Created on first use and kept for the process, so every BackgroundManager and the
		// textures it loaded are shared across activities.
		if (sharedRenderer == null) sharedRenderer = new PageRenderer();
		return sharedRenderer;
	}

	/**
	 * Binds to the view pager for scrolling between quotes
	 * @param context the context for the background manager
	 * @param pager the view pager to bind to
	 */
	public BackgroundManager(Context context, ViewPager pager) {
		// Decided once. Every later method branches on it, and only the matching one of glView or
		// plainView is ever created.
		useGl = GlSupport.isSupported(context);
		// Lets code holding the pager find this manager under TAG_BACKGROUND_MANAGER.
		pager.setTag(R.id.TAG_BACKGROUND_MANAGER, this);

		if (useGl) {
			glView = new GLSurfaceView(context);
			glView.setFocusable(false);
			// 8 bits per RGBA channel with a 16-bit depth buffer. The alpha channel goes with the
			// TRANSLUCENT format set below.
			glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

			// The same shared renderer is given to the pager and set on the surface.
			pager.addOnPageChangeListener(getRenderer());
			glView.setRenderer(getRenderer());

			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		else {
			plainView = new View(context);
		}
	}

	//Nullifies the background of the GLSurfaceView
	private void resetBackground() {
		// With GL the surface draws the backdrop itself, so after a capture the view background
		// goes back to transparent.
		if (useGl) glView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Captures the background and foreground layouts as a single bitmap
	 *
	 * @param root the foreground layout
	 *
	 * @return the full image captured
	 */
	public Bitmap captureLayout(SlidingMenuLayout root) {
		// Stays null when root is null or not yet laid out with a nonzero size.
		Bitmap full = null;

		//Generate bitmap of window
		if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
			//Ensure that background is displayed
			applyBackground();

			//Hide drawer
			QuoteViewActivity.hideControls(root);

			//Capture view
			full = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// The order matters. The background is applied and the controls hidden before drawing,
			// so the bitmap shows the backdrop without the drawer.
			root.draw(new Canvas(full));

			//Re-show drawer
			QuoteViewActivity.showControls(root);

			//Hide background
			resetBackground();
		}

		return full;
	}

	/**
	 * Clears the background of the GLSurfaceView after the given delay
	 */
	public void clearBackgroundDelayed(int delay) {
		if (useGl) glView.postDelayed(new Runnable() {
			@Override
			public void run() {
				glView.setBackgroundColor(Color.TRANSPARENT);
			}
		}, delay);
	}

	/**
	 * Captures the given layout and assigns it as the background to the
	 * given overlay.
	 *
	 * @param layout the layout to capture
	 * @param overlay the overlay to assign to
	 */
	public void captureTo(FadeOverlay overlay, SlidingMenuLayout layout) {
		if (useGl) {
			// The overlay gets a captured bitmap, which may be null. Without GL it only dims.
			overlay.setBlurredBackground(captureLayout(layout));
		}
		else {
			overlay.dim();
		}
	}

	/**
	 * To be called when the activity using the BackgroundManager
	 * is resumed
	 */
	public void onResume() {
		// Puts the screen-sized bitmap behind either view. With GL it stays until cleared by
		// resetBackground or clearBackgroundDelayed.
		applyBackground();

		if (useGl)
			glView.onResume();
	}

	/**
	 * Changes the resource for the background of the view
	 */
	public void setBackgroundRes(int categoryId) {
		//Get a hold of the quote manager instance
		QuoteManager manager = QuoteManager.getInstance();

		//Apply the background resource
		backgroundRes = manager.getCategoryImage(categoryId);

		if (!useGl) {
			// With GL, only backgroundRes is stored; the renderer draws textures instead.
			plainView.setBackgroundResource(backgroundRes);
		}
	}

	/**
	 * To be called when the activity using the BackgroundManager
	 * is paused
	 */
	public void onPause() {
		if (useGl)
			glView.onPause();
	}

	/**
	 * Animates the background to the page at the given position
	 */
	public void animateBackgroundTo(int position) {
		//Only applicable to API level 11+
		if (ViewUtils.sdkVersion >= Build.VERSION_CODES.HONEYCOMB && useGl) {
			// ValueAnimator needs API 11. Otherwise, or without GL, the background is not animated
			// here.
			getRenderer().animateToPage(position);
		}
	}

	public View getView() {
		// Returns whichever view the constructor created.
		return useGl ? glView : plainView;
	}

	/**
	 * Sets up the background for this activity
	 */
	public void applyBackground() {
		// Needs setBackgroundRes first, or backgroundRes is still 0.
		ScreenResources.setViewBackground(getView(), backgroundRes);
	}
}
