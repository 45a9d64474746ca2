package com.nokia.maps.common;

/**
 * The ways to reach a place. Every field may be null.
 */
public class Contact {

    private final String phone;
    private final String fax;
    private final String url;
    private final String email;

    public Contact(String phone, String fax, String url, String email) {
        this.phone = phone;
        this.fax = fax;
        this.url = url;
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    /**
     * @return the web address
     */
    public String getUrl() {
        return url;
    }

    public String getEmail() {
        return email;
    }
}
