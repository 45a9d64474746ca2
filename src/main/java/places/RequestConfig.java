package places;

/**
 * The page size and text format sent with each places request.
 */
public class RequestConfig {

    private int pageSize;
    private String textFormat = "plain";

    public RequestConfig(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return the format of the texts in the responses, "plain" by default
     */
    public String getTextFormat() {
        return textFormat;
    }

    /**
     * @return the page size parameter, such as "&size=20", to go after a URL's query
     */
    public String getQueryString() {
        return "&" + PlacesUrl.SIZE + "=" + pageSize;
    }

    /**
     * @return the page size and text format parameters, such as "&size=20&tf=plain"
     */
    public String getFullQueryString() {
        return getQueryString() + "&tf=" + textFormat;
    }
}
