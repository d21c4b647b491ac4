/*
 * Runs a quote search off the UI thread and appends the matches to a list adapter. A caller splits
 * the search text with tokenize and passes the resulting String array to execute. doInBackground
 * hands it to the shared QuoteManager instance, and onPostExecute adds each returned quote on the
 * UI thread. A cancelled task clears the adapter instead.
 */
package dranono.smmquotes.services;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.QuoteManager;

import java.util.LinkedList;
import java.util.List;

public class QuoteSearchTask extends AsyncTask {

    // PROPERTIES

    private final ArrayAdapter<Quote> adapter;

    // CONSTRUCTORS

    public QuoteSearchTask(ArrayAdapter<Quote> adapter) {
        this.adapter = adapter;
    }

    // PUBLIC METHODS

    public static String[] tokenize(String search) {
        List<String> tokens = new LinkedList<String>();
        if (search != null) {
            StringBuilder current = new StringBuilder();
            int len = search.length();
            boolean inQuotes = false;
            for (int index = 0; index < len; index++) {
                char c = search.charAt(index);
                switch (c) {
                    case '\"':
                        if (!inQuotes) {
                            inQuotes = true;
                        } else {
                            inQuotes = false;
                        }
                        if (current.length() > 0) {
                            tokens.add(current.toString());
                            current.setLength(0);
                        }
                        break;
                    default:
                        if (Character.isWhitespace(c) && !inQuotes) {
                            // This break leaves only the switch, so runs of whitespace produce no
                            // empty tokens.
                            if (current.length() == 0) break;
                            tokens.add(current.toString());
                            current.setLength(0);
                        } else {
                            current.append(c);
                        }
                }
            }
            if (current.length() > 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    // PROTECTED METHODS

    protected List<Quote> search(String... tokens) {
        return QuoteManager.getInstance().search(tokens);
    }

    protected void addResults(List<Quote> results) {
        super.onPostExecute(results);
        // Results are appended after whatever the adapter already holds; nothing is cleared first.
        for (int i = 0; i < results.size(); i++) {
            adapter.add(results.get(i));
        }
    }

    // OVERRIDES

    @Override
    protected Object doInBackground(Object[] strings) {
        // The cast needs the array given to execute to be a String[] itself, such as the one
        // tokenize returns.
        return search((String[]) strings);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        adapter.clear();
    }

    @Override
    protected void onPostExecute(Object list) {
        addResults((List<Quote>) list);
    }

}
