/*
 * Presents a PingDataSource as a graph grid with one row per host and one column per hop, labelled
 * by host address, with values formatted as durations. Without a source it reports an empty grid,
 * NaN cells and a placeholder label. The min and max scan every cell, so each call costs rows
 * times columns.
 */
package com.lanbefen.hypertrace;

public class HeatmapAdapter implements GraphData {
	private PingDataSource data = null;

	public HeatmapAdapter() {
	}
	
	public HeatmapAdapter(PingDataSource data) {
		this.data = data;
	}
	
	@Override
	public float valueAt(int row, int col) {
		if (data != null) {
			// The source takes the round, which is the column, first, so the arguments are swapped
			// here.
			return data.getRtt(col, row);
		}
		else {
			return Float.NaN;
		}
	}

	@Override
	public int getRowCount() {
		if (data != null) {
			return data.getHostCount();
		}
		else {
			return 0;
		}
	}

	@Override
	public String formatValue(float value) {
		return DisplayUtils.formatDuration(value, 1);
	}

	@Override
	public String getLabel(int y) {
		if (data != null) {
			return data.getAddress(y);
		}
		else {
			return "xxx.xxx.xxx.xxx";
		}
	}

	@Override
	public int getColumnCount() {
		if (data != null) {
			return data.getHopCount();
		}
		else {
			return 0;
		}
	}

	@Override
	public float getMinValue() {
		if (data != null) {
			int rows = data.getHostCount();
			int cols = data.getHopCount();
			float min = Float.POSITIVE_INFINITY;
			for (int x = 0; x < cols; x++) {
				for (int y = 0; y < rows; y++) {
					float v = data.getRtt(x, y);
					// Negative infinity is skipped so it cannot become the minimum; if no other
					// value is found, the result is 0.
					if (v != Float.NEGATIVE_INFINITY) {
						min = Math.min(min, v);
					}
				}
			}
			if (min != Float.POSITIVE_INFINITY) {
				return min;
			}
		}
		return 0;
	}

	@Override
	public float getMaxValue() {
		if (data != null) {
			int rows = data.getHostCount();
			int cols = data.getHopCount();
			float max = Float.NEGATIVE_INFINITY;
			for (int x = 0; x < cols; x++) {
				for (int y = 0; y < rows; y++) {
					float v = data.getRtt(x, y);
					// Positive infinity is skipped in the same way, and an empty or fully skipped
					// grid gives 1.
					if (v != Float.POSITIVE_INFINITY) {
						max = Math.max(max, v);
					}
				}
			}
			// Default to 1 instead of 0 so the range is not zero-length.
			if (max == 0) {
				return 1;
			}
			else if (max != Float.NEGATIVE_INFINITY) {
				return max;
			}
		}
		return 1;
	}

}
