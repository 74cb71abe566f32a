/*
 * Walks a 3D or 2D tree top-down, replaces placeholder items with copies loaded from the parts
 * library, and upgrades the revisions of each item it handles while collecting the messages those
 * upgrades return. A library entry is looked up by part number, then by ID. The copy takes over
 * the placeholder's descriptive data, parent ID, design traits, existence flag, parent attachment
 * and concentric-axis listeners. Each performOn call uses a fresh visitor, so its message list
 * holds only that run's messages.
 */
package com.melrivel.things.visitors;

import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.axis.Axis3DChangeListener;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.visitors.AbstractTopDownThing2DVisitor;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor extends AbstractTopDownThing2DVisitor {

    private final LinkedList<String> revisionMessages;

    @Override
    protected boolean followThisAttachment2D(Attachment2D attachment2D) {
        // Transient attachments are never followed, so items reached only through them are neither
        // replaced nor upgraded.
        return super.followThisAttachment2D(attachment2D) && !attachment2D.isTransientAttachment();
    }

    public ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor() {
        super(true, false);
        this.revisionMessages = new LinkedList<>();
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // A 3D thing is replaced and upgraded only when it is a placeholder, whereas every
        // non-null 2D thing is upgraded; a thick face's flats are then visited as 2D things.
        if (thing3DToVisit.isPlaceholder()) {
            replacePlaceholderFromLibrary(thing3DToVisit);
        }
        if (thing3DToVisit instanceof ThickFace) {
            ThickFace face = (ThickFace) thing3DToVisit;
            this.visitThing2Ds(face.getFlats());
        }
    }

    private static Optional<Thing> replaceItemFromLibraryNode(Thing placeHolder, FileTreeNode node) {
        // The cast relies on the caller having checked that the node is a FileTreeItem; the copy
        // is built with the placeholder's parser.
        IsExportable item = ((FileTreeItem) node).getItemCopy(placeHolder.getParser());

        if (item instanceof Thing) {
            Thing actual = (Thing) item;
            placeHolder.copyDescriptivesTo(actual);
            // A null or blank parent ID is replaced by a random UUID, so the copy always has one.
            if (placeHolder.getInParentID() != null && !placeHolder.getInParentID().trim().isEmpty()) {
                actual.setInParentID(placeHolder.getInParentID());
            } else {
                actual.setInParentID(UUID.randomUUID().toString());
            }
            actual.setDesignTraits(placeHolder.getDesignTraits());
            // When the carried-over traits mark a template, every non-transient descendant of the
            // copy is marked as a template too.
            if (actual.getDesignTraits().isTemplate()) {
                actual.streamAllNonTransient().forEach(descendant -> {
                    descendant.getDesignTraits().setTemplate(true);
                });
            }
            actual.setExist(placeHolder.getExist());
            // doOnPlacementInFace runs only after the swap, so a 2D copy has already taken the
            // placeholder's attachment when it fires.
            swapPlaceholderForActual(placeHolder, actual);
            if (actual instanceof Thing2D) {
                ((Thing2D) actual).doOnPlacementInFace();
            }

            // redirect the listeners of the placeholder's concentric axes to the replacement's axes
            placeHolder.getConcentricAxes().forEach(oldAxis -> {
                // destination, axis to replace is the one with the id of the old one
                actual.getConcentricAxes().filter(axis -> axis.getID().equals(oldAxis.getID())).findAny().ifPresent(axis -> {
                    // An old axis with no axis of the same ID in the copy keeps its listeners as
                    // they are.
                    oldAxis.streamChangeObservers().forEach(
                            (Axis3DChangeListener listener) -> {
                                listener.swapRefsTo(axis);
                            }
                    );
                });
            });
            return Optional.of(actual);
        }
        // An item that is not a Thing yields empty, and the placeholder stays in the tree
        // unchanged.
        return Optional.empty();
    }

    private static void swapPlaceholderForActual(Thing placeholder, Thing actual) {
        // With no parent attachment nothing is swapped, though the copy is still returned to the
        // caller.
        IsAttachment attachment = placeholder.getParentAttachment();
        if (attachment != null) {
            attachment.removeChild();
            attachment.setChild(actual);
            // For connectable attachments the same attachment is also added to the copy's own
            // attachment list.
            if (attachment instanceof Connectable) {
                actual.getAttachments().add(attachment);
            }
        }
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if (thing2DToVisit != null) {
            replacePlaceholderFromLibrary(thing2DToVisit);
        }
    }

    public void replacePlaceholderFromLibrary(Thing thing) {
        Thing thingToUpgrade = thing;

        // A thing with no name is treated like a placeholder; if no library item is found, the
        // original is upgraded instead.
        if (thing.getName() == null || thing.isPlaceholder()) {
            thingToUpgrade = replaceItemFromLibrary(thing).orElse(thing);
        }
        addAllRevisionsFor(thingToUpgrade);
    }

    public static Optional<Thing> replaceItemFromLibrary(Thing thing) {
        FileTreeNode node = null;

        // The part number is tried first, and the ID only when that gives no node; the ID log
        // entry is written whether or not a node is found.
        if (thing.getPartnumber() != null) {
            node = PartsManager.Instance().getItemByPartNum(thing.getPartnumber());
        }
        if (node == null && thing.getID() != null) {
            node = PartsManager.Instance().getItemByID(thing.getID());
            Logger.getInstance().addEntry("minor", "Thing2D imported from library by ID: " + thing.getID());
        }
        // A null node also takes the else branch; a thing with no ID gets resetID, and the caller
        // keeps the original thing.
        if (node instanceof FileTreeItem) {
            return replaceItemFromLibraryNode(thing, node);
        } else {
            Logger.getInstance().addEntry("minor", "--- could not find thing in library ---");
            if (thing.getID() != null) {
                Logger.getInstance().addEntry("minor", "could not find thing by id: " + thing.getID());
            } else {
                thing.resetID();
            }
            if (thing.partnumber() != null) {
                Logger.getInstance().addEntry("minor", "could not find thing by partnum: " + thing.partnumber());
            }
            return Optional.empty();
        }
    }

    public LinkedList<String> getRevisionMessages() {
        // Returns the live list, so later visits by this visitor add to the list a caller already
        // holds.
        return this.revisionMessages;
    }

    private void addAllRevisionsFor(Thing thing) {
        List<String> messages = PartUpgrader.upgradeRevisionModifications(thing, null);
        revisionMessages.addAll(messages);
    }

    public static LinkedList<String> performOn(Thing2D thing2DToVisit) {
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor visitor = new ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor();
        visitor.visitThing2Ds(thing2DToVisit);
        return visitor.getRevisionMessages();
    }

    public static LinkedList<String> performOn(Thing3D thing3DToVisit) {
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor visitor = new ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor();
        visitor.visitThing3Ds(thing3DToVisit);
        return visitor.getRevisionMessages();
    }

}
