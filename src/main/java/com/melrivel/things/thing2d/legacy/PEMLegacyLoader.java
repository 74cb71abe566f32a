/*
 * Builds a PEM fastener from a legacy XML element and attaches it to a parent. importPD picks a
 * source in priority order: a partNum attribute looked up in the parts manager, then an id
 * attribute looked up the same way, then the element's own size attributes through importPDHelper,
 * and last a PartNumber child looked up by part number. When a lookup misses or returns something
 * other than a PEM, a placeholder PEM is built so the part number or id is not lost. Every PEM
 * found or built this way gets the shared import-helper attributes, and importAttachment then
 * links the result to the parent.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.materials.MaterialCompatibility;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PemBuilder;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.utils.StringHelpers;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PEMLegacyLoader {

    public static PEM importPD(Thing2D parent, Element element, Parser p) {
        PEM pem = null;
        // Any other element name skips all of this and returns null.
        if (element.getNodeName().equalsIgnoreCase("PEM")) {

            //first check to see if it has a partnumber from the partdrawer
            if (element.hasAttribute("partNum")) {
                PartsManager pm = PartsManager.Instance();
                FileTreeNode m = null;
                m = pm.getItemByPartNum(element.getAttribute("partNum"));

                // if we find a match, then copy the PEM object from the match
                if (m != null && m instanceof FileTreeItem) {
                    // Only a FileTreeItem whose copy is a PEM is used; any other match falls
                    // through to the placeholder below.
                    IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                    if (exportable instanceof PEM) {
                        pem = (PEM) exportable;
                    }

                } // ok guess we did not find a match
                if (pem == null) {
                    // A part number unknown to the parts manager, or one whose match is not a PEM,
                    // still yields a placeholder PEM, so the part number is kept.
                    pem = new PemBuilder(element.getAttribute("partNum"), p)
                            .withPlaceholder().build().get();
                }
                // Shared attributes from the element are applied on top of the library copy or the
                // placeholder.
                Thing2DImportHelper.importHelperPD(pem, element);
            } else // if it does have a unique id, use that
            {
                if (element.hasAttribute("id")) {
                    PartsManager pm = PartsManager.Instance();
                    FileTreeNode m = null;
                    m = pm.getItemByID(element.getAttribute("id"));

                    // if we find a match, then copy the PEM object from the match
                    if (m != null && m instanceof FileTreeItem) {
                        IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                        if (exportable instanceof PEM) {
                            pem = (PEM) exportable;
                        }

                    } // ok guess we did not find a match
                    if (pem == null) {
                        // The placeholder records the element's id, since this branch has no part
                        // number to use.
                        pem = new PemBuilder("partnumber not yet set", p)
                                .withPlaceholder().withId(element.getAttribute("id")).build().get();
                    }
                    // Every PEM imported through the id branch then gets a fresh random UUID,
                    // whether it came from the library or is a placeholder.
                    pem.setID(UUID.randomUUID().toString());
                    Thing2DImportHelper.importHelperPD(pem, element);
                } // we have to import the PEM by itself
                else {
                    // first try to build it from its attributes
                    pem = importPDHelper(parent, element, p);
                    // A null result means the builder could not make a PEM from the attributes, so
                    // the fallback scans the child nodes for a PartNumber element.
                    if (pem == null) {
                        // otherwise find the partnumber and copy it out of
                        // the parts manager if possible

                        NodeList nl = element.getChildNodes();
                        for (int i = 0; i < nl.getLength(); i++) {
                            Node n = nl.item(i);
                            if (n.getNodeName().equalsIgnoreCase("PartNumber")) {
                                PartsManager pm = PartsManager.Instance();
                                FileTreeNode m = null;
                                // The element's text body is the part number used for the lookup
                                // and, on a miss, for the placeholder.
                                String partNum = StringHelpers.getTextBody((Element) n);
                                m = pm.getItemByPartNum(partNum);

                                // if we find a match, then copy the PEM object from the match
                                if (m != null && m instanceof FileTreeItem) {
                                    IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                                    if (exportable instanceof PEM) {
                                        pem = (PEM) exportable;
                                    }

                                } // ok guess we did not find a match
                                if (pem == null) {
                                    pem = new PemBuilder(partNum, p).withPlaceholder()
                                            .build().get();
                                }

                                // This branch is the only one that sets the parser, and it does so
                                // whichever source supplied the PEM.
                                pem.setParser(p, true);
                                Thing2DImportHelper.importHelperPD(pem, element);
                                // Only the first PartNumber child is used; if there is none, pem
                                // stays null.
                                break;
                            }
                        }
                    }
                }
            }
            try {
                // Runs for every PEM element, whichever branch supplied pem; a formula error in
                // the attachment data is only logged, and the PEM is still returned.
                Thing2DImportHelper.importAttachment(parent, pem, element);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not attach thing " + pem + " t parent with " + element.toString());
            }

        }
        return pem;
    }

    private static PEM importPDHelper(Thing2D parent, Element element, Parser p) {
        NodeList nodes = element.getChildNodes();
        Element materialNode = null;

        // The loop does not stop at a match, so when several materialCompatibility children exist
        // the last one wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("materialCompatibility")) {
                materialNode = (Element) n;
            }
        }

        final String length = element.getAttribute("Height");
        final String diameter = element.getAttribute("Diameter");
        final String cutoutDiam = element.getAttribute("CutoutDiameter");
        final String holeDiam = element.getAttribute("HoleDiameter");
        final String name = element.getAttribute("name");
        final String minDistance = element.getAttribute("MinDist");
        final String thread = element.getAttribute("Thread");
        final String minThickness = element.getAttribute("MinimumThickness");
        // Only the text true, in any letter case, sets a blind hole; a missing or different value
        // gives false.
        final boolean blindHole = element.getAttribute("blindHole")
                .equalsIgnoreCase("true") ? true : false;
        // All size fields are passed as raw strings, and build returns an empty Optional when it
        // cannot make a PEM.
        final Optional<PEM> oPem = new PemBuilder(Thing.importPartnumberPD(element), p)
                .withName(name)
                .withLength(length)
                .withDiam(diameter)
                .withCutoutDiam(cutoutDiam)
                .withHoleDiam(holeDiam)
                .withMinThickness(minThickness)
                .withBlindHole(blindHole)
                .withMinDistanceToEdge(minDistance)
                .withThread(thread)
                .withMeasuredFromInside(false)
                .build();

        // Logging and returning null sends importPD on to its PartNumber fallback.
        if (!oPem.isPresent()) {
            Logger.getInstance().addEntry("minor", "Failed to import PEM " + name);
            return null;
        }
        final PEM newPem = oPem.get();
        // Material compatibility is applied only when that child was present, and before the
        // shared import helper runs.
        if (materialNode != null) {
            importMaterialNode(newPem, materialNode);
        }
        Thing2DImportHelper.importHelperPD(newPem, element);

        return newPem;
    }

    private static void importMaterialNode(PEM pem, Element material) {
        NodeList nodes = material.getChildNodes();
        Set<String> materialCompat = new HashSet<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("compatible")) {
                // Each compatible child adds its material attribute; the set collapses repeats,
                // and the result replaces the PEM's compatibility outright.
                materialCompat.add(((Element) n).getAttribute("material"));
            }
        }
        pem.setMaterialCompat(new MaterialCompatibility(materialCompat));
    }
}
