/*
 * Colors a badge by a status value. Each constructor passes its attributes to initAttributes,
 * which reads an integer status attribute. setStatusByInt maps that integer onto the Status enum,
 * and setStatus stores a status and applies its color through colorForStatus.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lanbefen.hypertrace.free.R;

public class StatusBadgeView extends BadgeView {
  /**
   * These colors are static, so every badge shares the same status-to-color mapping.
   */
  private static int defaultColor = Color.BLACK;
  private static int grayColor = Color.GRAY;
  private static int blueColor = Color.BLUE;
  private static int greenColor = Color.GREEN;
  private static int yellowColor = Color.YELLOW;
  private static int redColor = Color.RED;

  /**
   * Declaration order matches the integers 0 to 5 handled in setStatusByInt.
   */
  public static enum Status {
    NONE,
    DEFERRED,
    EXTRA,
    SUCCESS,
    WARNING,
    DANGER
  }

  public StatusBadgeView(Context context) {
    super(context);
    initAttributes(null, 0);
  }

  public StatusBadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, 0);
  }

  public StatusBadgeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs, defStyle);
  }

  /**
   * NONE falls to the default case and gives black.
   */
  private static int colorForStatus(Status status) {
    switch (status) {
      case DEFERRED:
        return grayColor;
      case EXTRA:
        return blueColor;
      case SUCCESS:
        return greenColor;
      case WARNING:
        return yellowColor;
      case DANGER:
        return redColor;
      default:
        return defaultColor;
    }
  }

  private Status status = Status.NONE;

  /**
   * Reads the status attribute; a missing attribute gives 0, which is NONE and leaves
   * the badge color as styled. The array is recycled even if setting the status throws.
   */
  private void initAttributes(AttributeSet attrs, int defStyle) {
    TypedArray a = getContext().obtainStyledAttributes(
            attrs, AppResources.StyleableAttrs.StatusBadgeView, defStyle, 0);

    try {
      setStatusByInt(a.getInteger(R.styleable.StatusBadgeView_status, 0));
      if (a.hasValue(R.styleable.StatusBadgeView_status)) setStatus(status);
    } finally {
      a.recycle();
    }
  }

  /**
   * Values outside 0 to 5 leave the current status unchanged. This only sets the field; the color
   * changes only when setStatus is called.
   */
  private void setStatusByInt(int i) {
    switch (i) {
      case 0:
        status = Status.NONE;
        break;
      case 1:
        status = Status.DEFERRED;
        break;
      case 2:
        status = Status.EXTRA;
        break;
      case 3:
        status = Status.SUCCESS;
        break;
      case 4:
        status = Status.WARNING;
        break;
      case 5:
        status = Status.DANGER;
        break;
      default:
        break;
    }
  }

  /**
   * This is the only path that applies the color. For example, WARNING sets the badge to yellow.
   */
  public void setStatus(Status s) {
    status = s;
    setColor(colorForStatus(status));
  }
}
