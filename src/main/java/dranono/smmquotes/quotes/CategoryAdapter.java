/*
 * Binds an array of Category objects to rows of the categoryitem layout, showing each title with
 * its quote count. Rows may be recycled through convertView, so getView sets every text, typeface,
 * colour and background on each call instead of relying on the inflated defaults.
 */
package dranono.smmquotes.quotes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.services.ScreenResources;
import dranono.smmquotes.utils.ContrastUtils;
import dranono.smmquotes.utils.LocaleUtils;
import dranono.smmquotes.utils.ViewUtils;

/**
 * The view mode is not a flag. Mode 0 draws category images and upper-cases titles, and
 * any other value uses a transparent background.
 */
public class CategoryAdapter extends ArrayAdapter {

	/**
	 * The same array is also handed to the ArrayAdapter superclass, but getCount and getItem read
	 * this field directly.
	 */
	private final Category[] categories;
	private final int viewMode;

	public CategoryAdapter(Context context, int viewMode, Category... categories) {
		super(context, R.layout.categoryitem, categories);
		this.categories = categories;
		this.viewMode = viewMode;
	}

	/**
	 * No bounds check, so an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public Category getCategory(int index) {
		return categories[index];
	}

	@Override
	public int getCount() {
		return categories.length;
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflate only when there is no recycled row; attachToRoot is false because the list adds
		// the row itself.
		if(v == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.categoryitem, parent, false);
		}

		Category item = getCategory(position);

		TextView titleText = (TextView)v.findViewById(R.id.title);
		TextView countText = (TextView)v.findViewById(R.id.count);

		titleText.setTypeface(ScreenResources.getRegularTypeface());
		countText.setTypeface(ScreenResources.getBoldTypeface());

		titleText.setText(item.title);

		// Shows the total stored by Category.countQuotes, which for a header includes its child
		// categories' quotes.
		countText.setText(Integer.toString(item.getQuoteCount()));

		// View mode 0 renders the category images
		if(viewMode == 0) {
			// Position indexes QuoteManager.categoryImages, which holds seven entries, so mode 0
			// needs the categories listed in the images' order and no more than seven of them.
			v.setBackgroundResource(QuoteManager.categoryImages[position]);
			// Overwrites the plain title set above, upper-casing it with the app's locale rather
			// than the JVM default.
			titleText.setText(item.title.toUpperCase(LocaleUtils.getLocale(getContext())));
			ViewUtils.dim(titleText, 0.25f);
		}
		else
			v.setBackgroundColor(Color.TRANSPARENT);

		// Set after the branch so both modes share the same text colours.
		titleText.setTextColor(Color.WHITE);
		countText.setTextColor(ContrastUtils.contrastOverlay(Color.BLACK, 0x66));

		return v;
	}
}
