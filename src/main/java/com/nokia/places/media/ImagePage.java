package com.nokia.places.media;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.media.request.ImagePageRequestListener;

import java.io.IOException;

/**
 * One page of a place's images: the image addresses. getNext fetches the following page, with the
 * headers of the request that fetched this one; call it only when hasNext is true.
 */
public interface ImagePage {

    String[] getItems();

    boolean hasNext();

    ImagePage getNext() throws IOException, ServiceError;

    void getNext(ImagePageRequestListener listener);
}
