/*
 * Holds one process-wide map of named string maps, written with putData and read with getData, and
 * carries it between activities inside Intents. persist is used when building the next Intent. If
 * the shared map is empty, persist first refills it from the incoming Intent's DATAMAP extra. It
 * then attaches the whole map to the outgoing Intent.
 */
package com.alravik.android.common.utils;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Zeppelin is a data transfer object (DTO) class having singleton instance usable for data transfer
 * among activities.
 */
public class Zeppelin {

    public static final String DATAMAP = "datamap";

    private static class SingletonHolder {
        /**
         * Created on the first call to getDataMap, when the holder class is initialised.
         */
        private static final Zeppelin instance = new Zeppelin();
    }

    private Map<String, Map<String, String>> dataMap = new HashMap<>();

    private static Map<String, Map<String, String>> getDataMap() {
        return SingletonHolder.instance.dataMap;
    }

    public static void putData(String name, Map<String, String> data) {
        getDataMap().put(name, data);
    }

    public static Map<String, String> getData(String name) {
        return getDataMap().get(name);
    }

    public static Intent persist(Intent fromIntent, Intent toIntent) {
        Map<String, Map<String, String>> dataMap = getDataMap();
        // Only an empty map is refilled, and existing entries are never replaced by those carried
        // in the incoming Intent.
        if (dataMap.isEmpty())
            dataMap.putAll(getDataMapFromExtras(fromIntent));

        Intent intent = addDataMapToExtras(toIntent, dataMap);
        return intent;
    }

    private static Intent addDataMapToExtras(Intent intent, Map<String, Map<String, String>> dataMap) {
        if (dataMap != null) {
            Bundle bundle = new Bundle();
            // The map passed in from persist is the HashMap created in this class, which is
            // Serializable, so the cast holds for it.
            bundle.putSerializable(DATAMAP, (Serializable) dataMap);
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static Map<String, Map<String, String>> getDataMapFromExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing extras bundle is treated like one without the DATAMAP key, so the result is an
        // empty map.
        if (extras == null) {
            extras = new Bundle();
        }

        Map<String, Map<String, String>> result = (Map<String, Map<String, String>>) extras.getSerializable(DATAMAP);

        // If there was nothing in the bundle, create it
        if (result == null) {
            result = new HashMap<>();
        }
        return result;
    }
}
