// Stand-in for Airship's startup provider: created at app start from the manifest, it runs Autopilot.
package com.urbanairship.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.urbanairship.Autopilot;

/** Holds no data: it only takes Airship off when the app process starts. */
public class UrbanAirshipProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Autopilot.automaticTakeOff(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
