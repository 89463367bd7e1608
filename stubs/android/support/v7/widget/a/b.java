/*
 * Stand-in for the Android support library's ItemTouchUIUtil (obfuscated name: b), the interface
 * that c implements: it moves a dragged or swiped row while the gesture lasts and restores it
 * after.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface b {
    /** The implementation ItemTouchHelper moves rows through; it also lifts the row. */
    b DEFAULT = new c.a();

    /** Restores the view once the gesture ends. */
    void a(View view);

    /** Moves the view by the offsets; active while the user holds it. */
    void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void b(View view);

    void b(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);
}
