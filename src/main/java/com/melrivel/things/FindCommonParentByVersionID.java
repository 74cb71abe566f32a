/*
 * Decides which candidate files are shared ancestors of two given files by parsing each file into
 * an Assembly and comparing the version IDs it records. findCommonParents tests only a candidate's
 * own version ID against the key sets of both files' maps. findLatestCommonParent requires every
 * key of the candidate's map to be in both key sets, then ranks the survivors by the newest date
 * among the map's values. Each call reparses the files it needs, so nothing parsed is kept between
 * calls.
 */
package com.melrivel.things;

import com.melrivel.io.PDReader;
import com.melrivel.logger.Logger;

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

/*
Finds common parents by comparing version IDs. A candidate file is a common parent when its version ID is known to
both compared files. The latest common parent is chosen among candidates whose version IDs are all contained in
both compared files, by the latest date in their version ID maps.
 */
public class FindCommonParentByVersionID extends AbstractCommonParentFinder{

    /**
     * This constructor only hands the two compared files and the candidates to the base class;
     * parsing happens in the find methods.
     */
    public FindCommonParentByVersionID(File oneFile, File anotherFile, List<File> potentialCommonParents) {
        super(oneFile, anotherFile, potentialCommonParents);
    }

    @Override
    public Collection<File> findCommonParents() {
        LinkedHashMap<String, String> oneFileVersionIDMap = getVersionIDs(oneFile);
        LinkedHashMap<String, String> anotherFileVersionIDMap = getVersionIDs(anotherFile);

        // Example: if oneFile knows IDs {a, b, c} and anotherFile knows {a, b, d}, a candidate
        // whose own ID is b is kept and one whose ID is c is dropped.
        return files.stream().filter(file -> {
            String fileVersionID = getVersionID(file);
            return  oneFileVersionIDMap.keySet().contains(fileVersionID) &&
                    anotherFileVersionIDMap.keySet().contains(fileVersionID);
        }).collect(Collectors.toList());
    }

    @Override
    public Optional<File> findLatestCommonParent() {
        Set<String> oneFileVersionIDSet = getVersionIDs(oneFile).keySet();
        Set<String> anotherFileVersionIDSet = getVersionIDs(anotherFile).keySet();

        // The map is keyed by File, so a file listed twice among the candidates makes toMap throw
        // IllegalStateException.
        Map<File, LinkedHashMap<String, String>> fileToVersionIDs = files.stream()
                .collect(Collectors.toMap(Function.identity(), file -> getVersionIDs(file)));

        // The result is empty when no candidate passes the filter; among equally dated candidates
        // the winner depends on the map's iteration order, which toMap does not fix.
        return fileToVersionIDs.entrySet().stream()
                .filter(commonParentPredicate(oneFileVersionIDSet, anotherFileVersionIDSet))
                .max((Map.Entry<File, LinkedHashMap<String, String>> o1, Map.Entry<File, LinkedHashMap<String, String>> o2) ->
                        compareLatestVersionDate(o1, o2))
                .map(o -> o.getKey());
    }

    /**
     * A candidate whose version ID map is empty passes both containsAll checks. Example: with sets
     * {a, b, c} and {a, b, d}, a map keyed {a, b} passes and one keyed {a, c} fails.
     */
    public Predicate<Map.Entry<File, LinkedHashMap<String, String>>> commonParentPredicate(Set<String> oneFileVersionIDSet, Set<String> anotherFileVersionIDSet) {
        return e ->
                    oneFileVersionIDSet.containsAll(e.getValue().keySet()) &&
                    anotherFileVersionIDSet.containsAll(e.getValue().keySet());
    }

    public int compareLatestVersionDate(Map.Entry<File, LinkedHashMap<String, String>> o1, Map.Entry<File, LinkedHashMap<String, String>> o2) {
        // Each side ranks by the latest parseable date among its map values; strings that fail to
        // parse are logged by mapDate and skipped.
        Optional<Date> date1 = o1.getValue().values().stream().map(FindCommonParentByVersionID::mapDate)
                .filter(Optional::isPresent).map(Optional::get).max((d1, d2) -> d1.compareTo(d2));
        Optional<Date> date2 = o2.getValue().values().stream().map(FindCommonParentByVersionID::mapDate)
                .filter(Optional::isPresent).map(Optional::get).max((d1, d2) -> d1.compareTo(d2));
        // A side with no parseable date orders before any side that has one; two such sides
        // compare as equal.
        if (date1.isPresent() && date2.isPresent()) {
            return date1.get().compareTo(date2.get());
        } else if (date1.isPresent()) {
            return 1;
        } else if (date2.isPresent()) {
            return -1;
        } else {
            return 0;
        }
    }

    public static LinkedHashMap<String, String> getVersionIDs(File file) {
        Assembly assembly = (Assembly) PDReader.parsePD(file);
        return assembly.getVersionIds();
    }

    public static String getVersionID(File file) {
        Assembly assembly = (Assembly) PDReader.parsePD(file);
        return assembly.getVersionID();
    }

    public static Optional<Date> mapDate(String dateString){
        Date date = null;
        try {
            // Uses the default locale's medium date and long time format, so strings in another
            // pattern or locale yield an empty result.
            date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).parse(dateString);
        } catch (ParseException e) {
            Logger.getInstance().addEntry("minor", "could not parse date string from Designer map, date string: " + dateString);
            Logger.getInstance().addEntry("minor", e.getMessage());
        }
        return Optional.ofNullable(date);
    }
}
