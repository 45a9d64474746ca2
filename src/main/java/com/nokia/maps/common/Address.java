package com.nokia.maps.common;

import places.AddressImpl;

/**
 * A postal address. Every field may be null.
 */
public abstract class Address {

    /**
     * @return a new address with no field set
     */
    public static Address createAddress() {
        return new AddressImpl();
    }

    public abstract String getCity();

    public abstract void setCity(String city);

    /**
     * @return the three-letter country code, such as "DEU"
     */
    public abstract String getCountryCode();

    public abstract void setCountryCode(String countryCode);

    public abstract String getCounty();

    public abstract void setCounty(String county);

    public abstract String getDistrict();

    public abstract void setDistrict(String district);

    public abstract String getHouseNumber();

    public abstract void setHouseNumber(String houseNumber);

    /**
     * @return the whole address as one line of text
     */
    public abstract String getLabel();

    public abstract String getPostalCode();

    public abstract void setPostalCode(String postalCode);

    public abstract String getState();

    public abstract void setState(String state);

    public abstract String getStreet();

    public abstract void setStreet(String street);
}
