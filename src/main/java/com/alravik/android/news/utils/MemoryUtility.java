package com.alravik.android.news.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtility {

    private static final String LOG_TAG = MemoryUtility.class.getSimpleName();
    /**
     * 1024 * 1024 fits in int; the product is widened to long when assigned.
     */
    private static final long BYTES_IN_MEGABYTE = 1024 * 1024;

    public MemoryUtility() {

        /**
         * Throw an exception in the constructor since this provides static
         * helper methods only.
         * This constructor is present to inform developers of the purpose of
         * this class and prevent instantiation of this class either through
         * constructor or reflection
         */
        throw new AssertionError();
    }

    public static int getMemClass(Context context) {
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        return am.getMemoryClass();
    }

    public static long getMemClassInBytes(Context context) {
        // The cast makes the multiplication long, e.g. a class of 256 gives 268435456 bytes.
        return (long)getMemClass(context) * BYTES_IN_MEGABYTE;
    }

    public static long getActualMaxMem() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory();
    }

    public static long getReasonableMem(Context context) {

        long mem = getMemClassInBytes(context);
        long actualMem = getActualMaxMem();

        // Uses the smaller of the memory class and the runtime heap limit.
        return mem < actualMem? mem : actualMem;
    }

    public static long getSizeOfPortionOfMem(Context context, int numerator, int denominator) {

        // Multiplies before dividing so small fractions keep precision, e.g. 1/8 of 64 MB gives 8
        // MB; denominator 0 throws ArithmeticException.
        return getReasonableMem(context) * numerator/denominator;
    }

}
