package com.melrivel.utils.exportersForReport;

import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.viewer.tools.inspectiontables.PemSideString;

import java.util.LinkedHashMap;

/**
 * Counts PEMs per description and side pair, keeping first-seen order through the LinkedHashMap.
 */
public class PemTableExporter {
    private LinkedHashMap<PemInfoBean, String> pemInfoMap = new LinkedHashMap<>();

    /**
     * This method creates a LinkedHashMap<pemInfoBean, String> object and populates with the information from a pem object
     * and it also catches duplicate by counting when there is a pem with same description and side
     * @param assembly - select the current assembly
     * @return - a LinkedHashMap, which maps PemInfoBean to a string
     */

    public LinkedHashMap<PemInfoBean, String> getPemInfoMap(Assembly assembly) {
        // The map is a field and is never cleared, so calling this again on the same instance adds
        // counts on top of the earlier ones.
        assembly.streamExistingByClass(PEM.class)
                .forEach(this::addANewPem);

        return pemInfoMap;
    }

    LinkedHashMap<PemInfoBean, String> addANewPem(PEM pem) {
        PemInfoBean pemInfoBean = new PemInfoBean();
        pemInfoBean.setPemDescription(getDescriptionForThing(pem));
        pemInfoBean.setPemSideString(new PemSideString().getSideString(pem));

        // Counts are kept as decimal strings and parsed back to increment, e.g. "2" becomes "3".
        if (pemInfoMap.containsKey(pemInfoBean)) {
            int value = Integer.parseInt(pemInfoMap.get(pemInfoBean));
            pemInfoMap.put(pemInfoBean, String.valueOf(value + 1));
        } else {
            pemInfoMap.put(pemInfoBean, "1");
        }
        return pemInfoMap;
    }

    String getDescriptionForThing(PEM pem) {
        // The description falls back from the ShortDescription property to the part number, then
        // to the name.
        return pem.getProperties().getValueFor("ShortDescription", String.class).orElseGet(() -> {
            if (null != pem.getPartnumber()) return pem.getPartnumber();
            else return pem.getName();
        });
    }
}
