package com.nokia.maps.kml;

/**
 * The KMLParserListener interface receives the result of an asynchronous parse of the KMLManager.
 */
public interface KMLParserListener {

    /**
     * @param manager The KMLManager that parsed
     * @param document The parsed document
     */
    public void onParseComplete(KMLManager manager, Document document);

    /**
     * @param manager The KMLManager that parsed
     * @param error What made the download or the parse fail
     */
    public void onParseError(KMLManager manager, Throwable error);
}
