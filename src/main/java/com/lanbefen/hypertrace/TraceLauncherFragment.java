/*
 * Builds the main trace screen: a host input, a capability status view and a swipeable history
 * list. The host activity can implement HostTracedListener and HistoryDataSource; onAttach picks
 * them up and onDetach clears them. A submitted host opens LiveReportActivity, tells the listener
 * and refreshes the list. Tapping a history row opens the report again, and swiping a row left
 * removes it through the data source. The capability view pauses and resumes with the fragment.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbefen.hypertrace.free.R;

public class TraceLauncherFragment extends Fragment {
  /**
   * Both are null when the activity does not implement the interface, and every use checks for
   * null.
   */
  private HostTracedListener listener = null;
  private HistoryDataSource historySource = null;
  private HistoryAdapter historyAdapter = null;
  private RecyclerView historyList = null;
  private CapabilityStatusView capabilityStatus = null;

  private class TraceInputObserver extends TraceInputView.HostObserver {
    @Override
    public void onHostSubmitted(String host) {
      openLiveReport(host);
      if (listener != null)
        listener.onHostTraced(host);
		if (historyAdapter != null)
			historyAdapter.notifyDataSetChanged();
    }
  }

  public TraceLauncherFragment() {}

  /**
   * LiveReportActivity must read the host with this same extra key.
   */
  private void openLiveReport(String host) {
    Context c = getActivity();
    Intent intent = new Intent(c, LiveReportActivity.class);
    intent.putExtra("com.lanbefen.hypertrace.HOST", host);
    c.startActivity(intent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_trace_launcher, container, false);
    capabilityStatus = (CapabilityStatusView)root.findViewById(R.id.mainCapabilityStatus);
    ((TraceInputView)root.findViewById(R.id.mainTraceInput)).setObserver(new TraceInputObserver());
    historyAdapter = new HistoryAdapter(R.layout.item_trace_history);
    historyList = (RecyclerView)root.findViewById(R.id.mainTraceHistory);
    historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
    historyList.setItemAnimator(new DefaultItemAnimator());
    historyList.setAdapter(historyAdapter);
    // Enables swipe handling on the list, with the rules set in HistorySwipeCallback.
    new ItemTouchHelper(new HistorySwipeCallback()).attachToRecyclerView(historyList);
    return root;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Each interface is optional and checked on its own.
    if (context instanceof HostTracedListener)
      listener = (HostTracedListener)context;
    else
      listener = null;
    if (context instanceof HistoryDataSource)
      historySource = (HistoryDataSource)context;
    else
      historySource = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (capabilityStatus != null)
      capabilityStatus.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (capabilityStatus != null)
      capabilityStatus.pause();
  }

  /**
   * Clearing these stops the fragment from keeping references to an activity it is no longer
   * attached to.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
    historySource = null;
  }

  public interface HostTracedListener {
    void onHostTraced(String host);
  }

  public interface HistoryDataSource {
    String getHostAt(int index);
    void removeHostAt(int index);
    int getHostCount();
  }

  /**
   * Reads rows straight from historySource on each call and keeps no copy, so changes need notify
   * calls to show up.
   */
  public class HistoryAdapter extends RecyclerView.Adapter {
    private int layoutResId;

    public HistoryAdapter(int layoutResId) {
      this.layoutResId = layoutResId;
    }

    @Override
    public int getItemCount() {
      // With no data source the list is empty.
      if (historySource != null)
        return historySource.getHostCount();

      return 0;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(layoutResId, parent, false);
      return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((HistoryViewHolder)holder, position);
    }

    public void bindItem(HistoryViewHolder holder, int position) {
      LinearLayout container = holder.getContainer();
      TextView hostnameView = holder.getHostnameView();
      if (historySource != null)
        hostnameView.setText(historySource.getHostAt(position));
      // Rows alternate colors by position: even rows are white (0xFFFFFFFF) and odd rows are light
      // gray (0xFFDFDFDF). For example, position 3 is gray.
      container.setBackgroundColor(position % 2 == 0 ? 0xFFFFFFFF : 0xFFDFDFDF);
    }
  }

  /**
   * The whole row is clickable, not just the host text.
   */
  public class HistoryViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
    private LinearLayout container = null;
    private TextView hostnameView = null;

    public HistoryViewHolder(View viewRoot) {
      super(viewRoot);
      viewRoot.setOnClickListener(this);
      container = (LinearLayout)viewRoot.findViewById(R.id.itemTraceHistoryContainer);
      hostnameView = (TextView)viewRoot.findViewById(R.id.itemTraceHistoryHostname);
    }

    public LinearLayout getContainer() {
      return container;
    }

    public TextView getHostnameView() {
      return hostnameView;
    }

    @Override
    public void onClick(View v) {
      // Uses the text shown on the row rather than asking the data source for it.
      openLiveReport(hostnameView.getText().toString());
    }
  }

  public class HistorySwipeCallback extends ItemTouchHelper.SimpleCallback {
    public HistorySwipeCallback() {
      // 0 turns off dragging, and only left swipes are allowed.
      super(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      if (direction == ItemTouchHelper.LEFT) {
        // The host is removed from the source before notifyItemRemoved, so the adapter's count
        // already matches when the list animates.
        int position = viewHolder.getAdapterPosition();
        if (historySource != null)
          historySource.removeHostAt(position);
        if (historyList != null)
          historyAdapter.notifyItemRemoved(position);
      }
    }
  }
}
