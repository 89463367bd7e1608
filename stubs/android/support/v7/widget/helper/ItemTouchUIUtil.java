/*
 * Stand-in for the Android support library's ItemTouchUIUtil, the interface that
 * ItemTouchUIUtilImpl implements: it moves a dragged or swiped row while the gesture lasts and
 * restores it after.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemTouchUIUtil {
    /** Restores the view once the gesture ends. */
    void clearView(View view);

    /** Moves the view by the offsets; active while the user holds it. */
    void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onSelected(View view);

    void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);
}
