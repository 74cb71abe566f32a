/*
 * Finds ancestor files of two given files using version IDs read from each parsed file.
 * findCommonParents keeps candidates whose own version ID is a key in both given files' version-ID
 * maps. findLatestCommonParent instead keeps candidates whose whole set of version-ID keys lies
 * within both given sets, then picks the one with the newest parseable date among its values.
 * Every call reparses the given files and the candidates.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.io.PDReader;
import com.melrivel.logger.Logger;
import com.melrivel.things.AbstractCommonParentFinder;
import com.melrivel.things.Assembly;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class FindCommonParentByVersionID extends AbstractCommonParentFinder {

    public FindCommonParentByVersionID(File oneFile, File anotherFile, List<File> files) {
        super(oneFile, anotherFile, files);
    }

    @Override
    public Collection<File> findCommonParents() {
        // The two maps are read once per call and reused for each candidate in the filter.
        LinkedHashMap<String, String> oneFileVersionIDMap = getVersionIDs(oneFile);
        LinkedHashMap<String, String> anotherFileVersionIDMap = getVersionIDs(anotherFile);
        return files.stream()
                .filter(file -> {
                    String fileVersionID = getVersionID(file);
                    return oneFileVersionIDMap.keySet().contains(fileVersionID) &&
                            anotherFileVersionIDMap.keySet().contains(fileVersionID);
                })
                .collect(Collectors.toList());
    }

    @Override
    public Optional<File> findLatestCommonParent() {
        Set<String> oneFileVersionIDSet = getVersionIDs(oneFile).keySet();
        Set<String> anotherFileVersionIDSet = getVersionIDs(anotherFile).keySet();
        // Each candidate is parsed once here; the list must hold no duplicate files, because toMap
        // throws on a repeated key.
        Map<File, LinkedHashMap<String, String>> fileToVersionIDs = files
                .stream()
                .collect(Collectors.toMap(Function.identity(), file -> getVersionIDs(file)));
        return fileToVersionIDs
                .entrySet()
                .stream()
                .filter(commonParentPredicate(oneFileVersionIDSet, anotherFileVersionIDSet))
                .max((o1, o2) -> compareLatestVersionDate(o1, o2))
                .map(o -> o.getKey());
    }

    public Predicate<Map.Entry<File, LinkedHashMap<String, String>>> commonParentPredicate(Set<String> oneFileVersionIDSet, Set<String> anotherFileVersionIDSet) {
        // An empty key set passes, since containsAll of nothing is true. Example: with sets
        // {v1,v2,v3} and {v1,v2,v4}, a candidate with {v1,v2} qualifies and one with {v1,v3} does
        // not.
        return e -> oneFileVersionIDSet.containsAll(e.getValue().keySet()) &&
                anotherFileVersionIDSet.containsAll(e.getValue().keySet());
    }

    /**
     * Compares the newest parseable date among each entry's values. A side with no parseable date
     * orders before any side that has one; two such sides compare as equal.
     */
    public int compareLatestVersionDate(Map.Entry<File, LinkedHashMap<String, String>> o1,
                                        Map.Entry<File, LinkedHashMap<String, String>> o2) {
        // Values mapDate cannot parse are dropped before the newest is taken. Example: a side
        // holding one unparseable value and one valid date compares by that valid date alone.
        Optional<Date> date1 = o1.getValue().values().stream().map(FindCommonParentByVersionID::mapDate).filter(Optional::isPresent).map(Optional::get).max((d1, d2) -> d1.compareTo(d2));
        Optional<Date> date2 = o2.getValue().values().stream().map(FindCommonParentByVersionID::mapDate).filter(Optional::isPresent).map(Optional::get).max((d1, d2) -> d1.compareTo(d2));

        if(date1.isPresent() && date2.isPresent()) {
            return date1.get().compareTo(date2.get());
        } else if (date1.isPresent()) {
            return 1;
        } else if (date2.isPresent()) {
            return -1;
        }
        return 0;
    }

    public static LinkedHashMap<String, String> getVersionIDs(File file) {
        // The file must parse to an Assembly, or the cast throws.
        Assembly assembly = (Assembly) PDReader.parsePD(file);
        return assembly.getVersionIds();
    }

    public static String getVersionID(File file) {
        Assembly assembly = (Assembly) PDReader.parsePD(file);
        return assembly.getVersionID();
    }

    public static Optional<Date> mapDate(String dateString) {
        Date date = null;
        try {
            // Parses against the default locale's medium date and long time format; on a
            // ParseException the string and message are logged and an empty Optional is returned.
            date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).parse(dateString);
        } catch (ParseException e) {
            Logger.getInstance().addEntry("minor", "could not parse date string from Designer map, date string: " + dateString);
            Logger.getInstance().addEntry("minor", e.getMessage());
        }
        return Optional.ofNullable(date);
    }

}
