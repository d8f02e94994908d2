/*
 * Collects the detail-screen lists for one location. getInstance walks the daily forecasts into
 * ten-day item models and the hourly forecasts into hour item models, keeping each list in source
 * order. It wraps both lists in a new holder that exposes them through two getters.
 */
package com.alravik.android.news.ui.view.model;

import com.alravik.android.content.news.weather.entities.DailyForecast;
import com.alravik.android.content.news.weather.entities.HourlyForecast;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.adapter.weather.WeatherHoursAdapter.WeatherHoursItemModel;
import com.alravik.android.news.adapter.weather.WeatherTenDaysAdapter.WeatherTenDaysItemModel;

import java.util.ArrayList;
import java.util.List;

public class WeatherLocationViewModel
{
	private List<WeatherTenDaysItemModel> tenDaysItemModelList = null;
	private List<WeatherHoursItemModel> hoursModelList = null;

	public WeatherLocationViewModel(List<WeatherTenDaysItemModel> tenDaysItemModelList, List<WeatherHoursItemModel> hoursModelList)
	{
		this.tenDaysItemModelList = tenDaysItemModelList;
		this.hoursModelList = hoursModelList;
	}

	/**
	 * The weather and both of its forecast lists must be non-null, since they are iterated without
	 * checks; empty lists give empty models.
	 */
	public static WeatherLocationViewModel getInstance(Weather weather)
	{
		List<WeatherTenDaysItemModel> tenDaysItemModelList = new ArrayList<>();

		for (DailyForecast df : weather.getDailyForecasts()) {
			WeatherTenDaysItemModel itemModel = WeatherTenDaysItemModel.getInstance(df);
            tenDaysItemModelList.add(itemModel);
        }

		List<WeatherHoursItemModel> hoursModelList = new ArrayList<>();
		for (HourlyForecast df : weather.getHourlyForecasts()) {
            WeatherHoursItemModel itemModel = WeatherHoursItemModel.getInstance(df);
            hoursModelList.add(itemModel);
        }

        return new WeatherLocationViewModel(tenDaysItemModelList, hoursModelList);
    }

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this model.
	 */
	public List<WeatherTenDaysItemModel> getTenDaysItemModelList()
	{
		return tenDaysItemModelList;
	}

	public List<WeatherHoursItemModel> getHoursModelList()
	{
		return hoursModelList;
	}
}
