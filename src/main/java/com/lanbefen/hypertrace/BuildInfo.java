/*
 * Exposes the build time as a fixed Date built from epoch milliseconds.
 */
package com.lanbefen.hypertrace;

import java.util.Date;

public final class BuildInfo {
	public static final Date BUILD_DATE = new Date(1535713887605L);
}
