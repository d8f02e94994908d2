/*
 * Persists user-tracking data in a Realm database: named metric counters and viewed-content
 * markers as TrackingEntry rows keyed by id, per-page PageView rows tied to a session id, and
 * PerSessionTracking rows holding a per-session swipe count and a prompt flag.
 * initializeRealmInstance must run first, because it records the file name and schema version that
 * getRealmConfig reads and installs the default configuration that the other methods open through
 * Realm.getDefaultInstance. Most public methods open their own instance, close it in finally and
 * swallow failures, returning 0, false or an empty list. The counter methods instead work on a
 * Realm the caller passes in. Session rows are only read here, and the latest session is taken as
 * the last element of an unsorted findAll. trackPageView and trackViewedContent share the static
 * currentId, so a view is marked consumed only if it was the last content page tracked.
 */
package com.alravik.android.news.usertracking;

import android.content.Context;
import android.util.Log;

import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.tracking.models.PageView;
import com.alravik.android.news.tracking.models.PerSessionTracking;
import com.alravik.android.news.tracking.models.Session;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Realm database access class for page view and session caching
 */
public class RealmDb {

	/*
		Realm schema name and version
	 */
	private static final long REALM_SCHEMA_VERSION = 4L;
	/**
	 * File name of the production database; initializeRealmInstance copies it into realmName.
	 */
	private static final String REALM_SCHEMA_NAME = "usertracking.realm";
	/**
	 * Separate file used by initializeRealmInstanceTest, so tests get their own database with the
	 * same schema version.
	 */
	private static final String REALM_SCHEMA_TEST_NAME = "usertrackingtest.realm";
	/**
	 * Key field used by getTrackingEntryByKey; the other TrackingEntry and PageView queries spell
	 * out "id" directly, so a rename must change both.
	 */
	private static final String PRIMARY_KEY_FIELD_NAME = "id";

	/**
	 * Set by initializeRealmInstance and read by getRealmConfig, so getRealmConfig depends on
	 * initialization having run first.
	 */
	private static String realmName;
	/**
	 * Schema version passed to the configuration; stays 0 until initializeRealmInstance sets it.
	 */
	private static long realmVersion;

	/**
	 * Id of the latest PageView created for non-empty content, written by trackPageView and read
	 * by trackViewedContent. An empty string means no such view yet, and trackViewedContent then
	 * skips the consumed update.
	 */
	public static String currentId = "";
	/**
	 * Copied from the application configuration by initTracking; stays false until that runs.
	 */
	public static boolean identifyViewedContentEnabled = false;

	/**
	 * Create a class here to define all the keys for each of the metrics
	 * that are tracked currently or needs to be tracked in the future
	 */
	public static class RealmKeys {
		/**
		 * These string values are the TrackingEntry ids stored in the database; renaming one
		 * leaves the old row in place and makes initTracking seed a new entry under the new name.
		 */
		public static final String GALLERY_COUNT = "galleryCount";
		public static final String GALLERY_SWIPES_COUNT = "gallerySwipesCount";
		public static final String ARTICLE_COUNT = "articleCount";
		public static final String SESSIONS_COUNT = "sessionsCount";
		public static final String OVERALL_TIME_IN_APP = "overallTimeInApp";

		/**
		 * Ten scroll-depth keys, one per 10 percent step.
		 */
		public static final String PAGE_SCROLL_UP_TO_10_PERCENT = "pageScrollUpTo10Percent";
		public static final String PAGE_SCROLL_UP_TO_20_PERCENT = "pageScrollUpTo20Percent";
		public static final String PAGE_SCROLL_UP_TO_30_PERCENT = "pageScrollUpTo30Percent";
		public static final String PAGE_SCROLL_UP_TO_40_PERCENT = "pageScrollUpTo40Percent";
		public static final String PAGE_SCROLL_UP_TO_50_PERCENT = "pageScrollUpTo50Percent";
		public static final String PAGE_SCROLL_UP_TO_60_PERCENT = "pageScrollUpTo60Percent";
		public static final String PAGE_SCROLL_UP_TO_70_PERCENT = "pageScrollUpTo70Percent";
		public static final String PAGE_SCROLL_UP_TO_80_PERCENT = "pageScrollUpTo80Percent";
		public static final String PAGE_SCROLL_UP_TO_90_PERCENT = "pageScrollUpTo90Percent";
		public static final String PAGE_SCROLL_UP_TO_100_PERCENT = "pageScrollUpTo100Percent";

		/**
		 * Session-length keys with upper bounds in seconds, followed by an open-ended final key.
		 */
		public static final String SESSION_TIME_UP_TO_10_SECONDS = "sessionTimeUpTo10Seconds";
		public static final String SESSION_TIME_UP_TO_30_SECONDS = "sessionTimeUpTo30Seconds";
		public static final String SESSION_TIME_UP_TO_60_SECONDS = "sessionTimeUpTo60Seconds";
		public static final String SESSION_TIME_UP_TO_180_SECONDS = "sessionTimeUpTo180Seconds";
		public static final String SESSION_TIME_UP_TO_600_SECONDS = "sessionTimeUpTo600Seconds";
		public static final String SESSION_TIME_INFINITY = "sessionTimeInfinity";

		/**
		 * Video completion keys at quarter steps.
		 */
		public static final String VIDEO_COMPLETION_UP_TO_25_PERCENT = "videoCompletionUpTo25Percent";
		public static final String VIDEO_COMPLETION_UP_TO_50_PERCENT = "videoCompletionUpTo50Percent";
		public static final String VIDEO_COMPLETION_UP_TO_75_PERCENT = "videoCompletionUpTo75Percent";
		public static final String VIDEO_COMPLETION_UP_TO_100_PERCENT = "videoCompletionUpTo100Percent";

		public static final String OFFLINE_COUNT = "offlineCount";
		public static final String BOOKMARKING_COUNT = "bookmarkingCount";
		public static final String NIGHT_MODE_COUNT = "nightModeCount";
		public static final String SETTINGS_COUNT = "settingsCount";
		public static final String TEXT_SIZE_COUNT = "textSizeCount";
		public static final String LOCAL_MARKET_SELECTION_COUNT = "localMarketSelectionCount";

		/**
		 * Notification keys, one per category.
		 */
		public static final String BREAKING_NEWS_NOTIFICATIONS_COUNT = "breakingNewsNotificationsCount";
		public static final String NEWS_NOTIFICATIONS_COUNT = "newsNotificationsCount";
		public static final String SPORTS_NOTIFICATIONS_COUNT = "sportsNotificationsCount";
		public static final String LIFE_NOTIFICATIONS_COUNT = "lifeNotificationsCount";
		public static final String MONEY_NOTIFICATIONS_COUNT = "moneyNotificationsCount";
		public static final String TECH_NOTIFICATIONS_COUNT = "techNotificationsCount";

		/**
		 * Builds a new list of unmanaged TrackingEntry objects, one for each key above, each
		 * created with only its key as id. A key added to RealmKeys must also be added here, or
		 * initTracking never seeds it.
		 */
		public static List<TrackingEntry> getTrackingEntryList() {
			List<TrackingEntry> trackingEntryList = new ArrayList<>();
			trackingEntryList.add(new TrackingEntry(GALLERY_COUNT));
			trackingEntryList.add(new TrackingEntry(GALLERY_SWIPES_COUNT));
			trackingEntryList.add(new TrackingEntry(ARTICLE_COUNT));
			trackingEntryList.add(new TrackingEntry(SESSIONS_COUNT));
			trackingEntryList.add(new TrackingEntry(OVERALL_TIME_IN_APP));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_10_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_20_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_30_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_40_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_50_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_60_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_70_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_80_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_90_PERCENT));
			trackingEntryList.add(new TrackingEntry(PAGE_SCROLL_UP_TO_100_PERCENT));
			trackingEntryList.add(new TrackingEntry(SESSION_TIME_UP_TO_10_SECONDS));
			trackingEntryList.add(new TrackingEntry(SESSION_TIME_UP_TO_30_SECONDS));
			trackingEntryList.add(new TrackingEntry(SESSION_TIME_UP_TO_60_SECONDS));
			trackingEntryList.add(new TrackingEntry(SESSION_TIME_UP_TO_180_SECONDS));
			trackingEntryList.add(new TrackingEntry(SESSION_TIME_UP_TO_600_SECONDS));
			trackingEntryList.add(new TrackingEntry(SESSION_TIME_INFINITY));
			trackingEntryList.add(new TrackingEntry(VIDEO_COMPLETION_UP_TO_25_PERCENT));
			trackingEntryList.add(new TrackingEntry(VIDEO_COMPLETION_UP_TO_50_PERCENT));
			trackingEntryList.add(new TrackingEntry(VIDEO_COMPLETION_UP_TO_75_PERCENT));
			trackingEntryList.add(new TrackingEntry(VIDEO_COMPLETION_UP_TO_100_PERCENT));
			trackingEntryList.add(new TrackingEntry(OFFLINE_COUNT));
			trackingEntryList.add(new TrackingEntry(BOOKMARKING_COUNT));
			trackingEntryList.add(new TrackingEntry(NIGHT_MODE_COUNT));
			trackingEntryList.add(new TrackingEntry(SETTINGS_COUNT));
			trackingEntryList.add(new TrackingEntry(TEXT_SIZE_COUNT));
			trackingEntryList.add(new TrackingEntry(LOCAL_MARKET_SELECTION_COUNT));
			trackingEntryList.add(new TrackingEntry(BREAKING_NEWS_NOTIFICATIONS_COUNT));
			trackingEntryList.add(new TrackingEntry(NEWS_NOTIFICATIONS_COUNT));
			trackingEntryList.add(new TrackingEntry(SPORTS_NOTIFICATIONS_COUNT));
			trackingEntryList.add(new TrackingEntry(LIFE_NOTIFICATIONS_COUNT));
			trackingEntryList.add(new TrackingEntry(MONEY_NOTIFICATIONS_COUNT));
			trackingEntryList.add(new TrackingEntry(TECH_NOTIFICATIONS_COUNT));
			return trackingEntryList;
		}
	}

	/**
	 * Read the viewed content flag from the app config and seed any tracking entries that are missing.
	 *
	 * @param context
	 */
	public static void initTracking(Context context) {
		// This read sits outside the try, so an exception from the configuration lookup propagates
		// to the caller and nothing is seeded, while Realm failures below are swallowed.
		identifyViewedContentEnabled = ApplicationConfiguration.getAppConfig(context).isIdentifyViewedContentEnabled();
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			// Each metric key in RealmKeys is inserted if it is not already present, so keys
			// added later are also seeded on existing installs.
			final List<TrackingEntry> trackingEntryList = RealmKeys.getTrackingEntryList();
			// The seeding runs in one transaction, so an exception cancels it and none of the
			// missing keys are inserted.
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					for (TrackingEntry trackingEntry : trackingEntryList) {
						// Repeated calls leave existing entries and their stored values untouched,
						// so this method can run on every start.
						if (getTrackingEntryByKey(realm, trackingEntry.getId()) == null) {
							realm.insert(trackingEntry);
						}
					}
				}
			});
		} catch (Throwable ignored) {

		} finally {
			// Each call opens its own reference to the default instance, and closing it in finally
			// releases that reference even after a swallowed failure.
			if (realm != null) {
				realm.close();
			}
		}
	}

	/**
	 * Add a PageView to a particular session.
	 * The PageView will be saved to the session with the highest session Id.
	 * If no session exists, session id 0 is used.
	 *
	 * @param pageName
	 */
	public static void trackPageView(final String pageName, final Topic primaryTag, final Classification sectionClassification, final String contentId, final String contentType, final String originatingSection) {
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			String newId = UUID.randomUUID().toString();
			// A fresh id replaces currentId only when contentId is non-empty; with an empty
			// contentId the earlier currentId is kept and used below as this view's id. A null
			// contentId throws here, the throwable is swallowed and nothing is stored.
			if (!contentId.isEmpty()) {
				currentId = newId;
			}
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					// Create new page view
					PageView pageView = new PageView();
					pageView.setId(currentId);
					pageView.setName(pageName);
					pageView.setTime(System.currentTimeMillis());

					// Determine if user already has session active.
					// If not, use the default id of 0
					if (!realm.where(Session.class).findAll().isEmpty()) {
						// The session chosen is the element at index size-1 of findAll, e.g. index
						// 2 with three Session rows; which row that is follows Realm's result
						// order, since no sort is applied.
						Session mostRecentSession = realm.where(Session.class).findAll().get((int) realm.where(Session.class).findAll().toArray().length - 1);
						pageView.setSession(mostRecentSession.getId());
					} else {
						pageView.setSession(0);
					}

					// Add primaryTag if it exists
					if (primaryTag != null) {
						pageView.setPrimaryTagId(primaryTag.getId());
						pageView.setPrimaryTagName(primaryTag.getDisplayName());
					}

					// Add sectionClassification if it exists
					if (sectionClassification != null) {
						pageView.setSection(sectionClassification.getSection());
						pageView.setSubsection(sectionClassification.getSubsection());
						pageView.setTopic(sectionClassification.getTopic());
						pageView.setSubtopic(sectionClassification.getSubtopic());
					}

					// Add contentId
					pageView.setContentId(contentId);

					// Add contentType
					pageView.setContentType(contentType);

					// Add originatingSection
					pageView.setOriginatingSection(originatingSection);

					// Insert the pageView into the database
					realm.insert(pageView);
				}
			});
		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}
	}

	/**
	 * Provide a count of the total content (articles, videos, etc) viewed by user.
	 *
	 * @param obliqueSessionCount The number of sessions that the count will go back as defined by the config file.
	 * @return The total number of tracked article/content views.
	 */
	public static int totalContentViewed(int obliqueSessionCount, Content.ContentType contentType) {
		// Only views that trackViewedContent marked consumed are counted.
		boolean readArticle = true;
		int totalViews = 0;

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			// Check to make sure sessions exist before continuing
			if (!realm.where(Session.class).findAll().isEmpty()) {
				// Grab the most recently added session for reference
				long mostRecentSessionId = 0;
				// Same last-element lookup as trackPageView. The between window is inclusive at
				// both ends, so with mostRecentSessionId 10 and obliqueSessionCount 5, views from
				// sessions 5 through 10 are counted, which is six session ids.
				mostRecentSessionId = realm.where(Session.class).findAll().get((int) realm.where(Session.class).findAll().toArray().length - 1).getId();

				// Look through all page views from the obliqueSessionCount to now
				RealmResults<PageView> pageViewRealmResults = realm.where(PageView.class).between("session", (mostRecentSessionId - obliqueSessionCount), (mostRecentSessionId))
						.findAll()
						.where().equalTo("contentType", contentType.getCanonicalName()).findAll()
						.where().equalTo("consumed", readArticle).findAll();
				// Each where() narrows the previous results: first the session window, then
				// contentType equal to the enum's canonical name, then consumed true. The result
				// is 0 when there are no sessions or any step throws, including for a null
				// contentType.
				totalViews = pageViewRealmResults.size();
			}
		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return totalViews;
	}

	/**
	 * Provide a count of the total gallery swipes by user.
	 *
	 * @param obliqueSessionCount The number of sessions that the count will go back.
	 * @return The total number of tracked gallery swipes.
	 */
	public static int totalGallerySwipes(int obliqueSessionCount) {
		int swipeCount = 0;

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			// There is no emptiness check here: with no Session rows get(-1) throws, the throwable
			// is swallowed and 0 is returned.
			int mostRecentSessionId = (int) realm.where(Session.class).findAll().get((int) realm.where(Session.class).findAll().toArray().length - 1).getId();

			// The window is inclusive as in totalContentViewed, e.g. latest id 7 and count 5 sums
			// sessions 2 through 7.
			RealmResults<PerSessionTracking> results = realm.where(PerSessionTracking.class).between("session",
					(mostRecentSessionId - obliqueSessionCount), mostRecentSessionId).findAll();

			for (PerSessionTracking perSessionTracking : results) {
				// Sessions without a PerSessionTracking row contribute nothing to the sum.
				swipeCount += perSessionTracking.getSwipeCount();
			}

		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return swipeCount;
	}

	/**
	 * Update the swipe count of the most recent session.
	 * Mark the current time in case of session expiration reporting.
	 */
	public static void updateGallerySwipeCount() {
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					// This runs inside the write transaction, so with no Session rows the throw
					// cancels the transaction and nothing is written.
					int mostRecentSessionId = (int) realm.where(Session.class).findAll().get((int) realm.where(Session.class).findAll().toArray().length - 1).getId();

					PerSessionTracking perSessionTracking = realm.where(PerSessionTracking.class).equalTo("session", mostRecentSessionId).findFirst();

					// A session gets its tracking row on its first swipe. A row found by the query
					// is managed, so the setters below change it directly within this transaction.
					if (perSessionTracking == null) {
						perSessionTracking = new PerSessionTracking();
						perSessionTracking.setSession(mostRecentSessionId);
					}

					perSessionTracking.setSwipeCount(perSessionTracking.getSwipeCount() + 1);
					// The timestamp records the time of the last swipe in this session.
					perSessionTracking.setTime(System.currentTimeMillis());

					// Logs this session's new count and, through totalGallerySwipes, the sum over
					// the window reaching five session ids back.
					Log.d(RealmDb.class.getName(), "updateGallerySwipeCount: " + perSessionTracking.getSwipeCount() + " total(5)= " + totalGallerySwipes(5));

					// insertOrUpdate is needed to store a newly created unmanaged row; for an
					// already managed row it writes the same values back.
					realm.insertOrUpdate(perSessionTracking);
				}
			});

		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}
	}

	/**
	 * Add a content (article, video, etc) view tracking entry and edit page view to indicated it was viewed
	 *
	 * @param contentId
	 */
	public static void trackViewedContent(final String contentId) {
		// Return as without a contentId, no need to continue
		if (contentId.isEmpty()) {
			return;
		}
		// Reaching here means contentId is non-empty; a null contentId has already thrown from
		// isEmpty above, outside any catch.
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					// Create new entry
					TrackingEntry trackingEntry = realm.where(TrackingEntry.class).equalTo("id", contentId).findFirst();
					// The viewed marker is a TrackingEntry whose id is the content id, in the same
					// table as the metric keys; an existing marker is left as is.
					if (trackingEntry == null) {
						trackingEntry = new TrackingEntry(contentId);
						realm.insert(trackingEntry);
					}

					// Update PageView to consumed if identifier exists
					if (!currentId.equals("")) {
						// Marks the PageView stored under currentId, the id set by the latest
						// trackPageView call with non-empty content. This step is linked to
						// contentId only through that shared field.
						PageView currentPageView = realm.where(PageView.class).equalTo("id", currentId).findFirst();
						currentPageView.setConsumed(true);
						// The looked-up view is managed, so setConsumed already changes it in the
						// transaction, and insertOrUpdate writes the same object back.
						realm.insertOrUpdate(currentPageView);
					}
				}
			});

		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}
	}

	/**
	 * Check if a content(article, video, etc) Id has been viewed already
	 *
	 * @param contentId The contentId to check
	 * @return true if the contentId has been viewed, otherwise return false
	 */
	public static boolean isViewed(String contentId) {
		TrackingEntry trackingEntry = null;

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			// Any TrackingEntry with this id counts, so the metric key names seeded by
			// initTracking also report as viewed. After the instance closes, only the null check
			// is used.
			trackingEntry = realm.where(TrackingEntry.class).equalTo("id", contentId).findFirst();
		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return (trackingEntry != null);
	}

	/**
	 * Returns the numeric ids as Long values in Realm result order; an id such as "0042" comes
	 * back as 42, and the list is empty if Realm fails.
	 */
	public static List<Long> viewedContentIds() {
		List<Long> returnList = new ArrayList<>();

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			RealmResults<TrackingEntry> trackingEntries = realm.where(TrackingEntry.class).findAll();
			for (TrackingEntry trackingEntry : trackingEntries) {
				// The metric keys seeded by initTracking do not parse as a long and are skipped.
				try {
					returnList.add(Long.parseLong(trackingEntry.getId()));
				} catch (NumberFormatException ignored) {
				}
			}
		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return returnList;
	}

	/**
	 * Unlike viewedContentIds, this returns every TrackingEntry id without filtering, so the
	 * metric key names from RealmKeys appear alongside content ids.
	 */
	public static List<String> viewedContentIdStrings() {
		List<String> returnList = new ArrayList<>();

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			RealmResults<TrackingEntry> trackingEntries = realm.where(TrackingEntry.class).findAll();
			for (TrackingEntry trackingEntry : trackingEntries) {
				returnList.add(trackingEntry.getId());
			}
		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return returnList;
	}

	/**
	 * Check if a content(article, video, etc) Id has been consumed already
	 *
	 * @param contentId The contentId to check
	 * @return true if the contentId has been consumed, otherwise return false
	 */
	public static boolean isConsumed(String contentId) {
		PageView pageView = null;


		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			// Consumption is stored on PageView rather than on TrackingEntry. A content id with
			// several views needs only one of them marked consumed to return true.
			pageView = realm.where(PageView.class).equalTo("contentId", contentId).equalTo("consumed", true).findFirst();
		} catch (Throwable ignored) {

		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return (pageView != null);
	}

	/**
	 * Applies the deltas to the entry named by key. It either runs a background transaction with
	 * listener callbacks or a blocking transaction on realmDb with no callbacks. A missing key
	 * writes nothing, yet in the async case onSuccess still fires and passes the listener null.
	 * Synchronous failures propagate to the caller; async ones reach onError.
	 */
	private static void updateTrackingEntry(final Realm realmDb,
	                                        boolean shouldExecuteAsync,
	                                        final String key,
	                                        final int counterDelta,
	                                        final long timeLastUpdated,
	                                        final long timeAccumulatedDelta,
	                                        final UserTrackingUtility.TrackingEntryWriteListener trackingEntryWriteListener) {
		if (shouldExecuteAsync) {
			realmDb.executeTransactionAsync(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					TrackingEntry trackingEntry = getTrackingEntryByKey(realm, key);
					if (trackingEntry != null) {
						// The object returned by TrackingEntry.update for these deltas is written
						// back with insertOrUpdate.
						realm.insertOrUpdate(TrackingEntry.update(trackingEntry, counterDelta, timeLastUpdated, timeAccumulatedDelta));
					}
				}
			}, new Realm.Transaction.OnSuccess() {
				@Override
				public void onSuccess() {
					if (trackingEntryWriteListener != null) {
						// The entry is read again from realmDb, the caller's instance, after the
						// background write commits, so realmDb must still be open at that point.
						trackingEntryWriteListener.onTrackingEntryWritten(getTrackingEntryByKey(realmDb, key));
					}
				}
			}, new Realm.Transaction.OnError() {
				@Override
				public void onError(Throwable error) {
					if (trackingEntryWriteListener != null) {
						// The error itself is not passed on; the listener only learns that the
						// write failed.
						trackingEntryWriteListener.onError();
					}
				}
			});
		} else {
			queryAndUpdateTrackingEntry(realmDb, key, counterDelta, timeLastUpdated, timeAccumulatedDelta);
		}
	}

	/**
	 * Synchronous counterpart of the async branch: it looks up and updates the entry inside one
	 * blocking transaction on the given instance and does nothing when the key is absent.
	 */
	private static void queryAndUpdateTrackingEntry(Realm realm,
	                                         final String key,
	                                         final int counterDelta,
	                                         final long timeLastUpdated,
	                                         final long timeAccumulatedDelta) {
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				TrackingEntry trackingEntry = getTrackingEntryByKey(realm, key);
				if (trackingEntry != null) {
					TrackingEntry updatedTrackingEntry = TrackingEntry.update(trackingEntry,
							counterDelta,
							timeLastUpdated,
							timeAccumulatedDelta);
					realm.insertOrUpdate(updatedTrackingEntry);
				}
			}
		});
	}

	/**
	 * Passes a counter delta of 1 and 0 for both time values; TrackingEntry.update decides how the
	 * zeros are applied.
	 */
	public static void incrementCounterByKey(final Realm realmDb,
	                                                  boolean shouldUpdateAsync,
	                                                  final String key,
	                                                  UserTrackingUtility.TrackingEntryWriteListener trackingEntryWriteListener) {
		updateTrackingEntry(realmDb, shouldUpdateAsync, key, 1, 0, 0, trackingEntryWriteListener);
	}

	/**
	 * Passes a counter delta of 1 and the current time as the last-updated value.
	 */
	public static void incrementCounterAndLastUpdated(Realm realmDb,
	                                                        boolean shouldUpdateAsync,
	                                                        String key,
	                                                        UserTrackingUtility.TrackingEntryWriteListener trackingEntryWriteListener) {
		updateTrackingEntry(realmDb, shouldUpdateAsync, key, 1, getNow(), 0, trackingEntryWriteListener);
	}

	/**
	 * Passes a counter delta of 0 and timeDeltaInMillis as the accumulated-time delta, e.g. 1500
	 * for an interval of 1.5 seconds.
	 */
	public static void incrementAccumulatedTime(Realm realmDb,
	                                                     boolean shouldUpdateAsync,
	                                                     String key,
	                                                     long timeDeltaInMillis,
	                                                     UserTrackingUtility.TrackingEntryWriteListener trackingEntryWriteListener) {
		updateTrackingEntry(realmDb, shouldUpdateAsync, key, 0, 0, timeDeltaInMillis, trackingEntryWriteListener);
	}

	/**
	 * getTimeInMillis returns milliseconds since the epoch, so the time zone set on the Calendar
	 * does not change the value returned.
	 */
	private static long getNow() {
		return Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).getTimeInMillis();
	}

	public static TrackingEntry getTrackingEntryByKey(Realm realmDb, String key) {
		// Runs count() and then findFirst(), returning null when nothing matches. The returned
		// entry is managed and usable only while realmDb stays open.
		RealmQuery<TrackingEntry> query = realmDb.where(TrackingEntry.class).equalTo(PRIMARY_KEY_FIELD_NAME, key);
		if (query.count() > 0) {
			return query.findFirst();
		} else {
			return null;
		}
	}

	/**
	 * Returns null rather than an empty list when the table is empty, so callers must check. The
	 * live results are tied to realmDb and are unusable once it closes.
	 */
	public static List<TrackingEntry> getAllTrackingEntries(Realm realmDb) {
		RealmQuery<TrackingEntry> query = realmDb.where(TrackingEntry.class);
		if (query.count() > 0) {
			return query.findAll();
		} else {
			return null;
		}
	}

	/**
	 * Initialize the default Realm instance
	 *
	 * @param context
	 */
	public static void initializeRealmInstance(Context context) {
		initializeRealmInstance(context, REALM_SCHEMA_NAME, REALM_SCHEMA_VERSION);
	}
	/**
	 * Same setup as initializeRealmInstance but with the test file, so both use
	 * REALM_SCHEMA_VERSION.
	 */
	public static void initializeRealmInstanceTest(Context context) {
		initializeRealmInstance(context, REALM_SCHEMA_TEST_NAME, REALM_SCHEMA_VERSION);
	}

	private static void initializeRealmInstance(Context context, String name, long version) {
		// realm schema name and version are stored for use by getRealmConfig()
		realmName = name;
		realmVersion = version;
		// Realm.init must come before the configuration is built, and realmName and realmVersion
		// must already be set because getRealmConfig reads them.
		try {
			Realm.init(context);
			// Provide a configuration for the Realm database

			RealmConfiguration config = getRealmConfig();
			// Every later Realm.getDefaultInstance uses this config. Any failure, including one
			// from the compaction that follows, is swallowed, which can leave no default
			// configuration set.
			Realm.setDefaultConfiguration(config);

			// Compact the realm
			Realm.compactRealm(config);
		} catch (Throwable th) {
			// try it but don't crash if it doesn't work
		}
	}

	/**
	 * Builds the config from the static name and version; opening a file whose stored schema
	 * version is lower than 4 runs MyMigration.
	 */
	public static RealmConfiguration getRealmConfig () {
		// Provide a configuration for the Realm database
		return new RealmConfiguration.Builder()
				.name(realmName)
				.schemaVersion(realmVersion)
				.migration(new MyMigration())
				.build();
	}

	/**
	 * Counts PageViews whose primary tag id matches topic and that are consumed, then checks for
	 * at least n. For example, n 3 with two such views gives false, and n of 0 or less gives true.
	 * A null topic throws and yields false.
	 */
	public static boolean isViewedN (int n, Topic topic) {

		boolean viewedNOrMore = false;

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();

			// determine page view size
			RealmResults<PageView> views = realm.where(PageView.class)
					.equalTo("primaryTagId", topic.getId())
					.findAll();

			views = views.where().equalTo("consumed", true)
					.findAll();

			viewedNOrMore = views.size() >= n;

		} catch (Throwable ignored) {
			// default views result on failures is "no" (false)
		} finally {
			if (realm != null) {
				realm.close();
			}
		}
		return viewedNOrMore;
	}

	/**
	 * Reads the follow-topic prompt flag from the latest session's PerSessionTracking row and
	 * returns false when that row does not exist. Only Exception is caught, so Errors propagate.
	 * On an Exception the default Realm configuration is rebuilt from context and the method
	 * reports false.
	 */
	public static boolean isFollowTopicPromptedForCurrentSession(Context context) {

		Realm realm = null;
		try
		{
			realm = Realm.getDefaultInstance();

			// last() takes the final element in result order, matching the size-1 lookups
			// elsewhere; an exception here goes to the catch below.
			Session session = realm.where(Session.class).findAll().last();
			if (session == null) {
				return false;
			}

			// Cast to int, as in the other PerSessionTracking session lookups.
			int sessionId = (int)session.getId();

			PerSessionTracking perSessionTracking =
					realm.where(PerSessionTracking.class).equalTo("session", sessionId).findFirst();

			if (perSessionTracking == null) {
				return false;
			}

			return perSessionTracking.getFollowTopicPromptDisplayed();
		}
		catch(Exception e)
		{
			// initialize the event tracking database
			initializeRealmInstance(context);
			return false;
		}
		finally
		{
			// Runs after every return in the try and the catch, so the instance is closed on each
			// path.
			if(realm!=null) realm.close();
		}
	}

	/**
	 * Sets the flag read by isFollowTopicPromptedForCurrentSession on the last session's row and
	 * creates the row if needed. With no Session rows the lookup throws, the transaction is
	 * cancelled and nothing is stored.
	 */
	public static void setFollowTopicPromptedForCurrentSession() {

		Realm realm = null;
		try
		{
			realm = Realm.getDefaultInstance();
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {

					// Same last-element lookup as in updateGallerySwipeCount, split across lines.
					int sessionId = (int) realm.where(Session.class)
							                    .findAll()
							                    .get((int) realm.where(Session.class)
									                              .findAll()
									                              .toArray().length - 1)
							                    .getId();

					PerSessionTracking perSessionTracking =
							realm.where(PerSessionTracking.class).equalTo("session", sessionId).findFirst();

					if (perSessionTracking == null) {
						perSessionTracking = new PerSessionTracking();
						perSessionTracking.setSession(sessionId);
					}

					perSessionTracking.setFollowTopicPromptDisplayed(true);

					realm.insertOrUpdate(perSessionTracking);
				}
			});
		}
		catch(Throwable ignored)
		{}
		finally
		{
			if (realm != null) {
				realm.close();
			}
		}
	}
}
