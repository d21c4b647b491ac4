package dranono.smmquotes.services;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Handles exiting an activity by pressing the back button twice.
 */
public class DoubleBackExitHandler {
	//Maximum time in milliseconds between two presses of a double back
	private static final long DOUBLE_BACK_THRESHOLD = 300;

	/**
	 * -1 means no back press is pending. Otherwise this holds the first press's event time, which
	 * uses the same uptime base as SystemClock.uptimeMillis.
	 */
	private long lastBackTime = -1;
	private final Handler handler = new Handler();
	private final Activity activity;

	/**
	 * Creates a double back exit manager.
	 *
	 * @param activity the activity to close
	 */
	public DoubleBackExitHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Finishes the activity with a special result code
	 */
	private void closeActivity() {
		// Result code 4711 lets the calling activity tell a double-back exit apart from other
		// finishes.
		activity.setResult(4711);
		activity.finish();
	}

	/**
	 * Called when a key is pressed. Closes the window if
	 * the back button is pressed twice within 300 milliseconds.
	 *
	 * @param keyCode the key that was pressed
	 * @param event the key event thrown
	 *
	 * @return true if the event was processed.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (lastBackTime == -1) {
				lastBackTime = event.getEventTime();

				//Schedule code to dispatch the event after no double click is detected
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A second press or another key resets lastBackTime to -1, so this
						// runnable then does nothing and the single back action does not run here.
						// The 350 ms delay is 50 ms past the threshold, so the elapsed check passes
						// when nothing else happened.
						if (lastBackTime > 0 &&
							SystemClock.uptimeMillis() - lastBackTime > DOUBLE_BACK_THRESHOLD) {

							//Set a default event in place so that the event is not run twice.
							lastBackTime = -1;

							//Run the default event
							activity.onBackPressed();
						}
					}
				}, DOUBLE_BACK_THRESHOLD + 50);
			}
			else {
				// A second press at or after 300 ms runs the first press's single back action at
				// once, before the delayed check. The event is still reported as processed.
				if (event.getEventTime() - lastBackTime < DOUBLE_BACK_THRESHOLD) {
					closeActivity();
				} else {
					activity.onBackPressed();
				}

				lastBackTime = -1;
			}
		}
		else {
			processed = false;
			// Any other key cancels a pending single back press.
			lastBackTime = -1;
		}

		return processed;
	}
}
