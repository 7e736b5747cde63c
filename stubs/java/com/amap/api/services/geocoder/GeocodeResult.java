// Stand-in for the AMap search SDK (com.amap.api.services): the result of a forward geocode. The app only receives it
// in GeocodeSearch.OnGeocodeSearchListener and never asks for a forward geocode, so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
