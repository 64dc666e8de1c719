// Stand-in for the weather app's content provider (content://com.hihonor.android.weather): not the
// real app. It answers the latest report with the weather it was given.
package com.hihonor.android.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class WeatherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.android.weather";
    public static volatile String text = "晴";
    public static volatile float temperature = 25f;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"temperature", "weather_text"});
        cursor.addRow(new Object[]{temperature, text});
        return cursor;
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
