/*
 * Gives read access to round-trip times indexed by hop and probe, and to host addresses indexed by
 * position.
 */
package com.lanbefen.hypertrace;

public interface PingDataSource {
  int getHopCount();
  float getRtt(int hopIndex, int probeIndex);
  int getHostCount();
  String getAddress(int index);
}
