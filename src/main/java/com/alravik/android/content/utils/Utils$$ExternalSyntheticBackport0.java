/*
 * Declares an empty final class with no members or behaviour.
 */
package com.alravik.android.content.utils;

public final class Utils$$ExternalSyntheticBackport0 {
}
