/*
 * Lists quotes with the quote text and the category's full title in each row, and opens a tapped
 * quote in QuoteViewActivity. The adapter is its own OnItemClickListener, so the list view must
 * register it for taps to work. MissingQuote rows, made for saved ids that match no loaded quote,
 * are drawn faded and ignore taps. The browseByCategory flag picks the intent action sent with the
 * quote.
 */
package dranono.smmquotes.quotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.services.ScreenResources;

import java.util.List;

public class FavouriteAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {

	/**
	 * The same list is given to the superclass; getCount and getQuote read it directly.
	 */
	private final List<Quote> quotes;
	private final boolean browseByCategory;
	
	public FavouriteAdapter(Context context, List<Quote> favourites, boolean browseByCategory) {
		super(context, R.layout.favouriteitem, favourites);
		this.quotes = favourites;
		this.browseByCategory = browseByCategory;
	}

	public Quote getQuote(int index) {
		return quotes.get(index);
	}
	
	@Override
	public int getCount() {
		return quotes.size();
	}

	@Override
	public Object getItem(int position) {
		return getQuote(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old colours, so both text colours are set again below on every
		// call.
		View v = convertView;
		if(v == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.favouriteitem, parent, false);
		}

		Quote item = getQuote(position);
		
		TextView titleText = (TextView)v.findViewById(R.id.title);
		TextView fullCategoryText = (TextView)v.findViewById(R.id.category);

		titleText.setText(item.text);
		titleText.setTypeface(ScreenResources.getRegularTypeface());
		
		if(item instanceof MissingQuote) {
			// ARGB with alpha 0x7F over black gives half-transparent black, marking the quote as
			// missing.
			titleText.setTextColor(0x7F << 24 | 0x000000);
		} else {
			titleText.setTextColor(Color.BLACK);
		}
		fullCategoryText.setTextColor(0x7F << 24 | 0x000000);
		// A MissingQuote's category is the shared MissingCategory, whose fullTitle is empty, so
		// missing rows show a blank category line.
		fullCategoryText.setText(item.category.fullTitle);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the parent's adapter. Only real quotes are opened, and they are
		// passed by position, their index in load order that QuoteManager.getQuote expects, not by
		// id.
		Quote item = (Quote)parent.getAdapter().getItem(position);
		// Don't attempt to view non-existent quotes
		if(item instanceof MissingQuote)
			return;
		// Open quote
		Intent i = new Intent(getContext(), QuoteViewActivity.class);
		// Pass selected quote number to quote view activity
		i.putExtra("dranono.smmquotes.QuoteId", item.position);
		// The action is the only thing telling the viewer whether the quote was reached by
		// category or from favourites.
		i.setAction(browseByCategory ? "dranono.smmquotes.DISPLAY_CAT" : "dranono.smmquotes.DISPLAY_FAV");
		((Activity) getContext()).startActivityForResult(i, 0);
	}

}
