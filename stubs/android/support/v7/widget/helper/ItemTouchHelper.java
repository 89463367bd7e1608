/*
 * Stand-in for the Android support library's ItemTouchHelper, for swipes: a horizontal drag on a
 * row in a swipe direction moves the row through ItemTouchUIUtilImpl, and a release past
 * half the row's width reports the swipe to the callback.
 */
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int LEFT = 1 << 2;
    private static final int ACTION_STATE_SWIPE = 1;
    /** Moves the rows; it also lifts the row. */
    private static final ItemTouchUIUtil UI_UTIL = new ItemTouchUIUtilImpl.Api21Impl();

    public abstract static class SimpleCallback {
        private final int swipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }

    private final SimpleCallback callback;
    private View selected = null;
    private float downX;
    private float downY;

    public ItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                selected = recyclerView.findChildViewUnder(downX, downY);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                // Only left swipes are recognized and drag directions are ignored, so onMove is
                // never called, unlike the support library's ItemTouchHelper.
                return selected != null && (callback.swipeDirs & LEFT) != 0
                        && -dx > slop && -dx > Math.abs(event.getY() - downY);
            default:
                selected = null;
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (selected == null) {
            return;
        }
        float dx = Math.min(0f, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                UI_UTIL.onDraw(null, recyclerView, selected, dx, 0f, ACTION_STATE_SWIPE, true);
                break;
            case MotionEvent.ACTION_UP:
                // The row snaps back at once even when swiped, where the support library animates
                // it away, and a fling short of half the width does not count.
                UI_UTIL.clearView(selected);
                if (-dx >= selected.getWidth() / 2f) {
                    callback.onSwiped(recyclerView.getChildViewHolder(selected), LEFT);
                }
                selected = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                UI_UTIL.clearView(selected);
                selected = null;
                break;
        }
    }
}
