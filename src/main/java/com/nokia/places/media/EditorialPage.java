package com.nokia.places.media;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.media.request.EditorialPageRequestListener;

import java.io.IOException;

/**
 * One page of a place's editorials: the editorial texts. getNext fetches the following page, with
 * the headers of the request that fetched this one; call it only when hasNext is true.
 */
public interface EditorialPage {

    String[] getItems();

    boolean hasNext();

    EditorialPage getNext() throws IOException, ServiceError;

    void getNext(EditorialPageRequestListener listener);
}
