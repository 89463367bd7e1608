/*
 * Stand-in for the Android support library's DefaultItemAnimator: RecyclerView's stand-in shows
 * changes without animation.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
