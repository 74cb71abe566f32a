package com.melrivel.datamodel;

import java.util.Arrays;

/**
 * The workstation controllers that work instructions are written for. A visibility restriction
 * names a controller when it is one of the controller's pages, e.g. "Welding Page:  - Corner Jig".
 */
public enum ControllerNames {
    WELDING("Welding"),
    THIRD_PARTY_VENDOR("Third Party Vendor");

    private final String name;

    ControllerNames(String name) {
        this.name = name;
    }

    /**
     * Needs a colon somewhere and a case-sensitive prefix match, so a null restriction or a bare
     * controller name gives false.
     */
    public static boolean hasControllerIn(String restriction) {
        return restriction != null && restriction.contains(":")
                && Arrays.stream(values()).anyMatch(controller -> restriction.startsWith(controller.name));
    }
}
