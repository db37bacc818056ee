/*
 * Plain holder with getters and setters for the parts of an address plus the name and mobile
 * number of the person there; nothing is checked, trimmed or derived.
 */
package com.telsanor.nalaas.Models;

/**
 * A delivery address. Sent with Gson when a new address is added, so the field names are the JSON
 * keys; address_id is boxed so a new address goes out without one.
 */
public class AIE_M_ADDRESS {

    /**
     * Gson leaves out null fields unless configured otherwise, whereas a primitive int here would
     * always be written, as 0 when unset.
     */
    private Integer address_id;
    private String firstname;
    private String lastname;
    private String address_1;
    private String city;
    private String state;
    private String country;
    /**
     * land_mark has a setter but no getter; Gson still writes it because it reads the fields
     * directly.
     */
    private String land_mark;
    /**
     * postcode and mobile_number are strings, so leading zeros and a leading plus sign are kept
     * exactly as typed.
     */
    private String postcode;
    private String mobile_number;

    public AIE_M_ADDRESS() {
    }

    public Integer getAddress_id() {
        return address_id;
    }

    public void setAddress_id(Integer address_id) {
        this.address_id = address_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLand_mark(String land_mark) {
        this.land_mark = land_mark;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }
}
