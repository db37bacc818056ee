/*
 * Holds a customer's account data (name, e-mail, mobile number, password, date of birth, gender)
 * together with one address and its id, as plain getters and setters with no checks.
 */
package com.telsanor.nalaas.Models;

/**
 * A customer as read from and sent to the server with Gson, so the field names are the JSON keys.
 * The ids are boxed, so an object with only a few fields set leaves the others out of the JSON.
 */
public class AIE_M_CUSTOMER {

    /**
     * There is no setter, so code here can give it a value only through deserialisation; a
     * customer built with new keeps it null.
     */
    private Integer customer_id;
    private String firstname;
    private String lastname;
    private String email;
    private String mobile_number;
    /**
     * Stores whatever string it is given; any hashing is up to the caller.
     */
    private String password;
    /**
     * A plain string; no date format is parsed or checked here.
     */
    private String cust_DOB;
    private String gender;
    private String state;
    /**
     * ip and country have setters but no getters; they still reach the JSON because Gson reads the
     * fields.
     */
    private String ip;
    private String postcode;
    private String country;
    private String land_mark;
    private String address_1;
    private String city;
    /**
     * Sits beside the account fields so one object can carry a customer together with an address.
     */
    private Integer address_id;

    public AIE_M_CUSTOMER() {
    }

    public Integer getCustomer_id() {
        return customer_id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCust_DOB() {
        return cust_DOB;
    }

    public void setCust_DOB(String cust_DOB) {
        this.cust_DOB = cust_DOB;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLand_mark() {
        return land_mark;
    }

    public void setLand_mark(String land_mark) {
        this.land_mark = land_mark;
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

    public Integer getAddress_id() {
        return address_id;
    }

    public void setAddress_id(Integer address_id) {
        this.address_id = address_id;
    }
}
