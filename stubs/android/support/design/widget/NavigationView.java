/*
 * Stand-in for the Android design library's NavigationView: a vertical list of the header layout
 * and the menu named by its headerLayout and menu attributes, one clickable row per visible item,
 * the checked item highlighted.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends LinearLayout {
    /** Listener for the selection of a menu item. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final List<View> headers = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private final Menu menu;
    private OnNavigationItemSelectedListener listener = null;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int headerLayout = 0;
        int menuRes = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("headerLayout")) {
                headerLayout = attrs.getAttributeResourceValue(i, 0);
            } else if (attrs.getAttributeName(i).equals("menu")) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, this, false);
            headers.add(header);
            addView(header);
        }
        menu = new PopupMenu(context, this).getMenu();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // Only top-level items become rows, and a row shows only the item's title; the library
        // also lists the items of a submenu under a heading and shows each item's icon.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setTextColor(0xFF000000);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && listener.onNavigationItemSelected(item)) {
                        setCheckedItem(item.getItemId());
                    }
                }
            });
            row.setTag(item);
            rows.add(row);
            addView(row);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCheckedItem(int id) {
        MenuItem checked = menu.findItem(id);
        if (checked != null) {
            checked.setChecked(true);
        }
        for (TextView row : rows) {
            row.setBackgroundColor(((MenuItem) row.getTag()).isChecked() ? 0xFFD6DCF5 : 0x00000000);
        }
    }

    public View getHeaderView(int index) {
        // With no header this throws IndexOutOfBoundsException, while the library returns null for
        // an index past its headers.
        return headers.get(index);
    }
}
