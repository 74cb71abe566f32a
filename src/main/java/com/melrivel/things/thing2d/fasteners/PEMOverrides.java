/*
 * Chooses the cutout hole diameter for a PEM in a given metal, replacing the PEM's own value with
 * a table value for certain standoffs.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.things.MetalInfo;

import java.util.HashMap;
import java.util.Map;

public class PEMOverrides {

    /**
     * Keyed by lowercase thread name; each steel value sits one thousandth below the aluminum
     * value for the same thread.
     */
    private static final Map<String, Double> steelHoleSizeOverrides = new HashMap<>();
    private static final Map<String, Double> alHoleSizeOverrides = new HashMap<>();

    static {
        steelHoleSizeOverrides.put("2-56", 0.164);
        alHoleSizeOverrides.put("2-56", 0.165);
        steelHoleSizeOverrides.put("4-40", 0.164);
        alHoleSizeOverrides.put("4-40", 0.165);
        steelHoleSizeOverrides.put("m3", 0.164);
        alHoleSizeOverrides.put("m3", 0.165);
        steelHoleSizeOverrides.put("m2.5", 0.163);
        alHoleSizeOverrides.put("m2.5", 0.164);
    }

    /**
     * Only a standoff that is neither concealed-head nor wide-base, with a metal given, can be
     * overridden; everything else returns its own cutout diameter.
     */
    public static double cutoutDiameterSpecialCase(PEM pem, MetalInfo metal) {
        if (metal == null) {
            return pem.getCutoutDiam().getVal();
        }

        if (pem.getPEMType() != PEM.PEM_TYPE.STANDOFF) {
            return pem.getCutoutDiam().getVal();
        }

        if (PEMInterrogator.isConcealedHead(pem)) {
            return pem.getCutoutDiam().getVal();
        }

        if (PemBuilder.isWideBasePartnumber(pem.partnumber())) {
            return pem.getCutoutDiam().getVal();
        }

        // Names containing "Aluminum" (case-sensitive) use the aluminum table, and all others use
        // steel. Example: a steel "M3" standoff looks up "m3" and gets 0.164; threads missing from
        // the table fall through.
        if (metal.getMaterialName().contains("Aluminum")) {
            if (alHoleSizeOverrides.containsKey(pem.getThread().toLowerCase())) {
                return alHoleSizeOverrides.get(pem.getThread().toLowerCase());
            }
        } else if (steelHoleSizeOverrides.containsKey(pem.getThread().toLowerCase())) {
            return steelHoleSizeOverrides.get(pem.getThread().toLowerCase());
        }

        return pem.getCutoutDiam().getVal();
    }
}
