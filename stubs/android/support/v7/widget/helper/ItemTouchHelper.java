/*
 * Stand-in for the Android support library's ItemTouchHelper, for swipes: a horizontal drag on a
 * row in a swipe direction moves the row through android.support.v7.widget.a.c, and a release past
 * half the row's width reports the swipe to the callback.
 */
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.b;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int LEFT = 1 << 2;
    private static final int ACTION_STATE_SWIPE = 1;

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
                b.DEFAULT.a(null, recyclerView, selected, dx, 0f, ACTION_STATE_SWIPE, true);
                break;
            case MotionEvent.ACTION_UP:
                b.DEFAULT.a(selected);
                if (-dx >= selected.getWidth() / 2f) {
                    callback.onSwiped(recyclerView.getChildViewHolder(selected), LEFT);
                }
                selected = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                b.DEFAULT.a(selected);
                selected = null;
                break;
        }
    }
}
