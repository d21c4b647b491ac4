/*
 * Fragment that shows one quote, looked up by the position in its "quote" argument, and keeps its
 * text size in step with preferences. From createView until onDestroyView it listens to the shared
 * preference file. Any key change re-applies the size. A "language" change reloads QuoteManager's
 * locale and database and asks the activity to recreate. Clearing "prefsChanged" restarts the
 * activity when a recreate was requested.
 */
package dranono.smmquotes.quotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.services.ScreenResources;

public class QuoteViewFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static Context appContext() { return QuoteManager.getInstance().getContext(); }
	private QuoteViewActivity activity;
	private TextView quoteView;
	private Quote quote;
	
	private View createView(QuoteViewActivity context, Quote quote) {
		
		View frame = View.inflate(appContext(), R.layout.quoteview, null);
		// Tags the view with the quote's position.
		frame.setTag(quote.position);
		quoteView = (TextView)frame.findViewById(R.id.quoteText);
		quoteView.setText(quote.text);
		quoteView.setTypeface(ScreenResources.getRegularTypeface());
		// Zero extra spacing and a 1.5 multiplier, so each line is one and a half times its normal
		// height.
		quoteView.setLineSpacing(0, 1.5f);
		updateTextSize();

		SharedPreferences prefs = appContext().getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		return frame;
	}

	private void updateTextSize() {
		// Scaled pixels follow the user's font scale; Settings defaults the size to 26.
		quoteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getQuoteTextSize());
		ScreenResources.setPaint(quoteView.getPaint());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		quote = QuoteManager.getInstance().getQuote(getArguments().getInt("quote"));
		return createView(activity, quote);
	}
	
	
	@Override
	public void onDestroyView() {
		// createView registers again when the view is made anew.
		appContext().getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is stored only here and is cast, so the host must be a QuoteViewActivity.
		this.activity = (QuoteViewActivity) getActivity();
	}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		updateTextSize();
		// This is broadcast but we only want to do this for the preference that changed:
		if("prefsChanged".equals(key)) {
			// Restart once the flag has been cleared and a recreate was requested
			if(!sharedPreferences.getBoolean("prefsChanged", false)) {
				// Runs only when the flag has just been set back to false.
				if(activity.isRecreateRequested())
					activity.restartIfNeeded();
			}
		}
		if("language".equals(key)) {
			QuoteManager.getInstance().updateLocale();
			activity.requestRecreate();
		}
	}


}
