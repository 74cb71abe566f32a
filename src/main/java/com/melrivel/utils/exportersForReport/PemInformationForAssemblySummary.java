/*
 * Appends assembly-wide PEM counts. An empty map produces a single "NO PEMS" line. Otherwise it
 * writes a blank line, a "=== PEMs ===" header, and one "partNumber: count" line per entry in the
 * map's iteration order.
 */
package com.melrivel.utils.exportersForReport;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;

import java.util.Map;

public class PemInformationForAssemblySummary {
    void appendPEMInfo(Assembly assembly, StringBuilder plainTextString, String eol) {
        Map<String, Integer> pemList = ThingExplorer.getPEMList(assembly);
        // Unlike the non-empty branch, the empty case writes no leading blank line.
        if (pemList.isEmpty()) {
            plainTextString.append("NO PEMS");
            plainTextString.append(eol);
        }
        else
        {
            plainTextString.append(eol);
            plainTextString.append("=== PEMs ===");
            plainTextString.append(eol);
            for (String pn : pemList.keySet())
            {
                plainTextString.append(pn);
                plainTextString.append(": ");
                plainTextString.append(pemList.get(pn));
                plainTextString.append(eol);
            }
        }
    }
}
