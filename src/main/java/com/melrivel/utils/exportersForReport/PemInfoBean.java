/*
 * Pairs a PEM description with a side string. equals and hashCode both use only these two fields,
 * so two beans with the same description and side act as the same hash-map key. Null fields
 * compare equal to null through Objects.equals.
 */
package com.melrivel.utils.exportersForReport;

import java.util.Objects;

public class PemInfoBean {
    String pemDescription;
    String pemSideString;

    public PemInfoBean() {
    }

    public String getPemDescription() {
        return pemDescription;
    }

    public void setPemDescription(String pemDescription) {
        this.pemDescription = pemDescription;
    }

    public String getPemSideString() {
        return pemSideString;
    }

    public void setPemSideString(String pemSideString) {
        this.pemSideString = pemSideString;
    }

    @Override
    public boolean equals(Object o) {
        Boolean x = checkObject(o);
        if (x != null) return x;
        PemInfoBean that = (PemInfoBean) o;
        return Objects.equals(pemDescription, that.pemDescription) &&
                Objects.equals(pemSideString, that.pemSideString);
    }

    /**
     * Returns TRUE for the same reference and FALSE for null or a different runtime class. It
     * returns null to mean the caller must compare fields. Because of the getClass test, a
     * subclass instance never equals a base-class instance.
     */
    private Boolean checkObject(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pemDescription, pemSideString);
    }
}
