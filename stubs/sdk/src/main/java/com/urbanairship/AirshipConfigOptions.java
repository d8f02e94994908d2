// Stand-in for Airship's com.urbanairship.AirshipConfigOptions: the app's Airship settings.
package com.urbanairship;

public class AirshipConfigOptions {
    public final boolean inProduction;
    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final String productionAppKey;
    public final String productionAppSecret;
    public final String productionFcmSenderId;
    public final String developmentFcmSenderId;
    public final String notificationChannel;

    private AirshipConfigOptions(Builder builder) {
        inProduction = builder.inProduction;
        developmentAppKey = builder.developmentAppKey;
        developmentAppSecret = builder.developmentAppSecret;
        productionAppKey = builder.productionAppKey;
        productionAppSecret = builder.productionAppSecret;
        productionFcmSenderId = builder.productionFcmSenderId;
        developmentFcmSenderId = builder.developmentFcmSenderId;
        notificationChannel = builder.notificationChannel;
    }

    public static final class Builder {
        private boolean inProduction;
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String productionFcmSenderId;
        private String developmentFcmSenderId;
        private String notificationChannel;

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setDevelopmentAppKey(String developmentAppKey) {
            this.developmentAppKey = developmentAppKey;
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            this.developmentAppSecret = developmentAppSecret;
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            this.productionAppKey = productionAppKey;
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            this.productionAppSecret = productionAppSecret;
            return this;
        }

        public Builder setProductionFcmSenderId(String senderId) {
            this.productionFcmSenderId = senderId;
            return this;
        }

        public Builder setDevelopmentFcmSenderId(String senderId) {
            this.developmentFcmSenderId = senderId;
            return this;
        }

        public Builder setNotificationChannel(String channel) {
            this.notificationChannel = channel;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
