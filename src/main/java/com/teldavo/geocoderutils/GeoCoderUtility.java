/*
 * Resolves a latitude and longitude to an address on a new background thread for each getAddress
 * call, then sends the outcome through an AddressReceiver tied to the main looper, so the callback
 * runs on the main thread. A found address is sent as code 1 with its joined lines, country,
 * state, city and postal code. No address, or any failure, is sent as code 0 with an empty bundle.
 */
package com.teldavo.geocoderutils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a position off the main thread; answers 1 with the address parts, or
 * 0 when none is found.
 */
public class GeoCoderUtility {
    private final Context context;
    private final AddressReceiver receiver;

    public GeoCoderUtility(Context context, AddressReceiver.IResultCallback callback) {
        this.context = context;
        // The main looper's handler is what makes onReceiveResult reach the callback on the main
        // thread, whichever thread calls send.
        this.receiver = new AddressReceiver(new Handler(Looper.getMainLooper()), callback);
    }

    public void getAddress(final String latitude, final String longitude) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                try {
                    // The coordinates arrive as text, so a value that is not a number throws
                    // NumberFormatException here. It is caught below and answered with code 0. At
                    // most one result is asked for.
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                    if (list != null && !list.isEmpty()) {
                        Address address = list.get(0);
                        StringBuilder line = new StringBuilder();
                        // getMaxAddressLineIndex is the last valid index, hence <=. The lines are
                        // joined with ", ", so the lines "12 Main St" and "Springfield" become "12
                        // Main St, Springfield".
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            line.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
                        }
                        result.putString("search_address", line.toString());
                        result.putString("search_location_country", address.getCountryName());
                        result.putString("search_location_state", address.getAdminArea());
                        result.putString("search_location_city", address.getLocality());
                        result.putString("search_postal_code", address.getPostalCode());
                        receiver.send(1, result);
                        // Returning here skips the code-0 send below, so a success produces one
                        // answer, not two.
                        return;
                    }
                } catch (Exception ignored) {
                }
                // Reached on a null or empty list, or after any caught exception such as a
                // geocoder I/O error, with the bundle still empty.
                receiver.send(0, result);
            }
        }).start();
    }
}
