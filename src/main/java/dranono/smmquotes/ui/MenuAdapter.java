/*
 * Supplies the four fixed menu entries to a list and starts the matching activity when an entry is
 * clicked. The constructor fixes the order of the labels, and getView shows each label as an
 * upper-case, letter-spaced title. onItemClick maps the clicked position back to an activity using
 * that same order, so the two must change together. The adapter's context must be an Activity,
 * because the launch casts it to one.
 */
package dranono.smmquotes.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.activities.AboutActivity;
import dranono.smmquotes.activities.CategoryListActivity;
import dranono.smmquotes.activities.FavouritesActivity;
import dranono.smmquotes.activities.PreferencesActivity;
import dranono.smmquotes.services.ScreenResources;
import dranono.smmquotes.utils.LocaleUtils;
import dranono.smmquotes.utils.ViewUtils;

/**
 * Holds a list of menu items and opens them when clicked
 */
class MenuAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
    public MenuAdapter(Context context) {
        super(context, R.layout.menuitem, new String[]{
                context.getString(R.string.categories),
                context.getString(R.string.favourites),
                context.getString(R.string.preferences),
                context.getString(R.string.aboutTitle)
        });
    }

    @Override
    public View getView(int position, View rowView, ViewGroup container) {
        // Reuses the recycled row the list passes in, and inflates a new one only when that row is
        // null.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.menuitem, container, false);
        }
        TextView labelView = (TextView) rowView.findViewById(R.id.title);
        // Upper-casing uses the app's locale from LocaleUtils, so case rules follow that locale
        // rather than the system default.
        labelView.setText(getItem(position).toUpperCase(LocaleUtils.getLocale(getContext())));
        ViewUtils.setLetterSpacing(labelView, 0.25f);
        labelView.setTypeface(ScreenResources.getMenuTypeface());

        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long clickedId) {
        Intent launchIntent = null;
        // Positions follow the label array: 0 is categories, 1 is favourites, 2 is preferences and
        // 3 is about.
        switch (position) {
            case 0:
                launchIntent = new Intent(getContext(), CategoryListActivity.class);
                break;
            case 1:
                launchIntent = new Intent(getContext(), FavouritesActivity.class);
                break;
            case 2:
                launchIntent = new Intent(getContext(), PreferencesActivity.class);
                break;
            case 3:
                launchIntent = new Intent(getContext(), AboutActivity.class);
                break;
        }
        // Any other position leaves the intent null, so nothing starts. The launch uses request
        // code 0 and throws ClassCastException if the context is not an Activity.
        if (launchIntent != null) {
            ((Activity) getContext()).startActivityForResult(launchIntent, 0);
        }
    }
}
