package com.nokia.maps.common;

/**
 * The ways to reach a place. Every field may be null.
 */
public class Contact {

    private final String phone;
    private final String url;

    public Contact(String phone, String fax, String url, String email) {
        this.phone = phone;
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * @return the web address
     */
    public String getUrl() {
        return url;
    }
}
