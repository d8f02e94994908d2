package com.alravik.android.news.ui.transitions;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A shared element transition for a text view whose text shows at another size and colour on the
 * two screens: the text size and colour move from the start view's to the end view's, so the text
 * reflows as it grows or shrinks. The start state travels in the launching intent
 * ({@link #addExtras}) and is handed to the view by {@link #setupReflow}.
 */
public class ReflowText extends Transition {

    private static final String EXTRA_REFLOW_DATA = "com.alravik.android.news.EXTRA_REFLOW_DATA";
    private static final String PROPNAME_DATA = "com.alravik.android.news:reflowtext:data";
    private static final String[] PROPERTIES = {PROPNAME_DATA};

    /**
     * The start state set up for each view; a view's entry is used once, by the next transition.
     */
    private static final Map<View, ReflowData> START_DATA = new WeakHashMap<>();

    public ReflowText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the view's current text state into the intent that starts the next screen.
     */
    public static void addExtras(Intent intent, ReflowableView<?> reflowableView) {
        intent.putExtra(EXTRA_REFLOW_DATA, new ReflowData(reflowableView));
    }

    /**
     * Makes the state that came in the intent the start state of the view's next reflow.
     */
    public static void setupReflow(Intent intent, View view) {
        ReflowData data = intent.getParcelableExtra(EXTRA_REFLOW_DATA);
        if (data != null) {
            START_DATA.put(view, data);
        }
    }

    /**
     * Makes the view's current state the start state of its next reflow.
     */
    public static void setupReflow(ReflowableView<?> reflowableView) {
        START_DATA.put(reflowableView.getView(), new ReflowData(reflowableView));
    }

    @Override
    public String[] getTransitionProperties() {
        return PROPERTIES;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        if (!(transitionValues.view instanceof TextView)) {
            return;
        }
        ReflowData data = START_DATA.remove(transitionValues.view);
        if (data == null) {
            data = new ReflowData(new ReflowableTextView((TextView) transitionValues.view));
        }
        transitionValues.values.put(PROPNAME_DATA, data);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            transitionValues.values.put(PROPNAME_DATA,
                    new ReflowData(new ReflowableTextView((TextView) transitionValues.view)));
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }
        final ReflowData start = (ReflowData) startValues.values.get(PROPNAME_DATA);
        final ReflowData end = (ReflowData) endValues.values.get(PROPNAME_DATA);
        if (start == null || end == null
                || (start.textSize == end.textSize && start.textColor == end.textColor)) {
            return null;
        }
        final TextView textView = (TextView) endValues.view;
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    start.textSize + (end.textSize - start.textSize) * fraction);
            textView.setTextColor((int) argbEvaluator.evaluate(fraction, start.textColor, end.textColor));
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, end.textSize);
                textView.setTextColor(end.textColor);
            }
        });
        return animator;
    }

    /**
     * A view whose text can reflow.
     */
    public interface ReflowableView<T extends View> {
        T getView();

        String getText();

        float getTextSize();

        int getTextColor();
    }

    public static class ReflowableTextView implements ReflowableView<TextView> {
        private final TextView textView;

        public ReflowableTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public TextView getView() {
            return textView;
        }

        @Override
        public String getText() {
            return textView.getText().toString();
        }

        @Override
        public float getTextSize() {
            return textView.getTextSize();
        }

        @Override
        public int getTextColor() {
            return textView.getCurrentTextColor();
        }
    }

    /**
     * The text state a reflow starts or ends at.
     */
    public static class ReflowData implements Parcelable {
        final String text;
        final float textSize;
        final int textColor;

        ReflowData(ReflowableView<?> reflowableView) {
            text = reflowableView.getText();
            textSize = reflowableView.getTextSize();
            textColor = reflowableView.getTextColor();
        }

        ReflowData(Parcel in) {
            text = in.readString();
            textSize = in.readFloat();
            textColor = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeFloat(textSize);
            dest.writeInt(textColor);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ReflowData> CREATOR = new Creator<ReflowData>() {
            @Override
            public ReflowData createFromParcel(Parcel in) {
                return new ReflowData(in);
            }

            @Override
            public ReflowData[] newArray(int size) {
                return new ReflowData[size];
            }
        };
    }
}
