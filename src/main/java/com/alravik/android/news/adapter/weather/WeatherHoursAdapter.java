/*
 * Lists hourly forecast rows and, for users without "ad_free" access, one ad row at adapter
 * position 3. getItemCount adds that row. getItemViewType marks it as a poster ad in multi-column
 * mode and as a banner otherwise. getAdjustedPosition shifts later positions back by one, so
 * weather rows read the right list index. Ad holders request their ad when they are created and
 * keep the retriever in adRetrieverMap by slot name. Temperature and precipitation strings go
 * through the Fahrenheit-to-Celsius and inches-to-centimeters helpers at bind time when the
 * preference is Celsius.
 */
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
import com.alravik.android.content.news.weather.entities.HourlyForecast;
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

public class WeatherHoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder.
     */
    private static final int TYPE_WEATHER = 1;
    private static final int TYPE_POSTER_AD = 2;
    private static final int TYPE_BANNER_AD = 3;
    /**
     * Zero-based adapter position of the single ad row, so the ad is the fourth row.
     */
    private static final int AD_ITEM_POSITION = 3;
    /**
     * Rows added to the count when ads show; this must match the one-row shift in
     * getAdjustedPosition.
     */
    private static final int AD_COUNT = 1;
    protected List<WeatherHoursItemModel> weatherHoursItemModelList;
    protected Context context;
    protected NavModule module;
    protected Weather.TempPreference tempPreference;
    protected boolean multiColumn;
    protected AdConfiguration adConfig;
    /**
     * Holds one retriever per slot name; a second ad holder for the same slot replaces the earlier
     * entry.
     */
    protected Map<String, DfpAdRetriever> adRetrieverMap = new HashMap<>();

    public WeatherHoursAdapter(Context context, AdConfiguration adConfig, NavModule module,
                               List<WeatherHoursItemModel> weatherHoursItemModelList,
                               Weather.TempPreference tempPreference, boolean multiColumn) {
        this.context = context;
        this.adConfig = adConfig;
        this.module = module;
        this.weatherHoursItemModelList = weatherHoursItemModelList;
        this.tempPreference = tempPreference;
        this.multiColumn = multiColumn;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Without a parent there is nothing to inflate into, so no holder is returned.
        if (viewGroup == null) {
            return null;
        }
        switch (viewType) {
            case TYPE_WEATHER:
                View weatherHoursView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.weather_hours_item, viewGroup, false);
                return new WeatherHoursItemViewHolder(weatherHoursView);
            case TYPE_POSTER_AD:
                View posterAdView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.nativearticle_ad, viewGroup, false);
                AdViewHolder posterAdViewHolder = new AdViewHolder(posterAdView);
                // The ad is requested when the holder is created rather than when it is bound, so
                // a recycled ad holder keeps the ad it already loaded.
                requestAd("section_front_top_poster", posterAdViewHolder.adView);
                return posterAdViewHolder;
            case TYPE_BANNER_AD:
                View bannerAdView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.ad_banner, viewGroup, false);
                AdViewHolder bannerAdViewHolder = new AdViewHolder(bannerAdView);
                requestAd("section_front_top_banner", bannerAdViewHolder.adView);
                return bannerAdViewHolder;
            // The three cases cover every type getItemViewType returns.
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof WeatherHoursItemViewHolder) {
            WeatherHoursItemViewHolder h = (WeatherHoursItemViewHolder) viewHolder;
            int itemPosition = getAdjustedPosition(position);
            // The guard covers a list shorter than the ad position. For example, with 2 hours and
            // ads shown, the count is 3, position 2 is typed as weather and maps to index 2, and
            // that row is left unbound.
            if (itemPosition >= weatherHoursItemModelList.size()) {
                return;
            }
            WeatherHoursItemModel weatherHoursItemModel = weatherHoursItemModelList.get(itemPosition);
            h.time.setText(weatherHoursItemModel.time);
            h.icon.setImageResource(weatherHoursItemModel.icon);
            String temperature = weatherHoursItemModel.temperature;
            String precipitation = weatherHoursItemModel.precipitation;
            // Only the Celsius preference converts; any other preference shows the stored strings
            // unchanged.
            if (tempPreference == Weather.TempPreference.CELSIUS) {
                temperature = WeatherUtility.convertFahrenheitToCelsius(temperature);
                precipitation = WeatherUtility.convertInchesToCentimeters(precipitation);
            }
            h.temperature.setText(temperature + WeatherUtility.getDegreeChar());
            // The suffix is chosen from the same preference, so the unit label matches the
            // conversion above.
            h.precipitation.setText(precipitation + " " + WeatherUtility.getPrecipitationSuffix(tempPreference));
        } else if (viewHolder instanceof AdViewHolder) {
            // Ad rows get their hide-ad setup on every bind, with the key "weatherHours".
            HideAdDialogView.configure(viewHolder.itemView, "weatherHours", false, true);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 hours without "ad_free" access gives 13 rows, and with it gives 12.
        int count = weatherHoursItemModelList.size();
        count = SubscriptionManager.hasFeatureAccess(context, "ad_free") ? count : count + AD_COUNT;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_WEATHER;
        // getItemCount, this method and getAdjustedPosition each query "ad_free" access
        // separately, and they must agree for weather rows and the ad row to line up.
        if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && position == AD_ITEM_POSITION) {
            viewType = multiColumn ? TYPE_POSTER_AD : TYPE_BANNER_AD;
        }
        return viewType;
    }

    /**
     * Replaces the list and redraws every row; the list must not be null, because getItemCount
     * reads its size.
     */
    public void updateData(List<WeatherHoursItemModel> weatherHoursItemModelList) {
        this.weatherHoursItemModelList = weatherHoursItemModelList;
        dataSetChanged();
    }
    public void updateTempPreference(Weather.TempPreference tempPreference) {
        this.tempPreference = tempPreference;
        dataSetChanged();
    }

    /**
     * Single refresh point used by both update methods; subclasses can override it.
     */
    protected void dataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Builds an ad only when the banner configuration for this section and slot has ad sizes;
     * otherwise the ad frame stays empty. The context is cast to Activity, so the adapter must be
     * created with an Activity context. The retriever's view, when one is returned, is added into
     * the holder's ad frame.
     */
    private void requestAd(String slot, ViewGroup adView) {
        String cst = "weather/main";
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
        // Example with ads shown: positions 0 to 2 keep their index, position 3 is the ad, and
        // position 4 reads index 3.
        return !SubscriptionManager.hasFeatureAccess(context, "ad_free") && position > AD_ITEM_POSITION
                ? position - 1 : position;
    }

    /**
     * Holds the ad_frame container that requestAd fills.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adView;

        public AdViewHolder(View v) {
            super(v);
            adView = (ViewGroup) v.findViewById(R.id.ad_frame);
        }
    }

    private static class WeatherHoursItemViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private ImageView icon;
        private TextView temperature;
        private TextView precipitation;

        public WeatherHoursItemViewHolder(View v) {
            super(v);

            time = (TextView) v.findViewById(R.id.weather_hours_item_time);
            icon = (ImageView) v.findViewById(R.id.weather_hours_icon);
            temperature = (TextView) v.findViewById(R.id.weather_hours_item_temperature);
            precipitation = (TextView) v.findViewById(R.id.weather_hours_item_precipitation);
        }
    }

    /**
     * Row values for one hour, built from an HourlyForecast by getInstance; icon holds a drawable
     * resource id.
     */
    public static class WeatherHoursItemModel {
        private String time;
        private int icon;
        private String temperature;
        private String precipitation;

        public WeatherHoursItemModel(String time, int icon, String temperature, String precipitation) {
            this.time = time;
            this.icon = icon;
            this.temperature = temperature;
            this.precipitation = precipitation;
        }

        /**
         * Time, temperature and precipitation are copied as strings, and the forecast's icon code
         * goes through compileWeatherDisplayData to get the resource id.
         */
        public static WeatherHoursItemModel getInstance(HourlyForecast hourlyForecast) {
            String time = hourlyForecast.getTime();
            WeatherDisplayData weatherDisplayData = WeatherUtility.compileWeatherDisplayData(hourlyForecast.getIcon());
            int icon = weatherDisplayData.getIconResId();
            String temperature = hourlyForecast.getTemperature();
            String preciptiation = hourlyForecast.getPrecipitation();
            return new WeatherHoursItemModel(time, icon, temperature, preciptiation);
        }
    }

}
