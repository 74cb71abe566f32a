/*
 * An attachment point that stands for a Footprint. It has no top/bottom state of its own: it reads
 * the side from the footprint and writes changes back to the footprint's 2D attachment. Its
 * transforms, normal and existence all come from the footprint. With no containing face or no
 * footprint, the transform methods return empty lists. The point is never written out by exportPD.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.util.ArrayList;
import java.util.List;

public class FootPt extends AttachPt {

    private Footprint footprint;

    public boolean isExist() {
        // Existence is delegated to the footprint, so the footprint must be non-null here.
        return this.footprint.isExist();
    }

    public Footprint getFootprint() {
        return this.footprint;
    }

    public boolean hasAssembly() {
        return (this.getFootprint() != null) && (this.getFootprint().getAssembly() != null);
    }

    public Assembly getFootPrintAssembly() {
        if (hasAssembly()) return this.getFootprint().getAssembly();
        else return null;
    }

    /*
    OnBottom methods
     */
    /*
    these methods get onBottom from Footprint (and pass it along)
    instead of keeping onBottom in FootPt
    */
    @Override
    public boolean isOnBottom() {
        if (footprint != null) {
            // The side always comes from the footprint; the inherited onBottom field is not read.
            return footprint.isOnBottom();
        } else {
            Logger.getInstance().addEntry("debug", "asking for isOnBottom when no parent");
            // Without a footprint it logs and reports bottom, matching the true passed down by the
            // single-argument super constructor.
            return true;
        }
    }

    @Override
    public boolean noTopOrBottom() {
        // Always false, so getOnBottomTransforms always consults isOnBottom, and through it the
        // footprint.
        return false;
    }

    @Override
    public void setOnBottom(Boolean onBottom) {
        if (footprint != null) {
            // The comparison unboxes onBottom, so it must be non-null while a footprint is set.
            // The footprint is changed only when the requested side differs from its current one.
            if (onBottom != footprint.isOnBottom()) {
                footprint.getAttach2D().setOnSameSide(onBottom);
            }
        }
    }

    public FootPt(Footprint footprint) {
        // The name is the footprint's name plus " Pt". The parent stays null and a fresh random ID
        // is made.
        super(footprint.getName() + " Pt");
        this.footprint = footprint;
    }

    /*
    COPY constructor
     */
    private FootPt(FootPt fp) {
        // The footprint is copied, so the new point wraps a new footprint and not the original
        // one.
        this(fp.footprint.copy());
        // Replaces the random ID from the delegated constructor with the source ID, so both points
        // share an ID.
        this.ID = fp.ID;
    }

    @Override
    public void exportPD(List<Object> parentList) {
        // we don't write this out in the file, so no exportPD
    }

    @Override
    public AttachPt copy() {
        return new FootPt(this);
    }

    public FootPt copyTo(Footprint parent) {
        // Returns a copy made the same way as copy().
        FootPt newFP = new FootPt(this);

        return newFP;
    }

    /**
     * transforms
     */
    @Override
    public List<Transform3D> getTransformsIn(Thing3D nextLevelUp, Connectable.CONNECTION_TYPE connectionType) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();

        if (footprint != null) {
            // Transforms are collected only when the footprint sits inside a ThickFace; otherwise
            // the list stays empty.
            ThickFace parentFace = footprint.getContainingFace();

            if (parentFace != null) {
                try {
                    // first look in footprint for transforms to FootPt parent
                    transform3Ds.addAll(TransformCollector.getTransformsBetween(nextLevelUp, footprint, connectionType));
                } catch (ObjectNotFoundException ex) {
                    // A failed lookup is logged and yields an empty list, not an exception.
                    Logger.getInstance().addEntry("debug", "could not find "
                            + nextLevelUp + " in parent tree");
                }
            }
        }

        return transform3Ds;
    }

    @Override
    public List<Transform3D> getInverseTransformsIn(Thing3D nextLevelUp, Connectable.CONNECTION_TYPE connectionType) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();

        if (footprint != null) {
            ThickFace parentFace = footprint.getContainingFace();

            if (parentFace != null) {
                try {
                    // Same guards as getTransformsIn, but uses the inverse chain from nextLevelUp
                    // to the footprint.
                    transform3Ds.addAll(TransformCollector.getInverseTransformsBetween(nextLevelUp, footprint, connectionType));
                } catch (ObjectNotFoundException ex) {
                    Logger.getInstance().addEntry("debug", "could not find " + nextLevelUp + " in parent tree");
                }
            }
        }

        return transform3Ds;
    }

    @Override
    public ValuePoint3D getNormal() {
        if (footprint != null) {
            // A bottom footprint points down (-Z) and a top one points up (+Z), using the
            // footprint's parser. Without a footprint the result is null.
            if (footprint.isOnBottom()) {
                return new ValuePoint3D(0.0, 0.0, -1.0, footprint.getParser());
            } else {
                return new ValuePoint3D(0.0, 0.0, 1.0, footprint.getParser());
            }
        } else {
            return null;
        }
    }
}
