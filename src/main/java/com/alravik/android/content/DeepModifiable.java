package com.alravik.android.content;

/**
 * Interface that can be used on objects that model content
 * (i.e., ones loaded from the web) to allow lower-level objects
 * to mark that the cached content at the current level might need
 * to be flushed.    
 * 
 */
public interface DeepModifiable {
    /**
     * Returns whether content was marked modified, and resets that flag.
     */
    boolean checkAndClearDeepModified();
}
