/*
 * Binds a list of media Content items to RecyclerView cards, with position 0 shown as a header
 * card and the rest as regular cards. When the first item is a VR video, one extra footer row
 * follows the last item and opens the VR stories app, or its store page when the app has no launch
 * intent. Headlines and promo images are looked up by content id in the maps given to the
 * constructor. Card, share and save taps go to the presenter when it implements
 * MediaClickListener.
 */
package com.alravik.android.news.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.MediaPresenter;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontGlossArticle;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.util.List;
import java.util.Map;

public class MediaListAdapter extends RecyclerView.Adapter{
    /**
     * View type ids. FOOTER_CELL is 0, the value onBindViewHolder checks to skip binding.
     */
    private static final int FOOTER_CELL = 0;
    private static final int REGULAR_CELL = 1;
    private static final int HEADER_CELL = 2;

    private List<? extends Content> contents;
    private Map<String, String> contentsFrontHeadlines;
    private Map<String, Image> contentsPromoImages;
    private MediaClickListener mediaClickListener;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
    /**
     * Set once in the constructor from the first content item; when true, the adapter adds the
     * footer row.
     */
    private boolean isVrVideo = false;
    private boolean isTablet = false;
    private final boolean isLandscape;
    public final String vrStoriesPackageName = "com.alravik.vrstories";

    public MediaListAdapter(List<? extends Content> contents, Map<String, String> contentsFrontHeadlines, Map<String, Image> contentsPromoImages, MediaPresenter presenter, boolean isTablet, boolean isLandscape) {
        this.isLandscape = isLandscape;
        this.isTablet =  isTablet;
        this.contents = contents;
        this.contentsFrontHeadlines = contentsFrontHeadlines;
        this.contentsPromoImages = contentsPromoImages;
        this.mediaClickListener = presenter instanceof MediaClickListener ? (MediaClickListener) presenter : null;

        if(contents != null && !contents.isEmpty()) {
            // On a tablet an even count drops the last item, so 6 items keep 5 while 5 items keep
            // all 5. subList is a view of the caller's list, not a copy.
            if (contents.size() % 2 == 0 && isTablet) {
                this.contents = contents.subList(0, contents.size() - 1);
            } else {
                this.contents = contents;
            }

            // Reads the first item of the list as passed in, before any trimming.
            isVrVideo = contents.get(0).getContentType() == Content.ContentType.VRVIDEO;
        }
    }

    /**
     * Holds the FrontGlossArticle card as a plain View; the adapter casts it back to
     * FrontGlossArticle when it uses it.
     */
    private static class MediaViewholder extends RecyclerView.ViewHolder {

        private View mediaGlossArticle;

        private MediaViewholder(View v) {
            super(v);

            mediaGlossArticle = v;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case REGULAR_CELL: {
                // Every card starts with the first content item; onBindViewHolder later gives it
                // its own data through setData.
                FrontGlossArticle frontGlossArticle = new FrontGlossArticle(parent.getContext(), contents.get(0));
                frontGlossArticle.setStyle(0);
                frontGlossArticle.setCardType(-2);
                holder = new MediaViewholder(frontGlossArticle);
                break;
            }
            case HEADER_CELL: {
                FrontGlossArticle frontGlossArticle = new FrontGlossArticle(parent.getContext(), contents.get(0));

                if(isTablet) {
                    frontGlossArticle.setStyle(2);
                    frontGlossArticle.setCardType(-2);
                } else {
                    frontGlossArticle.setStyle(0);
                    frontGlossArticle.setCardType(-1);
                }

                holder = new MediaViewholder(frontGlossArticle);


                // mediaGlossArticle is the same view as frontGlossArticle, so these settings
                // replace those above. A tablet ends with style 1 and card type -3 in landscape or
                // -2 in portrait; a phone ends with style 0 and card type -1.
                FrontGlossArticle mediaGlossArticle = (FrontGlossArticle) ((MediaViewholder) holder).mediaGlossArticle;
                if (isTablet) {
                    mediaGlossArticle.setStyle(1);
                    mediaGlossArticle.setCardType(isLandscape ? -3 : -2);
                } else {
                    mediaGlossArticle.setStyle(0);
                    mediaGlossArticle.setCardType(-1);
                }

                // Only the header card gets this toolbar padding.
                mediaGlossArticle.setPaddingForToolbar();
                break;
            }
            case FOOTER_CELL: {
                // Uses the installed app's launch intent when the package manager returns one;
                // otherwise the intent opens the app's store listing.
                Intent vrVideoIntent = parent.getContext().getPackageManager().getLaunchIntentForPackage(vrStoriesPackageName);
                if(vrVideoIntent == null) {
                    vrVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + vrStoriesPackageName));
                }

                LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vrVideoFooterView = layoutInflater.inflate(R.layout.special_front_footer,null);
                final Intent finalVrVideoIntent = vrVideoIntent;
                vrVideoFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no activity can handle the intent, the exception is swallowed and the
                        // tap does nothing.
                        try {
                            v.getContext().startActivity(finalVrVideoIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
                holder = new FooterHolder(vrVideoFooterView);
                break;
            }
            default: {
                FrontGlossArticle frontGlossArticle = new FrontGlossArticle(parent.getContext(), contents.get(0));
                frontGlossArticle.setStyle(0);
                frontGlossArticle.setCardType(-2);
                holder = new MediaViewholder(frontGlossArticle);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Footer rows carry no content, so binding is skipped for them.
        if(getItemViewType(position) != 0) {
            final MediaViewholder holder = (MediaViewholder) viewHolder;
            FrontGlossArticle mediaGlossArticle = (FrontGlossArticle)holder.mediaGlossArticle;

            Content content = contents.get(position);
            FrontGlossArticle glossArticle = (FrontGlossArticle) mediaGlossArticle;
            // A tablet uses the dark theme and a phone the light one; an id missing from either
            // map passes null.
            FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(
                    content,
                    contentsFrontHeadlines.get(content.getId()),
                    contentsPromoImages.get(content.getId()),
                    holder.mediaGlossArticle.getContext(),
                    isTablet ? FrontContentViewModel.Theme.THEME_DARK : FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.MEDIA);

            glossArticle.setData(viewModel, iconStatusUpdateRegistrationListener);

            // When the card has a time row, it gets a 14 dp start margin, converted to pixels for
            // the current display. Its layout params must be RelativeLayout params for the cast to
            // hold.
            if(mediaGlossArticle.findViewById(R.id.time_and_aux_container) != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaGlossArticle.findViewById(R.id.time_and_aux_container).getLayoutParams();
                params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mediaGlossArticle.getContext().getResources().getDisplayMetrics()), 0, 0, 0);
                mediaGlossArticle.findViewById(R.id.time_and_aux_container).setLayoutParams(params);
            }

            mediaGlossArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtility.setOriginatingFrontCardContext(true, true, false);
                    // The position is read when the tap happens, because the position given at
                    // bind time can be stale after list changes.
                    int position = holder.getAdapterPosition();
                    // mediaClickListener is the presenter passed to the constructor when it
                    // implements MediaClickListener; otherwise the tap does nothing.
                    if (mediaClickListener != null) {
                        mediaClickListener.onMediaContentClicked(contents.get(position), v, position);
                    }
                }
            });

            // A tap on icon_2 is reported as a share of this card's content.
            mediaGlossArticle.findViewById(R.id.icon_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaClickListener != null) {
                        mediaClickListener.onShareClicked(contents.get(holder.getAdapterPosition()), v);
                    }
                }
            });

            mediaGlossArticle.setSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaClickListener != null) {
                        mediaClickListener.onSaveClicked(contents.get(holder.getAdapterPosition()), v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isVrVideo) {
            // With a VR list of 4 items there are 5 rows: 0 is the header, 1 to 3 are regular and
            // 4 is the footer.
            if(position == contents.size()) {
                return FOOTER_CELL;
            } else if(position == 0) {
                return HEADER_CELL;
            }
            else {
                return REGULAR_CELL;
            }
        } else {
            if(position == 0){
                return HEADER_CELL;
            }else {
                return REGULAR_CELL;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the VR footer, which has no entry in contents.
        return isVrVideo ? contents.size() + 1 : contents.size();
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View v) {
            super(v);

        }
    }

    public interface MediaClickListener {
        void onMediaContentClicked(Content content, View view, int adapterPosition);

        void onShareClicked(Content content, View view);

        void onSaveClicked(Content content, View view);
    }
}
