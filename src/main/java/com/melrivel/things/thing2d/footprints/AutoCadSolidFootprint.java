/*
 * Wraps a 3D CAD solid as a 2D footprint: the solid is placed under a generated template assembly
 * and part, and its outline is projected onto the XY plane as locked, transient path attachments.
 * A translation and two rotations, about X and then about Y, are shared state: generateAssembly
 * adds them as transforms on the part's placement, and generatePaths folds them into one matrix
 * applied to the shape before projecting. Constructing with a solid or setting a shape runs init,
 * which builds the assembly first and then regenerates the paths. Width and height regenerate the
 * paths on demand when no attachments exist yet.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.cad.math.L3Space;
import com.melrivel.cad.model.CadShape;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.ProjectedPaths;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;

import java.awt.Color;

/**
 * Links a CadSolid object to this footprint and projects its outline
 * onto the XY plane to build the footprint paths.
 */
public class AutoCadSolidFootprint extends  Footprint {

    /**
     * The solid being projected; may be null, in which case no part is built and only the base
     * class paths are generated.
     */
    private CadSolidThing cadSolidThing;
    private ValueTranslation3D translation3D;
    private ValueRotation3D rotateXAxis;
    private ValueRotation3D rotateYAxis;

    public AutoCadSolidFootprint() {
        super();
        // Default transforms: a zero translation, and rotations holding a default angle Value
        // about the unit X axis (1,0,0) and the unit Y axis (0,1,0).
        this.translation3D = new ValueTranslation3D(new ValuePoint3D());
        this.rotateXAxis = new ValueRotation3D(new Value(), new ValuePoint3D(1D, 0D, 0D, new Parser()));
        this.rotateYAxis = new ValueRotation3D(new Value(), new ValuePoint3D(0D, 1D, 0D, new Parser()));
    }
    /**
     * Sets the same transform defaults as the no-arg constructor, but leaves the solid null and
     * does not call init.
     */
    public AutoCadSolidFootprint(AbstractPartnumber partnumber) {
        super(partnumber);
        this.translation3D = new ValueTranslation3D(new ValuePoint3D());
        this.rotateXAxis = new ValueRotation3D(new Value(), new ValuePoint3D(1D, 0D, 0D, new Parser()));
        this.rotateYAxis = new ValueRotation3D(new Value(), new ValuePoint3D(0D, 1D, 0D, new Parser()));
    }

    public AutoCadSolidFootprint(CadShape shape) {
        this(new CadSolidThing(shape));
    }

    /**
     * Chains to the no-arg constructor so the transforms exist before init reads them in
     * generateAssembly and generatePaths.
     */
    public AutoCadSolidFootprint(CadSolidThing shape) {
        this();
        this.cadSolidThing = shape;
        setComponentColorOverride();
        init();
    }

    /**
     * Copies the cad shape
     * Copies base class
     * @param other
     */
    public AutoCadSolidFootprint(AutoCadSolidFootprint other) {
        // The solid is rebuilt around a copy of the other's CadShape, and each transform is
        // copied, so moving one footprint does not move the other; init is not run here.
        super(other);
        if (null != other.cadSolidThing) {
            this.cadSolidThing = new CadSolidThing(other.cadSolidThing.getCadShape().copy());
        }
        setComponentColorOverride();
        this.translation3D = other.translation3D.copy();
        this.rotateXAxis = other.rotateXAxis.copy();
        this.rotateYAxis = other.rotateYAxis.copy();
    }


    @Override
    public AutoCadSolidFootprint clone() throws CloneNotSupportedException {
        // The object from super.clone still shares cadSolidThing with this one; only the three
        // transforms are replaced with copies.
        AutoCadSolidFootprint result = (AutoCadSolidFootprint) super.clone();
        result.translation3D = this.translation3D.copy();
        result.rotateXAxis = this.rotateXAxis.copy();
        result.rotateYAxis = this.rotateYAxis.copy();
        return result;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        if (o instanceof AutoCadSolidFootprint) {
            AutoCadSolidFootprint unclone = (AutoCadSolidFootprint) o;
            // A null solid on the source keeps the current one, while the transforms are taken by
            // reference rather than copied.
            if(unclone.cadSolidThing != null){
                this.cadSolidThing = unclone.cadSolidThing;
            }
            this.translation3D = unclone.translation3D;
            this.rotateXAxis = unclone.rotateXAxis;
            this.rotateYAxis = unclone.rotateYAxis;
        } else {
            Logger.getInstance().addEntry("debug", "Trying to UnClone a Footprint from a non-Footprint.");
        }
    }

    public ValueTranslation3D getTranslation3D() {
        return translation3D;
    }

    /**
     * @return the rotateXAxis
     */
    public ValueRotation3D getRotateXAxis() {
        return rotateXAxis;
    }

    /**
     * @return the rotateYAxis
     */
    public ValueRotation3D getRotateYAxis() {
        return rotateYAxis;
    }

    @Override
    public AutoCadSolidFootprint copy() {
        return new AutoCadSolidFootprint(this);
    }


    /**
     * Order matters: the assembly step detaches the solid and re-places it under a new part before
     * paths are projected, and a BadFormulaException there is swallowed so the paths are still
     * generated.
     */
    public void init() {
        // generate the assembly
        // generate the shadows paths
        try {
            generateAssembly();
        } catch (BadFormulaException e) {
            // don't worry about this
        }
        generatePaths();
    }

    @Override
    public void generateAssembly() throws BadFormulaException {
        // generate an Assembly and a Part with a non geometry partnumber
        setAssembly(new Assembly());
        // IDs join the name and the ID, e.g. name "Foot" and ID "7" give "Foot Assembly for ID:
        // 7".
        assembly.setID(getName() + " Assembly for ID: " + getID());
        assembly.setInParentID(getName() + " Assembly for ID: " + getInParentID());
        assembly.getDesignTraits().setTemplate(true);

        // Without a solid the new assembly stays empty and no part is created.
        if (null == cadSolidThing) {
            return;
        } else {
            // Detaches the solid from its previous parent so that it can be attached under the new
            // part at the end of this method.
            cadSolidThing.removeFromParent();
        }

        Part part = new Part();
        part.setID(getName() + " Part for ID: " + getID());
        part.setInParentID(getName() + " Part for ID: " + getInParentID());
        part.getDesignTraits().setTemplate(true);
        part.setHardware(isHardware());
        // Part number is derived from the footprint's, e.g. "ABC" becomes "ABC Part".
        part.setPartnumber(new FixedPartnumber(partnumber().getPartnumber() + " Part"));
        part.getColorComponent().setColorOverride(Color.MAGENTA);
        part.getColorComponent().setUseOverrideColorForFill(true);
        part.setMetalQuietly(new MetalInfo("Unknown", "0"));

        // Transforms are added in the order translation, X rotation, Y rotation, the same order
        // generatePaths passes to getMatrixTransform.
        AbsolutePlace place = new AbsolutePlace(assembly, part);
        place.addTransform(translation3D);
        place.addTransform(rotateXAxis);
        place.addTransform(rotateYAxis);

        assembly.setParser(new Parser(), true);

         // The new AbsolutePlace is not kept; constructing it is what attaches the solid beneath
         // the part.
         new AbsolutePlace(part, cadSolidThing);
    }

    @Override
    public void generatePaths() {
        // After the base paths are built, projected body and hole paths from an earlier run are
        // removed so that regenerating does not stack copies.
        super.generatePaths();

        if (null == cadSolidThing) {
            return;
        }

        // remove grandchildren from attach2d
        // if its a projected body or projected body hole
        streamExistingIn2D()
                .filter(thing -> (thing.getType() == PathType.UNKNOWN_PROJECTED_BODY
                || thing.getType() == PathType.UNKNOWN_PROJECTED_BODY_HOLE))
                .forEach(thing -> thing.removeFromParent());

        // The three transforms are combined into one matrix, and an identity matrix skips the
        // transform call, so the untransformed shape is projected directly.
        CadShape shape = cadSolidThing.getCadShape();
        // get the translation for the scene and apply it.
        double[][] matrixTransform = Transform3DHelpers
                .getMatrixTransform(
                        this.translation3D.getTransform3D(),
                        this.rotateXAxis.getTransform3D(),
                        this.rotateYAxis.getTransform3D()
                );
        if (!MatrixMath.isIdentity(matrixTransform)) {
            shape = shape.transform(matrixTransform);
        }

        // Projects onto the XY plane with an unlimited depth of positive infinity, attaching each
        // resulting path.
        for (CompositePath path : ProjectedPaths.createProjectedPaths(shape, L3Space.PLANE_XY, Double.POSITIVE_INFINITY)) {
            tryToAttach(path);
        }
        // Bounds are recomputed only after all projected paths are attached.
        makeRectBounds();
    }

    private void tryToAttach(CompositePath path) {
        // The attachment keeps the path's own 2D location with a zero angle and is marked
        // transient, and the path is locked.
        Attachment2D attachment2D = new Attachment2D(this, path, new ValuePoint2D(path.getAttach2D().getLocation().getPt(), new Parser()), new Value(0D, new Parser()));
        attachment2D.setTransientAttachment(true);
        path.getDesignTraits().setLocked(true);
        // A path approximately equal, within Constants.eps, to the child of another attachment is
        // removed from its parent, so overlapping projected outlines are kept only once.
        if (getAttachment2Ds().stream()
                .map(Attachment2D::getChild)
                .anyMatch(path2 -> path2 != path && path2.approxEquals(path, Constants.eps)))
            path.removeFromParent();
    }

    /**
     * Reuses the existing solid wrapper when there is one, so its parent links stay in place, and
     * only replaces its shape; then recolours and rebuilds.
     */
    public void setShape(CadShape shape) {
        if (null == cadSolidThing) {
            this.cadSolidThing = new CadSolidThing(shape);
        } else {
            this.cadSolidThing.setCadShape(shape);
        }
        setComponentColorOverride();
        init();
    }

    public void setShape(CadSolidThing cadSolidThing) {
        // The previous solid is detached before it is replaced, so it does not remain under the
        // old part.
        if (null != this.cadSolidThing) {
            this.cadSolidThing.removeFromParent();
        }
        this.cadSolidThing = cadSolidThing;
        setComponentColorOverride();
        init();
    }

    /**
     * Magenta fill marks the solid, matching the part created in generateAssembly.
     */
    private void setComponentColorOverride() {
        if (null != cadSolidThing) {
            cadSolidThing.getColorComponent().setColorOverride(Color.MAGENTA);
            cadSolidThing.getColorComponent().setUseOverrideColorForFill(true);
        }
    }

    public CadSolidThing getCadSolidThing() {
        return cadSolidThing;
    }

    @Override
    public Value getWidth() {
        // When no attachments exist, the paths are generated here so the base width reflects the
        // projected outline; getHeight below does the same.
        if(getAttachment2Ds().isEmpty()){
            generatePaths();
        }
        return super.getWidth();
    }

    @Override
    public Value getHeight() {
        if(getAttachment2Ds().isEmpty()){
            generatePaths();
        }
        return super.getHeight();
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        //sometimes the assembly's parser hasn't been initialized.
        Assembly assembly = this.assembly;
        // The assembly is hidden for the base call so that call cannot reach it, then restored.
        this.assembly = null;
        super.setParser(parser, deepSet);
        this.assembly = assembly;
        // if we have a parser, we're initialized.
        if (this.assembly != null && null != parser) {
            // The assembly's parser is then removed from the given parser's children, so it is not
            // left as one of them.
            parser.removeChild(this.assembly.getParser());
        }
    }
}
