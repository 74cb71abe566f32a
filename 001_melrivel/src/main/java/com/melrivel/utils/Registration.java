package com.melrivel.utils;

import com.melrivel.config.Config;

/**
 * The user's registration details, as the config holds them when it is made.
 */
public class Registration {

    private final String name;
    private final String phone;
    private final String email;
    private final String company;
    private final String country;
    private final String province;
    private final String postalCode;
    private final String registrationVersion;

    public Registration(Config config) {
        name = config.getCustomerName();
        phone = config.getCustomerPhone();
        email = config.getCustomerEmail();
        company = config.getCustomerCompany();
        country = config.getCustomerCountry();
        province = config.getCustomerProvince();
        postalCode = config.getCustomerPostalCode();
        registrationVersion = config.getRegistrationVersion();
    }

    public String getName() {
        return name;
    }

    /** The name up to its first space. */
    public String getFirstName() {
        return firstName(name);
    }

    /** The name after its first space; empty for a single word. */
    public String getLastName() {
        return lastName(name);
    }

    public static String firstName(String fullName) {
        String trimmed = null == fullName ? "" : fullName.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    public static String lastName(String fullName) {
        String trimmed = null == fullName ? "" : fullName.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? "" : trimmed.substring(space + 1).trim();
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegistrationVersion() {
        return registrationVersion;
    }
}
