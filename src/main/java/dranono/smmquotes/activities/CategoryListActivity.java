package dranono.smmquotes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.Category;
import dranono.smmquotes.quotes.CategoryAdapter;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.services.DoubleBackExitHandler;
import dranono.smmquotes.services.ScreenResources;
import dranono.smmquotes.utils.LocaleUtils;
import dranono.smmquotes.utils.ViewUtils;

/**
 * Activity for displaying a list of all quotes or a list of all quotes of a specific category.
 */
public class CategoryListActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Child 0 shows the top-level list and child 1 the sub list. onBackPressed and the restore
	 * path depend on this order.
	 */
	private ViewFlipper      flipper;
	private DoubleBackExitHandler keyHandler;
	private GestureDetector  gestureDetector;

	private ListView         categoryList;
	private ListView         subcategoryList;
	private CategoryAdapter  categoryAdapter;
	private CategoryAdapter  subcategoryAdapter;
	private Category[]       subcategories;
	private Category         selectedCategory;
	// 0 = top level list, 1 = sub list
	private int              listMode;

	/**
	 * super runs first so the lists still get clicks and scrolls. The detector then sees the same
	 * event.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev)
	{
		/*
		 * Overrides dispatchTouchEvent in order to pass touch gesture events to GestureDetector.
		 * (This is done automatically when default touch gesture detection is used; however here we need to use custom touch gestures!)
		 * In addition, we have to pass the event to the super class as well, so that the event can be passed correctly to the sub views!
		 */
		super.dispatchTouchEvent(ev);
		// The detector's result is returned, not the result of super.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On close result, propagate it to the caller and finish
		switch (resultCode)
		{
			// 4711 is passed up to the caller so every activity in the chain closes.
			case 4711:
			{
				setResult(4711);
				finish();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/*===============================================================================
	 * ON BACK PRESSED
	 *===============================================================================*/
	@Override public void onBackPressed()
	{
		// Child 0 is the top-level list, so back finishes the activity only there. On the sub list
		// it slides back instead.
		if (flipper.getDisplayedChild() == 0)
			// We are at top list level. Finish activivty
			super.onBackPressed();
		else
		{
			// Sub list view. Do transition back to top level list and change back to top level list mode
			if (listMode == 1)
			{
				// Resetting to mode 0 makes later clicks use categoryAdapter. Clearing
				// selectedCategory stops onSaveInstanceState from writing "category".
				listMode         = 0;
				subcategories    = QuoteManager.getInstance().getTopCategories();
				selectedCategory = null;
			}
			// Animations must be set before showPrevious, or the previous ones are used.
			flipper.setInAnimation(this, R.anim.slideinfromright);
			flipper.setOutAnimation(this, R.anim.slideouttoleft);
			flipper.showPrevious();
		}
	}

	/*===============================================================================
	 * CALL AT ACTIVITY CREATION
	 *===============================================================================*/
	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Apply animation on activity creation
		overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
		
		// The title feature below must be requested before setContentView.
		super.onCreate(savedInstanceState);

		// Hide the window title
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		// Set view and view properties
		setContentView(R.layout.categorylist);

		// Initialize screen resources
		ScreenResources.init(this);
		
		// Created before any key can arrive in onKeyDown.
		keyHandler = new DoubleBackExitHandler(this);
		
		// Get ViewFlipper for list
		flipper      = (ViewFlipper) findViewById(R.id.flipper);

		// Setup top level list
		categoryList = (ListView) findViewById(R.id.categorylist);
		// Both lists share this listener, so onItemClick uses listMode to tell which list was
		// tapped.
		categoryList.setOnItemClickListener(this);

		// Setup sublist
		subcategoryList = (ListView) findViewById(R.id.subcategorylist);
		subcategoryList.setOnItemClickListener(this);

		/*
		 * ENABLE GESTURE TOUCH EVENTS FOR CUSTOM BACK/CLOSE GESTURE
		 */
		gestureDetector    = new GestureDetector(this, new FlingListener());
		
		selectedCategory = null;
		
		// Check if we are initialized from previous instance
		if (savedInstanceState == null)
		{
			// NOT INITIALIZED FROM PREVIOUS INSTANCE
			// Initialize top level list
			listMode = 0;
			// A fresh start always begins on the top-level list with an empty sub list.
			subcategories = QuoteManager.getInstance().getTopCategories();
			categoryAdapter = new CategoryAdapter(this, listMode, subcategories);
	 		categoryList.setAdapter(categoryAdapter);
		}
		else
		{
			// INITIALIZED FROM PREVIOUS INSTANCE
			listMode = savedInstanceState.getInt("listMode");
			// Check if top level mode
			if (listMode == 0)
			{
				// TOP LEVEL LIST
				subcategories = QuoteManager.getInstance().getTopCategories();
				categoryAdapter = new CategoryAdapter(this, listMode, subcategories);
		 		categoryList.setAdapter(categoryAdapter);
			}
			else
			{
				// SUBLIST
				// Get the top category
				Category topCat = QuoteManager.getInstance().getTopCategories()[savedInstanceState.getInt("category")];
				// Get a category object that represents the top category
				selectedCategory = QuoteManager.getInstance().getAllCategories()[topCat.id];
				// Get subcategories of top category
				subcategories    = QuoteManager.getInstance().getSubCategories(topCat.id);
				/*===============================================================================
				 * SET BACKGROUND IMAGE
				 *===============================================================================*/
				ScreenResources.setViewBackground(findViewById(R.id.subcategoryview), QuoteManager.images[topCat.id]);

				// Set title
	    		TextView titleView = (TextView) findViewById(R.id.categorytitle);
			    titleView.setText(topCat.title.toUpperCase(LocaleUtils.getLocale(this)));
	    		ViewUtils.setRelativeTextSize(titleView, 0.25F);
			    titleView.setTypeface(ScreenResources.getRegularTypeface());
				/*===============================================================================
				 * END SET BACKGROUND AND TITLE
				 *===============================================================================*/
				// Initialize the top level list and sub list
				categoryAdapter = new CategoryAdapter(this, 0, QuoteManager.getInstance().getTopCategories());
				subcategoryAdapter = new CategoryAdapter(this, listMode, subcategories);
		 		categoryList.setAdapter(categoryAdapter);
		 		subcategoryList.setAdapter(subcategoryAdapter);
				// Moves the flipper to the sub list so the shown child matches the restored
				// listMode 1.
				flipper.showNext();
			}
			// Restore previous scroll position
			categoryList.setSelectionFromTop(savedInstanceState.getInt("scrollPos1", 0), savedInstanceState.getInt("scrollOffset1", 0));
			// Both lists are restored whatever the mode. The keys default to 0 (top of list) if
			// they are missing.
			subcategoryList.setSelectionFromTop(savedInstanceState.getInt("scrollPos2", 0), savedInstanceState.getInt("scrollOffset2", 0));
		}
	}

	/*===============================================================================
	 * LISTENERS TO LISTS AND BUTTONS
	 *===============================================================================*/
	@Override public void onItemClick(AdapterView<?> listView, View v, int position, long id)
	{
		// position refers to categoryAdapter in mode 0 and to subcategoryAdapter in mode 1.
		switch (listMode)
		{
			/* ==================================================
			 * TOP LIST MODE
			 * ==================================================*/
			case 0:
			{
				// Animate transition
				flipper.setInAnimation(this, R.anim.slideinfromleft);
				// Set before the branch; only used when the header branch calls showNext.
				flipper.setOutAnimation(this, R.anim.slideouttoright);
				// Get category
				Category cat = categoryAdapter.getCategory(position);
				// Is the category a header (list) or a leaf (quote)?
				if (cat.isHeader)
				{
					// Change to list mode 1
					listMode = 1;
					// Set the list to the selected subcategories
					subcategories = QuoteManager.getInstance().getSubCategories(cat.id);
					/*===============================================================================
					 * SET BACKGROUND IMAGE
					 *===============================================================================*/
					ScreenResources.setViewBackground(findViewById(R.id.subcategoryview), QuoteManager.images[cat.id]);
					/*===============================================================================
					 * END SET BACKGROUND IMAGE
					 *===============================================================================*/
					// Set title
		    		TextView titleView = (TextView) findViewById(R.id.categorytitle);
				    titleView.setText(cat.title.toUpperCase(LocaleUtils.getLocale(this)));
		    		ViewUtils.setRelativeTextSize(titleView, 0.25F);
				    titleView.setTypeface(ScreenResources.getRegularTypeface());
					// OPEN THE SUBCATEGORY LIST
					subcategoryAdapter = new CategoryAdapter(this, listMode, subcategories);
					subcategoryList.setAdapter(subcategoryAdapter);
					// Save selected category
					selectedCategory = cat;
					// selectedCategory is set before the flip so a state save right after still
					// writes "category".
					flipper.showNext();
				}
				else
				{
					Intent quoteViewIntent = new Intent(this, QuoteViewActivity.class);
					quoteViewIntent.setAction("dranono.smmquotes.DISPLAY_CAT");
			        // A leaf opens the quote view at its category's firstIndex.
			        quoteViewIntent.putExtra("dranono.smmquotes.QuoteId", categoryAdapter.getCategory(position).firstIndex);
					// Request code 0 is not checked. Only the 4711 result code matters in
					// onActivityResult.
					startActivityForResult(quoteViewIntent, 0);
				}
				break;
			}
			/* ==================================================
			 * SUB LIST MODE
			 * ==================================================*/
			case 1:
			{
				Intent quoteViewIntent = new Intent(this, QuoteViewActivity.class);
				quoteViewIntent.setAction("dranono.smmquotes.DISPLAY_CAT");
		        quoteViewIntent.putExtra("dranono.smmquotes.QuoteId", subcategoryAdapter.getCategory(position).firstIndex);
				startActivityForResult(quoteViewIntent, 0);
				break;
			}
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys the handler consumes skip the default handling.
		return keyHandler.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	// Apply transition animation when leaving the activity
	@Override protected void onPause()
	{
		// Runs whenever the activity is paused, including when the quote view is started, so that
		// transition also slides.
		overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
		super.onPause();
	}

	// Called when another activity is launched
	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Read back in onCreate to choose between the top-level and sub-list restore.
		outState.putInt("listMode", listMode);

		// "category" is only written in sub-list mode, the only mode whose restore reads it.
		if (selectedCategory != null)
			outState.putInt("category", selectedCategory.id);

		// Save also the position of the scrolling list
		outState.putInt("scrollPos1", categoryList.getFirstVisiblePosition());
		// Child 0 is null when the list is empty or not yet laid out, so the offset falls back to
		// 0. For example, a first row scrolled 40px above the top gives -40.
		// setSelectionFromTop(pos, -40) brings it back to the same spot.
		View v = categoryList.getChildAt(0);
		outState.putInt("scrollOffset1", (v == null) ? 0 : v.getTop());
		// Save position of subcategory list
		outState.putInt("scrollPos2", subcategoryList.getFirstVisiblePosition());
		v = subcategoryList.getChildAt(0);
		outState.putInt("scrollOffset2", (v == null) ? 0 : v.getTop());
	}

	/**
	 * When touching the screen, handle fling events.
	 *
	 * @param event The touch event event.
	 */
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		/*
		 * Overrides onTouchEvent in order to pass touch gesture events to GestureDetector.
		 * (This is done automatically when default touch gesture detection is used; however here we need to use custom touch gestures!)
		 */
		gestureDetector.onTouchEvent(event);  
		
		// Always consumes touches that no view took, so the detector keeps getting the rest of the
		// gesture.
		return true;
	}

private class FlingListener extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Back is triggered only by a mainly horizontal left-to-right swipe. For example, x 100→400
	 * and y 200→220 give distanceX -300 and distanceY -20, so it goes back. A right-to-left swipe
	 * does nothing.
	 */
	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Get x and y distances
		float distanceX = e1.getX() - e2.getX();
		float distanceY = e1.getY() - e2.getY();

		// On back fling, go back
		if (Math.abs(distanceX) > Math.abs(distanceY))
		{
			if (distanceX < 0.0f)
				onBackPressed();
		}

		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
}
