package com.alravik.android.news.adapter.weather;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.weather.entities.DailyForecast;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.WeatherDisplayData;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.HideAdDialogView;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.news.utils.WeatherUtility;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Daily forecast rows of the ten-day tab, with one ad row at a fixed position unless the user has
 * ad-free access.
 */
public class WeatherTenDaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_WEATHER = 1;
    private static final int TYPE_POSTER_AD = 2;
    private static final int TYPE_BANNER_AD = 3;
    /**
     * Adapter position of the ad row; rows after it are shifted down by one.
     */
    private static final int AD_ITEM_POSITION = 3;
    private static final int AD_COUNT = 1;
    protected List<WeatherTenDaysItemModel> weatherTenDaysItemModelList;
    protected Context context;
    protected NavModule module;
    protected Weather.TempPreference tempPreference;
    protected boolean multiColumn;
    protected AdConfiguration adConfig;
    protected Map<String, DfpAdRetriever> adRetrieverMap = new HashMap<>();

    public WeatherTenDaysAdapter(Context context, AdConfiguration adConfig, NavModule module,
                                 List<WeatherTenDaysItemModel> weatherTenDaysItemModelList,
                                 Weather.TempPreference tempPreference, boolean multiColumn) {
        this.context = context;
        this.adConfig = adConfig;
        this.module = module;
        this.weatherTenDaysItemModelList = weatherTenDaysItemModelList;
        this.tempPreference = tempPreference;
        this.multiColumn = multiColumn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_POSTER_AD:
                View posterAdView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.nativearticle_ad, viewGroup, false);
                AdViewHolder posterAdViewHolder = new AdViewHolder(posterAdView);
                requestAd("section_front_top_poster", posterAdViewHolder.adView);
                return posterAdViewHolder;
            case TYPE_BANNER_AD:
                View bannerAdView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.ad_banner, viewGroup, false);
                AdViewHolder bannerAdViewHolder = new AdViewHolder(bannerAdView);
                requestAd("section_front_top_banner", bannerAdViewHolder.adView);
                return bannerAdViewHolder;
            case TYPE_WEATHER:
            default:
                View weatherTenDaysView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.weather_ten_days_item, viewGroup, false);
                return new WeatherTenDaysItemViewHolder(weatherTenDaysView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof WeatherTenDaysItemViewHolder) {
            WeatherTenDaysItemViewHolder h = (WeatherTenDaysItemViewHolder) viewHolder;
            int itemPosition = getAdjustedPosition(position);
            if (itemPosition >= weatherTenDaysItemModelList.size()) {
                return;
            }
            WeatherTenDaysItemModel model = weatherTenDaysItemModelList.get(itemPosition);
            h.day.setText(model.day);
            h.date.setText(model.date);
            h.icon.setImageResource(model.icon);
            int highTemperature = model.highTemperature;
            int lowTemperature = model.lowTemperature;
            // Model values are stored in Fahrenheit and are converted only for display.
            if (tempPreference == Weather.TempPreference.CELSIUS) {
                int[] celsius = WeatherUtility.convertFahrenheitToCelcius(highTemperature, lowTemperature);
                highTemperature = celsius[0];
                lowTemperature = celsius[1];
            }
            h.highTemperature.setText(highTemperature + WeatherUtility.getDegreeChar());
            h.lowTemperature.setText(lowTemperature + WeatherUtility.getDegreeChar());
        } else if (viewHolder instanceof AdViewHolder) {
            HideAdDialogView.configure(viewHolder.itemView, "weatherTenDays", false, true);
        }
    }

    @Override
    public int getItemCount() {
        int count = weatherTenDaysItemModelList.size();
        return SubscriptionManager.hasFeatureAccess(context, "ad_free") ? count : count + AD_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_WEATHER;
        if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && position == AD_ITEM_POSITION) {
            // Multi-column layouts use the poster slot, single-column layouts the banner slot.
            viewType = multiColumn ? TYPE_POSTER_AD : TYPE_BANNER_AD;
        }
        return viewType;
    }

    public void updateData(List<WeatherTenDaysItemModel> weatherTenDaysItemModelList) {
        this.weatherTenDaysItemModelList = weatherTenDaysItemModelList;
        notifyDataSetChanged();
    }

    public void updateTempPreference(Weather.TempPreference tempPreference) {
        this.tempPreference = tempPreference;
        notifyDataSetChanged();
    }

    private void requestAd(String slot, ViewGroup adView) {
        String cst = "weather/main";
        // No ad is requested, and the frame stays empty, when the configuration has no sizes for
        // this slot.
        if (AdUtility.getBannerAd(context.getApplicationContext(), adConfig, cst, slot).hasAdSizes()) {
            AdParams adParams = new AdParams.MutableBuilder(
                    adView.getContext())
                    .setPageType(AdUtility.PageType.SECTION_FRONT)
                    .setContentUrl(module != null ? module.getUrl() : "")
                    .setCst(cst)
                    .setSsts(Utils.getCategory(module))
                    .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
                    .setUserGuid(SubscriptionManager.getAnonymousId(context))
                    .build();
            DfpAdRetriever dfpAdRetriever = new DfpAdRetriever(
                    (Activity) context,
                    adConfig,
                    slot,
                    cst,
                    adParams,
                    null,
                    null,
                    "Article",
                    ApplicationConfiguration.getAppConfig(context).getCriteoConfig());
            adRetrieverMap.put(slot, dfpAdRetriever);
            View adWrapper = dfpAdRetriever.getAd();
            if (adWrapper != null) {
                adView.addView(adWrapper);
            }
        }
    }

    // Skips the ad row when mapping an adapter position to a list index
    private int getAdjustedPosition(int position) {
        return !SubscriptionManager.hasFeatureAccess(context, "ad_free") && position > AD_ITEM_POSITION
                ? position - 1 : position;
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adView;

        public AdViewHolder(View v) {
            super(v);
            adView = (ViewGroup) v.findViewById(R.id.ad_frame);
        }
    }

    private static class WeatherTenDaysItemViewHolder extends RecyclerView.ViewHolder {
        private TextView day;
        private TextView date;
        private ImageView icon;
        private TextView highTemperature;
        private TextView lowTemperature;

        public WeatherTenDaysItemViewHolder(View v) {
            super(v);

            day = (TextView) v.findViewById(R.id.weather_ten_days_item_day);
            date = (TextView) v.findViewById(R.id.weather_ten_days_item_date);
            icon = (ImageView) v.findViewById(R.id.weather_ten_days_icon);
            highTemperature = (TextView) v.findViewById(R.id.weather_ten_days_item_high);
            lowTemperature = (TextView) v.findViewById(R.id.weather_ten_days_item_low);
        }
    }

    public static class WeatherTenDaysItemModel {
        private String day;
        private String date;
        private int icon;
        private int highTemperature;
        private int lowTemperature;

        public WeatherTenDaysItemModel(String day, String date, int icon, int highTemperature, int lowTemperature) {
            this.day = day;
            this.date = date;
            this.icon = icon;
            this.highTemperature = highTemperature;
            this.lowTemperature = lowTemperature;
        }

        /**
         * The temperatures are kept in Fahrenheit as the forecast gives them; conversion happens
         * when binding. The date "M/d/yyyy" shows as "M/d".
         */
        public static WeatherTenDaysItemModel getInstance(DailyForecast dailyForecast) {
            WeatherDisplayData weatherDisplayData = WeatherUtility.compileWeatherDisplayData(dailyForecast.getDayIcon());
            String date = WeatherUtility.reFormatDate(dailyForecast.getDate(), "M/d/yyyy", "M/d");
            return new WeatherTenDaysItemModel(dailyForecast.getDayCode(), date, weatherDisplayData.getIconResId(),
                    dailyForecast.getHighTemperature(), dailyForecast.getLowTemperature());
        }
    }
}
