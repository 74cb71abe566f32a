/*
 * Strips one marker-led segment from a comma-separated ID string. clean keeps any text before ",
 * <marker>", removes the marker, possibly its "ID: " clause, and everything up to the next comma.
 * The kept prefix is then rejoined with ", ". Subclasses supply only the marker, which is compiled
 * as a regex.
 */
package com.melrivel.things.id.cleaners;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IdCleaner {

    /**
     * For example, AssemblyIdCleaner on "Assembly: A1, Part: P2" finds no prefix. The text after
     * the marker is " A1, Part: P2", and cutting at the first comma and trimming returns "Part:
     * P2".
     */
    public String clean(String id) {
        String start = recordBeforeIdentifier(id);

        Matcher m = getIdentifierMatcher(id);
        if (!m.find()) {
            return id;
        }

        String s = id.split(m.group(0), 2)[1];
        s = splitOnIdClause(s);

        m = Pattern.compile(",")
                .matcher(s);
        if (!m.find()) {
            // If no comma follows, only the prefix survives: "X, Assembly: A1" becomes "X", and a
            // bare "Assembly: A1" becomes empty.
            return start;
        }

        s = s.split(m.group(0), 2)[1].trim();
        if (!start.isEmpty()) {
            s = start + ", " + s;
        }
        return s;
    }

    /**
     * Finds the prefix only when the marker comes after a comma and space; a marker at the very
     * start leaves the prefix empty.
     */
    private String recordBeforeIdentifier(String id) {
        String start = "";
        String identifier = getIdentifier();
        Matcher m = Pattern.compile(", " + identifier).matcher(id);
        if (m.find()) {
            start = id.split(m.group(0), 2)[0].trim();
        }
        return start;
    }

    private Matcher getIdentifierMatcher(String id) {
        String identifier = getIdentifier();
        return Pattern.compile(identifier).matcher(id);
    }

    /**
     * When the text before the first "ID: " holds no known marker, that text and the clause are
     * dropped, so the comma search starts after "ID: ".
     */
    private String splitOnIdClause(String id) {
        Matcher m = Pattern.compile("ID: ")
                .matcher(id);
        if (m.find()) {
            String[] tokens = id.split(m.group(0), 2);
            String r = tokens[0];

            // skip this id String if it contains any subsequent identifiers
            // since those will get handled when the this String is passed to other cleaners
            // and this closest identifier is cleared
            boolean hasIdentifier = IdCleaningUtility.IDENTIFIERS.stream()
                    .anyMatch(r::contains);
            if (!hasIdentifier) {
                id = tokens[1];
            }
        }
        return id;
    }

    public abstract String getIdentifier();
}
