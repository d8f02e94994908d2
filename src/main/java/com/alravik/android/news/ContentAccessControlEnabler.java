package com.alravik.android.news;

/**
 * Declares no methods; implementing it only gives a class this type.
 */
public interface ContentAccessControlEnabler {
}
