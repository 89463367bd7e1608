/*
 * Read-only grid of float values with a value range, column labels and value formatting.
 */
package com.lanbefen.hypertrace;

public interface GraphData {
	int getRowCount();
	int getColumnCount();
	float valueAt(int row, int col);
	float getMinValue();
	float getMaxValue();
	String getLabel(int col);
	String formatValue(float value);
}
