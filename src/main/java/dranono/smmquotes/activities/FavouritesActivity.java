package dranono.smmquotes.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.FavouriteAdapter;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.services.DoubleBackExitHandler;
import dranono.smmquotes.services.ScreenResources;
import dranono.smmquotes.utils.LocaleUtils;
import dranono.smmquotes.utils.ViewUtils;

/**
 * Activity for displaying a list of all favourite items.
 */
public class FavouritesActivity extends Activity
{
	private DoubleBackExitHandler keyHandler;

	private TextView         title;
	private ListView         favouriteList;

	/*===============================================================================
	 * CALL AT ACTIVITY CREATION OR RESUME
	 *===============================================================================*/
	/**
	 *  Called when the activity is created.
	 *  Initializes the list with all favourites.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Apply animation on activity creation
		overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
		
		super.onCreate(savedInstanceState);

     	// Hide the window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
        // Set content view
		setContentView(R.layout.favouritelist);
		
		keyHandler = new DoubleBackExitHandler(this);
		
		// Setup list
		favouriteList = (ListView) findViewById(R.id.favouritelist);

 		// Initialize list adapter and pass it a list of all favourites
		FavouriteAdapter adapter = new FavouriteAdapter(this, QuoteManager.getInstance().getFavourites(), false);
 		// The adapter is also the click listener, so it handles what a tap on a favourite does.
 		favouriteList.setAdapter(adapter);

 		// Set listener for item click actions
 		favouriteList.setOnItemClickListener(adapter);

 		// Initialize title text (set text size, font and text)
 		title = (TextView) findViewById(R.id.title);
 		title.setTypeface(ScreenResources.getRegularTypeface());
 		title.setText(getResources().getString(R.string.favourites).toUpperCase(LocaleUtils.getLocale(this)));
 		ViewUtils.setRelativeTextSize(title, 0.25F);

 		// Close activity when the left icon is clicked
 		title.setOnTouchListener(new View.OnTouchListener()
 		{
           // Only ACTION_DOWN is handled. Move and up events return false and are left to the
           // default handling.
           @Override public boolean onTouch(View view, MotionEvent event)
           {
               //only act on 'down' events!
               if (!(event.getAction() == MotionEvent.ACTION_DOWN))
                   return false;

               // Index 0 of getCompoundDrawables() is the left drawable.
               Drawable icon = ((TextView) view).getCompoundDrawables()[0];
               //the touch has to be inside the icon
               if (event.getRawX() > (icon.getBounds().width() * 2))
                   return false;

               //if we hit, close activity
               finish();
               // Consuming the down event stops the title's other touch handling for it.
               return true;
           }
       });
	}
	/*===============================================================================
	 * CALL AT ACTIVITY CREATION OR RESUME - END
	 *===============================================================================*/

	/*===============================================================================
	 * LISTENERS TO LISTS AND BUTTONS
	 *===============================================================================*/

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	// On close result, propagate it to the caller and finish
        switch (resultCode)
        {
        	// The 4711 close result is passed to the caller so the whole chain finishes.
        	case 4711:
        	{
        		setResult(4711);
                finish();
        		break;
        	}
        }

        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys the handler consumes skip the default handling.
		return keyHandler.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	// Apply transition animation when leaving the activity
	@Override protected void onPause()
	{
		// Runs on every pause, including finish() from the title icon, so leaving slides out to
		// the right.
		overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
		super.onPause();
	}
}
