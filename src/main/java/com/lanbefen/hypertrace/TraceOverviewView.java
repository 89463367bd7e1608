/*
 * Shows one trace's summary: host, ping count, drop count, average, maximum and minimum round-trip
 * time, and packet loss. Values are pulled from an OverviewData adapter during onDraw, not pushed
 * in, so callers call refresh after the data changes to schedule a new draw that rewrites all
 * seven text views.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanbefen.hypertrace.free.R;

public class TraceOverviewView extends FrameLayout  {
  private TextView pingHostView = null;
  private TextView pingCountView = null;
  private TextView pingDropCountView = null;
  private TextView pingAvgRttView = null;
  private TextView pingMaxRttView = null;
  private TextView pingMinRttView = null;
  private TextView packetLossView = null;

  private OverviewData dataAdapter = null;

  /**
   * The adapter is set before initView, so the first draw scheduled from initView already has data
   * to show.
   */
  public TraceOverviewView(OverviewData adapter, Context context) {
    super(context);
    setDataAdapter(adapter);
    initView(null, 0);
  }

  private void initView(AttributeSet attrs, int defStyle) {
    // FrameLayout skips onDraw by default, and the text views are filled only from onDraw.
    setWillNotDraw(false);

    TypedArray a = getContext().obtainStyledAttributes(
            attrs, AppResources.StyleableAttrs.TraceOverviewView, defStyle, 0);

    a.recycle();

    // Inflated without a parent and added as the single child; the value views are then found
    // inside it.
    View root = inflate(getContext(), R.layout.view_trace_overview, null);

    addView(root);

    pingHostView = (TextView)root.findViewById(R.id.pingHostValue);
    pingCountView = (TextView)root.findViewById(R.id.pingCountValue);
    pingDropCountView = (TextView)root.findViewById(R.id.pingDropCountValue);
    pingAvgRttView = (TextView)root.findViewById(R.id.pingAvgRttValue);
    pingMaxRttView = (TextView)root.findViewById(R.id.pingMaxRttValue);
    pingMinRttView = (TextView)root.findViewById(R.id.pingMinRttValue);
    packetLossView = (TextView)root.findViewById(R.id.packetLossValue);

    refresh();
  }

  /**
   * Draws the data again.
   */
  public void refresh() {
    // postInvalidate works from any thread, so refresh can be called from outside the UI thread.
    postInvalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // With no adapter the text views keep what they showed before.
    if (dataAdapter != null) {
      if (pingHostView != null)
        pingHostView.setText(dataAdapter.getHost());

      if (pingCountView != null)
        pingCountView.setText(Integer.toString(dataAdapter.getPingCount()));

      if (pingDropCountView != null)
        pingDropCountView.setText(Integer.toString(dataAdapter.getDropCount()));

      if (pingAvgRttView != null)
        pingAvgRttView.setText(DisplayUtils.formatDuration(dataAdapter.getAvgRtt(), 1));

      if (pingMaxRttView != null)
        pingMaxRttView.setText(DisplayUtils.formatDuration(dataAdapter.getMaxRtt(), 1));

      if (pingMinRttView != null)
        pingMinRttView.setText(DisplayUtils.formatDuration(dataAdapter.getMinRtt(), 1));

      if (packetLossView != null)
        packetLossView.setText(DisplayUtils.formatPercent(dataAdapter.getPacketLoss(), 1));
    }
  }

  public void setDataAdapter(OverviewData dataAdapter) {
    this.dataAdapter = dataAdapter;
  }

  /**
   * Every getter is called on each draw.
   */
  public interface OverviewData {
    public String getHost();
    public int getPingCount();
    public int getDropCount();
    public float getAvgRtt();
    public float getMaxRtt();
    public float getMinRtt();
    public float getPacketLoss();
  }
}
