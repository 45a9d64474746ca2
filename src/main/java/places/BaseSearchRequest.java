package places;

/**
 * Holds the result limit shared by the search requests. Subclasses treat 20 as the default and
 * restore it in reset.
 */
public abstract class BaseSearchRequest extends BaseRequest {
    /** This is the maximum number of search matches. */
    protected int maxResults = 20;

    /**Constructs a ordinary object.  */
    protected BaseSearchRequest(){
    }

    /**
     * Sets the upper limit for the number of results fetched. Note that also
     * the number of results actually fetched may be lower than this,
     * depending on service errors and other factors.
     *
     * @param count the number of items desired
     * @throws IllegalArgumentException if trying to set a zero or negative
     * count
     */
    public void setMaxResults(int count) throws IllegalArgumentException {
        // Zero or a negative count throws and leaves the previous limit in place.
        if (count > 0) {
            maxResults = count;
        } else {
            throw new IllegalArgumentException(
                    "max results invalid:" + count);
        }
    }

    /**
     * Returns the limit for the number of results fetched.
     *
     * @return the maximum number of items that is fetched, in the next request
     */
    public int getMaxResults() {
        return maxResults;
    }
}
