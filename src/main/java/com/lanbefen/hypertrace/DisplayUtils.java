/*
 * Static helpers for screen units, gamma-aware color blending, and text formatting of durations,
 * percentages and host strings.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Pattern;

public final class DisplayUtils {
	
	public static float dpToPx(float dp, Context c) {
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		// applyDimension scales dp by the display density and the cast truncates, so 1.5 dp at
		// density 1.5 gives 2.25 and returns 2.
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
	}
	
	public static int blendColors(float bias, int dark, int light) {
		// Color channels are decoded from gamma 2.2 to linear values, mixed by bias (0 gives dark,
		// 1 gives light) and encoded again, while alpha is mixed linearly. Halfway from black to
		// white, each channel is 0.5 in linear terms, which encodes to 186.
		float da = ((dark >> 24) & 0xFF) / 255f;
		float dr = (float)Math.pow(((dark >> 16) & 0xFF) / 255f, 2.2);
		float dg = (float)Math.pow(((dark >> 8) & 0xFF) / 255f, 2.2);
		float db = (float)Math.pow((dark & 0xFF) / 255f, 2.2);

		float lr = (float)Math.pow(((light >> 16) & 0xFF) / 255f, 2.2);
		float lg = (float)Math.pow(((light >> 8) & 0xFF) / 255f, 2.2);
		float lb = (float)Math.pow((light & 0xFF) / 255f, 2.2);
		float la = ((light >> 24) & 0xFF) / 255f;

		// Interpolate in linear space
		float rr = dr + (lr - dr) * bias;
		float rg = dg + (lg - dg) * bias;
		float rb = db + (lb - db) * bias;
		final double gamma = 1 / 2.2;
		rr = (float)Math.pow(rr, gamma) * 255f;
		rg = (float)Math.pow(rg, gamma) * 255f;
		rb = (float)Math.pow(rb, gamma) * 255f;
		float ra = da + (la - da) * bias;
		ra = Math.round(ra * 255f);

		// Round the channels back to integer values
		int ir = Math.round(rr);
		int ig = Math.round(rg);
		int ib = Math.round(rb);

		int result = Math.round(ra) << 24;
		result |= ir << 16;
		result |= ig << 8;
		result |= ib;

		return result;
	}
	
	public static String formatDuration(double seconds, int precision) {
		double quantity = 1;
		String unit = "";
		// The largest unit whose threshold the value reaches is chosen, and zero or negative
		// values fall through to ns. For example, 0.0042 at precision 1 gives "4.2 ms" in an
		// English locale.
		if (seconds >= 1) {
			unit = "s";
			quantity = 1;
		}
		else if (seconds >= 0.001) {
			unit = "ms";
			quantity = 1000;
        }
        else if (seconds >= 0.000001) {
        	unit = "us";
        	quantity = 1000000;
        }
        else {
        	unit = "ns";
        	quantity = 1000000000;
        }

        seconds *= quantity;
        
        return String.format("%." + precision + "f %s", seconds, unit);
	}
	
	/**
	 * Matches any character other than an ASCII letter, a digit, a dot, a colon or a hyphen.
	 */
	private static Pattern INVALID_CHARS_PATTERN = Pattern.compile("[^a-zA-Z0-9.:-]");
	
	public static String stripInvalid(String s) {
		return INVALID_CHARS_PATTERN.matcher(s).replaceAll("");
	}
	
	/**
	 * percentage is a fraction, so 0.125 at precision 1 gives "12.5%".
	 */
	public static String formatPercent(double percentage, int precision) {
		return String.format("%." + precision + "f%%", percentage * 100);
	}
}
