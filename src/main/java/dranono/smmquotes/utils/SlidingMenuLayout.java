/*
 * Stacks a top menu, a content view and a bottom menu as children 0, 1 and 2, and slides the
 * content to reveal one menu at a time; any further children are laid out over the whole area.
 * initChildViews must run once those three children exist, and setBackgroundView must run before
 * any animated open or close, since those paths call it unchecked. Opening or closing plays a 1000
 * ms animation on the content, then sets the open flag and the offset that onLayout reads, and
 * requests a layout. While that runs, the animating flag turns public open and close calls into
 * no-ops.
 */
package dranono.smmquotes.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import dranono.smmquotes.services.BackgroundManager;

public class SlidingMenuLayout extends ViewGroup {
    // Opening the top menu shifts the content view downwards, revealing the top menu. Opening the bottom menu
    // shifts the content view upwards, revealing the bottom menu behind it, which is faded in as well.

    private int bottomContentOffset;
    /**
     * How far the content is shifted down while the top menu is open: either 0 or topMenuHeight.
     */
    private int contentOffset;
    private boolean bottomMenuOpen;
    private MenuEventListener eventListener;
    private BackgroundManager backgroundView;

    /**
     * True from the start of an open or close until its final state is applied. It is read by
     * openTopMenu, openBottomMenu and closeOpenMenu; the private close methods do not check it.
     */
    private volatile boolean animating;
    private boolean topMenuOpen;

    private View topMenuView;
    private View contentView;
    private View bottomMenuView;

    /**
     * Set in onMeasure, so both are zero until the first measure pass.
     */
    private int topMenuHeight;
    private int bottomMenuHeight;

    public SlidingMenuLayout(Context context) {
        super(context);
        initMenuState();
    }

    public SlidingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMenuState();
    }

    public SlidingMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMenuState();
    }

    /**
     * Recurses depth first; the given group itself is left unchanged.
     */
    private void setChildrenEnabled(ViewGroup v, boolean enabled) {
        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = v.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    private void closeTopMenu(boolean animated) {
        animating = true;
        if (animated) {
            if (eventListener != null) {
                eventListener.onTopMenuClosing();
            }

            backgroundView.applyBackground();

            // Start content animation
            TranslateAnimation topAnim = new TranslateAnimation(0, 0, 0, -topMenuHeight);
            topAnim.setDuration(1000);
            topAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            contentView.startAnimation(topAnim);

            //region Finish Animation
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.clearAnimation();

                    topMenuOpen = false;
                    contentOffset = 0;
                    requestLayout();

                    // Both calls are themselves posted, so the enabled states change a message
                    // later than the flags.
                    setViewEnabledDeep(contentView, true);
                    setViewEnabledDeep(topMenuView, false);

                    backgroundView.clearBackgroundDelayed(0);

                    animating = false;
                    if (eventListener != null) {
                        eventListener.onTopMenuClosed();
                    }
                }
            }, 1000);
            //endregion
        } else {
            // Without animation, the same state is applied at once and the background manager is
            // not used.
            if (eventListener != null) {
                eventListener.onTopMenuClosing();
            }
            topMenuOpen = false;
            contentOffset = 0;
            requestLayout();

            setViewEnabledDeep(contentView, true);
            setViewEnabledDeep(topMenuView, false);

            animating = false;
            if (eventListener != null) {
                eventListener.onTopMenuClosed();
            }
        }
    }

    private void initMenuState() {
        setChildrenDrawingOrderEnabled(true);
    }

    private void closeBottomMenu(boolean animated) {
        animating = true;
        if (animated) {
            if (eventListener != null) {
                eventListener.onBottomMenuClosing();
            }

            backgroundView.applyBackground();

            // Start content animation
            TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, 0, bottomMenuHeight);
            bottomAnim.setDuration(1000);

            // Start bottom menu animation
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setFillAfter(true);
            alpha.setDuration(1000);

            bottomAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            contentView.startAnimation(bottomAnim);
            bottomMenuView.startAnimation(alpha);

            //region Finish Animation
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.clearAnimation();

                    bottomMenuOpen = false;
                    bottomContentOffset = 0;
                    requestLayout();

                    setViewEnabledDeep(contentView, true);
                    setViewEnabledDeep(bottomMenuView, false);

                    backgroundView.clearBackgroundDelayed(0);
                    bottomMenuView.setVisibility(INVISIBLE);

                    animating = false;
                    if (eventListener != null) {
                        eventListener.onBottomMenuClosed();
                    }
                }
            }, 1000);
            //endregion
        } else {
            if (eventListener != null) {
                eventListener.onBottomMenuClosing();
            }
            bottomMenuOpen = false;
            bottomContentOffset = 0;
            requestLayout();

            setViewEnabledDeep(contentView, true);
            setViewEnabledDeep(bottomMenuView, false);

            animating = false;
            if (eventListener != null) {
                eventListener.onBottomMenuClosed();
            }
        }
    }

    public void setViewEnabledDeep(final View v, final boolean enabled) {
        // Posts to the view's queue, so the change runs on the UI thread after messages already
        // queued. Descendants change before the view itself, and a view that is not a group
        // changes only itself.
        v.post(new Runnable() {
            @Override
            public void run() {
                if (v instanceof ViewGroup) {
                    setChildrenEnabled((ViewGroup) v, enabled);
                }
                v.setEnabled(enabled);
            }
        });
    }

    public void openTopMenu(boolean animated) {
        // Ignored while the top menu is open or while any animation, top or bottom, is running.
        if (!topMenuOpen && !animating) {
            if (eventListener != null) {
                eventListener.onTopMenuOpening();
            }
            animating = true;
            // The flag is set before animating, so the layout requested below already gives the
            // top menu its full width. contentOffset stays 0 until the animation ends, and the
            // content view is not disabled here.
            topMenuOpen = true;
            setViewEnabledDeep(topMenuView, true);

            if (animated) {
                backgroundView.applyBackground();

                // Start content animation
                TranslateAnimation topAnim = new TranslateAnimation(0, 0, 0, topMenuHeight);
                topAnim.setDuration(1000);
                topAnim.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The translation is cleared together with moving contentOffset to
                        // topMenuHeight, so the content stays where the animation left it.
                        contentView.clearAnimation();

                        topMenuOpen = true;
                        contentOffset = topMenuHeight;
                        requestLayout();

                        animating = false;
                        if (eventListener != null) {
                            eventListener.onTopMenuOpened();
                        }
                    }
                });
                requestLayout();
                contentView.startAnimation(topAnim);
            } else {
                topMenuOpen = true;
                contentOffset = topMenuHeight;
                requestLayout();

                animating = false;
                if (eventListener != null) {
                    eventListener.onTopMenuOpened();
                }
            }
        }
    }

    public boolean isTopMenuOpen() {
        return topMenuOpen;
    }

    public void openBottomMenu(boolean animated) {
        if (!bottomMenuOpen && !animating) {
            if (eventListener != null) {
                eventListener.onBottomMenuOpening();
            }
            animating = true;
            // Set before animating, so onLayout already places the bottom menu in its open spot.
            // The content stays at rest, because bottomContentOffset is still 0 until the end
            // callback.
            bottomMenuOpen = true;
            setViewEnabledDeep(bottomMenuView, true);

            if (animated) {
                backgroundView.applyBackground();

                // Start content animation
                TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, 0, -bottomMenuHeight);
                bottomAnim.setDuration(1000);

                // Start bottom menu animation
                AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                alpha.setDuration(1000);
                alpha.setFillAfter(true);
                // Made visible before the fade starts; fillAfter holds the final alpha until the
                // end callback clears the animation.
                bottomMenuView.setVisibility(VISIBLE);
                alpha.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomMenuView.clearAnimation();
                    }
                });

                bottomAnim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        contentView.clearAnimation();

                        bottomMenuOpen = true;
                        bottomContentOffset = bottomMenuHeight;
                        requestLayout();

                        animating = false;
                        if (eventListener != null) {
                            eventListener.onBottomMenuOpened();
                        }
                    }
                });
                requestLayout();
                contentView.startAnimation(bottomAnim);
                bottomMenuView.startAnimation(alpha);
            } else {
                bottomMenuView.setVisibility(VISIBLE);
                bottomMenuOpen = true;
                bottomContentOffset = bottomMenuHeight;
                requestLayout();

                animating = false;
                if (eventListener != null) {
                    eventListener.onBottomMenuOpened();
                }
            }
        }
    }

    public boolean isBottomMenuOpen() {
        return bottomMenuOpen;
    }

    /**
     * Checks only the top menu flag; an open bottom menu does not stop this.
     */
    public void enableContent() {
        if (!topMenuOpen) {
            setViewEnabledDeep(contentView, true);
        }
    }

    public void closeOpenMenu(boolean animated) {
        // Does nothing during an animation or when no menu is open; if both flags are set, only
        // the top menu is closed.
        if (!animating) {
            if (topMenuOpen) {
                closeTopMenu(animated);
            } else if (bottomMenuOpen) {
                closeBottomMenu(animated);
            }
        }
    }

    /**
     * Needs at least three children, since getChildAt returns null past the end and the calls
     * below would then throw. The bottom menu starts transparent and disabled; the top menu is not
     * disabled here, and a closed top menu is laid out with zero width.
     */
    public void initChildViews() {
        topMenuView = getChildAt(0);
        contentView = getChildAt(1);
        bottomMenuView = getChildAt(2);

        topMenuView.setFocusable(false);
        contentView.setFocusable(false);
        bottomMenuView.setFocusable(false);

        ViewUtils.setAlpha(bottomMenuView, 0.0f);
        setViewEnabledDeep(bottomMenuView, false);
    }

    public int getBottomMenuHeight() {
        return bottomMenuHeight;
    }

    public MenuEventListener getEventHandler() {
        return eventListener;
    }

    public int getTopMenuHeight() {
        return topMenuHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With height 1000, the top menu gets 750 and the bottom menu 250. When closed, the
        // content fills 0 to 1000 and the bottom menu is a zero-height strip at 1000. With the top
        // menu open, the top menu fills 0 to 750 and the content 750 to 1750. With the bottom menu
        // open, the bottom menu fills 250 to 1000 and the content -250 to 750.
        int width = r - l;
        int height = b - t;

        if (topMenuOpen) {
            topMenuView.layout(0, 0, width, topMenuHeight);
        } else {
            topMenuView.layout(0, 0, 0, height);
        }

        if (bottomMenuOpen) {
            bottomMenuView.layout(0, bottomMenuHeight, width, height);
            contentView.layout(0, -bottomContentOffset, width, height - bottomContentOffset);
        } else {
            bottomMenuView.layout(0, height, width, height);
            contentView.layout(0, contentOffset, width, contentOffset + height);
        }

        // Extra children from index 3 onward all fill the whole area.
        for (int i = 3; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The top menu takes 75% of the height, rounded down, and the bottom menu takes the rest:
        // 999 gives 749 and 250. The bottom menu is measured at height minus bottomMenuHeight, the
        // same size onLayout gives it when it is open.
        topMenuHeight = (int) (height * 0.75f);
        bottomMenuHeight = height - topMenuHeight;

        setMeasuredDimension(width, height);

        measureChild(topMenuView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(topMenuHeight, MeasureSpec.EXACTLY));
        measureChild(bottomMenuView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - bottomMenuHeight,
               MeasureSpec.EXACTLY));
        measureChild(contentView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        for (int i = 3; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Extra children get this view's own specs unchanged.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setBackgroundView(BackgroundManager backgroundView) {
        this.backgroundView = backgroundView;
    }

    public void setEventHandler(MenuEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Opening and Closing fire before the state changes and before any animation starts; Opened
     * and Closed fire only after the flags and offsets are final.
     */
    public interface MenuEventListener {
        void onTopMenuOpening();

        void onBottomMenuOpening();

        void onTopMenuOpened();

        void onBottomMenuOpened();

        void onTopMenuClosing();

        void onBottomMenuClosing();

        void onTopMenuClosed();

        void onBottomMenuClosed();
    }

}
