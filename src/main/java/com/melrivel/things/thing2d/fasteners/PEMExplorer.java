/*
 * Reads PEMs from the parts library by category name. Each category is looked up by part number,
 * and every PEM-typed child item is turned into an object through getItemCopy(null). Every other
 * method builds on streamPEMsInLibraryUnder. They filter by the stock flag, combine the Nuts,
 * Studs and Standoffs categories, or collect the distinct threads of PEMs that have one.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.utils.StreamHelpers;

import java.util.stream.Stream;

public class PEMExplorer {
    public static Stream<PEM> streamStockPEMsInLibraryUnder(final String pemCat) {
        return streamPEMsInLibraryUnder(pemCat)
                .filter(pem -> !pem.isNonStock());
    }

    /**
     * Only stock PEMs that implement HasFastenerThread add a thread. Duplicate threads are removed
     * with FastenerThread's equals.
     */
    public static Stream<FastenerThread> streamStockThreadsForCat(final String pemCat) {
        return streamPEMsInLibraryUnder(pemCat)
                .filter(pem -> !pem.isNonStock())
                .filter(HasFastenerThread.class::isInstance)
                .map(HasFastenerThread.class::cast)
                .map(HasFastenerThread::getFastenerThread)
                .distinct();
    }

    public static Stream<PEM> streamLibraryNuts() {
        return streamPEMsInLibraryUnder("Nuts");
    }

    /**
     * Unlike streamStockThreadsForCat, only non-stock PEMs add threads here.
     */
    public static Stream<FastenerThread> streamThreadsForCat(final String pemCat) {
        return streamNonStockPEMsInLibraryUnder(pemCat)
            .filter(HasFastenerThread.class::isInstance)
            .map(HasFastenerThread.class::cast)
            .map(HasFastenerThread::getFastenerThread)
            .distinct();
    }

    public static Stream<PEM> streamNonStockPEMsInLibraryUnder(String pemCat) {
        return streamPEMsInLibraryUnder(pemCat)
                .filter(PEM::isNonStock);
    }

    public static Stream<PEM> streamPEMsInLibraryUnder(String pemCat) {

        // An empty category name gives an empty stream and skips the library lookup.
        if (pemCat.isEmpty()) {
            return Stream.empty();
        }

        // The item found for this part number is cast to FileTreeCategory. Children are loaded
        // lazily, as the returned stream is consumed. Children that are not FileTreeItems, or
        // whose item is not a PEM, are dropped.
        final FileTreeCategory category = (FileTreeCategory) PartsManager.Instance().getItemByPartNum(pemCat);
        return StreamHelpers.enumerationAsStream(category.children())
                .filter(FileTreeItem.class::isInstance)
                .map(fileTreeItem -> ((FileTreeItem) fileTreeItem).getItemCopy(null))
                .filter(PEM.class::isInstance)
                .map((s) -> (PEM) s);
    }

    public static Stream<PEM> streamLibraryStuds() {
        return streamPEMsInLibraryUnder("Studs");
    }

    public static Stream<PEM> streamLibraryStandoffs() {
        return streamPEMsInLibraryUnder("Standoffs");
    }

    /**
     * Joins nuts, standoffs and studs in that order, then keeps only the stock ones.
     */
    public static Stream<PEM> streamStockLibraryPEMs(){
        return Stream.concat(Stream.concat(streamLibraryNuts(), streamLibraryStandoffs()), streamLibraryStuds())
                .filter(p -> !p.isNonStock());
    }
}
