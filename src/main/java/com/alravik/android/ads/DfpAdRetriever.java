/*
 * Builds one Google Ad Manager banner for a configured position and reports load results to weakly
 * held listeners. The constructor resolves the layout, flex and Amazon slot settings from the
 * configuration. getAd returns an empty frame at once, and the ParanoidContainer is inflated into
 * it later on the main thread. When an Amazon slot is configured, a bid is fetched on a background
 * thread against a main-thread timeout, and whichever of bid, failure or timeout arrives first
 * builds the ad view via prepareAdRequest. The request goes out at once or on first visibility,
 * optionally after a Criteo bid, and a loaded ad's WebView is then wired for Open Measurement and
 * JavaScript dialog blocking.
 */
package com.alravik.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdLoader;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.model.BannerAdUnit;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.ads.entities.CriteoAdUnit;
import com.alravik.android.ads.entities.CriteoConfig;
import com.alravik.android.ads.ui.ParanoidContainer;
import com.alravik.android.analytics.OmnitureTracker;
import com.alravik.android.utils.GeneralUtilities;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.iab.omid.library.gannett.Omid;
import com.iab.omid.library.gannett.adsession.AdEvents;
import com.iab.omid.library.gannett.adsession.AdSession;
import com.iab.omid.library.gannett.adsession.AdSessionConfiguration;
import com.iab.omid.library.gannett.adsession.AdSessionContext;
import com.iab.omid.library.gannett.adsession.Owner;
import com.iab.omid.library.gannett.adsession.Partner;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melsadex.adapter.admob.MelsadexAdapter;
import tv.melsadex.helper.MelsadexBannerAdapterListener;
import tv.melsadex.helper.MelsadexHelper;
import tv.melsadex.sdk.android.AdSettings;

public class DfpAdRetriever {
	public static final String LOG_TAG = "ads " + "DfpAdRetriever";

	private final AdConfiguration adConfig;

	/**
	 * Held weakly so this retriever does not keep the view, container or listeners alive; code
	 * reading them through get() has to cope with null once they are collected.
	 */
	private WeakReference<AdManagerAdView> adViewRef;
	private WeakReference<ParanoidContainer> outerContainerRef;
	private WeakReference<AdUtility.AdRequestListener> adRequestListenerRef;
	private WeakReference<AdUtility.AdInteractionListener> adInteractionListenerRef;
	/**
	 * Ordinal taken from AdParams and handed to the containers and to the app event listener.
	 */
	private int adCount;
	/**
	 * Epoch milliseconds of the previous logTimestamp call, 0 until the first call.
	 */
	private long lastTimestamp;
	
	// Constants for actual ad sizes
	private static final String SIZE_300X250 = "300x250";
	private static final String SIZE_88X31 = "88x31";
	private static final String SIZE_1x1 = "1x1";
	private static final String SIZE_1280x1280 = "1280x1280";
	private static final String SIZE_2x3 = "2x3";
	private static final String SIZE_320X50 = "320x50";
	private static final String SIZE_728x90 = "728x90";
	private static final String SIZE_VARIABLE = "variable";

	/**
	 * Both values are dp and are used only to size the "native-article_link" position in
	 * makeAdRequest.
	 */
	private static final int POLAR_HEIGHT = 93;
	private static final int POLAR_MAX_WIDTH = 480;

	/**
	 * Delay in milliseconds before the main-thread timeout stops waiting for the Amazon bid.
	 */
	private int amazonTimeoutInMillis;

	/**
	 * Amazon slot and its size, parsed in the constructor from a "WxH" string; a null slot means
	 * no Amazon bid is requested.
	 */
	private String a9SlotUuid;
	private int a9Width;
	private int a9Height;

	private AdSession adSession;
	private AdSessionConfiguration adSessionConfiguration;
	private AdSessionContext adSessionContext;
	Partner partner;
	/**
	 * Set by the task the constructor runs on the UI thread; while false, omStartSession and
	 * omEndSession do nothing.
	 */
	private boolean omActivated = false;

	/**
	 * When true, a successful load is not reported by DfpAdListenerImpl; failures are still
	 * reported.
	 */
	public boolean collapsed = false;

	/**
	 * Layout chosen from the size string; 0 means no known layout, and then no ad view is built.
	 */
	private int layoutResource = 0;
	/**
	 * Becomes true once the container has been on screen, or at once for positions that do not
	 * wait, so that prepareAdRequest can send the request immediately.
	 */
	private boolean isRequestAuthorized = false;
	private boolean isFlexible = false;
	private boolean isOpenMeasuementEnabled = true;
	/**
	 * Guard that lets only the first of the Amazon success, failure and timeout paths build the ad
	 * view; only RequestInitiatingScreenEventListener resets it.
	 */
	private boolean haveBegunPreparingAdRequest = false;
	/**
	 * When true, the request is sent without waiting for visibility, and the impression is
	 * recorded manually on first visibility instead.
	 */
	private boolean doNotWaitForOnScreen = false;

	/**
	 * Request built in prepareAdRequest and kept so that RequestInitiatingScreenEventListener can
	 * send it later.
	 */
	private AdManagerAdRequest adReq;
	private final String adId;
	private String sizeString;
	/**
	 * Amazon bid that won in prepareAdRequest, or null; it decides which branch
	 * setupAdRequestBuilder takes.
	 */
	private DTBAdResponse a9Response;
	private AdUtility.AdDetails adDetails;
	private AdParams adParams;
	private List<String> categoryExclusions;
	private List<CriteoAdUnit> criteoAdUnits;
	/**
	 * Melsadex settings supplied through getAd(AdSettings.Builder); the first plain request build
	 * uses them and then clears them.
	 */
	private AdSettings.Builder melsadexAdSettingsBuilder;
	
	private String logString, cst;
	private Context context;
	/**
	 * Random id per instance, added to log lines so that one ad's events can be correlated.
	 */
	private String requestGuid;

	/**
	 * Reads everything it needs from the configuration up front, so later steps consult only
	 * fields. The listeners are wrapped in weak references at once, and a null criteoConfig leaves
	 * criteoAdUnits null, which disables Criteo bids.
	 */
	public DfpAdRetriever(Activity context, AdConfiguration adConfig, String adId, String cst, AdParams adParams,
						  AdUtility.AdRequestListener adRequestListenerRef,
						  AdUtility.AdInteractionListener adInteractionListenerRef,
						  String logString, CriteoConfig criteoConfig) {
		this.context = context;
		this.cst = cst;
		this.adRequestListenerRef = new WeakReference<>(adRequestListenerRef);
		this.adInteractionListenerRef = new WeakReference<>(adInteractionListenerRef);
		this.adId = adId;
		this.logString = logString;

		isOpenMeasuementEnabled = adConfig.isOpenMeasurementEnabled();
		adCount = adParams.getAdCount();
		amazonTimeoutInMillis = adConfig.getAmazonTimeoutInMillis();
		this.adConfig = adConfig;

		if (criteoConfig != null) {
			criteoAdUnits = criteoConfig.getUnits();
		}

		// A denied Open Measurement consent overrides the configuration flag.
		int authorizationStatus = ConsentService.authorizationStatus(this.context, ConsentService.OM_ID);
		if (authorizationStatus == ConsentService.DENIED) {
			isOpenMeasuementEnabled = false;
		}

		AdConfiguration.DeviceBucket deviceBucket = AdUtility.getAdBucket(this.context, adConfig);

		// the open measurement library needs to be launched in the UI thread
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If activation throws, omActivated stays false and no measurement session is
				// started for this retriever.
				try {
					omActivated = Omid.activateWithOmidApiVersion(Omid.getVersion(), DfpAdRetriever.this.context);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				try {
					// omStartSession needs the partner; a failure here leaves it null.
					partner = Partner.createPartner("Alravik", "1.2.13");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});


		// Kept as the position when the configuration has no position sizes for this adId.
		String positionId = "UNKNOWN";

		AdConfiguration.DeviceBucket.PositionSizes positionSizesObject = AdUtility.getAdPositionSizes(context, adConfig, adId);
		if (positionSizesObject != null) {
			isFlexible = positionSizesObject.getCanFlex();
			doNotWaitForOnScreen = positionSizesObject.getDoNotWaitForOnScreen();
			sizeString = positionSizesObject.getAdLayout();

			// sizeString is null here if the configuration provides no layout, and then it matches
			// no case. An unknown layout leaves layoutResource at 0, and then
			// getAdOnMainThread returns no view.
			switch (sizeString == null ? "" : sizeString) {
				case SIZE_300X250:
				{
					layoutResource = R.layout.ad_300x250;
					break;
				}
				case SIZE_88X31:
				{
					layoutResource = R.layout.ad_88x31;
					break;
				}
				case SIZE_1x1:
				{
					layoutResource = R.layout.ad_1x1;
					break;
				}
				// This size reuses the 1x1 layout.
				case SIZE_1280x1280:
				{
					layoutResource = R.layout.ad_1x1;
					break;
				}
				case SIZE_2x3:
				{
					layoutResource = R.layout.ad_bc;
					break;
				}
				case SIZE_320X50:
				{
					layoutResource = R.layout.ad_320x50;
					break;
				}
				case SIZE_728x90:
				{
					layoutResource = R.layout.ad_728x90;
					break;
				}
				case SIZE_VARIABLE:
				{
					layoutResource = R.layout.ad_variable_size;
					break;
				}
				default: // nothing
			}

			a9SlotUuid = positionSizesObject.getA9SlotUuid();

			// The Amazon size has the form "WxH", so "320x50" gives a9Width 320 and a9Height 50.
			// Any parse problem clears the slot, such as a missing size, "320" without a second
			// part, or a part that is not a number. The ad then goes out without an Amazon bid.
			if (!GeneralUtilities.isNull(a9SlotUuid)) {
				try {
					String sizeString = positionSizesObject.getA9Size();
					String[] widthHeightArray = sizeString.split("x");
					a9Width = Integer.parseInt(widthHeightArray[0]);
					a9Height = Integer.parseInt(widthHeightArray[1]);
				} catch (Exception e) {
					a9SlotUuid = null;
				}
			}
			// Resolved only when position sizes exist; otherwise the position stays "UNKNOWN".
			positionId = AdUtility.getProductAndUnit(this.context, adConfig, positionSizesObject.getDfpPosition());

		}

		// A copy of the passed AdParams is made with the device type and the resolved position,
		// and setupAdRequestBuilder reads this copy.
		this.adParams = new AdParams.MutableBuilder(adParams)
				.setDeviceType(deviceBucket.getDeviceType())
				.setPosition(positionId)
				.build();
		// Supplies the ad unit and sizes; getAdOnMainThread builds no view when there are no
		// sizes.
		adDetails = AdUtility.getBannerAd(context, adConfig, cst, adId);
		requestGuid = UUID.randomUUID().toString();
		Log.d(LOG_TAG, "Ads: Ad " + adId + "|" + requestGuid + " size " + sizeString + " constructed.");
	}

	/**
	 * Applies to requests built after the call. prepareAdRequest folds the list into the category
	 * value, and setupAdRequestBuilder adds each entry as an exclusion.
	 */
	public void setCategoryExclusions(List<String> categoryExclusions) {
		this.categoryExclusions = categoryExclusions;
	}

	public AdManagerAdView getAdView() {
		return (adViewRef == null) ? null : adViewRef.get();
	}

	/**
	 * Settings stored here are picked up the next time a request without an Amazon bid is built.
	 */
	public View getAd(AdSettings.Builder adSettingsBuilder) {
		this.melsadexAdSettingsBuilder = adSettingsBuilder;
		return getAd();
	}

	/**
	 * The returned frame is empty. The ad container is added only when the main looper runs the
	 * posted task, which holds even when the call comes from the main thread, and the frame stays
	 * empty when no view can be built.
	 */
	public View getAd() {
		final FrameLayout outerFrame = new FrameLayout(context);
		ViewGroup.LayoutParams outerFrameLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		outerFrame.setLayoutParams(outerFrameLayoutParams);

		// The ad view is built on the main thread.
		Runnable ui = new Runnable() {
			public void run() {
				View retView = getAdOnMainThread(outerFrame);
				if (retView != null) {
					outerFrame.addView(retView);
				}
			}
		};
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(ui);

		return outerFrame;
	}

	/**
	 * Returns null when no layout is mapped, no ad sizes are configured, no inflater is available,
	 * or inflation fails. Otherwise it picks the authorization mode and starts either the Amazon
	 * bid or the request preparation directly.
	 */
	private View getAdOnMainThread(ViewGroup parent) {
		if (layoutResource == 0) {
			return null;
		}

		if (!adDetails.hasAdSizes()) {
			return null;
		}
		
		try {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (li == null) {
				return null;
			}

			// The root of every mapped layout has to be a ParanoidContainer for this cast to
			// succeed.
			ParanoidContainer outerContainer = (ParanoidContainer) li.inflate(layoutResource, parent, false);
			// Positions that do not wait are authorized at once. The others register a listener
			// that sets isRequestAuthorized on first visibility, so a view prepared after that
			// moment is requested straight away.
			if (doNotWaitForOnScreen) {
				isRequestAuthorized = true;
			} else {
				outerContainer.init(new RequestAuthorizingScreenEventListener(this),
						adId,
						adDetails.getAdUnit(),
						adCount
				);
			}
			// Stored before the Amazon bid starts, because the timeout and the bid callbacks read
			// it.
			outerContainerRef = new WeakReference<>(outerContainer);
			
			if (!GeneralUtilities.isNull(a9SlotUuid)) {
				makeAmazonBidRequest();
			} else {
				prepareAdRequest(outerContainer, null);
			}

			return outerContainer;
		} catch (InflateException | OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts the timeout on the main thread and the bid load on a new background HandlerThread;
	 * both paths end in prepareAdRequest, where the first arrival wins.
	 */
	private void makeAmazonBidRequest() {
		JSONObject gdprKeywords = new JSONObject();
		String usPrivacy = ConsentService.getPrivacyString(context);

		try {
			// If the JSON put fails, only the message is printed and the bid goes out without the
			// privacy entry.
			gdprKeywords.put("us_privacy", usPrivacy);
		} catch (JSONException e) {
			System.out.println(e.getMessage());
		}

		DTBAdSize bannerAdSize = new DTBAdSize(a9Width, a9Height, a9SlotUuid);
		bannerAdSize.setPubSettings(gdprKeywords);
		DTBAdRequest loader = new DTBAdRequest();
		loader.setSizes(bannerAdSize);

		Handler uiHandler = new Handler(Looper.getMainLooper());

		HandlerThread adThread = new HandlerThread("loadAdThread");
		adThread.start();
		Handler adHandler = new Handler(adThread.getLooper());

		Runnable timeoutRunnable = new AmazonTimeoutRunnable(this);
		Runnable LoadAmazonDataRunnable = new LoadAmazonDataRunnable(this, loader);

		// The timeout is posted whatever the bid's outcome; if the bid has already won,
		// prepareAdRequest returns at once when the timeout runs.
		uiHandler.postDelayed(timeoutRunnable, amazonTimeoutInMillis);
		adHandler.post(LoadAmazonDataRunnable);
	}

	/**
	 * Holds the retriever weakly, so a retriever collected before the delay elapses is skipped. It
	 * logs a timeout only when no path has prepared yet; otherwise the prepareAdRequest call below
	 * returns without effect.
	 */
	private static class AmazonTimeoutRunnable implements Runnable {
		private final WeakReference<DfpAdRetriever> dfpAdRetrieverRef;

		AmazonTimeoutRunnable(DfpAdRetriever ref) {
			dfpAdRetrieverRef = new WeakReference<>(ref);
		}

		@Override
		public void run() {
			DfpAdRetriever dfpAdRetriever = dfpAdRetrieverRef.get();
			if (dfpAdRetriever == null || dfpAdRetriever.outerContainerRef.get() == null) {
				return;
			}
			if (!dfpAdRetriever.haveBegunPreparingAdRequest) {
				dfpAdRetriever.logTimestamp("AMAZON_REQUEST_TIMEOUT");
			}
			String currentStatusString = (dfpAdRetriever.haveBegunPreparingAdRequest) ? "done" : "CONTINUING AFTER TIMEOUT";
			Log.d(LOG_TAG, "Amazon timeout for " + dfpAdRetriever.adDetails.getAdUnit() + " - " + currentStatusString);
			dfpAdRetriever.prepareAdRequest(dfpAdRetriever.outerContainerRef.get(), null);
		}
	}

	/**
	 * Runs on the background HandlerThread and starts the bid there. Both callbacks repost to the
	 * main thread, because prepareAdRequest touches views and the shared
	 * haveBegunPreparingAdRequest flag.
	 */
	private static class LoadAmazonDataRunnable implements Runnable {
		private final DTBAdLoader adLoader;
		private final WeakReference<DfpAdRetriever> retrieverRef;

		LoadAmazonDataRunnable(DfpAdRetriever dfpAdRetriever, DTBAdLoader adLoader) {
			retrieverRef = new WeakReference<>(dfpAdRetriever);
			this.adLoader = adLoader;
		}

		@Override
		public void run() {
			final DfpAdRetriever dfpAdRetriever = retrieverRef.get();
			if (dfpAdRetriever == null) {
				return;
			}
			dfpAdRetriever.logTimestamp("AMAZON_REQUEST_BEGIN");
			adLoader.loadAd(new DTBAdCallback() {
				@Override
				public void onFailure(AdError adError) {
					final DfpAdRetriever dfpAdRetriever = retrieverRef.get();
					if (dfpAdRetriever == null) {
						return;
					}
					// we need to be back on the main thread for this
					Runnable failureRunnable = new Runnable() {
						@Override
						public void run() {
							dfpAdRetriever.logTimestamp("AMAZON_REQUEST_FAIL");
							String currentStatusString = (dfpAdRetriever.haveBegunPreparingAdRequest) ? "DONE AFTER TIMEOUT" : "continuing";
							Log.d(LOG_TAG, "Amazon error for " + dfpAdRetriever.adDetails.getAdUnit() + " - " + currentStatusString);
							// A failure continues without a bid, and when the timeout has already
							// prepared the view this call returns at once. A collected container
							// gives null here, and then prepareAdRequest sends the request without
							// placing the view.
							dfpAdRetriever.prepareAdRequest(dfpAdRetriever.outerContainerRef.get(), null);
						}
					};
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(failureRunnable);
				}

				@Override
				public void onSuccess(final DTBAdResponse adResponse) {
					final DfpAdRetriever dfpAdRetriever = retrieverRef.get();
					if (dfpAdRetriever == null) {
						return;
					}
					// we need to be back on the main thread for this

					Runnable successRunnable = new Runnable() {
						@Override
						public void run() {
							dfpAdRetriever.logTimestamp("AMAZON_REQUEST_SUCCEED");
							String currentStatusString = (dfpAdRetriever.haveBegunPreparingAdRequest) ? "DONE AFTER TIMEOUT" : "continuing";
							Log.d(LOG_TAG, "Amazon SUCCESS for " + dfpAdRetriever.adDetails.getAdUnit() + " - " + currentStatusString);
							// The bid is used only if this call is the first to prepare; a bid
							// arriving after the timeout is dropped by the guard.
							dfpAdRetriever.prepareAdRequest(dfpAdRetriever.outerContainerRef.get(), adResponse);
						}
					};
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(successRunnable);
				}
			});
		}
	}

	/**
	 * Sets the guard before anything else, so a later Amazon or timeout callback cannot build a
	 * second view. Any exception is logged and swallowed. The guard stays set, so no other path
	 * retries unless RequestInitiatingScreenEventListener clears it.
	 */
	private void prepareAdRequest(final ParanoidContainer outerContainer, DTBAdResponse adResponse) {
		if (haveBegunPreparingAdRequest) {
			return;
		}
		haveBegunPreparingAdRequest = true;
		this.a9Response = adResponse;
		
		try {
			AdManagerAdView adView = new AdManagerAdView(context);
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			adView.setAdSizes(adDetails.getAdSizes());

			adView.setAdUnitId(adDetails.getAdUnit());
			adView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT
					));
			adView.setAdListener(new DfpAdListenerImpl());
			// Manual impressions pair with ParamountScreenEventListener below, which records the
			// impression on first visibility.
			adView.setManualImpressionsEnabled(doNotWaitForOnScreen);

			AdUtility.AlravikAppEventListener appEventListener =  new AdUtility.AlravikAppEventListener(adInteractionListenerRef, new WeakReference<>(this), adCount);
			adView.setAppEventListener(appEventListener);
		
			adViewRef = new WeakReference<> (adView);
			
			// Paramount ads count a manual impression once they are first seen on screen.
			if (doNotWaitForOnScreen) {
				outerContainer.init(
						new ParamountScreenEventListener(adView),
						adId,
						adDetails.getAdUnit(),
						adCount
				);
			}

			// The exclusions are joined by commaDelimit into one category value;
			// setupAdRequestBuilder separately adds each one as an exclusion.
			if (categoryExclusions!=null && !categoryExclusions.isEmpty()) {
				String catExclusionString = GeneralUtilities.commaDelimit(categoryExclusions.toArray(new String[0]));
				adParams = new AdParams.MutableBuilder(adParams).setCategoryValue(catExclusionString).build();
			}

			AdManagerAdRequest.Builder builder = setupAdRequestBuilder();
			adReq = builder.build();
			
			// With no container the view cannot be placed, so the request goes out at once.
			if (outerContainer == null) {
				this.makeAdRequest(adView, adReq);
			} else {
				// When the container has not been seen yet, sending is left to the listener. It
				// sends the stored adReq, or rebuilds everything if the view has been collected by
				// then.
				if (isRequestAuthorized) {
					this.makeAdRequest(adView, adReq); // make the DFP ad request right away, as we already have permission to do so
				} else {
					outerContainer.init(  // let outerContainer initiate the request once it is first visible
							new RequestInitiatingScreenEventListener(this, adView, adResponse),
							adId,
							adDetails.getAdUnit(),
							adCount
					);
				}
				
				// Clearing the slot first keeps a single ad view inside the container.
				ViewGroup adViewContainer = outerContainer.findViewById(R.id.adViewContainer);
				adViewContainer.removeAllViews();
				adViewContainer.addView(adView);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Ads: delivery error", e);
		}
	}

	/**
	 * Runs in prepareAdRequest and again whenever a Criteo bid returns. Each call therefore builds
	 * from the current adParams and a9Response, and only the first plain build carries the
	 * Melsadex settings.
	 */
	private AdManagerAdRequest.Builder setupAdRequestBuilder() {
		Bundle bundle = adParams.getAdExtrasAsBundle();
		AdUtility.logExtras(bundle, adId, requestGuid);

		AdManagerAdRequest.Builder builder;

		// An Amazon bid builder gets the extras as custom targeting, one entry per key. The plain
		// builder instead gets them as an AdMob network extras bundle, together with the US
		// privacy string. Only the plain path attaches Melsadex settings and stores the privacy
		// string in the preferences.
		if (a9Response != null) {
			builder = DTBAdUtil.INSTANCE.createAdManagerAdRequestBuilder(a9Response);
			for (String key : bundle.keySet()) {
			    // Bundle.getString returns null for a value that is not a String, so such extras
			    // are targeted with a null value.
			    String value = bundle.getString(key);
				builder.addCustomTargeting(key, value);
			}
		} else {
			builder = new AdManagerAdRequest.Builder();
			String usPrivacy = ConsentService.getPrivacyString(context);
			bundle.putString("IABUSPrivacy_String", usPrivacy);
			builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

			if (melsadexAdSettingsBuilder != null) {
				MelsadexBannerAdapterListener bannerAdapterListener =
						new MelsadexBannerAdapterListener() {
							@Override
							public void onRatioUpdated(float ratio) {
								AdManagerAdView adManagerAdView = getAdView();
								if (adManagerAdView != null) {
									ViewGroup.LayoutParams layoutParams = adManagerAdView.getLayoutParams();
									// The height follows the aspect ratio Melsadex reports. For
									// example, a width of 600 px and a ratio of 1.5 give a height
									// of 400 px. When the layout width is not a concrete pixel
									// value (the view is created with WRAP_CONTENT, a negative
									// constant), the view's measured width is used instead.
									int width = layoutParams.width >= 0 ? layoutParams.width : adManagerAdView.getWidth();
									layoutParams.height = Math.round(width / ratio);
									adManagerAdView.setLayoutParams(layoutParams);
								}
							}
						};
				melsadexAdSettingsBuilder.addAdapterListener(MelsadexHelper.attachListener(bannerAdapterListener));
				builder.addCustomEventExtrasBundle(MelsadexAdapter.class, melsadexAdSettingsBuilder.build().toBundle());
				// The Melsadex settings are consumed once. Later rebuilds of the request (the Criteo
				// path calls this again) go without them.
				melsadexAdSettingsBuilder = null;
			}
			// context is the Activity passed to the constructor, so this cast holds. commit writes
			// the value synchronously on the calling thread.
			SharedPreferences sharedPref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("IABUSPrivacy_String", usPrivacy);
			editor.commit();
		}

		// Each entry becomes its own exclusion, and an empty list adds none.
		if (categoryExclusions != null) {
			for (String exclusion : categoryExclusions) {
				builder.addCategoryExclusion(exclusion);
			}
		}

		if (!GeneralUtilities.isNull(adParams.getContentUrl())) {
			builder.setContentUrl(adParams.getContentUrl());
		}

		return builder;
	}

	/**
	 * Holds the prepared view weakly but keeps the bid strongly, so that a rebuild after the view
	 * has been collected can reuse the same bid.
	 */
	private static class RequestInitiatingScreenEventListener implements ParanoidContainer.ScreenEventListener {
		private final WeakReference<DfpAdRetriever> dfpAdRetrieverRef;
		private WeakReference<AdManagerAdView> adViewRef;
		private DTBAdResponse dtbAdResponse;

		RequestInitiatingScreenEventListener(DfpAdRetriever dfpAdRetriever, AdManagerAdView adView, DTBAdResponse dtbAdResponse) {
			this.dfpAdRetrieverRef = new WeakReference<>(dfpAdRetriever);
			this.adViewRef = new WeakReference<>(adView);
			this.dtbAdResponse = dtbAdResponse;
		}
		
		@Override
		public void onFirstTimeVisible() {
			DfpAdRetriever dfpAdRetriever = dfpAdRetrieverRef.get();
			if (dfpAdRetriever == null) {
				return;
			}
			AdManagerAdView adView = adViewRef.get();
			if (adView == null) {
				// We need to prepare but not make the request at this point.
				if (dfpAdRetriever.outerContainerRef==null) {
					return;
				}
				ParanoidContainer outerContainer = dfpAdRetriever.outerContainerRef.get();
				if (outerContainer == null) {
					return;
				}
				// The ad view is gone, so tear down and prepare a fresh request.
				dfpAdRetriever.cancelAdRequest();
				// Clearing the guard is what lets prepareAdRequest run a second time.
				dfpAdRetriever.haveBegunPreparingAdRequest = false;
				dfpAdRetriever.prepareAdRequest(outerContainer, dtbAdResponse);
			} else {
				/*
				 * This view was already prepared and ready to go, so now
				 * (since we know this view is on screen) we can go ahead and
				 * initiate the ad request.
				 */
				dfpAdRetriever.makeAdRequest(adView, dfpAdRetriever.adReq);
				Log.d(LOG_TAG, "Ads: Ad " + dfpAdRetriever.adId + "|" + dfpAdRetriever.requestGuid + " size " + dfpAdRetriever.sizeString + " seen on screen...making request.");
			}
		}
		
		@Override
		public void onDetachedFromWindow() {
			
		}
	}
	
	/**
	 * Installed before the ad view exists. It only records that the container has been seen, and
	 * prepareAdRequest reads that flag to send at once.
	 */
	private static class RequestAuthorizingScreenEventListener implements ParanoidContainer.ScreenEventListener {
		private final WeakReference<DfpAdRetriever> dfpAdRetrieverRef;

		RequestAuthorizingScreenEventListener(DfpAdRetriever dfpAdRetriever) {
			this.dfpAdRetrieverRef = new WeakReference<>(dfpAdRetriever);
		}
		
		@Override
		public void onFirstTimeVisible() {
			DfpAdRetriever dfpAdRetriever = dfpAdRetrieverRef.get();
			if (dfpAdRetriever == null) {
				return;
			}
			
			// We just have a flag indicating that we can go ahead and make a request whenever we're ready, but we're not ready yet.
			Log.d(LOG_TAG, "Ads: Ad " + dfpAdRetriever.adId + "|" + dfpAdRetriever.requestGuid + " size " + dfpAdRetriever.sizeString + " seen on screen...authorizing request.");
			dfpAdRetriever.isRequestAuthorized = true;	
		}
		
		@Override 
		public void onDetachedFromWindow() {
			
		}
	}
	
	/**
	 * Non-static, so it can call omImpression on this retriever. It records the ad server
	 * impression, and also the Open Measurement impression when a session has already started.
	 */
	private class ParamountScreenEventListener implements ParanoidContainer.ScreenEventListener {
		private WeakReference<AdManagerAdView> adViewRef;
		
		ParamountScreenEventListener(AdManagerAdView adView) {
			this.adViewRef = new WeakReference<>(adView);
		}
		
		@Override
		public void onFirstTimeVisible() {
			AdManagerAdView adView = adViewRef.get();
			if (adView != null) {
				Log.d(LOG_TAG, "Ads: Paramount ad seen on screen...counting impression.");
				adView.recordManualImpression();
				omImpression();
			}
		}

		@Override
		public void onDetachedFromWindow() {

		}
	}

	/**
	 * Looks for a Criteo unit whose width and height equal one of the ad's sizes, taking units in
	 * list order. With sizes 300x250 and 320x50 and units listed as 320x50 then 300x250, the
	 * 320x50 unit is chosen. With a match, the passed request is ignored and a new one is built
	 * when the bid returns, enriched only if a bid came back; without a match, the passed request
	 * is loaded directly.
	 */
	private void makeAdRequest(AdManagerAdView adView, AdManagerAdRequest adRequest) {
		if (adView == null) {
			Log.d(LOG_TAG, "Attempt to make an ad request on a null adView");
			return;
		}
		logTimestamp("DFP_REQUEST_BEGIN");
		AdUtility.logAdRequest(adDetails, logString, adId, cst);

		CriteoAdUnit selectedUnit = null;
		if (criteoAdUnits != null && adDetails.getAdSizes() != null) {
			for (CriteoAdUnit unit : criteoAdUnits) {
				for (AdSize size : adDetails.getAdSizes()) {
					if (size.getWidth() == unit.getWidth() && size.getHeight() == unit.getHeight()) {
						selectedUnit = unit;
						break;
					}
				}
				if (selectedUnit != null) break;
			}
		}

		if (selectedUnit != null) {
			String adUnitId = AdUtility.getCriteoAdUnit(context, adConfig, selectedUnit.getSuffix());
			BannerAdUnit adUnit = new BannerAdUnit(adUnitId, new com.criteo.publisher.model.AdSize(

					selectedUnit.getWidth(), selectedUnit.getHeight()
			));
			Criteo.getInstance().loadBid(adUnit, new BidResponseListener() {
				@Override
				public void onResponse(Bid bid) {
					AdManagerAdRequest.Builder builder = setupAdRequestBuilder();
					if (bid != null) {
						Criteo.getInstance().enrichAdObjectWithBid(builder, bid);
					}
					AdManagerAdRequest request = builder.build();
					try {
						adView.loadAd(request);

						// For polar ads, set the height and width based on the container width
						if (adId.equals("native-article_link")) {
							if (outerContainerRef == null) {
								return;
							}
							ParanoidContainer outerContainer = outerContainerRef.get();
							if (outerContainer == null) {
								return;
							}
							double spacingInPixels = outerContainer.getMeasuredWidth();
							double screenWidthInDp = spacingInPixels / context.getResources().getDisplayMetrics().density;
							int adWidthInDp = Math.min((int) Math.floor(screenWidthInDp), POLAR_MAX_WIDTH);
							adView.setAdSizes(new AdSize(adWidthInDp, POLAR_HEIGHT));
						}
					} catch (OutOfMemoryError e) {
						Log.d(LOG_TAG, "Out of memory requesting ad");
					}
				}
			});
		} else {
			try {
				adView.loadAd(adRequest);

				// For polar ads, set the height and width based on the container width
				if (adId.equals("native-article_link")) {
					if (outerContainerRef == null) {
						return;
					}
					ParanoidContainer outerContainer = outerContainerRef.get();
					if (outerContainer == null) {
						return;
					}
					double spacingInPixels = outerContainer.getMeasuredWidth();
					double screenWidthInDp = spacingInPixels / context.getResources().getDisplayMetrics().density;
					int adWidthInDp = Math.min((int) Math.floor(screenWidthInDp), POLAR_MAX_WIDTH);
					adView.setAdSizes(new AdSize(adWidthInDp, POLAR_HEIGHT));
				}
			} catch (OutOfMemoryError e) {
				Log.d(LOG_TAG, "Out of memory requesting ad");
			}
		}
	}
	
    /**
     * Ends the Open Measurement session before destroying the view, then removes the view from its
     * parent. It does nothing before prepareAdRequest or once the view has been collected.
     */
    public void cancelAdRequest() {
		if (adViewRef == null) {
			return;
		}
		AdManagerAdView adView = adViewRef.get();
		if (adView == null) {
			return;
		}
		omEndSession();
		adView.destroy();
		ViewParent parent = adView.getParent();
		if (parent!=null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(adView);
		}
	}
	
	/**
	 * Forwards Ad Manager load callbacks; collapsed suppresses only the success report.
	 */
	private class DfpAdListenerImpl extends AdListener {
        @Override
        public void onAdLoaded() {
			if (!collapsed) {
				onAdRetrieved();
			}
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
        	onAdNotRetrieved();
        }
    }

	/**
	 * Clearing adSession turns later omImpression calls into no-ops.
	 */
	private void omEndSession() {
		if (adSession != null && omActivated) {
			adSession.finish();
			adSession = null;
		}
	}

	/**
	 * Package-visible. Each call creates a new AdEvents for the current session, and errors from
	 * the measurement library are printed and ignored.
	 */
	void omImpression() {
		if (adSession != null) {
			try {
				AdEvents adEvents = AdEvents.createAdEvents(adSession);
				adEvents.impressionOccurred();
			} catch (IllegalArgumentException | IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds an HTML session for the ad's WebView and starts it. Ads that waited for visibility
	 * report the impression here at once. Positions with manual impressions report it from
	 * ParamountScreenEventListener instead.
	 */
	private void omStartSession(final WebView webView) {
		if (!omActivated) {
			return;
		}
		final Owner customReferenceData = Owner.NATIVE;
		try {
			adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(customReferenceData, null, false);
			adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, "");
			adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
			adSession.registerAdView(webView);
			adSession.start();
			if (!doNotWaitForOnScreen) {
				omImpression();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the interaction listener about the load, prepares the ad's WebView, and only then
	 * notifies the request listener. The WebView work is skipped when the view has been collected
	 * or holds no WebView.
	 */
	private void onAdRetrieved() {
		Log.d(LOG_TAG, "Ads: ad retrieved: " + adId + "|" + requestGuid);
		logTimestamp("DFP_REQUEST_SUCCEED");

		if (adInteractionListenerRef != null) {
			AdUtility.AdInteractionListener adInteractionListener = adInteractionListenerRef.get();
			if (adInteractionListener != null) {
				adInteractionListener.onBrandedContentAdLoaded();
			}
		}

		if (adViewRef != null) {
			final AdManagerAdView adView = adViewRef.get();
			if (adView != null) {
				// The search starts at depth 0 below the ad view.
				final WebView adWebView = findWebViewChild(adView, 0);
				if (adWebView != null) {
					adWebView.getSettings().setJavaScriptEnabled(true);
					// Remote WebView debugging is turned on only for debuggable builds.
					if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
						WebView.setWebContentsDebuggingEnabled(true);
					}

					if (adView.getAdSize().getHeight() == 1) {
						adWebView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
								final String SCHEME_SOURCE = "source://";
								if (!request.getUrl().toString().startsWith(SCHEME_SOURCE)) {
									// Not our source scheme; do not trap
									return false;
								}

								try {
									// The URL is decoded and the scheme prefix removed. If the
									// markup carries the drag-drop marker, the container is told
									// not to intercept touches, and returning true cancels the
									// navigation so the page stays as loaded.
									String content = URLDecoder.decode(request.getUrl().toString(), "UTF-8")
											.substring(SCHEME_SOURCE.length());
									if (content.contains("<!-- enable dragdrop -->")) {
										View outerContainer = outerContainerRef.get();
										if (outerContainer != null && outerContainer instanceof ParanoidContainer) {
											((ParanoidContainer)outerContainer).requestDisallowInterceptTouchEvent = true;
										}
									}
								} catch (UnsupportedEncodingException e) {
									// Ignore this error
								}

								return true;
							}
						});
						viewSource(adWebView);
					}

					if (isOpenMeasuementEnabled) {
						// Progress 100 means the page has finished, so the session starts now;
						// otherwise it starts from onPageFinished. Both paths post to the UI
						// thread.
						if (adWebView.getProgress() == 100) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									omStartSession(adWebView);
								}
							});
						} else {
							adWebView.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageFinished(WebView view, String url) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											omStartSession(adWebView);
										}
									});
								}
							});
						}
					}

					// WebView.getWebChromeClient exists only from API 26, so older versions keep
					// their current chrome client.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						adWebView.setWebChromeClient(new JSAlertBlockingClient(adWebView.getWebChromeClient()));
					}
				}
			}
		}

		AdUtility.AdRequestListener adRequestListener = adRequestListenerRef.get();
		if (adRequestListener != null) {
			adRequestListener.onAdRetrieved(adId);
		}
	}

	public void viewSource(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("javascript:this.document.location.href = 'source://' + " +
				"encodeURI(document.documentElement.outerHTML);");
	}

	// Delegates to the previous client, but cancels every JavaScript dialog.
	private static class JSAlertBlockingClient extends WebChromeClient {
		/**
		 * May be null, and then the delegating methods fall back to the WebChromeClient defaults.
		 */
		private WebChromeClient previous;

		public JSAlertBlockingClient(WebChromeClient previous) {
			this.previous = previous;
		}

		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			if (this.previous != null) this.previous.onProgressChanged(view, newProgress);
			else super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(final WebView view, final String title) {
			if (this.previous != null) this.previous.onReceivedTitle(view, title);
			else super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedIcon(final WebView view, final Bitmap icon) {
			if (this.previous != null) this.previous.onReceivedIcon(view, icon);
			else super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
			if (this.previous != null) this.previous.onReceivedTouchIconUrl(view, url, precomposed);
			else super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public void onShowCustomView(final View view, final CustomViewCallback callback) {
			if (this.previous != null) this.previous.onShowCustomView(view, callback);
			else super.onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(final View view, final int requestedOrientation, final CustomViewCallback callback) {
			if (this.previous != null) this.previous.onShowCustomView(view, requestedOrientation, callback);
			else super.onShowCustomView(view, requestedOrientation, callback);
		}

		@Override
		public void onHideCustomView() {
			if (this.previous != null) this.previous.onHideCustomView();
			else super.onHideCustomView();
		}

		@Override
		public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
			if (this.previous != null) return this.previous.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			else return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onRequestFocus(final WebView view) {
			if (this.previous != null) this.previous.onRequestFocus(view);
			else super.onRequestFocus(view);
		}

		@Override
		public void onCloseWindow(final WebView window) {
			if (this.previous != null) this.previous.onCloseWindow(window);
			else super.onCloseWindow(window);
		}

		@Override
		public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
			// Cancelling answers the page's dialog as dismissed without showing anything, and
			// returning true tells the WebView the dialog was handled.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsBeforeUnload(final WebView view, final String url, final String message, final JsResult result) {
			if (this.previous != null) return this.previous.onJsBeforeUnload(view, url, message, result);
			else return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long quota, final long estimatedDatabaseSize, final long totalQuota, final WebStorage.QuotaUpdater quotaUpdater) {
			if (this.previous != null) this.previous.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
			else super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
		}

		@Override
		public void onReachedMaxAppCacheSize(final long requiredStorage, final long quota, final WebStorage.QuotaUpdater quotaUpdater) {
			if (this.previous != null) this.previous.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
			else super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (this.previous != null) this.previous.onGeolocationPermissionsShowPrompt(origin, callback);
			else super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			if (this.previous != null) this.previous.onGeolocationPermissionsHidePrompt();
			else super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onPermissionRequest(final PermissionRequest request) {
			if (this.previous != null) this.previous.onPermissionRequest(request);
			else super.onPermissionRequest(request);
		}

		@Override
		public void onPermissionRequestCanceled(final PermissionRequest request) {
			if (this.previous != null) this.previous.onPermissionRequestCanceled(request);
			else super.onPermissionRequestCanceled(request);
		}

		@Override
		public boolean onJsTimeout() {
			if (this.previous != null) return this.previous.onJsTimeout();
			else return super.onJsTimeout();
		}

		@Override
		public void onConsoleMessage(final String message, final int lineNumber, final String sourceID) {
			if (this.previous != null) this.previous.onConsoleMessage(message, lineNumber, sourceID);
			super.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
			if (this.previous != null) return this.previous.onConsoleMessage(consoleMessage);
			else return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			if (this.previous != null) this.previous.getDefaultVideoPoster();
			return super.getDefaultVideoPoster();
		}

		@Override
		public View getVideoLoadingProgressView() {
			if (this.previous != null) return this.previous.getVideoLoadingProgressView();
			else return super.getVideoLoadingProgressView();
		}

		@Override
		public void getVisitedHistory(final ValueCallback<String[]> callback) {
			if (this.previous != null) this.previous.getVisitedHistory(callback);
			else super.getVisitedHistory(callback);
		}

		@Override
		public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
			if (this.previous != null) return this.previous.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			else return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
		}
	}

	/**
	 * Failures go only to the request listener; the interaction listener is not called.
	 */
	private void onAdNotRetrieved() {
		Log.d(LOG_TAG, "Ads: ad not retrieved: " + adId + "|" + requestGuid);
		logTimestamp("DFP_REQUEST_FAIL");
		AdUtility.AdRequestListener adRequestListener = adRequestListenerRef.get();
		if (adRequestListener != null) {
			adRequestListener.onAdNotRetrieved(adId);
		}
	}

	/**
	 * Depth-first search below viewGroup that returns the last WebView met in child order, because
	 * later matches overwrite earlier ones. A WebView's own children are not searched. A call at
	 * depth d checks children one level down and recurses only while d is below 5, so a search
	 * started at 0 reaches views six levels below the root.
	 */
	private static WebView findWebViewChild(
			final ViewGroup viewGroup, int depthSinceLastWebViewFromRoot) {
		WebView returnWebView = null;
		for(int i=0; i<viewGroup.getChildCount(); ++i) {
			final View childView = viewGroup.getChildAt(i);
			if (childView instanceof WebView) {
				returnWebView = (WebView) childView;
			} else if (depthSinceLastWebViewFromRoot < 5 && childView instanceof ViewGroup) {
				WebView foundWebView = findWebViewChild(
						(ViewGroup) childView, depthSinceLastWebViewFromRoot + 1);
				if (foundWebView != null) {
					returnWebView = foundWebView;
				}
			}
		}
		return returnWebView;
	}

    /**
     * Forwards to the ad view while it is alive; does nothing before prepareAdRequest or after
     * collection.
     */
    public void pause() {
        if (adViewRef==null) {
			return;
		}
        AdManagerAdView adView = adViewRef.get();
        if (adView==null) {
			return;
		}
        adView.pause();
	}
    
    /**
     * Mirrors pause with the same null handling.
     */
    public void resume() {
        if (adViewRef==null) {
			return;
		}
        AdManagerAdView adView = adViewRef.get();
        if (adView==null) {
			return;
		}
        adView.resume();
	}
	
	/**
	 * Logs adId, requestGuid, the event name, the current epoch time and the gap since the
	 * previous call, joined by OmnitureTracker.pipeDelimit. The first call starts from a
	 * lastTimestamp of 0, so its delta equals the full timestamp. After that, two events 1500 ms
	 * apart log a delta of 1500.
	 */
	private void logTimestamp(String eventName) {
		long timestamp = System.currentTimeMillis();
		final long delta = timestamp - lastTimestamp;
		String timestampString = OmnitureTracker.pipeDelimit(adId, requestGuid, eventName, timestamp + "", delta + "");
		Log.d(LOG_TAG + "|AD_TIMING", timestampString);
		lastTimestamp = timestamp;
	}
}
