package com.nokia.places.media;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.media.request.ReviewPageRequestListener;

import java.io.IOException;

/**
 * One page of a place's reviews: the review texts. getNext fetches the following page, with the
 * headers of the request that fetched this one; call it only when hasNext is true.
 */
public interface ReviewPage {

    String[] getItems();

    boolean hasNext();

    ReviewPage getNext() throws IOException, ServiceError;

    void getNext(ReviewPageRequestListener listener);
}
