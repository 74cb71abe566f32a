/*
 * Static queries over PEM inserts that classify a PEM by part number and type, and stream PEMs out
 * of a parts-library category. Streaming starts from the PartsManager instance, looks up the
 * category by name, copies each leaf item and keeps the copies that are PEMs. The stock, non-stock
 * and thread helpers narrow that stream further. The classifiers read only the PEM passed in,
 * except sticksOutGreen, which also consults its parent part.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.things.Part;
import com.melrivel.utils.StreamHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class PEMInterrogator {
    /**
     * Prefixes matched against the text before the first hyphen of a part number.
     */
    public static final List<String> CONCEALED_HEAD_IDENTIFIERS = new ArrayList<>();
    static {
        CONCEALED_HEAD_IDENTIFIERS.add("CFHA");
        CONCEALED_HEAD_IDENTIFIERS.add("CFHC");
        CONCEALED_HEAD_IDENTIFIERS.add("CHA");
        CONCEALED_HEAD_IDENTIFIERS.add("CHC");
        CONCEALED_HEAD_IDENTIFIERS.add("CSOS");
        CONCEALED_HEAD_IDENTIFIERS.add("CSS");
    }
    public static boolean isConcealedHead(PEM p) {
        String partNo = p.getPartnumber();
        if (partNo == null) {
            return false;
        }

        // Example: "CHC-M3-10" splits to "CHC" and matches; a part number without a hyphen is
        // compared whole.
        String[] splitNumber = partNo.split("-");
        return CONCEALED_HEAD_IDENTIFIERS.contains(splitNumber[0]);
    }
    public static Stream<PEM> streamLibraryNuts() {
        return streamPEMsInLibraryUnder("Nuts");
    }

    public static Stream<PEM> streamLibraryStuds() {
        return streamPEMsInLibraryUnder("Studs");
    }

    public static Stream<PEM> streamLibraryStandoffs() {
        return streamPEMsInLibraryUnder("Standoffs");
    }

    /**
     * Fetch only non-stock items and create the list of threads.
     * @param pemCat to search in.
     * @return the distinct threads of the non-stock PEMs in the category.
     */
    public static Stream<FastenerThread> streamThreadsForCat(String pemCat) {
        // distinct drops repeats as judged by the thread objects' equals.
        return streamNonStockPEMsInLibraryUnder(pemCat)
                .filter(HasFastenerThread.class::isInstance)
                .map(HasFastenerThread.class::cast)
                .map(HasFastenerThread::getFastenerThread)
                .distinct();
    }

    public static Stream<FastenerThread> streamStockThreadsForCat(String pemCat) {
        // Mirror of streamThreadsForCat that keeps stock PEMs instead of non-stock ones.
        return streamPEMsInLibraryUnder(pemCat)
                .filter(pem -> !pem.isNonStock())
                .filter(HasFastenerThread.class::isInstance)
                .map(HasFastenerThread.class::cast)
                .map(HasFastenerThread::getFastenerThread)
                .distinct();
    }

    public static Stream<PEM> streamNonStockPEMsInLibraryUnder(String pemCat) {
        return streamPEMsInLibraryUnder(pemCat)
                .filter(PEM::isNonStock);
    }

    public static Stream<PEM> streamStockPEMsInLibraryUnder(String pemCat) {
        return streamPEMsInLibraryUnder(pemCat)
                .filter(pem -> !pem.isNonStock());
    }

    public static Stream<PEM> streamPEMsInLibraryUnder(String pemCat) {
        // An empty category name yields an empty stream without touching the library.
        if (pemCat.isEmpty()) {
            return Stream.empty();
        }

        // Only direct children are walked; each FileTreeItem yields getItemCopy(null), and results
        // that are not PEMs are dropped.
        FileTreeCategory screwCategory = (FileTreeCategory) PartsManager.Instance().getItemByPartNum(pemCat);
        return StreamHelpers.enumerationAsStream(screwCategory.children())
                .filter(FileTreeItem.class::isInstance)
                .map(ftn -> ((FileTreeItem) ftn).getItemCopy(null))
                .filter(PEM.class::isInstance)
                .map(s -> (PEM) s);
    }

    public static boolean isNotFlushNut(PEM pem) {
        return !isFlushNut(pem);
    }

    public static boolean isFlushNut(PEM pem) {
        return pem instanceof PemFlushNut;
    }

    /**
     * A nut whose body stands out of the panel: every nut except a flush nut.
     */
    public static boolean isHexNut(PEM pem) {
        return isNut(pem.getPEMType()) && !isFlushNut(pem);
    }

    public static boolean isNotANut(PEM pem) {
        // Also true when the type is null, since only NUT counts as a nut.
        return pem.getPEMType() != PEM.PEM_TYPE.NUT;
    }

    public static boolean isZinc(PEM pem) {
        // Matches "ZI" anywhere in the part number, case-sensitive.
        return pem.getPartnumber().contains("ZI");
    }

    public static boolean isPlacedFromBottom(PEM pem) {
        PEM.PEM_TYPE pemType = pem.getPEMType();

        if (pemType == null) {
            return true;
        }

        // && binds tighter than ||, so this reads as a non-flush nut or a concealed head. Those
        // report their own side, and every other PEM reports the opposite. Example: a standoff on
        // the bottom gives false, and a hex nut on the bottom gives true.
        if (PEMInterrogator.isNut(pemType) && !PEMInterrogator.isFlushNut(pem) || PEMInterrogator.isConcealedHead(pem)) {
            return pem.isOnBottom();
        } else {
            return !pem.isOnBottom();
        }
    }

    public static boolean isNut(PEM.PEM_TYPE pemType) {
        return pemType == PEM.PEM_TYPE.NUT;
    }
    
    /**
     * Checks whether the PEM sits on the same side as the parent part's green
     * side (the bottom when the PEM has no parent part).
     *
     * @param pem PEM in question
     * @return <code>true</code> if the PEM is on the green side.
     */
    public static boolean sticksOutGreen(PEM pem) {
        // Example: a PEM on the bottom of a part whose green side is the top compares true with
        // false and returns false.
        boolean greenBottom = pem.getParentPart()
                .map(Part::isGreenBottom)
                .orElse(true);
        
        return pem.isOnBottom() == greenBottom;
    }
}
