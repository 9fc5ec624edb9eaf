// Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder), which no registry serves
// (com.amap.api:search is not on Maven Central). No address is looked up: getFromLocationAsyn answers
// on the main thread with success (1000) and an address that is the query's point itself ("lat,lon").
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public static final String AMAP = "autonavi";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = new RegeocodeAddress(String.valueOf(query.getPoint()));
                target.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            }
        });
    }
}
