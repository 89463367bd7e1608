/*
 * Holds seven int constants, s1 to s7, nested in a_2, with consecutive values that each rise by
 * one.
 */
package com.google.android.gms.ads.d;

public final class a {
    // Resource ids
    public static final class a_2 {
        /**
         * These are compile-time constants, so classes that read them inline the values.
         */
        public static final int s1 = 2131624028;
        public static final int s2 = 2131624029;
        public static final int s3 = 2131624030;
        public static final int s4 = 2131624031;
        public static final int s5 = 2131624032;
        public static final int s6 = 2131624033;
        public static final int s7 = 2131624034;
    }
}
