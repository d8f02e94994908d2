/*
 * Article helpers: reading bundled text assets, filling template markers, section colours,
 * relative update times, pulling numeric ids out of URLs, body text previews, related-content
 * selection, tag chips and truncated front-page layouts. readAssetIds is a static set shared by
 * every caller for the life of the process. rememberReadAsset adds to it, and filterRelatedContent
 * skips any id in it. Tag chips start from the primary tag and are topped up with followed related
 * topics up to TAG_CLOUD_LIMIT.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.entities.VrVideo;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.ui.activity.ActivityTopic;
import com.alravik.android.news.ui.view.model.RelatedTagModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class UtilNews
{
   // We're using this simple estimate to determine how many total Tag chips...
   // ...to display, including both Follow chips and Related chips.
   private static final int TAG_CLOUD_LIMIT = 3;
    /**
     * Ids are only ever added; nothing in this class removes them.
     */
    private static Set<String> readAssetIds = new HashSet<>();
    /**
     * Matches a whole path segment of five or more digits, so "1234" is not an id and "12345" is.
     */
    private static Pattern digitPattern = Pattern.compile("\\d\\d\\d\\d\\d+");


   public static String getAndroidAssetFile(Context ctx, String path)
	{
		AssetManager am = ctx.getAssets();
		StringBuilder sb = new StringBuilder();
		try
		{
			InputStream is = am.open(path);
			// Closing the reader also closes the asset stream. Lines are joined with no separator,
			// so line breaks are dropped.
			try (BufferedReader input = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset())))
			{
				for (String line; (line = input.readLine()) != null; )
				{
					sb.append(line);
				}
			}
		}
		catch (IOException e)
		{
			// On a read failure, the text gathered so far is returned, which may be empty.
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static String replaceInTemplate(String template, String permalinkTemplate, String populatedTemplate)
	{
		String newTemplate;
		if (template == null)
		{
			newTemplate = "";
		}
		else
		{
			if (populatedTemplate != null)
			{
				// Replaces every occurrence of the marker; for example, the name "X" matches "<!--
				// {{X}} -->". A null template gives "", and a null replacement leaves the template
				// as is.
				newTemplate = template.replace("<!-- {{" + permalinkTemplate + "}} -->", populatedTemplate);
			}
			else
			{
				newTemplate = template;
			}
		}

		return newTemplate;
	}

	public static int getSectionColorResource(String section)
	{
		// 0 means no colour, and getSectionColor maps it to white. The section must be non-null.
		int resourceId = 0;
		if (section.equals("news")) {
            resourceId = android.R.color.holo_blue_dark;
        } else {
            // travel and experience share holo_blue_light; unknown sections fall through to 0.
            resourceId = section.equals("sports") ? android.R.color.holo_red_dark : (section.equals("life") ? android.R.color.holo_purple : (section.equals("money") ? android.R.color.holo_green_dark : (section.equals("tech") ? android.R.color.holo_orange_dark : (!section.equals("travel") && !section.equals("experience") ? (section.equals("weather") ? android.R.color.holo_orange_light : (section.equals("opinion") ? android.R.color.black : 0)) : android.R.color.holo_blue_light))));
        }


		return resourceId;
	}

	public static int getSectionColor(Context ctx, Classification classification)
	{
		int colorId = getSectionColorResource(classification.getSection());
		return colorId > 0 ? ContextCompat.getColor(ctx, colorId) : Color.WHITE;
	}

	public static String getSubsectionString(Context ctx, Classification classification)
	{
		String section = classification.getSection();
		String subSection = classification.getSubsection();

		// Falls back to the section only when the subsection is empty; the subsection must be
		// non-null.
		return subSection.length() > 0 ? subSection : section;
	}

	public static String epochDateToLastUpdated(Long epoch)
	{

		long currentTimeMillis = Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).getTimeInMillis();
		long epochDifference = currentTimeMillis - epoch;
		// Example: a gap of 90,061,000 ms is 1 day with 3,661,000 ms left over, which is 1 hour
		// and 1 minute, so the result is "1d 1h 1m".
		long days =  epochDifference / (1000 * 60 * 60 * 24);
		long remainingMillis = epochDifference % (1000 * 60 * 60 * 24);
		long hours =  remainingMillis / (1000 * 60 * 60);
		long minutes =  (remainingMillis % (1000 * 60 * 60)) / (1000 * 60);

		String lastUpdated = "";

		if (days > 0) {
			lastUpdated += " " + days + "d";
		}

		if (hours > 0) {
			lastUpdated += " " + hours + "h";
		}

		// Minutes are always written, so a gap under a minute yields "0m". Zero days or hours are
		// left out, as in "2d 5m".
		lastUpdated += " " + minutes + "m";

		// Drops the leading space from the first part.
		lastUpdated = lastUpdated.trim();

		return lastUpdated;
	}

	public static String parseArticleId(String url)
	{
        String[] dirs = url.split("/");


		String articleId = null;


		// Scans from the last segment so the id nearest the end wins; for example,
		// "a/12345/b/678901" gives "678901". Returns null when no segment matches.
		for (int i = dirs.length - 1; i >= 0; i--) {

		    if (digitPattern.matcher(dirs[i]).matches()) {
		        articleId = dirs[i];
                break;
            }
        }

		return articleId;
	}

	public static Pattern getOembedSpikeUrlCheckRegex(Context context)
	{
		// check for embedded content links
		String siteUrl = ApplicationConfiguration.getAppConfig(context).getWebsite();
		if (!TextUtils.isEmpty(siteUrl))
		{
			if (siteUrl.endsWith("/"))
			{
				// Only one trailing slash is removed, because the pattern adds its own separator
				// after the address.
				siteUrl = siteUrl.substring(0, siteUrl.length() - 1);
			}
		}
		// Matches a URL that contains the site address followed by any path, then a numeric
		// segment ending in a slash, with an optional query string; group 1 captures the digits.
		return Pattern.compile(String.format("^.*?%1$s/.*?/(\\d+)/(\\?.*)?$", siteUrl));
	}

	/**
	 * @param article The article from which to extract chatter
	 * @param maxChar the max char
	 * @return The article description or text content
	 */
	public static String getArticleChatter(Article article, int maxChar) {
		if( article.isPromo() ) {
			return article.getDescription();
		}
		List<? extends BodyElement> bodyElements = article.getBodyElements();
		if(bodyElements == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();

		for (BodyElement bodyElement : bodyElements) {
			// Only text elements contribute; other element types add nothing but still pass the
			// length check.
			if(bodyElement.getType() == BodyElement.BodyElementType.TEXT) {
				buffer.append(bodyElement.getValue());
			}
			// Checked after each append, so the result can run past maxChar by part of the last
			// element; it is a stop point, not a cut.
			if(buffer.length() >= maxChar) {
				break;
			}
		}
		// Newlines become spaces first, then the HTML is parsed and only its plain text is kept.
		return Html.fromHtml(buffer.toString().replaceAll("\n", " ")).toString();
	}

	/**
	 * It filters content that does not qualify for recirculation content
	 *
	 * @param context
	 * @param data
	 * @return The filtered list of related content
	 */
	public static List<Content> filterRelatedContent(Context context, List<? extends Content> data, String assetId) {
		List<Content> filteredContent = new ArrayList<>();
		// An empty current id returns an empty list at once.
		if (assetId.isEmpty()) {
			return filteredContent;
		}

		// Copies the input so the shuffle below does not reorder the caller's list; the picks come
		// out in a random order on each call.
		List<Content> removedArticles = new ArrayList<>(data.size());

        for (Content content : data) {
            removedArticles.add(content);
        }

		Collections.shuffle(removedArticles);

		String siteCode = ApplicationConfiguration.getAppConfig(context).getSiteCode();
		boolean isCrossSyndicated = false;

		for (Content item : removedArticles) {

			// The site check is updated only by text items; other items reuse the result of the
			// last text item before them, and items before the first text item are skipped.
			if(item.getContentType().equals(Content.ContentType.TEXT)) {
				isCrossSyndicated = item.getSiteCode().equals(siteCode);
			}
			if (UtilNews.isRecircContent(item)) {    // Remove content that is not article, gallery, video, playlist, or vrVideo
				boolean isCurrentArticle = item.getId().equals(assetId);
				boolean isRead = UtilNews.isAssetRead(item.getId());
				if (isCrossSyndicated && !isCurrentArticle && !isRead) {
					filteredContent.add(item);
					// Stops as soon as the configured maximum is reached; fewer are returned when
					// too few items qualify.
					if(filteredContent.size() == context.getResources().getInteger(R.integer.max_related_article_count)) {
						break;
					}
				}
			}
		}
		return filteredContent;
	}

	/**
	 * Append the assetId to a list of those that the user has actually seen
	 *
	 * @param assetId the id of the article
	 */
	public static void rememberReadAsset(String assetId) {
		readAssetIds.add(assetId);
	}

	/**
	 * Indicates whether the assetId of the candidate article has been read.
	 *
	 * @param assetId the id of the article that we may want to show
	 * @return true if we should not show this article
	 */
	public static boolean isAssetRead(String assetId) {

		return readAssetIds.contains(assetId);
	}

    public static boolean isRecircContent(Content content) {
        boolean isRecircContent = true;

        // instanceof also admits subclasses of these five types.
        if (!(content instanceof Article) && !(content instanceof AssetGallery) && !(content instanceof VideoPlaylist) && !(content instanceof VrVideo) && !(content instanceof Video)) {
            isRecircContent = false;
        }

        return isRecircContent;
    }

	public static List<RelatedTagModel> getRelatedAndFollowedTags(Context context, Content content, List<FollowedTopic> followedTopics)
	{
		// Starts from the primary tag, which gives zero or one chip, and then adds followed
		// related topics.
		List<RelatedTagModel> tags = getRelatedTagsList(context, content);

		Topic topic;
		List<? extends Topic> relatedTopics = content.getRelatedTopics();
		if (relatedTopics != null)
		{
			for (int i = 0; i < relatedTopics.size(); i++)
			{
				topic = relatedTopics.get(i);
				// Restrict the number of tags to the max limit
				if (tags.size() < TAG_CLOUD_LIMIT && topic != null && isFollowed(topic.getId(), followedTopics) && !isContained(topic.getDisplayName(), tags) && GupTopicUtils.isAllowedToFollow(context, topic))
				{
					// A topic is added only when the list is under the limit, the topic is
					// followed and allowed to follow, and it is not already shown under the same
					// display name. With a primary tag present, at most two more fit.
					tags.add(new RelatedTagModel(topic.getDisplayName(), topic.getId(), ActivityTopic.Type.TOPIC_TAG, content.getSiteCode()));
				}
			}
		}

		return tags;
	}

	private static boolean isFollowed(String topicId, List<FollowedTopic> followedTopics)
	{
		for (int i = 0; i < followedTopics.size(); i++)
		{
			// Matches by id. followedTopics must be non-null, and an empty list means nothing is
			// followed.
			if (followedTopics.get(i).getId().equals(topicId))
			{
				return true;
			}
		}

		return false;
	}

	private static boolean isContained(String topicName, List<RelatedTagModel> tagList)
	{

		// A topic with no display name is never treated as a duplicate.
		if (topicName == null)
		{
			return false;
		}

		for (int i = 0; i < tagList.size(); i++)
		{

			if (topicName.equals(tagList.get(i).getDisplayText()))
			{
				return true;
			}
		}

		return false;
	}

    public static List<RelatedTagModel> getRelatedTagsList(Context context, Content content)
    {
        List<RelatedTagModel> tags = new ArrayList<>();

        if (content == null)
        {
            return tags;
        }

        Topic primary = content.getPrimaryTag();
        // The display name must be non-null. An empty name, an excluded topic or a topic not
        // allowed to follow yields an empty list.
        if (primary != null && !primary.getDisplayName().isEmpty() && !primary.isExcludedFromFollowing() && GupTopicUtils.isAllowedToFollow(context, primary))
        {
            tags.add(new RelatedTagModel(primary.getDisplayName(), primary.getId(), ActivityTopic.Type.TOPIC_TAG, content.getSiteCode()));
        }

        return tags;
    }

    /**
     * Only positions 1 to 5 with two or three columns change the layout; anything else returns
     * defaultId. Example: three columns, position 4 and no ad give front_three_col_2.
     */
    public static int getTruncatedLayoutId(int numOfColumns, int position, boolean showAd, int defaultId) {
        int layoutId = defaultId;

        if (numOfColumns == 2) {
            // for 2 columns:
            if (position == 1) {
                layoutId = R.layout.front_two_col_truncated_1;
            }
            // location 2 with ad or without ad
            else if (position == 2) {
                if (showAd) {
                    layoutId = R.layout.front_two_col_truncated_ad_2;
                } else {
                    layoutId = R.layout.front_two_col_truncated_2;
                }
            }
            // location 3,
            else if (position == 3) {
                layoutId = R.layout.front_two_col_truncated_3;
            } else if (position == 4) {
                // location 4 with ad
                if (showAd) {
                    layoutId = R.layout.front_two_col_truncated_ad_4;
                } else {
                    // without ad, revert back to non-truncated layout
                    layoutId = R.layout.front_two_col_2;
                }
            } else if (position == 5) {
                // location 5 with ad
                if (showAd) {
                    layoutId = R.layout.front_two_col_truncated_ad_5;
                } else {
                    // without ad, revert back to non-truncated layout
                    layoutId = R.layout.front_two_col_3;
                }
            }

        } else if (numOfColumns == 3) {
            // for 3 column:

            if (position == 1) {
                // Three columns reuse the two-column layouts for positions 1 and 2.
                layoutId = R.layout.front_two_col_truncated_1;
            } else if (position == 2) {
                if (showAd) {
                    layoutId = R.layout.front_two_col_truncated_ad_2;
                } else {
                    layoutId = R.layout.front_two_col_truncated_2;
                }
            } else if (position == 3) {
                layoutId = R.layout.front_three_col_truncated_3;
            } else if (position == 4) {
                if (showAd) {
                    layoutId = R.layout.front_three_col_truncated_ad_4;
                } else {
                    // without ad, revert back to non-truncated layout
                    layoutId = R.layout.front_three_col_2;
                }
            } else if (position == 5) {
                if (showAd) {
                    layoutId = R.layout.front_three_col_truncated_ad_5;
                } else {
                    // without ad, revert back to non-truncated layout
                    layoutId = R.layout.front_three_col_3;
                }
            }
        }

        return layoutId;
    }

}
