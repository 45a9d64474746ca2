package com.nokia.places;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.request.ResultPageRequestListener;

import java.io.IOException;

/**
 * One page of discovered places. getNext fetches the following page, with the headers of the
 * request that fetched this one; call it only when hasNext is true.
 */
public interface ResultPage {

    Place[] getItems();

    boolean hasNext();

    ResultPage getNext() throws IOException, ServiceError;

    void getNext(ResultPageRequestListener listener);
}
