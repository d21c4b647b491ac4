package dranono.smmquotes;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import dranono.smmquotes.activities.AboutActivity;
import dranono.smmquotes.activities.QuoteViewActivity;

import java.util.Calendar;

import org.junit.Test;

public class AboutActivityTest extends AppTestBase {

	@Test
	public void showsVersionAndCopyrightAndGoesBack() throws Exception {
		QuoteViewActivity quotes = start(new Intent(app, QuoteViewActivity.class));
		// Row 3 of the menu list starts the about screen.
		AboutActivity a = start(openFromMenu(quotes, 3));

		String text = ((TextView) a.findViewById(R.id.textView5)).getText().toString();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(String.format(app.getString(R.string.appVersion), "1.0") + "\n\n"
				+ String.format(app.getString(R.string.copyright), year)
				+ app.getString(R.string.aboutCredits), text);

		// The layout's back button calls onBackClick.
		ViewGroup content = (ViewGroup) a.findViewById(R.id.title).getParent();
		assertFalse(a.isFinishing());
		content.getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}
}
