/*
 * A ScrollView that stops reacting to touch while it is disabled; it otherwise behaves like a
 * plain ScrollView.
 */
package dranono.smmquotes.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExtendedScrollView extends ScrollView {

    public ExtendedScrollView(Context context) {
        super(context);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // While disabled, both hooks return false before ScrollView's handling runs, so children
        // still get touches and the scroll view consumes none.
        return isEnabled() && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return isEnabled() && super.onTouchEvent(motionEvent);
    }
}
