/*
 * Maps a float to an ARGB color using sorted stops. A value on a stop returns that stop's color, a
 * value between two stops is blended by DisplayUtils.blendColors, and a value outside the range
 * takes the nearest end stop. NaN and the two infinities use their own colors. The Builder
 * collects stops, and build copies them into a separate scale.
 */
package com.lanbefen.hypertrace;

import java.util.Map;
import java.util.TreeMap;

public class ColorScale {
    protected TreeMap<Float, Integer> stops = new TreeMap<>();
    protected int nanColor = 0;
    protected int posInfColor = 0;
    protected int negInfColor = 0;

    protected ColorScale(ColorScale.Builder builder) {
        // The builder's map is copied, so later addStop calls on the builder leave this scale as
        // it is.
        this.stops = new TreeMap<>(builder.stops);
        this.nanColor = builder.nanColor;
        this.posInfColor = builder.posInfColor;
        this.negInfColor = builder.negInfColor;
    }

    public int colorAt(float value) {
        if (Float.isNaN(value)) {
            return nanColor;
        }
        else if (value == Float.NEGATIVE_INFINITY) {
            return negInfColor;
        }
        else if (value == Float.POSITIVE_INFINITY) {
            return posInfColor;
        }

        Integer exactPoint = stops.get(value);
        if (exactPoint != null) {
            return exactPoint;
        }

        // lowerEntry and higherEntry are strict, which is enough because an exact key was handled
        // above.
        Map.Entry<Float, Integer> lowerBound = stops.lowerEntry(value);
        Map.Entry<Float, Integer> upperBound = stops.higherEntry(value);

        if (lowerBound == null && upperBound == null) {
            // An empty scale returns 0 for every finite value.
            return 0;
        }
        else if (lowerBound != null && upperBound != null) {
            // With stops at 0 and 4, the value 1 gives a bias of 0.25, so the result is a quarter
            // of the way from the lower color to the upper one.
            float bias = (value - lowerBound.getKey()) / (upperBound.getKey() - lowerBound.getKey());
            return DisplayUtils.blendColors(bias, lowerBound.getValue(), upperBound.getValue());
        }
        else {
            return lowerBound == null ? upperBound.getValue() : lowerBound.getValue();
        }
    }

    public static class Builder {
        protected TreeMap<Float, Integer> stops = new TreeMap<>();
        /**
         * These colors stay 0 unless a stop is added at NaN or at an infinity.
         */
        protected int nanColor;
        protected int posInfColor;
        protected int negInfColor;

        public Builder addStop(float relativePosition, int color)
        {
            if (Float.isNaN(relativePosition)) {
                nanColor = color;
            }
            else if (relativePosition == Float.POSITIVE_INFINITY) {
                posInfColor = color;
            }
            else if (relativePosition == Float.NEGATIVE_INFINITY) {
                negInfColor = color;
            }
            else {
                stops.put(relativePosition, color);
            }

            return this;
        }

        public ColorScale build()
        {
            return new ColorScale(this);
        }
    }
}
