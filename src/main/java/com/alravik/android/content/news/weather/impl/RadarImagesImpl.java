/*
 * Jackson target for the radar response. The Radar object's Images array is bound as Image holders
 * and flattened into a list of their Url strings.
 */
package com.alravik.android.content.news.weather.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.weather.entities.RadarImages;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RadarImagesImpl implements RadarImages, Serializable {
    private static final long serialVersionUID = 2546086419371383691L;

    private List<String> radar;

    @Override
    public List<String> getRadarImages() {
        return radar;
    }

    @JsonProperty("Radar")
    public void setRadar(Radar radar) {
        // Stores the flattened URL list that the Radar holder built.
        this.radar = radar.getImages();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Radar {
        /**
         * Starts empty so setImages can append to it. A Radar with no Images field therefore
         * yields an empty list rather than null.
         */
        private List<String> images = new ArrayList<>();


        public List<String> getImages() {
            return images;
        }

        @JsonProperty("Images")
        public void setImages(List<Image> images) {
            // Appends in array order, so the list keeps the JSON order of the images.
            for(Image i : images) {
                this.images.add(i.getUrl());
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        private static class Image implements Transformable {
            private String url;

            public String getUrl() {
                return url;
            }

            @Override
            public void transform() throws InvalidEntityException {
                // When sanitizeUrlString returns null, the URL is treated as unusable and the
                // entity fails.
                url = GeneralUtilities.sanitizeUrlString(url);

                if (url == null) {
                    throw new InvalidEntityException("invalid url");
                }
            }

            @JsonProperty("Url")
            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
