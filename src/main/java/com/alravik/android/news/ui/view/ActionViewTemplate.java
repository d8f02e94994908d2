package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.SectionNewsListAdapter;
import com.alravik.android.news.entities.FrontElementType;

/**
 * A front card with a title, a sub text, two buttons and a close button; what they show and do
 * comes from its {@link ActionViewModel}.
 */
public class ActionViewTemplate<T extends ActionViewModel> extends FrameLayout implements SectionNewsListAdapter.ViewBinder {

    /**
     * The enhanced feedback model the fronts show; Empty when there is none.
     */
    public static EnhancedFeedbackViewModel enhancedViewModel = EnhancedFeedbackViewModel.Empty.INSTANCE;

    private ActionViewModel viewModel;

    public ActionViewTemplate(Context context) {
        this(context, null);
    }

    public ActionViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.action_view_template, this);
    }

    public ActionViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ActionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onBind(boolean targetedContent, int position) {
        if (viewModel != null) {
            viewModel.bind(this);
        }
    }

    /**
     * Implemented by the host that removes a closed template from its front.
     */
    public interface ModuleCloser {
        void removeActionViewTemplate(FrontElementType elementType);
    }
}
