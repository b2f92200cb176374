/*
 * Stand-in for the device's media store, the "media" content provider that
 * MediaScannerConnection asks to scan a file. It answers the scan with a content URI and keeps,
 * in order, each scanned path and each time a scanner connection is closed.
 */
package com.jalrara.bluespark.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceMediaStore extends ContentProvider {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        events.add(method + " " + arg);
        Bundle result = new Bundle();
        // The last URI segment is the count of events recorded so far, disconnects included, not a
        // row id of the media table.
        result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + events.size()));
        return result;
    }

    @Override public boolean onCreate() { return true; }
    /**
     * Query, insert, delete and update do nothing here, unlike Android's media provider, which
     * reads and writes its tables.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

    // Notes when a scanner connection is closed, then closes it as Android does.
    @Implements(MediaScannerConnection.class)
    public static class Connection {
        @RealObject private MediaScannerConnection realConnection;

        @Implementation
        protected void disconnect() {
            events.add("disconnect");
            reflector(ConnectionReflector.class, realConnection).disconnect();
        }
    }

    @ForType(MediaScannerConnection.class)
    interface ConnectionReflector {
        @Direct
        void disconnect();
    }
}
