/*
 * Runs a traceroute by building one Pinger for each TTL from 1 to the configured hop limit, all
 * aimed at the same host. Each ping's callback stores its result at index TTL-1 and calls
 * checkComplete. The session ends once every hop up to the first successful one, or up to the last
 * hop if none has succeeded, holds a valid result. finish then builds a HostList from those hops,
 * hands it to the observers and drops the results. The finished flag, hopResults and
 * destinationIndex are the state all of the callbacks share.
 */
package com.lanbefen.hypertrace;

import java.util.ArrayList;
import java.util.List;

public class TraceSession {
  private Observable<TraceObserver> observers = new Observable<TraceObserver>();

  private boolean finished = false;

  private HostList result = null;
  /**
   * -1 means no successful hop has been found yet. Once set it never changes.
   */
  private int destinationIndex = -1;

  /**
   * index is the hop slot, which is the ping's TTL minus 1.
   */
  private class PingCallback extends Pinger.ResultListener {
    private int index = 0;

    private PingCallback(int index) {
      this.index = index;
    }

    @Override
    public void onResult(Pinger.Result result) {
      // Results arriving after finish are dropped, since hopResults is null by then.
      if (!finished) hopResults[index] = result;
      checkComplete();
    }
  }

  private int maxHops = 30;

  /**
   * Has one slot per hop and is set to null by finish.
   */
  private Pinger.Result[] hopResults = null;
  private List<Pinger> pingers = new ArrayList<Pinger>();

  /**
   * Scans from hop 0 and stops at the first hop with no result yet, so only a gap-free prefix is
   * checked. For example, with results fail, fail, success, success, and then nothing, the
   * destination becomes 2.
   */
  private void collectFinished() {
    for (int i = 0; i < hopResults.length; i++) {
      if (hopResults[i] == null) return;

      if (hopResults[i].isSuccess()) setDestinationIndex(i);
    }
  }

  /**
   * Keeps only the first index it receives, so a later successful hop never moves the destination.
   */
  private void setDestinationIndex(int index) {
    if (destinationIndex != -1) return;

    destinationIndex = index;
  }

  private void checkComplete() {
    if (finished) {
      return;
    }

    collectFinished();

    // For example, with 30 hops and the destination at 7, only hops 0 to 7 must be filled; with no
    // destination all 30 are needed.
    int maxIndex = maxHops-1;
    if (destinationIndex != -1) maxIndex = destinationIndex;

    for (int i = 0; i <= maxIndex; i++) {
      // A missing or invalid hop leaves the session open until a later callback runs this check
      // again.
      if (hopResults[i] == null) return;
      if (!hopResults[i].isValid()) return;
    }

    finish();
  }

  private void finish() {
    // Set first so any callback that runs later returns early.
    finished = true;

    int finalIndex = destinationIndex;
    if (finalIndex == -1) {
      collectFinished();

      finalIndex = destinationIndex;

      // With no successful hop the trace covers every hop up to the limit.
      if (finalIndex == -1) finalIndex = maxHops - 1;
    }

    HostList.Builder builder = new HostList.Builder();

    for (int i = 0; i <= finalIndex; i++) {
      // A missing result adds one invalid entry and ends the list at that point.
      if (hopResults == null || hopResults[i] == null) {
        // Scrub incomplete results.
        builder.addHostWithAddress("invalid", "invalid");
        break;
      }

      // When the address is null, empty or the literal "invalid", a usable host name is added with
      // addHost. If neither is usable, an invalid pair is added instead.
      if (hopResults[i].getAddress() == null || hopResults[i].getAddress().equals("") || hopResults[i].getAddress().equals("invalid")) {
        if (hopResults[i].getHostName() != null && !hopResults[i].getHostName().equals("") && !hopResults[i].getHostName().equals("invalid")) {
          builder.addHost(hopResults[i].getHostName());
          continue;
        }
        builder.addHostWithAddress("invalid", "invalid");
        continue;
      }
      
      builder.addHostWithAddress(hopResults[i].getAddress(), hopResults[i].getHostName());
    }

    result = builder.build();

    observers.subscribe(new Callback<TraceObserver>() {
      @Override
      public void accept(TraceObserver value) {
        value.onTraceComplete(result);
      }
    });

    // Releases the results; callbacks that come after this are kept out by the finished flag.
    hopResults = null;
  }

  private void createPings(String host) {
    // Reads the hop limit from ReportSettings, where the settings screen only accepts 1 to 50.
    // This replaces the default of 30.
    maxHops = ReportSettings.getTtl();

    hopResults = new Pinger.Result[maxHops];

    // Hop i uses TTL i+1, so slot 0 is the first hop. Every ping uses the same timeout from
    // ReportSettings.
    for (int i = 0; i < maxHops; i++) {
      pingers.add(new Pinger.Builder()
                      .setHost(host)
                      .setTimeout(ReportSettings.getPingTimeout())
                      .setTtl(i+1)
                      .setListener(new PingCallback(i))
                      .build());
    }
  }

  public TraceSession(String host) {
    createPings(host);
  }

  /**
   * The observer is added after the pings are built.
   */
  public TraceSession(String host, TraceObserver observer) {
    this(host);
    addObserver(observer);
  }

  public void addObserver(TraceObserver observer) {
    observers.setValue(observer);
  }

  public static class TraceObserver extends Listener {
    public void onTraceComplete(HostList result) {}
  }
}
