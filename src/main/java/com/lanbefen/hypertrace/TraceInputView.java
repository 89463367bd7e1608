/*
 * Gives a host entry field and an execute button inside a FrameLayout. A click reads the field,
 * removes invalid characters with DisplayUtils.stripInvalid, shows a toast if nothing is left, and
 * otherwise passes the host to the registered HostObserver. The observer can be given in a
 * constructor or later with setObserver.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanbefen.hypertrace.free.R;

public class TraceInputView extends FrameLayout {
  /**
   * The field initializer runs after super() and before the constructor body, so the constructors
   * can call setObserver.
   */
  private Observable<HostObserver> observers = new Observable<HostObserver>();

  public TraceInputView(Context context) {
    super(context);
    initView(null, 0);
  }

  public TraceInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(attrs, 0);
  }

  public TraceInputView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(attrs, defStyle);
  }

  /**
   * Constructors that take an observer register it before the view is built.
   */
  public TraceInputView(HostObserver observer, Context context) {
    super(context);
    setObserver(observer);
    initView(null, 0);
  }

  public TraceInputView(HostObserver observer, Context context, AttributeSet attrs) {
    super(context, attrs);
    setObserver(observer);
    initView(null, 0);
  }

  public TraceInputView(HostObserver observer, Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setObserver(observer);
    initView(attrs, defStyle);
  }

  private void initView(AttributeSet attrs, int defStyle) {
    // Load attributes.
    TypedArray a = getContext().obtainStyledAttributes(
      attrs, AppResources.StyleableAttrs.TraceInputView, defStyle, 0);

    a.recycle();

    // The layout is inflated without a parent and then added as this frame's child.
    addView(inflate(getContext(), R.layout.view_trace_input, null));

    Button ib = (Button)findViewById(R.id.traceInputExecuteButton);
    final Context context = getContext();
    ib.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The field is read again on every click, so the host is whatever is shown at that moment.
        // It is final so the callback below can capture it.
        final String host = DisplayUtils.stripInvalid(((EditText)findViewById(R.id.traceInputHostField)).getText().toString());

        // An empty host after stripping never reaches the observer.
        if (host.equals("")) {
          Toast.makeText(context.getApplicationContext(), R.string.noHostToast, Toast.LENGTH_SHORT).show();
          return;
        }

        if (observers != null)
          observers.observe(new Callback<HostObserver>() {
            @Override
            public void accept(HostObserver value) {
              value.onHostSubmitted(host);
            }
          });
      }
    });
  }

  /**
   * Passes the observer to the Observable through setValue.
   */
  public void setObserver(HostObserver observer) {
    observers.setValue(observer);
  }

  /**
   * Gives an empty default, so subclasses override only onHostSubmitted.
   */
  public static class HostObserver extends Listener {
    public void onHostSubmitted(String host) {}
  }
}
