// Stand-in for AMap search's GeocodeResult (com.amap.api.services.geocoder), which no registry serves.
// The stand-in makes no address-to-point searches, so it only types OnGeocodeSearchListener's callback.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final List<GeocodeAddress> addresses;

    public GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
