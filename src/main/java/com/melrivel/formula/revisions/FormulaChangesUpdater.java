package com.melrivel.formula.revisions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text substitutions that upgrade part names in saved formulas to their current equivalents.
 */
public class FormulaChangesUpdater {
    private static LinkedHashMap<String, String> FORMULA_UPDATES;
    private static LinkedHashMap<String, String> USER_ONLY_FORMULA_UPDATES;

    static {
        USER_ONLY_FORMULA_UPDATES = new LinkedHashMap<>();
        // User entries must match a key exactly after trimming; they are not matched as
        // substrings.
        USER_ONLY_FORMULA_UPDATES.put("Large Chrome Rackmount Handle H-9112", "Large Chrome Rackmount Handle With Screws H-9112");
        //when the user enters the 9112 directly, assume it is the chrome one
        USER_ONLY_FORMULA_UPDATES.put("H-9112", "Large Chrome Rackmount Handle With Screws H-9112");
        
        USER_ONLY_FORMULA_UPDATES.put("Small Rackmount Handle", "Small Rackmount Handle With Screws");
        USER_ONLY_FORMULA_UPDATES.put("Medium Rackmount Handle", "Medium Rackmount Handle With Screws");
        USER_ONLY_FORMULA_UPDATES.put("Large Rackmount Handle", "Large Rackmount Handle With Screws");

        // Both lower-case and capitalised keys are listed because matching is case-sensitive.
        FORMULA_UPDATES = new LinkedHashMap<>();
        FORMULA_UPDATES.put("black flathead", "black phillips flathead");
        FORMULA_UPDATES.put("natural flathead", "natural phillips flathead");
        FORMULA_UPDATES.put("stainless flathead", "stainless phillips flathead");
        FORMULA_UPDATES.put("black panhead", "black phillips panhead");
        FORMULA_UPDATES.put("natural panhead", "natural phillips panhead");
        FORMULA_UPDATES.put("stainless panhead", "stainless phillips panhead");
        FORMULA_UPDATES.put("Black Flathead", "Black Phillips Flathead");
        FORMULA_UPDATES.put("Natural Flathead", "Natural Phillips Flathead");
        FORMULA_UPDATES.put("Stainless Flathead", "Stainless Phillips Flathead");
        FORMULA_UPDATES.put("Black Panhead", "Black Phillips Panhead");
        FORMULA_UPDATES.put("Natural Panhead", "Natural Phillips Panhead");
        FORMULA_UPDATES.put("Stainless Panhead", "Stainless Phillips Panhead");
    }

    /**
     * updates old formulas to use new/updated partnumbers by replacing every occurrence of an old name
     *
     * @param oldFormula the old formula to update
     * @return the updated formula
     */
    public static String updatePartnumberFormulas(String oldFormula) {
        // Substring replacement in insertion order over every occurrence. Each value contains its
        // key with a word inserted, so none of the outputs contain another key and a second pass
        // changes nothing.
        String newFormula = oldFormula;
        for (Map.Entry<String, String> update : FORMULA_UPDATES.entrySet()) {
            newFormula = newFormula.replace(update.getKey(), update.getValue());
        }
        return newFormula;
    }

    /**
     * Replaces a user formula that exactly matches an old partnumber with the new one.
     *
     * @param oldFormula the old formula to update
     * @return the updated formula
     */
    public static String updateUserPartnumberFormulas(String oldFormula) {
        // Trims the input first, so the returned string is trimmed even when no entry matches.
        String newFormula = oldFormula.trim();
        for (Map.Entry<String, String> update : USER_ONLY_FORMULA_UPDATES.entrySet()) {
            // Later entries are compared with the already-replaced value; no value here equals a
            // key, so at most one replacement happens.
            if (update.getKey().equals(newFormula)) {
                newFormula = update.getValue();                
            }
        }

        return newFormula;
    }
}
