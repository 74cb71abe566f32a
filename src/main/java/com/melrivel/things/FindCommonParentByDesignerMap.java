package com.melrivel.things;

import com.melrivel.io.PDReader;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

/*
Finds common parents by comparing pd version maps. A candidate file is a common parent when every entry of its
pd version map is also contained in the pd version maps of both compared files. The latest common parent is the
candidate with the greatest number of pd version map entries.
 */
public class FindCommonParentByDesignerMap extends AbstractCommonParentFinder{

    /**
     * Parsed once in the constructor, so later edits to the compared files are not seen by this
     * finder.
     */
    private final TreeMap<String, String> oneFilePDVersionMap;
    private final TreeMap<String, String> anotherFilePDVersionMap;

    public FindCommonParentByDesignerMap(File oneFile, File anotherFile, List<File> potentialCommonParents) {
        super(oneFile, anotherFile, potentialCommonParents);
        this.oneFilePDVersionMap = getPDVersionMap(oneFile);
        this.anotherFilePDVersionMap = getPDVersionMap(anotherFile);
    }

    @Override
    public Collection<File> findCommonParents() {
        return files.stream()
                .filter(file -> {
                    // Each candidate is parsed again on every call; nothing is cached for
                    // candidates.
                    TreeMap<String, String> filePDVersionMap = getPDVersionMap(file);
                    return bothFilesContainVersionMap(filePDVersionMap);
                })
                .collect(Collectors.toList());
    }

    /**
     * An empty candidate map is contained in every map, so a candidate with no pd version entries
     * always counts as a common parent.
     */
    private boolean bothFilesContainVersionMap(TreeMap<String, String> possibleParentFileVersionMap) {
        return oneFilePDVersionMap.entrySet().containsAll(possibleParentFileVersionMap.entrySet()) &&
                anotherFilePDVersionMap.entrySet().containsAll(possibleParentFileVersionMap.entrySet());
    }

    @Override
    public Optional<File> findLatestCommonParent() {
        Map<File, Integer> fileToVersionMapCount = new HashMap<>();

        for(File f : files) {
            TreeMap<String, String> filePDVersionMap = getPDVersionMap(f);
            if (bothFilesContainVersionMap(filePDVersionMap)) {
                // The entry count ranks candidates: a parent with three map entries beats one with
                // two when both are contained in the compared files.
                fileToVersionMapCount.put(f, filePDVersionMap.entrySet().size());
            }
        }
        // On equal counts, which file wins depends on HashMap iteration order, so the choice among
        // ties is not fixed.
        Optional<Map.Entry<File, Integer>> maxFileHistoryEntry = fileToVersionMapCount.entrySet().stream()
                .max(Map.Entry.comparingByValue());
        return maxFileHistoryEntry.isPresent() ? Optional.of(maxFileHistoryEntry.get().getKey()) : Optional.empty();
    }

    public static TreeMap<String, String> getPDVersionMap(File file) {
        // The cast assumes every parsed file is an Assembly; any other result throws
        // ClassCastException.
        Assembly assembly = (Assembly) PDReader.parsePD(file);
        return assembly.getPdVersion();
    }
}
