// Stand-in for the Unity-exported framework's OverrideUnityActivity: hosts no Unity engine, only a plain placeholder screen.
package com.alravik.usatunityframework;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class OverrideUnityActivity extends Activity {

    /** The running Unity host, through which the engine would return to the app. */
    public static OverrideUnityActivity instance = null;

    /** Called when the experience ends, to hand control back to the app. */
    protected abstract void showMainActivity(String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(0xFF000000);
        TextView text = new TextView(this);
        text.setText("Augmented reality: no Unity engine");
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        frame.addView(text, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frame);
    }

    @Override
    public void onBackPressed() {
        showMainActivity(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
