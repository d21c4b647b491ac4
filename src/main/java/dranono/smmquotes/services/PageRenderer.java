package dranono.smmquotes.services;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.ViewPager;

import dranono.smmquotes.quotes.QuoteManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the category backgrounds of the quote pages with GL,
 * blending between them as the pages scroll.
 */
public class PageRenderer implements GLSurfaceView.Renderer, ViewPager.OnPageChangeListener {
	/**
	 * All three pager callbacks are forwarded to layers unchanged.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		layers.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		layers.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		layers.onPageScrollStateChanged(state);
	}

	/**
	 * Animates the state to the next page in the view pager
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animateToPage(int position) {
		int page, nextPage;
		page = layers.currentPage;
		// Positions are clamped, then compared by category. Two quotes in the same category need
		// no animation.
		nextPage = QuoteManager.getInstance().getCategoryOfQuote(QuoteManager.getInstance().clampIndex(position));

		if (page != nextPage) {
			// Loads the target category's texture data before the blend starts.
			layers.preloadAround(position);

			//Setup the animation
			ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
			// A 500 ms fade from 0, the current category, to 1, the target category.
			animation.setDuration(500);
			final int finalPage = nextPage, curPage = page;
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float value = (Float)valueAnimator.getAnimatedValue();
					// The base layer switches only when the value reaches exactly 1. Until then
					// the target fades in over the old one with alpha equal to the value.
					layers.currentPage = (value == 1) ? finalPage : curPage;
					layers.nextPage = finalPage;
					layers.pageOffset = value;
				}
			});
			animation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					// While this is true, pager callbacks are ignored so they cannot overwrite the
					// blend state.
					layers.animating = true;
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					layers.animating = false;
					// Sets the final category even if no update landed on exactly 1.
					layers.currentPage = finalPage;
				}

				@Override
				public void onAnimationCancel(Animator animator) { }

				@Override
				public void onAnimationRepeat(Animator animator) { }
			});
			animation.start();
		}
	}

	/**
	 * Preloads the textures around the given position
	 *
	 * @param position the new position of the view pager
	 */
	public void setCurrentPage(int position) {
		layers.preloadAround(position);
	}

	//Draws the texture layers onto the surface
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glClearColorx(1, 1, 1, 1);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Camera at z=1 looking at the origin with y up.
		GLU.gluLookAt(gl, 0, 0, 1, 0, 0, 0, 0, 1, 0);

		layers.drawAll(gl);
	}

	//Configures the viewport on a surface change
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (height == 0) height = 1;   //To prevent divide by zero

		// The quad spans plus or minus width and height, the same extents as the ortho projection
		// below, so it fills the viewport.
		layers.buildBuffers(width, height);
		gl.glViewport(0, 0, width, height);

		//Select the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		//Setup the render area
		// The ortho range is -w..w by -h..h, matching the quad from buildBuffers, so one unit is
		// half a pixel.
		gl.glOrthof(-width, width, -height, height, 1, -1);
	}

	//Initializes the state of the PageRenderer 
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//Disable depth testing
		gl.glDisable(GL10.GL_DEPTH_TEST);

		//Enable textures
		gl.glEnable(GL10.GL_TEXTURE_2D);

		//Enable smooth shading
		gl.glShadeModel(GL10.GL_SMOOTH);

		//Enable alpha blending
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);

		//Set the clear color
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);

		//Clear old textures
		for (int i = 0; i < textureIds.length; ++i)
			textureIds[i] = 0;

		//Make fastest perspective correction
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
	}

	/**
	 * Loads the background textures and draws them onto the surface
	 */
	class TextureLayers implements ViewPager.OnPageChangeListener {
		/**
		 * Category indices into textureIds, not quote positions. pageOffset is the 0..1 alpha of
		 * nextPage. A scrollState of 0 is treated as idle.
		 */
		int nextPage;
		int currentPage;
		float pageOffset;
		int scrollState;
		boolean animating;
		
		private FloatBuffer vertexBuffer, texCoordBuffer;
		/**
		 * Only one load runs at a time. startLoad waits for the previous task before starting
		 * another.
		 */
		private AsyncTask<Integer, Void, Void> loadTask;

		/**
		 * Keyed by category. Bitmaps decoded off the GL thread wait here until loadTexture uploads
		 * them and removes them.
		 */
		private ConcurrentHashMap<Integer, Bitmap> pendingBitmaps =
			new ConcurrentHashMap<Integer, Bitmap>(10);

		/**
		 * Preloads the texture data on a background thread while
		 * takeBitmap consumes the existing requested results
		 */
		private AsyncTask<Integer, Void, Void> startLoad(Integer... layers) {
			//Synchronize background thread activities
			if (loadTask != null) {
				try {
					// Blocks the caller until the previous load ends. Interrupted or failed loads
					// are only logged.
					loadTask.get();
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				catch (ExecutionException e) {
					e.printStackTrace();
				}
			}

			//Start loading
			return loadTask = new BitmapLoadTask().execute(layers);
		}

		/**
		 * Finds the bitmap requested or attempts to load it from the task
		 *
		 * @param layer the index of the bitmap to load
		 *
		 * @return the bitmap requested
		 */
		private Bitmap takeBitmap(int layer) {
			// If not preloaded, waits for a load on this thread. remove returns null if the load
			// put nothing.
			if (!pendingBitmaps.containsKey(layer)) {
				try {
					startLoad(layer).get();
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			return pendingBitmaps.remove(layer);
		}

		/**
		 * Loads a texture from the system resources for display
		 *
		 * @param gl used for gl calls
		 * @param layer the source layer
		 *
		 * @return the id of the texture buffer
		 */
		int loadTexture(GL10 gl, int layer) {
			// 0 marks "not uploaded"; glGenTextures never returns 0 as a name.
			if (textureIds[layer] == 0) {
				Bitmap bitmap = takeBitmap(layer);
				// Writes the new name straight into textureIds at index layer.
				gl.glGenTextures(1, textureIds, layer);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[layer]);//Bind texture
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				// The bitmap is textureWidth by textureHeight, both powers of two.
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			}
			return textureIds[layer];
		}

		//Called when:
		// - A new page has been scrolled onto
		// - Current page has been scrolled away from
		// - A page has been scrolled away from by a fractional amount
		@Override
		public void onPageScrolled(int position, float offset, int totalOffsetPixels) {
			// Ignored while animateToPage runs its blend.
			if (animating)
				return;

			preloadAround(position);

			//Select current layer as the position
			currentPage = QuoteManager.getInstance().getCategoryOfQuote(QuoteManager.getInstance().clampIndex(position));

			//Select the following page as the next layer
			nextPage = QuoteManager.getInstance().getCategoryOfQuote(QuoteManager.getInstance().clampIndex(position + 1));

			//Update offset
			pageOffset = offset;
		}

		//Dispatched when:
		// - ViewPager changes discretely to next page
		@Override
		public void onPageSelected(int position) {
			//Only while the scroll state is idle
			if (!animating && scrollState == ViewPager.SCROLL_STATE_IDLE) {
				//Select next page as the position
				nextPage = QuoteManager.getInstance().getCategoryOfQuote(QuoteManager.getInstance().clampIndex(position));
			}
		}

		//Called when the scroll state is changing
		@Override
		public void onPageScrollStateChanged(int state) {
			if (!animating) {
				// The state is frozen during an animation, like the other callbacks.
				scrollState = state;
			}
		}

		/** Builds the vertex and texture coordinate buffers for the given surface size */
		public void buildBuffers(int w, int h) {
			// Only the screen-sized top-left of the texture holds the image, and these fractions
			// crop to it. For example, 1080 wide in a 2048 texture gives about 0.527.
			float recWidth = ((float) ScreenResources.screenWidth) / ScreenResources.textureWidth;
			float recHeight = ((float) ScreenResources.screenHeight) / ScreenResources.textureHeight;

			// Same vertex order as vertexBuffer: bottom-left, top-left, bottom-right, top-right. t
			// runs downward because bitmap row 0 is uploaded at t=0.
			float coords[] = {
				0, recHeight,
				0, 0,
				recWidth, recHeight,
				recWidth, 0
			};

			//Update buffers to rectangle dimensions
			ByteBuffer tbb = ByteBuffer.allocateDirect(coords.length * 4);
			tbb.order(ByteOrder.nativeOrder());
			texCoordBuffer = tbb.asFloatBuffer();
			texCoordBuffer.put(coords);
			texCoordBuffer.position(0);

			//Now set the buffers
			ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asFloatBuffer();
			vertexBuffer.put(-w);
			vertexBuffer.put(-h);
			vertexBuffer.put(0);
			vertexBuffer.put(-w);
			vertexBuffer.put(h);
			vertexBuffer.put(0);
			vertexBuffer.put(w);
			vertexBuffer.put(-h);
			vertexBuffer.put(0);
			vertexBuffer.put(w);
			vertexBuffer.put(h);
			vertexBuffer.put(0);
			// Rewinds so GL reads from the start.
			vertexBuffer.position(0);
		}

		/**
		 * Draws the current textures onto the surface.
		 *
		 * @param gl used for gl calls
		 */
		public void drawAll(GL10 gl) {
			//Load textures in the pending map
			if (!pendingBitmaps.isEmpty()) {
				// Uploads every preloaded bitmap, even for off-screen categories. The
				// ConcurrentHashMap key view allows loadTexture to remove entries during the loop.
				for (Integer layer : pendingBitmaps.keySet())
					loadTexture(gl, layer);
			}

			//Render
			drawTexture(gl, loadTexture(gl, currentPage), 1);
			// The current layer is drawn opaque. The next one blends on top with alpha pageOffset,
			// skipped when the category is the same or the offset is 0.
			if (currentPage != nextPage && pageOffset > 0)
				drawTexture(gl, loadTexture(gl, nextPage), pageOffset);
		}

		/**
		 * Draws a texture to the screen.
		 *
		 * @param gl used for gl calls
		 * @param id the id of the texture to render
		 * @param alpha the opacity to draw the texture with
		 */
		void drawTexture(GL10 gl, int id, float alpha) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
			// Color modulates the texture. With the blend function from onSurfaceCreated, the
			// alpha fades the layer.
			gl.glColor4f(1, 1, 1, alpha);

			try {
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				//Front faces wind clockwise
				gl.glFrontFace(GL10.GL_CW);

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

				//Draw the image
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);//Last parameter is count: 1 face -> 2 faces == 4
			}
			finally {
				//Disable the client states
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				// Runs even if a draw call throws, so no client state is left enabled.
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}
		}

		//Loads bitmaps as necessary
		public void preloadAround(int position) {
			//Find the categories two pages before and after the position
			int start = QuoteManager.getInstance().getCategoryOfQuote(QuoteManager.getInstance().clampIndex(position - 2));
			int end = QuoteManager.getInstance().getCategoryOfQuote(QuoteManager.getInstance().clampIndex(position + 2));

			// Only the two end categories are loaded, not any in between. If both ends share a
			// category, nothing is loaded.
			if (start != end) {
				//Only start a task if none is running
				if (loadTask == null ||
					loadTask.getStatus() == AsyncTask.Status.FINISHED) {

					//Preload resources
					startLoad(start, end);
					try {
						// Waits for the decode, so the caller blocks until the bitmaps are ready.
						loadTask.get();
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Performs a background thread load of bitmaps from the
		 * cached resources.
		 */
		class BitmapLoadTask extends AsyncTask<Integer, Void, Void> {
			protected Void loadBitmaps(Integer... layers) {
				for (Integer index : layers) {
					// Skips categories already pending or already uploaded.
					if (!pendingBitmaps.containsKey(index) &&
						textureIds[index] == 0) {

						// index is a category index into QuoteManager.images, which is the same
						// length as textureIds.
						pendingBitmaps.put(index, ScreenResources.getScreenBitmap(QuoteManager.images[index]));
					}
				}

				return null;
			}

			@Override
			protected Void doInBackground(Integer... layers) {
				return loadBitmaps(layers);
			}
		}
	}

	//The layers to draw as a composite
	private final TextureLayers layers;

	//The id's of the textures to render
	private final int[] textureIds;

	//Creates a new Page Renderer
	public PageRenderer() {
		// One GL texture name per category image, with 0 meaning not uploaded. onSurfaceCreated
		// resets them all, because names from a lost context are no longer valid.
		textureIds = new int[QuoteManager.images.length];
		layers = new TextureLayers();
	}
}
