package com.melrivel.things.thing2d.lists;

import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.AttachmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a list of {@link AttachmentInfo}s that defines a custom
 * {@link #equals(java.lang.Object)} comparing order-insensitive based on each
 * AttachmentInfo sub-object.
 *
 * @see AttachmentInfo#equals(java.lang.Object)
 */
public class ListOfAttachmentInfos {

    /**
     * May be null when built from a null list; equals treats null as unequal, but add and hashCode
     * would throw.
     */
    private final List<AttachmentInfo> attachmentInfos;

    /**
     * Create a new list of attachment infos.
     */
    public ListOfAttachmentInfos() {
        this.attachmentInfos = new ArrayList<>();
    }

    /**
     * Create a new list of attachment infos for the given list of attachment
     * infos.
     *
     * @param attachmentInfos the list of attachment infos
     */
    public ListOfAttachmentInfos(List<AttachmentInfo> attachmentInfos) {
        // The given list is stored as is, so outside changes to it show up here.
        this.attachmentInfos = attachmentInfos;
    }

    /**
     * Add a new attachment info to the list.
     *
     * @param attachmentInfo the attachment info to be added
     */
    public void addAttachmentInfo(AttachmentInfo attachmentInfo) {
        if (attachmentInfo != null) {
            this.attachmentInfos.add(attachmentInfo);
        }
    }

    /**
     * Add a new attachment to the list.
     *
     * @param attachment2D the attachment to be added
     */
    public void addAttachmentInfo(Attachment2D attachment2D) {
        if (attachment2D != null) {
            addAttachmentInfo(new AttachmentInfo(attachment2D));
        }
    }

    /**
     * Add all given attachments to the list.
     *
     * @param attachment2Ds the list of all attachment
     */
    public void addAll(List<Attachment2D> attachment2Ds) {
        for (Attachment2D attachment2D : attachment2Ds) {
            addAttachmentInfo(attachment2D);
        }
    }

    /**
     * Compare two lists of attachment infos order-insensitive and based on each
     * AttachmentInfo sub-object.
     *
     * @param obj the object to be compared with
     *
     * @return true if the two lists are equal false otherwise
     *
     * @see AttachmentInfo#equals(java.lang.Object)
     */
    @SuppressWarnings("Contract")
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ListOfAttachmentInfos other = (ListOfAttachmentInfos) obj;
        // A list whose backing list is null is not equal even to itself.
        if (this.attachmentInfos == null || other.attachmentInfos == null) {
            return false;
        }
        if (this.attachmentInfos.size() != other.attachmentInfos.size()) {
            return false;
        }
        // Equal size and containment both ways still ignores how often a duplicate appears:
        // [a,a,b] equals [a,b,b].
        return this.contains(other) && other.contains(this);
    }

    /**
     * Determine if this element contains all elements of the given other list
     * of attachment infos.
     *
     * @param other the list of attachment infos to be checked if part of this list
     *
     * @return true if all elements are contained false otherwise
     */
    private boolean contains(ListOfAttachmentInfos other) {
        if (other == null || other.attachmentInfos == null) {
            return false;
        }
        for (AttachmentInfo attachmentInfo : other.attachmentInfos) {
            if (!containsAttachmentInfo(attachmentInfo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determine if this element contains a specific attachment info, compared
     * with a tolerance of 1e-10.
     *
     * @param other the attachment info to be checked if part of this list
     *
     * @return true if the attachment info is contained false otherwise
     */
    private boolean containsAttachmentInfo(AttachmentInfo other) {
        if (this.attachmentInfos == null) {
            return false;
        }
        for (AttachmentInfo attachmentInfo : this.attachmentInfos) {
            // Matching uses a 1e-10 tolerance rather than plain equals, so two lists that compare
            // equal may produce different hash codes.
            if (other.equals(attachmentInfo, 1e-10)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generate hash-code based on each AttachmentInfo sub-object.
     *
     * @return hash-code
     *
     * @see AttachmentInfo#hashCode()
     */
    @Override
    public int hashCode() {
        // The product is order-independent, which suits the unordered equals; a single element
        // hashing to 0 makes the whole hash 0.
        int hash = 5;
        for (AttachmentInfo attachmentInfo : this.attachmentInfos) {
            hash *= attachmentInfo.hashCode();
        }
        return hash;
    }

}
