/*
 * Finds ancestor files of two given files by comparing version maps read from each parsed file. A
 * candidate counts as a common parent when every key and value in its map also appear in both
 * given files' maps, and the latest is the qualifying candidate with the most entries. The two
 * given maps are read once at construction, while each candidate file is parsed again on every
 * call.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.io.PDReader;
import com.melrivel.things.AbstractCommonParentFinder;
import com.melrivel.things.Assembly;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class FindCommonParentByDesignerMap extends AbstractCommonParentFinder {

    private final TreeMap<String, String> oneFilePDVersionMap;
    private final TreeMap<String, String> anotherFilePDVersionMap;

    public FindCommonParentByDesignerMap(File oneFile, File anotherFile, List<File> files) {
        super(oneFile, anotherFile, files);
        oneFilePDVersionMap = getPDVersionMap(oneFile);
        anotherFilePDVersionMap = getPDVersionMap(anotherFile);
    }

    @Override
    public Collection<File> findCommonParents() {
        return files.stream()
                .filter(file -> {
                    TreeMap<String, String> filePDVersionMap = getPDVersionMap(file);
                    return bothFilesContainVersionMap(filePDVersionMap);
                })
                .collect(Collectors.toList());
    }

    private boolean bothFilesContainVersionMap(TreeMap<String, String> possibleParentFileVersionMap) {
        // Entry sets are compared, so a matching key with a different value fails. Example: with
        // one map {a=1,b=2,c=3} and another {a=1,b=2,d=4}, a candidate {a=1,b=2} qualifies,
        // {a=1,b=5} does not, and an empty map always qualifies.
        return oneFilePDVersionMap.entrySet().containsAll(possibleParentFileVersionMap.entrySet()) &&
                anotherFilePDVersionMap.entrySet().containsAll(possibleParentFileVersionMap.entrySet());
    }

    @Override
    public Optional<File> findLatestCommonParent() {
        Map<File, Integer> fileToVersionMapCount = new HashMap<>();
        for(File f: files) {
            TreeMap<String, String> filePDVersionMap = getPDVersionMap(f);
            if(bothFilesContainVersionMap(filePDVersionMap)) {
                fileToVersionMapCount.put(f, filePDVersionMap.entrySet().size());
            }
        }
        // Example: with {a=1,b=2} (2 entries) and {a=1} (1 entry) both qualifying, the first wins.
        // Ties go to whichever entry the HashMap yields first, which is unspecified, and no
        // qualifying file gives an empty result.
        Optional<Map.Entry<File, Integer>> maxFileHistoryEntry = fileToVersionMapCount.entrySet()
                .stream()
                .max(Map.Entry.comparingByValue());
        return maxFileHistoryEntry.isPresent() ? Optional.of(maxFileHistoryEntry.get().getKey()) : Optional.empty();
    }

    public static TreeMap<String, String> getPDVersionMap(File file) {
        // The file must parse to an Assembly, or the cast throws.
        Assembly assembly = (Assembly) PDReader.parsePD(file);
        return assembly.getPdVersion();
    }
}
