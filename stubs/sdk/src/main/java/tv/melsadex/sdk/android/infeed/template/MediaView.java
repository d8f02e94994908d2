// Stand-in for the in-read video SDK's MediaView: holds the main image's address (nothing is fetched or drawn).
package tv.melsadex.sdk.android.infeed.template;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaView extends FrameLayout {
    private final List<Uri> images = new ArrayList<>();

    public MediaView(Context context) {
        super(context);
    }

    public void addImage(Uri uri) {
        images.add(uri);
    }
}
