package com.melrivel.utils;

import com.melrivel.config.Config;

/**
 * The user's registration details, as the config holds them when it is made.
 */
public class Registration {

    private String name;
    private String phone;
    private String email;
    private String company;
    private String country;
    private String province;
    private String postalCode;
    private String registrationVersion;

    /**
     * The values are read once; later config changes do not reach this object, and the setters
     * change only this object.
     */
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
        // Null counts as empty; after trimming, the first space splits the name, so "Ann Lee
        // Smith" gives "Ann".
        String trimmed = null == fullName ? "" : fullName.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    public static String lastName(String fullName) {
        String trimmed = null == fullName ? "" : fullName.trim();
        int space = trimmed.indexOf(' ');
        // The rest after the first space is trimmed again, so "Ann  Lee" gives "Lee" and "Ann Lee
        // Smith" gives "Lee Smith".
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRegistrationVersion(String registrationVersion) {
        this.registrationVersion = registrationVersion;
    }

    /**
     * Upgrades a version "0" record, kept under the same settings by the older program: its
     * details stand, and it becomes version "1", which still asks the user to register.
     */
    public void getDesigner3Registration() {
        // Any other version, null included, is left as it is.
        if ("0".equals(registrationVersion)) {
            registrationVersion = "1";
        }
    }
}
