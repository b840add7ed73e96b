// Stand-in for the AMap search SDK (its search servers can't be had): the answer to an address-to-point
// search, which the app never asks; the stand-in gives none.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
