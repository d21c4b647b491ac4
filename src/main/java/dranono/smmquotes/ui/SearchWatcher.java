/*
 * Switches a result list between the menu and live quote search results as the search field
 * changes. The constructor shows the menu first. On each edit the quote results are cleared and
 * any previous search is cancelled. An empty field then brings the menu back; otherwise the quote
 * adapter is shown and a new QuoteSearchTask is started to fill it. Only the latest search task is
 * tracked.
 */
package dranono.smmquotes.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.FavouriteAdapter;
import dranono.smmquotes.services.QuoteSearchTask;

import java.util.ArrayList;

public class SearchWatcher implements TextWatcher {
    private final Context context;
    private final View view;
    private final MenuAdapter menuAdapter;
    private final FavouriteAdapter quotesAdapter;
    private final ListView resultList;
    private final EditText searchInput;
    private QuoteSearchTask searchTask;

    public SearchWatcher(Context context, View view) {
        this.context = context;
        this.view = view;

        // Create the menu adapter and show it in the result list
        menuAdapter = new MenuAdapter(context);
        resultList = (ListView) view.findViewById(R.id.resultList);
        resultList.setAdapter(menuAdapter);
        resultList.setOnItemClickListener(menuAdapter);

        // Set text watch to react to changing text
        searchInput = (EditText) view.findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(this);

        // Starts empty; search tasks fill it, and both showMenu and beforeTextChanged empty it.
        quotesAdapter = new FavouriteAdapter(context, new ArrayList<>(), true);
    }

    private void showMenu() {
        // Clearing here ensures stale results are gone if the quote list is shown again later.
        quotesAdapter.clear();
        resultList.setAdapter(menuAdapter);
        resultList.setOnItemClickListener(menuAdapter);
    }

    @Override public void afterTextChanged(Editable text) {
        // Reads the field itself rather than the Editable argument.
        String search = searchInput.getText().toString();

        // Kill any currently running query
        if(searchTask != null) {
            // Cancelling first keeps an older, slower search from adding results for text no
            // longer in the field.
            searchTask.cancel(true);
        }

        // Handle interface changes
        if(search.length() == 0) {
            showMenu();
        } else {
            // Update the result list
            resultList.setAdapter(quotesAdapter);
            // The click listener is swapped along with the adapter, so a click goes to whichever
            // list is showing.
            resultList.setOnItemClickListener(quotesAdapter);

            // Start the new search task
            searchTask = new QuoteSearchTask(quotesAdapter);
            searchTask.execute(QuoteSearchTask.tokenize(search));
        }
    }

    @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Runs before each edit, so the quote list is emptied before afterTextChanged starts the
        // next search.
        quotesAdapter.clear();
        resultList.invalidate();
    }

    @Override public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
