/*
 * Gathers the styleable index arrays of com.lanbefen.hypertrace.free.R under one nested holder, so
 * code that reads view attributes can refer to StyleableAttrs.
 */
package com.lanbefen.hypertrace;

import com.lanbefen.hypertrace.free.R;

/**
 * The app's styleable attribute arrays, as declared in res/values/attrs.xml. aapt numbers each
 * array's indices in declaration order.
 */
public final class AppResources {
	public static final class StyleableAttrs {
		/** 0 border colour, 1 has border, 2 colour. */
		public static final int[] BadgeView = R.styleable.BadgeView;
		/** 0 status, 0 to 5 in StatusBadgeView.Status order. */
		public static final int[] StatusBadgeView = R.styleable.StatusBadgeView;
		/**
		 * Each field holds the same array object as its R.styleable field, assigned when
		 * StyleableAttrs is first loaded.
		 */
		public static final int[] TraceInputView = R.styleable.TraceInputView;
		public static final int[] TraceOverviewView = R.styleable.TraceOverviewView;
		public static final int[] CapabilityStatusView = R.styleable.CapabilityStatusView;
		public static final int[] ShadedBoxGraphView = R.styleable.ShadedBoxGraphView;
		public static final int[] ShadedBoxGraphPlotView = R.styleable.ShadedBoxGraphPlotView;
	}
}
