/*
 * Process-wide holder for a cold-start flag, which starts true and changes only through
 * setIsColdStart. The single instance is created when the nested holder class is first
 * initialized.
 */
package com.alravik.android.news.utils;

public class ApplicationState {

    private boolean isColdStart = true;

    private ApplicationState() {}

    public static ApplicationState getInstance() {
        return ApplicationStateHolder.instance;
    }

    public boolean getIsColdStart() {
        return isColdStart;
    }

    public void setIsColdStart(boolean isColdStart) {
        this.isColdStart = isColdStart;
    }

    public static class ApplicationStateHolder {
        public static final ApplicationState instance = new ApplicationState();
    }
}
