/*
 * Presents an integer setting as a row with a seek bar, a value label, unit labels, a reset button
 * and a preview text whose size in sp equals the value. Attributes are read once at construction,
 * where the single SeekBar is also built. Every bind moves that bar into the new row, and
 * updateViews refreshes the labels. Dragging runs onProgressChanged, which turns progress into a
 * value, lets the change listener veto it, then stores and persists it; the bar's progress is
 * value minus minValue.
 */
package dranono.smmquotes.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.services.ScreenResources;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private final String logTag = getClass().getName();

    private SeekBar seekBar;
    private TextView valueText;
    private TextView previewText;

    private int maxValue = 100;
    private int minValue = 0;
    private int interval = 1;
    /**
     * Current value in the setting's own units, shared by the views, the persisted int and the
     * reset action.
     */
    private int value;
    private String unitsLeft = "";
    private String unitsRight = "";
    /**
     * Used only by the reset button; read from android:defaultValue, or minValue when that
     * attribute is absent.
     */
    private int defaultValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private String getStringAttribute(AttributeSet attrs, String namespace, String name, String defaultVal) {
        String value = attrs.getAttributeValue(namespace, name);
        if (value == null) {
            value = defaultVal;
        }
        return value;
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(attrs);
        setLayoutResource(R.layout.seek_bar_preference);
        // Built from the same attributes; its max is then set to the range width, so min 10 and
        // max 40 give a bar from 0 to 30.
        seekBar = new SeekBar(context, attrs);
        seekBar.setMax(maxValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void readAttributes(AttributeSet attrs) {
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        minValue = attrs.getAttributeIntValue("http://robobunny.com", "min", 0);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", minValue);
        unitsLeft = getStringAttribute(attrs, "http://robobunny.com", "unitsLeft", "");
        String units = getStringAttribute(attrs, "http://robobunny.com", "units", "");
        // unitsRight falls back to units, then to an empty string.
        unitsRight = getStringAttribute(attrs, "http://robobunny.com", "unitsRight", units);
        try {
            String newInterval = attrs.getAttributeValue("http://robobunny.com", "interval");
            // A non-numeric interval is logged and leaves interval at 1.
            if (newInterval != null) interval = Integer.parseInt(newInterval);
        } catch (Exception e) {
            Log.e(logTag, "Invalid interval value", e);
        }

    }

    /**
     * Looks up each child by id in the row; the first missing view or wrong cast throws and is
     * logged, and the steps after it are skipped. It also caches valueText and previewText, which
     * onProgressChanged writes to, so a row must have been bound before the bar is dragged.
     */
    private void updateViews(View view) {
        try {
            RelativeLayout layout = (RelativeLayout) view;
            valueText = (TextView) layout.findViewById(R.id.seekBarPrefValue);
            valueText.setText(String.valueOf(value));
            valueText.setMinimumWidth(30);

            previewText = (TextView) layout.findViewById(R.id.preview);
            previewText.setTypeface(ScreenResources.getRegularTypeface());
            previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);

            View resetButton = layout.findViewById(R.id.resetButton);
            resetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SeekBarPreference.this.onResetClicked(v);
                }
            });

            // setProgress calls onProgressChanged when the position changes, and that is what
            // persists value; after a reset, this is the only path by which the default gets
            // persisted.
            seekBar.setProgress(value - minValue);

            TextView unitsRightView = (TextView) layout.findViewById(R.id.seekBarPrefUnitsRight);
            unitsRightView.setText(unitsRight);

            TextView unitsLeftView = (TextView) layout.findViewById(R.id.seekBarPrefUnitsLeft);
            unitsLeftView.setText(unitsLeft);
        } catch (Exception e) {
            Log.e(logTag, "Error updating seek bar preference", e);
        }
    }

    private void onResetClicked(View view) {
        value = defaultValue;
        // Assumes the reset button sits directly in the row's RelativeLayout, since updateViews
        // casts this parent to one.
        view = (View) view.getParent();
        updateViews(view);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        try {// move our seekbar to the new view we've been given
            // The one seekBar instance is reused across rows, and a view may have only one parent,
            // so it must leave its old container before it is added to the new one.
            ViewParent oldContainer = seekBar.getParent();
            ViewGroup newContainer = (ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer);

            if (oldContainer != newContainer) {
                // remove the seekbar from the old view
                if (oldContainer != null) {
                    ((ViewGroup) oldContainer).removeView(seekBar);
                }
                // remove the existing seekbar (there may not be one) and add ours
                newContainer.removeAllViews();
                newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception ex) {
            Log.e(logTag, "Error binding view: " + ex);
        }

        updateViews(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Copies title and summary colours and sizes from the row of the useQuoteOfTheDay
        // preference so that this custom layout matches it. If that preference is missing or any
        // lookup fails, the error is logged and the row keeps its layout's styling.
        RelativeLayout layout = (RelativeLayout) super.onCreateView(parent);
        try {
            TextView prefTitle = (TextView) findPreferenceInHierarchy("useQuoteOfTheDay").getView(null, null).findViewById(android.R.id.title);
            TextView rowTitle = (TextView) layout.findViewById(android.R.id.title);
            rowTitle.setTextColor(prefTitle.getTextColors());
            rowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, prefTitle.getTextSize());

            TextView prefSummary = (TextView) findPreferenceInHierarchy("useQuoteOfTheDay").getView(null, null).findViewById(android.R.id.summary);
            TextView rowSummary = ((TextView) layout.findViewById(android.R.id.summary));
            rowSummary.setTextColor(prefSummary.getTextColors());
            rowSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, prefSummary.getTextSize());

            TextView button = ((TextView) layout.findViewById(R.id.resetButton));
            button.setTextColor(prefSummary.getTextColors());
        } catch (Exception e) {
            Log.e(logTag, "Error creating seek bar preference", e);
        }

        return layout;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // 50 is returned only when the array holds no value at this index.
        return a.getInt(index, 50);
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
        int newValue = progress + minValue;

        // Clamping and snapping are exclusive, and snapping rounds to the nearest multiple of
        // interval counted from zero, not from minValue. For example, min 10, interval 5 and
        // progress 13 give 23, then round(4.6) times 5 gives 25. The bar keeps its raw position;
        // only value, the label, the preview and the persisted int take 25.
        if (newValue > maxValue)
            newValue = maxValue;
        else if (newValue < minValue)
            newValue = minValue;
        else if (interval != 1 && newValue % interval != 0)
            newValue = Math.round(((float) newValue) / interval) * interval;

        if (!callChangeListener(newValue)) {
            // On a veto, the bar jumps back to the position of the stored value.
            seek.setProgress(value - minValue);
            return;
        }

        value = newValue;
        valueText.setText(String.valueOf(newValue));
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        persistInt(newValue);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        if (restore) {
            value = getPersistedInt(value);
        } else {
            int initialValue = 0;
            try {
                // A null or non-Integer default fails here and falls back to 0, which is still
                // persisted.
                initialValue = (Integer) defaultValue;
            } catch (Exception ex) {
                Log.e(logTag, "Invalid default value: " + defaultValue);
            }
            persistInt(initialValue);
            value = initialValue;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // Rebinds the rows once dragging ends.
        notifyChanged();
    }

}
