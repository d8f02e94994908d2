/*
 * Pairs the presenter and view contracts for onboarding. The presenter also takes OnBoardingView's
 * interaction callbacks, while the view exposes display, keyboard hiding and moving on to the
 * front screen.
 */
package com.alravik.android.news.ui.interfaces;

import android.content.Context;

import com.alravik.android.news.ui.view.UserEd.OnBoardingView;

public interface OnBoarding {

    interface Presenter extends OnBoardingView.OnBoardingInteractionListener {
        void onPostResume();
    }

    interface View {
        void displayOnBoarding();

        Context getApplicationContext();
        void hideKeyboard();
        void proceedToFront();
    }

}
