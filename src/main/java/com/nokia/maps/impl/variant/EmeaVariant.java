package com.nokia.maps.impl.variant;

import com.nokia.maps.core.Variants;

/**
 * EMEA variant
 */
public final class EmeaVariant extends Variants {

	/**
	 * GEO_REQUEST and REVGEO hold the same address, so geocoding and reverse geocoding go to one
	 * host. Each getter below returns its constant unchanged.
	 */
	private static final String MAP_TILES		 = "http://maps.nlp.nokia.com/maptile/2.1/maptile";
	private static final String COPYRIGHT 		 = "http://maps.nlp.nokia.com/maptile/2.1/copyright/newest";
	private static final String MAP_DATA 		 = "http://maps.nlp.nokia.com/maptile/2.1/info";
	private static final String GEO_REQUEST 	 = "http://loc.desktop.maps.svc.ovi.com";
	private static final String NETROUTE 		 = "http://route.desktop.mos.svc.ovi.com/rt";
	private static final String DEPRECATED_PLACE_SERVICE 	 = "http://where.desktop.mos.svc.ovi.com/json";
	private static final String PLACE_REST 		 = "http://places.nlp.nokia.com/places/v1";
	private static final String REVGEO 		 = "http://loc.desktop.maps.svc.ovi.com";

	
	/**
	 * Created on the first getInstance call. The private constructor makes getInstance the only
	 * way to obtain an instance.
	 */
	private static EmeaVariant instance = null;
	private EmeaVariant() {
		
	}
	/**
	 * Creates the instance on the first call, then returns that same object on every later call.
	 */
	public static EmeaVariant getInstance(){
		if(null == instance)
		{
			instance = new EmeaVariant();
		}
		return instance;
		
	}
	
	
	/**
	 * @return OviMap Provider URL.
	 * @see com.nokia.maps.core.Variants#getOviMapProvider()
	 */
	public  String getOviMapProvider() {
		return MAP_TILES;
	}

	/**
	 * @return OviMap copyright provider.
	 * @see com.nokia.maps.core.Variants#getCopyright()
	 */
	public  String getCopyright() {
		return COPYRIGHT;
	}

	/**
	 * @return Map data provider.
	 * @see com.nokia.maps.core.Variants#getMapData()
	 */
	public  String getMapData() {
		return MAP_DATA;
	}

	/**
	 * @return Geocoder provider.
	 * @see com.nokia.maps.core.Variants#getGeocoderRequest()
	 */
	public  String getGeocoderRequest() {
		return GEO_REQUEST;
	}

	/**
	 * @return Routing service provider.
	 * @see com.nokia.maps.core.Variants#getNetRouteController()
	 */
	public  String getNetRouteController() {
		return NETROUTE;
	}

	/**
	 * @return Deprecated place service provider.
	 * @see com.nokia.maps.core.Variants#getDeprecatedPlaceRequest()
	 * @see com.nokia.maps.core.Variants#getPlaceRequest()
	 */
	public  String getDeprecatedPlaceRequest() {
		// Kept alongside the newer place service; both getters exist, and each returns its own
		// address.
		return DEPRECATED_PLACE_SERVICE;
	}

	/**
	 * @return Place request provider.
	 * @see com.nokia.maps.core.Variants#getPlaceRequest()
	 */
	public  String getPlaceRequest() {

		return PLACE_REST;
	}

	/**
	 * @return Revgeocoder provider.
	 * @see com.nokia.maps.core.Variants#getRevGeocoderRequest()
	 */
	 public String getRevGeocoderRequest(){
		 return REVGEO;
	 }

    
}
