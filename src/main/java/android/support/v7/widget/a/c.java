package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.h.r;
import android.support.v7.d.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class c
{
    static class b implements android.support.v7.widget.a.b
    {
        @Override
        public void a(final View view) {
            // Clearing both offsets puts the view back at its laid-out position after the drag or
            // swipe ends.
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
        }
        
        @Override
        public void a(final Canvas canvas, final RecyclerView recyclerView, final View view, final float translationX, final float translationY, final int n, final boolean b) {
            // The offsets are applied on every draw call, so the latest values always win.
            view.setTranslationX(translationX);
            view.setTranslationY(translationY);
        }
        
        @Override
        public void b(final View view) {
        }
        
        @Override
        public void b(final Canvas canvas, final RecyclerView recyclerView, final View view, final float n, final float n2, final int n3, final boolean b) {
        }
    }
    
    static class a extends b
    {
        // Highest elevation among the children other than the given view.
        private float a(final RecyclerView recyclerView, final View view) {
            final int childCount = recyclerView.getChildCount();
            // Starting at 0 means the result is never below 0, even with no other children.
            float n = 0.0f;
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (child != view) {
                    final float l = r.l(child);
                    float n2 = n;
                    if (l > n) {
                        n2 = l;
                    }
                    n = n2;
                }
            }
            return n;
        }
        
        @Override
        public void a(final View view) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag != null && tag instanceof Float) {
                r.a(view, (float)tag);
            }
            // Cleared even for a non-Float tag, so the next active draw records a fresh previous
            // value.
            view.setTag(R.id.item_touch_helper_previous_elevation, (Object)null);
            super.a(view);
        }
        
        @Override
        public void a(final Canvas canvas, final RecyclerView recyclerView, final View view, final float n, final float n2, final int n3, final boolean b) {
            // Lift the active view above its siblings, remembering its previous elevation
            if (b && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                final Float n4 = r.l(view);
                // One above the highest other child, e.g. siblings at 2.0 and 4.0 give 5.0.
                r.a(view, this.a(recyclerView, view) + 1.0f);
                view.setTag(R.id.item_touch_helper_previous_elevation, (Object)n4);
            }
            super.a(canvas, recyclerView, view, n, n2, n3, b);
        }
    }
}
