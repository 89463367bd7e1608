/*
 * Draws a GraphData grid as square cells of size boxSize, coloring each by where its value falls
 * between the adapter's minimum and maximum. Column index i sets the horizontal position and row
 * index j the vertical one, both offset by the padding. The theme picks one of the static
 * ColorScale palettes, each with stops from 0 to 1 plus separate entries keyed by the infinities
 * and NaN. Changing box size or adapter triggers a new layout and redraw, and a theme change a
 * redraw.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ShadedBoxGraphPlotView extends View {
	/**
	 * Blue at the minimum through green and yellow to red at the maximum; the infinity entries are
	 * black and NaN light gray.
	 */
	private static ColorScale thermalPalette = new ColorScale.Builder()
		.addStop(1.0f, 0xffff0000)
		.addStop(0.666667f, 0xffffff00)
		.addStop(0.333333f, 0xff00ff00)
		.addStop(0.0f, 0xff0000ff)
		.addStop(Float.POSITIVE_INFINITY, 0xff000000)
		.addStop(Float.NEGATIVE_INFINITY, 0xff000000)
		.addStop(Float.NaN, 0xffcccccc)
		.build();
	private static ColorScale thermalReversePalette = new ColorScale.Builder()
	.addStop(1.0f, 0xff0000ff)
	.addStop(0.666667f, 0xff00ff00)
	.addStop(0.333333f, 0xffffff00)
	.addStop(0.0f, 0xffff0000)
	.addStop(Float.POSITIVE_INFINITY, 0xff000000)
	.addStop(Float.NEGATIVE_INFINITY, 0xff000000)
	.addStop(Float.NaN, 0xffcccccc)
	.build();
	private static ColorScale grayscalePalette = new ColorScale.Builder()
		.addStop(1.0f, 0xff000000)
		.addStop(0.0f, 0xffffffff)
		.addStop(Float.POSITIVE_INFINITY, 0xff000000)
		.addStop(Float.NEGATIVE_INFINITY, 0xff000000)
		.addStop(Float.NaN, 0xff000000)		
		.build();
	private static ColorScale grayscaleReversePalette = new ColorScale.Builder()
		.addStop(1.0f, 0xffffffff)
		.addStop(0.0f, 0xff000000)
		.addStop(Float.POSITIVE_INFINITY, 0xffffffff)
		.addStop(Float.NEGATIVE_INFINITY, 0xffffffff)
		.addStop(Float.NaN, 0xffffffff)		
		.build();
	private static ColorScale blueToRedPalette = new ColorScale.Builder()
		.addStop(1.0f, 0xffff0000)
		.addStop(0.0f, 0xff0000ff)
		.addStop(Float.POSITIVE_INFINITY, 0xff000000)
		.addStop(Float.NEGATIVE_INFINITY, 0xff000000)
		.addStop(Float.NaN, 0xffcccccc)		
		.build();	
	private static ColorScale redToBluePalette = new ColorScale.Builder()
		.addStop(1.0f, 0xff0000ff)
		.addStop(0.0f, 0xffff0000)
		.addStop(Float.POSITIVE_INFINITY, 0xff000000)
		.addStop(Float.NEGATIVE_INFINITY, 0xff000000)
		.addStop(Float.NaN, 0xffcccccc)		
		.build();	
	private static ColorScale trafficLightPalette = new ColorScale.Builder()
		.addStop(1.0f, 0xffff0000)
		.addStop(0.5f, 0xffffff00)
		.addStop(0.0f, 0xff00ff00)
		.addStop(Float.POSITIVE_INFINITY, 0xff000000)
		.addStop(Float.NEGATIVE_INFINITY, 0xff000000)
		.addStop(Float.NaN, 0xffcccccc)		
		.build();	
	private static ColorScale trafficLightReversePalette = new ColorScale.Builder()
		.addStop(1.0f, 0xff00ff00)
		.addStop(0.5f, 0xffffff00)
		.addStop(0.0f, 0xffff0000)
		.addStop(Float.POSITIVE_INFINITY, 0xff000000)
		.addStop(Float.NEGATIVE_INFINITY, 0xff000000)
		.addStop(Float.NaN, 0xffcccccc)		
		.build();		
	private Paint paint = null;
	private GraphData dataAdapter = null;
	private float boxSize = 0;
	private ShadedBoxGraphView.Theme theme = ShadedBoxGraphView.Theme.THERMAL;
	private ColorScale palette = thermalPalette;
	/**
	 * The constructor passes null attributes and style 0; the fill paint is reused for every cell
	 * drawn in onDraw.
	 */
	private void initPaint(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(
			attrs, AppResources.StyleableAttrs.ShadedBoxGraphPlotView, defStyle, 0
		);
		a.recycle();
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
	}
	/**
	 * Each step adds boxSize pixels past the padding, truncated to int: with padding 8 and boxSize
	 * 20, cell (2, 1) spans 48,28 to 68,48.
	 */
	private Rect getCellRect(int i, int j) {
		float leftStart = getPaddingLeft();
    	float topStart = getPaddingTop();
    	float left = leftStart + boxSize * i;
    	float top = topStart + boxSize * j;
		return new Rect((int)left, (int)top, (int)(left+boxSize), (int)(top+boxSize));
	}
	/**
	 * postInvalidate may be called from any thread and redraws only that cell's rectangle.
	 */
	protected void invalidateCell(int i, int j) {
    	Rect r = getCellRect(i, j);
    	postInvalidate(r.left, r.top, r.right, r.bottom);		
	}
	public ShadedBoxGraphPlotView(GraphData dataAdapter, ShadedBoxGraphView.Theme theme, Context context) {
		super(context);
		setDataAdapter(dataAdapter);
		setTheme(theme);
		initPaint(null, 0);
	}
	@Override 
	protected void onDraw(Canvas canvas) {
		// Until setBoxSize gives a nonzero size every cell would be empty, so drawing is skipped.
		if(boxSize == 0) {
			return;
		}
		if(dataAdapter != null) {
			int rows = dataAdapter.getRowCount();
			int cols = dataAdapter.getColumnCount();
			float min = dataAdapter.getMinValue();
			float max = dataAdapter.getMaxValue();
			for(int i = 0; i < cols; i++) {
				for(int j = 0; j < rows; j++) {
					Rect bounds = getCellRect(i, j);
					// valueAt takes the row first, so j and i are swapped here.
					float value = dataAdapter.valueAt(j, i);					
					// Normalizes to 0..1: with min 0.01 and max 0.05, a value of 0.03 gives 0.5.
					// An infinite value gives an infinite ratio, and equal min and max give NaN or
					// infinity.
					float ratio = ((value-min)/(max-min));
					int color = palette.colorAt(ratio);
					paint.setColor(color);
					canvas.drawRect(bounds, paint);
				}
			}
		}
	}
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int minWidth = left + right + getSuggestedMinimumWidth();
		// Width is resolved from padding plus the suggested minimum; height then asks for the same
		// size as that width.
		int width = resolveSizeAndState(minWidth, widthMeasureSpec, 1);
		int bottom = getPaddingBottom();
		int top = getPaddingTop();
		int minHeight = MeasureSpec.getSize(width) + bottom + top;
		int height = resolveSizeAndState(MeasureSpec.getSize(width), heightMeasureSpec, 0);		
		// Each dimension is raised to the full grid extent, so 12 columns of boxSize 20 need at
		// least 240 pixels; the adapter must be set before measuring.
		setMeasuredDimension(
			(int)Math.max(width, dataAdapter.getColumnCount()*boxSize), 
			(int)Math.max(height, dataAdapter.getRowCount()*boxSize)
		);
	}
	public void setBoxSize(float size) {
		boxSize = size;
		// requestLayout is needed because the measured size grows with boxSize.
		requestLayout();
		invalidate();
	}
	public void setDataAdapter(GraphData adapter) {
		dataAdapter = adapter;
		requestLayout();
		invalidate();
	}
	public void setTheme(ShadedBoxGraphView.Theme theme) {
		this.theme = theme;
		switch(theme) {
			case THERMAL:
				palette = thermalPalette;
				break;
			case THERMAL_REVERSE:
				palette = thermalReversePalette;
				break;
			case GRAYSCALE:
				palette = grayscalePalette;
				break;
			case GRAYSCALE_REVERSE:
				palette = grayscaleReversePalette;
				break;
			case BLUE_TO_RED:
				palette = blueToRedPalette;
				break;
			case RED_TO_BLUE:
				palette = redToBluePalette;
				break;
			case TRAFFIC_LIGHT:
				palette = trafficLightPalette;
				break;
			case TRAFFIC_LIGHT_REVERSE:
				palette = trafficLightReversePalette;
				break;
			default:
				// Any theme not listed here has no palette and is rejected.
				throw new RuntimeException("Set ShadedBoxGraphPlotView theme to an unknown theme!");
		}
		invalidate();
	}

}
