/*
 * Forwards onboarding events to the view. After resume it shows onboarding, and on done it records
 * the acknowledgement through OnBoardingView before moving to the front screen. It hides the
 * keyboard when told the keyboard is not needed.
 */
package com.alravik.android.news.ui.presenters;

import com.alravik.android.news.ui.interfaces.OnBoarding;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;

public class OnBoardingPresenter implements OnBoarding.Presenter {

    protected OnBoarding.View view;

    public OnBoardingPresenter(OnBoarding.View view) {
        this.view = view;
    }
    @Override
    public void onPostResume() {
        view.displayOnBoarding();
    }

    @Override
    public void onDone() {
        OnBoardingView.setOnBoardingAcknowledged(view.getApplicationContext());
        view.proceedToFront();
    }

    @Override
    public void onKeyboardNotNeeded() {
        view.hideKeyboard();
    }
}
