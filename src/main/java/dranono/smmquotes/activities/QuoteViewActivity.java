/*
 * Displays quotes one per page in a swipeable pager, with sliding top and bottom menus, a share
 * overlay and a background that follows the current page. The page count and contents come from
 * the shared QuoteManager singleton. Every touch passes first through a gesture detector and the
 * pager before normal dispatch: double tap jumps to a random quote, long press toggles the share
 * overlay, and taps outside an open menu close it. The pager's enabled flag is the state these
 * paths keep in step, since opening a menu or the share overlay disables it and the closing paths
 * re-enable it. handleIntent picks the quote to show from the intent, saved state or settings, and
 * onSaveInstanceState stores the current position for recreation.
 */
package dranono.smmquotes.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.quotes.QuoteViewFragment;
import dranono.smmquotes.quotes.Settings;
import dranono.smmquotes.services.BackgroundManager;
import dranono.smmquotes.services.DoubleBackExitHandler;
import dranono.smmquotes.services.QuoteRebootReceiver;
import dranono.smmquotes.services.ScreenResources;
import dranono.smmquotes.share.ShareController;
import dranono.smmquotes.ui.FadeOverlay;
import dranono.smmquotes.ui.SearchWatcher;
import dranono.smmquotes.utils.SlidingMenuLayout;
import dranono.smmquotes.utils.ViewUtils;

public class QuoteViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, SlidingMenuLayout.MenuEventListener{
	/**
	 * Builds a new fragment for each page and passes it only its position under the "quote" key.
	 * The page count is read from QuoteManager on every getCount call, so the manager must be
	 * initialised before the adapter is attached.
	 */
	static class QuotePagerAdapter extends FragmentStatePagerAdapter {

		public QuotePagerAdapter(FragmentManager fm) {
			super(fm);
		}	

		@Override
		public int getCount() {
			return QuoteManager.getInstance().getQuoteCount();
		}

		@Override
		public Fragment getItem(int position) {
			QuoteViewFragment f = new QuoteViewFragment();
			Bundle args = new Bundle();
			args.putInt("quote", position);
			f.setArguments(args);
			return f;
		}

	}

	/**
	 * Receives every touch event from dispatchTouchEvent. verticalScroll is reset on each down
	 * event and set while scrolling, so onSingleTapUp ignores a gesture whose last scroll step
	 * moved more vertically than horizontally.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		boolean verticalScroll;

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// While the share overlay is showing, a double tap closes it. Otherwise, and only when
			// both menus are closed, it jumps to a random quote without a page animation.
			if (sharePanel.isShown())
				toggleShare();
			else {
				if (!menuLayout.isBottomMenuOpen() && !menuLayout.isTopMenuOpen()) {
					showQuote(QuoteManager.getInstance().getRandomIndex());
				}
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			verticalScroll = false;
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Reports the fling as handled only when no overlay or menu is open.
			return !(sharePanel.isShown() || menuLayout.isTopMenuOpen() || menuLayout.isBottomMenuOpen());
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (!menuLayout.isBottomMenuOpen() && !menuLayout.isTopMenuOpen())
				toggleShare();
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only the latest scroll step is compared. For example, distanceX 3 and distanceY 10
			// mark the gesture vertical. Returning false leaves the scroll to the pager.
			verticalScroll = Math.abs(distanceY) > Math.abs(distanceX);

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A menu closes only when the tap lands outside it. For the top menu that means below
			// its height; for the bottom menu it means above the bottom menu's top edge, taken as
			// the layout height minus the bottom menu height.
			if (!verticalScroll) {
				int y = (int) e.getRawY();
				// Raw screen coordinates are used. With a height of 1200 and a bottom menu height of
				// 300, any tap above y = 900 closes it.
				if (menuLayout.isTopMenuOpen() && y > menuLayout.getTopMenuHeight()) {
					menuLayout.closeOpenMenu(true);
					enablePager();
					return true;
				} else if (menuLayout.isBottomMenuOpen() && y < menuLayout.getHeight() - menuLayout.getBottomMenuHeight()) {
					menuLayout.closeOpenMenu(true);
					enablePager();
					return true;
				}
			}
			return false;
		}
	}
	private ImageView bookmarkButton;

	private RelativeLayout quoteContainer;

	private QuoteViewActivity.GestureListener gestureListener;
	private GestureDetector gestureDetector;

	private BackgroundManager backgroundManager;
	private SearchWatcher menuPanel;
	private FadeOverlay sharePanel;

	private ViewPager pager;

	private ShareController shareHelper;

	private boolean recreatePending;

	private DoubleBackExitHandler keyHandler;

	private SlidingMenuLayout menuLayout;

	/*
	 * Implementation
	 */

	private void handleIntent(Bundle savedInstanceState, Intent intent) {
		// A null action is treated like the main action. The main and display-quote actions fade
		// in, the favourites action slides in from the left, and any other action slides in from
		// the right.
		String act = intent.getAction();
		if (act == null)
			act = Intent.ACTION_MAIN;
		if (act.equals(Intent.ACTION_MAIN) || act.equals("dranono.smmquotes.DISPLAY_QUOTE"))
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		else if (!act.equals("dranono.smmquotes.DISPLAY_FAV"))
			overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
		else
			overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);

		// The quote index is taken from the intent extra first, then from saved state, then from
		// today's or a random index depending on Settings, with -1 meaning absent at each step.
		// onSaveInstanceState writes -1 into the intent extra so that a recreated activity falls
		// through to the saved position.
		int quote = intent.getIntExtra("dranono.smmquotes.QuoteId", -1);
		if (quote == -1 && savedInstanceState != null)
			quote = savedInstanceState.getInt("dranono.smmquotes.QuoteId", -1);
		if (quote == -1) {
			if (Settings.isQuoteOfTheDay())
				quote = QuoteManager.getInstance().getTodayIndex();
			else
				quote = QuoteManager.getInstance().getRandomIndex();
		}
		showQuote(quote);
		// Runs after showQuote so that currentQuote() reads the page just set on the pager.
		ScreenResources.setViewBackground(backgroundManager.getView(), QuoteManager.getInstance().getCategoryImage(currentQuote().category.id));
		updateBookmarkIcon();
	}

	/**
	 * Clears the background at once, points the background renderer at the target page and starts
	 * the background animation toward it. It then jumps the pager without smooth scrolling.
	 */
	private void showQuote(int quote) {
		backgroundManager.clearBackgroundDelayed(0);
		backgroundManager.getRenderer().setCurrentPage(quote);
		backgroundManager.animateBackgroundTo(quote);
		pager.setCurrentItem(quote, false);
	}

	/**
	 * Static so it can act on any view tree that contains the topPanel and bottomPanel ids.
	 * INVISIBLE keeps the space they take in the layout.
	 */
	public static void hideControls(View v) {
		v.findViewById(R.id.topPanel).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.bottomPanel).setVisibility(View.INVISIBLE);
	}

	/**
	 * Order matters here. The no-title feature must be requested before setContentView, and the
	 * background view is inserted at index 0 of the quote container so it sits first among the
	 * children. The share view starts disabled to match its hidden overlay.
	 */
	private void setupViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		menuLayout = (SlidingMenuLayout) View.inflate(this, R.layout.main, null);
		setContentView(menuLayout);
		menuLayout.setEventHandler(this);
		
		
		pager = (ViewPager) menuLayout.findViewById(R.id.pager);
		pager.addOnPageChangeListener(this);
		
		backgroundManager = new BackgroundManager(this, pager);
		menuLayout.setBackgroundView(backgroundManager);

		quoteContainer = (RelativeLayout) menuLayout.findViewById(R.id.quoteView);
		quoteContainer.addView(backgroundManager.getView(), 0);

		menuPanel = new SearchWatcher(this, menuLayout.findViewById(R.id.menuView));
		sharePanel = new FadeOverlay(this, menuLayout.findViewById(R.id.shareView));
		menuLayout.setViewEnabledDeep(menuLayout.findViewById(R.id.shareView), false);
		bookmarkButton = (ImageView) menuLayout.findViewById(R.id.markButton);

		pager.setAdapter(new QuotePagerAdapter(getSupportFragmentManager()));

		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(this, gestureListener);

		shareHelper = new ShareController(this);
		
		menuLayout.initChildViews();
	}

	/**
	 * isShown is read before the toggle, so the share view's children are enabled as the overlay
	 * is about to appear. The current background is captured into the overlay, the overlay is
	 * toggled, and the pager is disabled while the overlay shows so swipes can't change the quote
	 * behind it.
	 */
	private void toggleShare() {
		menuLayout.setViewEnabledDeep(menuLayout.findViewById(R.id.shareView), !sharePanel.isShown());
		backgroundManager.captureTo(sharePanel, menuLayout);
		sharePanel.toggle();
		pager.setEnabled(!sharePanel.isShown());
	}

	private Quote currentQuote() {
		// The pager position doubles as the index into QuoteManager.
		return QuoteManager.getInstance().getQuote(pager.getCurrentItem());
	}

	public static void showControls(View v) {
		v.findViewById(R.id.topPanel).setVisibility(View.VISIBLE);
		v.findViewById(R.id.bottomPanel).setVisibility(View.VISIBLE);
	}

	private void disablePager() {
		pager.setEnabled(false);
	}

	private void enablePager() {
		pager.setEnabled(true);
	}

	private Context baseContext() {
		return getBaseContext();
	}

	private ShareController getShareHelper() {
		return shareHelper;
	}

	private void updateBookmarkIcon() {
		// Chooses the saved or plain bookmark icon from the favourite state. It does nothing if
		// the button was not found in the layout.
		if (bookmarkButton != null) {
			if (QuoteManager.getInstance().isFavourite(currentQuote()))
				bookmarkButton.setImageResource(R.drawable.icn_bookmarksaved);
			else
				bookmarkButton.setImageResource(R.drawable.icn_bookmarks);
		}
	}



	@Override
	public void onPageSelected(int position) {
		// Refreshes the category background and the bookmark icon for the quote at the pager's
		// current item.
		backgroundManager.setBackgroundRes(currentQuote().category.id);

		if (QuoteManager.getInstance().isFavourite(currentQuote()))
			bookmarkButton.setImageResource(R.drawable.icn_bookmarksaved);
		else
			bookmarkButton.setImageResource(R.drawable.icn_bookmarks);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each event goes to the gesture detector and directly to the pager before normal
		// dispatch. Index and illegal-argument exceptions from any of the three calls are logged,
		// and the event is then reported as not handled.
		try {
			gestureDetector.onTouchEvent(ev);
			pager.onTouchEvent(ev);

			return super.dispatchTouchEvent(ev);
		}
		catch (ArrayIndexOutOfBoundsException xIndex) {
			xIndex.printStackTrace();
		}
		catch (IllegalArgumentException ill) {
			ill.printStackTrace();
		}

		return false;
	}

	/**
	 * Acts only after requestRecreate. It clears the flag first, then finishes and relaunches with
	 * the same intent object, whose action and extra onSaveInstanceState may have cleared.
	 */
	public void restartIfNeeded() {
		if (recreatePending) {
			recreatePending = false;
			Intent intent = getIntent();

			finish();
			startActivity(intent);
		}
	}

	public void requestRecreate() {
		recreatePending = true;
	}

	public boolean isRecreateRequested() {
		return recreatePending;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any offset above 0 means the pager lies between two pages, so the background is cleared
		// at once. An offset of 0 leaves it alone.
		if (positionOffset > 0)
			backgroundManager.clearBackgroundDelayed(0);
	}

	
	@Override
	public void onBottomMenuClosed() {
		
	}

	@Override
	public void onBottomMenuClosing() {
		// The controls come back as soon as the bottom menu starts closing, but they are hidden
		// only once it has fully opened.
		showControls(menuLayout);
	}

	@Override
	public void onBottomMenuOpened() {
		hideControls(menuLayout);
	}

	@Override
	public void onBottomMenuOpening() {
		
	}

	@Override
	public void onTopMenuClosed() {
		
	}

	@Override
	public void onTopMenuClosing() {
		
	}

	@Override
	public void onTopMenuOpened() {
		
	}
	
	@Override
	public void onTopMenuOpening() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 4711 from a child activity is set as this activity's own result, and the
		// activity then finishes with a fade, so the code travels up the chain of callers. Any
		// other result goes to the share controller.
		switch (resultCode) {
			case 4711:
				setResult(4711);

				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				finish();
				break;

			default:
				shareHelper.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Every back press first resets the background to the current page. Back then closes an
		// open menu, or else the share overlay. If neither is open and this is the task's root
		// activity, it asks for exit confirmation; otherwise the default back handling runs.
		backgroundManager.setBackgroundRes(currentQuote().category.id);
		backgroundManager.getRenderer().onPageScrolled(pager.getCurrentItem(), 0, 0);
		
		if (menuLayout.isTopMenuOpen() || menuLayout.isBottomMenuOpen()) {
			menuLayout.closeOpenMenu(true);
			enablePager();
		} else if (sharePanel.isShown()) {
			sharePanel.hide();
			menuLayout.setViewEnabledDeep(menuLayout.findViewById(R.id.shareView), false);
			enablePager();
		} else {
			if (isTaskRoot()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.exitmsg))
						.setTitle(R.string.long_app_name)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.answerYes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.setNegativeButton(getString(R.string.answerNo), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

				builder.create().show();
			} else
				super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both initialisers run before setupViews because the adapter attached there reads the
		// quote count from QuoteManager. A display-quote launch closes any open menu without
		// animation before the quote is shown.
		ScreenResources.init(this);
		QuoteManager.init(this);

		setupViews();

		if ("dranono.smmquotes.DISPLAY_QUOTE".equals(getIntent().getAction())) {
			if (menuLayout != null) {
				menuLayout.closeOpenMenu(false);
				menuLayout.enableContent();
			}
		}

		keyHandler = new DoubleBackExitHandler(this);

		handleIntent(savedInstanceState, getIntent());

		QuoteRebootReceiver.scheduleDailyQuote(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onInfoClick(View v) {
		// Fills the bottom menu with the current quote's author in upper case and its attribution,
		// passing 0.5 to ViewUtils.scaleTextSize for the author text. It then opens the menu and
		// locks the pager until a closing path re-enables it.
		Quote quote = currentQuote();

		((TextView) menuLayout.findViewById(R.id.authorInfo)).setText(quote.author.toUpperCase());
		ViewUtils.scaleTextSize((TextView) menuLayout.findViewById(R.id.authorInfo), 0.5f);
		((TextView) menuLayout.findViewById(R.id.literatureInfo)).setText(quote.getAttribution());

		menuLayout.openBottomMenu(true);
		disablePager();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The double-back handler sees each key first, and only keys it does not handle reach the
		// default handling.
		return keyHandler.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	public void onMarkClick(View v) {
		// The value returned by toggleFavourite is taken as the new favourite state and picks the
		// icon.
		if (QuoteManager.getInstance().toggleFavourite(currentQuote()))
			bookmarkButton.setImageResource(R.drawable.icn_bookmarksaved);
		else
			bookmarkButton.setImageResource(R.drawable.icn_bookmarks);
	}

	public void onMenuClick(View v) {
		menuLayout.openTopMenu(true);
		disablePager();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	public void onMoreInfoClick(View v) {
		startActivity(new Intent(baseContext(), AboutActivity.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// handleIntent gets no saved state here, so a missing extra leads to today's or a random
		// quote. setIntent runs afterwards so that later getIntent calls return this intent.
		int quote = intent.getIntExtra("dranono.smmquotes.QuoteId", -1);
		
		/* DEBUG */
		System.out.println("QuoteViewActivity.onNewIntent(" + intent.getAction() + ") -> " + quote);
		
		handleIntent(null, intent);

		setIntent(intent);
	}
	

	@Override
	protected void onPause() {
		/* DEBUG */
		System.out.println("QuoteViewActivity.onPause(" + getIntent().getAction() + ")");
		
		// The slide-right transition is set on every pause, whichever screen comes next.
		overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
		super.onPause();

		backgroundManager.onPause();
	}

	@Override
	protected void onResume() {
		/* DEBUG */
		System.out.println("QuoteViewActivity.onResume(" + getIntent().getAction() + ") -> " + pager.getCurrentItem());
		
		super.onResume();
		
		// Restores the background for whatever page the pager holds and refreshes the bookmark
		// icon, since the favourite state can change while another screen is showing.
		backgroundManager.setBackgroundRes(currentQuote().category.id);
		backgroundManager.onResume();
		
		updateBookmarkIcon();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// clear action and extra, but make sure to save position for recreation.
		getIntent().setAction(null);
		getIntent().putExtra("dranono.smmquotes.QuoteId", -1);
		outState.putInt("dranono.smmquotes.QuoteId", currentQuote().position);
	}

	public void onShareFacebookClick(View v) {
		// Each share button hands the current quote to the share controller and then toggles the
		// overlay, which hides it and re-enables the pager.
		getShareHelper().shareToFacebook(currentQuote());
		
		toggleShare();
	}

	public void onShareGooglePlusClick(View v) {
		getShareHelper().shareToGooglePlus(currentQuote());
		
		toggleShare();
	}

	public void onShareMailClick(View v) {
		getShareHelper().shareQuote(currentQuote());
		
		toggleShare();
	}

	public void onShareTwitterClick(View v) {
		getShareHelper().shareToTwitter(currentQuote());
		
		toggleShare();
	}

	@Override
	protected void onStart() {
		/* DEBUG */
		System.out.println("QuoteViewActivity.onStart(" + getIntent().getAction() + ") -> " + pager.getCurrentItem());
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		/* DEBUG */
		System.out.println("QuoteViewActivity.onStop(" + getIntent().getAction() + ") -> " + pager.getCurrentItem());
		super.onStop();
	}

}
