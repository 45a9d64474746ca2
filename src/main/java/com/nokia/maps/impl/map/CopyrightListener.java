package com.nokia.maps.impl.map;

/**
 * Both callbacks run on the download thread, and each listener gets at most one of them per
 * doInit.
 */
public interface CopyrightListener {

    /**
     * Invoked when the copyright records are downloaded successfully.
     */
    public void onCopyrightCompletion();

    /**
     * Invoked when an error occurs while downloading the copyright records.
     * @param err the error that occurred
     */
    public void onCopyrightError(Throwable err);

}
