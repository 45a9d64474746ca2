/*
 * A mutable address that keeps each part in its own field, for reading and writing one by one. It
 * starts either empty or as a copy of any common Address. The copy constructor reads each of the
 * other address's getters once, so setting a field on one object later leaves the other unchanged.
 */
package places;

import com.nokia.maps.common.Address;

/**
 * An address with plain fields; every setter accepts null.
 */
public final class AddressImpl extends com.nokia.places.Address {

    private String city;
    private String countryCode;
    private String county;
    private String district;
    private String houseNumber;
    /**
     * Has a getter but no setter here, so only the copy constructor fills it; otherwise it stays
     * null.
     */
    private String label;
    private String postalCode;
    private String state;
    private String street;

    /**
     * Every field starts null, which GeocodeUrl.setAddress treats as a part to leave out of the
     * query.
     */
    public AddressImpl() {
    }

    /**
     * Copies the fields of another address; a null one gives an address with no field set.
     */
    public AddressImpl(Address a) {
        if (a != null) {
            // Each value is taken as the other address returns it, null included, with no trimming
            // or checks.
            city = a.getCity();
            countryCode = a.getCountryCode();
            county = a.getCounty();
            district = a.getDistrict();
            houseNumber = a.getHouseNumber();
            label = a.getLabel();
            postalCode = a.getPostalCode();
            state = a.getState();
            street = a.getStreet();
        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getLabel() {
        return label;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
