package com.torretra.observersdk.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

/**
 * Unknown JSON fields are ignored, and null fields are left out when serialising.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApiSignal implements Parcelable, Comparable<ApiSignal> {


    private String mac;

    private String name;

    private int rssi;

    private int tech;

    private long lat;

    private long lon;

    private Date timepoint;

    private int proximity;

    public ApiSignal() {
    }

    public ApiSignal(Parcel in) {

        // Read order must match writeToParcel field for field, or every later field is misread.
        mac = in.readString();
        name = in.readString();
        rssi = in.readInt();
        tech = in.readInt();
        lat = in.readLong();
        lon = in.readLong();
        timepoint = new Date(in.readLong());
        proximity = in.readInt();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mac);
        out.writeString(name);
        out.writeInt(rssi);
        out.writeInt(tech);
        out.writeLong(lat);
        out.writeLong(lon);
        // Throws if timepoint is null, so it must be set before parcelling.
        out.writeLong(timepoint.getTime());
        out.writeInt(proximity);
    }

    @Override
    public int compareTo(ApiSignal o) {
        // Orders by timepoint ascending; both signals need a non-null timepoint.
        return getTimepoint().compareTo(o.getTimepoint());
    }

    @Override
    public String toString() {
        return mac + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ApiSignal> CREATOR = new Parcelable.Creator<ApiSignal>() {
        @Override
        public ApiSignal createFromParcel(Parcel in) {
            return new ApiSignal(in);
        }

        @Override
        public ApiSignal[] newArray(int size) {
            return new ApiSignal[size];
        }
    };

    public int getTech() {
        return tech;
    }

    public String getMAC() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        // An rssi of 0 is read as unset and reported as -90.
        if (rssi == 0) {
            return -90;
        }
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTech(int tech) {
        this.tech = tech;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public Long getLon() {
        return lon;
    }

    public void setLon(Long lon) {
        this.lon = lon;
    }

    public Date getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(Date timepoint) {
        this.timepoint = timepoint;
    }

    public int getProximity() {
        return proximity;
    }

    public void setProximity(int proximity) {
        this.proximity = proximity;
    }
}
