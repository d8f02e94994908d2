/*
 * List of radar image URLs, deserialized as RadarImagesImpl, which flattens the JSON Radar.Images
 * objects into their Url strings.
 */
package com.alravik.android.content.news.weather.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.weather.impl.RadarImagesImpl;

import java.io.Serializable;
import java.util.List;

@JsonDeserialize(as = RadarImagesImpl.class)
public interface RadarImages extends Serializable {
    List<String> getRadarImages();
}
