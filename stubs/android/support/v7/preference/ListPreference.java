/*
 * Stand-in for the Android support library's ListPreference: one of android:entryValues, picked by
 * its label from android:entries in a dialog, shown as the summary and persisted once the change
 * listener accepts it.
 */
package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

public class ListPreference extends Preference {
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;
    private String value = null;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the attributes in ascending id order.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries, android.R.attr.entryValues});
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
    }

    private int indexOf(String v) {
        return Arrays.asList(entryValues).indexOf(v);
    }

    private void show(String v) {
        value = v;
        int index = indexOf(v);
        // The summary is always replaced by the chosen entry's label, whereas the support
        // library's ListPreference puts the label only in place of a %s in the summary.
        setSummary(index >= 0 ? entries[index] : null);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            show(getPersistedString(value));
        } else {
            show((String) defaultValue);
            persistString(value);
        }
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, indexOf(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String newValue = entryValues[which].toString();
                        if (callChangeListener(newValue)) {
                            show(newValue);
                            persistString(newValue);
                        }
                    }
                })
                .show();
    }
}
