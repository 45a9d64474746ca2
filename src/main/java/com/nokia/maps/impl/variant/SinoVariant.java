/*
 * Supplies the service endpoint strings for a regional Variants subclass. Each endpoint is a
 * private static constant, and each override returns its constant unchanged. Callers get the
 * object through getInstance, which builds it on the first call and returns that same object
 * afterwards. The private constructor keeps other code from creating more instances.
 */
package com.nokia.maps.impl.variant;

import com.nokia.maps.core.Variants;

public final class SinoVariant extends Variants {

	
	private static final String MAP_TILES		 = "http://maptile.maps.svc.nokia.com.cn/maptiler/v2/maptile";
	private static final String COPYRIGHT 		 = "http://maptile.maps.svc.nokia.com.cn/maptiler/v2/copyright/newest";
	private static final String MAP_DATA 		 = "http://maptile.maps.svc.nokia.com.cn/maptiler/v2/info";
	private static final String GEO_REQUEST 	 = "http://pr.geo.maps.svc.nokia.com.cn";
	private static final String NETROUTE 		 = "http://pr.pek.mos.svc.maps.nokia.com.cn/rt";
	private static final String DEPRECATED_PLACE_SERVICE 	 = "http://nose.svc.maps.nokia.com.cn/NOSe/json";
	/**
	 * Holds the same string as GEO_REQUEST, so getGeocoderRequest and getRevGeocoderRequest return
	 * one endpoint.
	 */
	private static final String REVGEO 		 = "http://pr.geo.maps.svc.nokia.com.cn";
	
    /**
     * Stays null until the first getInstance call; nothing else in this class assigns it.
     */
    private static SinoVariant instance = null;
    
    private SinoVariant() {
		
	}
	public static SinoVariant getInstance(){
		if(null == instance)
		{
			instance = new SinoVariant();
		}
		return instance;}
	
	/**
	 * It is a compile-time constant, so getPlaceRequest can return it even though it is declared
	 * after getInstance.
	 */
	private static final String PLACE_REST 		 = "http://places.nlp.nokia.com/places/v1";

	
	/*
	 * (non-Javadoc)
	 * @see com.nokia.maps.core.Variants#getOviMapProvider()
	 */
	public String getOviMapProvider() {
		
		return MAP_TILES;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.maps.core.Variants#getCopyright()
	 */
	public String getCopyright() {
		
		return COPYRIGHT;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.maps.core.Variants#getMapData()
	 */
	public String getMapData() {
		
		return MAP_DATA;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.maps.core.Variants#getGeocoderRequest()
	 */
	public String getGeocoderRequest() {
		
		return GEO_REQUEST;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.maps.core.Variants#getNetRouteController()
	 */
	public String getNetRouteController() {
		
		return NETROUTE;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.maps.core.Variants#getDeprecatedPlaceRequest()
	 */
	public String getDeprecatedPlaceRequest() {
		
		return DEPRECATED_PLACE_SERVICE;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.maps.core.Variants#getPlaceRequest()
	 */
	public String getPlaceRequest() {
		
		return PLACE_REST;
	}
	 /*
     * (non-Javadoc)
     * @see com.nokia.maps.core.Variants#getRevGeocoderRequest()
     */
	public String getRevGeocoderRequest(){
		
		return REVGEO;
		
	}


	
}
