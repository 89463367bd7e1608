/*
 * Applies drag or swipe offsets to an item view as translations and takes them off again when the
 * gesture ends. BaseImpl only translates. Api21Impl also lifts the active view one step above
 * every other child of the RecyclerView, and it keeps the view's earlier elevation in a view tag.
 * The tag links onDraw and clearView. It is written on the first active draw of a gesture, read
 * back in clearView, and must be cleared there before the next gesture can lift the view again.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemTouchUIUtilImpl
{
    /**
     * onSelected and onDrawOver do nothing, so only onDraw and clearView change the view, and
     * onDraw ignores the canvas, the RecyclerView and the action state.
     */
    static class BaseImpl implements ItemTouchUIUtil
    {
        @Override
        public void clearView(final View view) {
            // Clearing both offsets puts the view back at its laid-out position after the drag or
            // swipe ends.
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
        }
        
        @Override
        public void onDraw(final Canvas canvas, final RecyclerView recyclerView, final View view, final float translationX, final float translationY, final int actionState, final boolean isCurrentlyActive) {
            // The offsets are applied on every draw call, so the latest values always win.
            view.setTranslationX(translationX);
            view.setTranslationY(translationY);
        }
        
        @Override
        public void onSelected(final View view) {
        }
        
        @Override
        public void onDrawOver(final Canvas canvas, final RecyclerView recyclerView, final View view, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        }
    }
    
    /**
     * Each override runs its elevation work first and calls super last, so the base translation is
     * applied on every path.
     */
    static class Api21Impl extends BaseImpl
    {
        // Highest elevation among the children other than the given view.
        private float findMaxElevation(final RecyclerView recyclerView, final View view) {
            final int childCount = recyclerView.getChildCount();
            // Starting at 0 means the result is never below 0, even with no other children.
            float max = 0.0f;
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (child != view) {
                    final float elevation = ViewCompat.getElevation(child);
                    if (elevation > max) {
                        max = elevation;
                    }
                }
            }
            return max;
        }
        
        @Override
        public void clearView(final View view) {
            // A missing tag means the view was never lifted while active, and its elevation is
            // then left as it is.
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, (float)tag);
            }
            // Cleared even for a non-Float tag, so the next active draw records a fresh previous
            // value.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
        
        @Override
        public void onDraw(final Canvas canvas, final RecyclerView recyclerView, final View view, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
            // Lift the active view above its siblings, remembering its previous elevation
            if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                // Read before the lift, so clearView later restores the elevation the view had
                // before the gesture and not the lifted one.
                final Float previousElevation = ViewCompat.getElevation(view);
                // One above the highest other child, e.g. siblings at 2.0 and 4.0 give 5.0.
                ViewCompat.setElevation(view, this.findMaxElevation(recyclerView, view) + 1.0f);
                // With the tag set, later draws of the same gesture skip this block. Without it,
                // the stored value would be overwritten by the lifted elevation.
                view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
            }
            // Inactive draws, where isCurrentlyActive is false, reach only this translation.
            super.onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
