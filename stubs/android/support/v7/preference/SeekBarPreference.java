/*
 * Stand-in for the Android support library's SeekBarPreference: an int between android:min and
 * android:max, set with a seek bar, shown beside it and persisted once the change listener accepts
 * it.
 */
package android.support.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference {
    private final int min;
    private final int max;
    private int value;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the attributes in ascending id order: max before min.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.max, android.R.attr.min});
        max = a.getInt(0, 100);
        min = a.getInt(1, 0);
        a.recycle();
        value = min;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, min);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Unlike the library, which clamps the value into min..max, a persisted or default value
        // outside that range is kept as it is and shown as is.
        if (restorePersistedValue) {
            value = getPersistedInt(value);
        } else {
            value = (Integer) defaultValue;
            persistInt(value);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(getContext());
        title.setId(android.R.id.title);
        title.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        layout.addView(title);
        LinearLayout row = new LinearLayout(getContext());
        SeekBar seekBar = new SeekBar(getContext());
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(new TextView(getContext()));
        layout.addView(row);
        return layout;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup row = (ViewGroup) ((ViewGroup) view).getChildAt(1);
        final SeekBar seekBar = (SeekBar) row.getChildAt(0);
        final TextView valueText = (TextView) row.getChildAt(1);
        valueText.setText(Integer.toString(value));
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                int newValue = min + progress;
                // Each step is persisted as it happens, also in the middle of a drag, while the
                // library by default only updates the text during a drag and saves when the bar is
                // let go.
                if (newValue != value && callChangeListener(newValue)) {
                    value = newValue;
                    persistInt(value);
                }
                valueText.setText(Integer.toString(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                bar.setProgress(value - min);
            }
        });
    }
}
