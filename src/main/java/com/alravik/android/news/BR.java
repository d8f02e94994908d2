package com.alravik.android.news;

/**
 * Public int constants with distinct values, one per name; the class has no methods or state.
 */
public class BR {
    /**
     * _all is 0 and the other names take 1 to 20 in alphabetical order, each value unique, so all
     * can be cases of one switch.
     */
    public static final int _all = 0;

    public static final int createAccountEvent = 1;

    public static final int dismissEvent = 2;

    public static final int event = 3;

    public static final int followableTopicConfig = 4;

    public static final int followableTopicListListener = 5;

    public static final int footer = 6;

    public static final int header = 7;

    public static final int interactionHandler = 8;

    public static final int isChecked = 9;

    public static final int isEmpty = 10;

    public static final int isInitialized = 11;

    public static final int itemListener = 12;

    public static final int listener = 13;

    public static final int onCheckedChangeListener = 14;

    public static final int paywallBlockingViewModel = 15;

    public static final int paywallViewModel = 16;

    public static final int signInEvent = 17;

    public static final int topic = 18;

    public static final int topicListListener = 19;

    public static final int viewModel = 20;
}
