// Stand-in for the in-read video SDK's InReadAdView: an empty view; no ad back end, so every load fails.
package tv.melsadex.sdk.android;

import android.content.Context;
import android.widget.FrameLayout;

public class InReadAdView extends FrameLayout {
    private int pid;
    private MelsadexListener listener;

    public InReadAdView(Context context) {
        super(context);
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setListener(MelsadexListener listener) {
        this.listener = listener;
    }

    /** Tells the listener, on the main thread, that no ad came. */
    public void load(AdSettings settings) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new AdFailedReason(AdFailedReason.NO_FILL,
                            "No ad for placement " + pid + ": there is no ad back end here"));
                }
            }
        });
    }

    public void clean() {
        listener = null;
        removeAllViews();
    }
}
