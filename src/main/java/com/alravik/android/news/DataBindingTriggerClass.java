/*
 * Holds an empty public class that declares no members at all.
 */
package com.alravik.android.news;

public class DataBindingTriggerClass {
}
