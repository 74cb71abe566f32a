/*
 * A PEM whose geometry comes from its child items rather than from cylinders. The hole and
 * keep-out are circle paths marked CUTOUT and EXCLUSION. The 3D body is taken from an
 * AutoCadSolidFootprint child. getInsert and getExtrusion are always empty, and the body/insert
 * connection hooks do nothing. The placement, rendering-prep, path and assembly hooks all go
 * through updateColor. It pushes the PEM's metal colour onto the footprint's CAD solid and onto
 * every Solid in the footprint's assembly.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Constraint;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.axis.AxisConstraint;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.FootprintColorComponent;
import com.melrivel.things.thing2d.components.LocalBoundaryComponent2D;
import com.melrivel.things.thing2d.components.LocalGeometryComponent2D;
import com.melrivel.things.thing2d.components.RelativeBoundaryComponent2D;
import com.melrivel.things.thing2d.components.RelativeGeometryComponent2D;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PEM2 extends PEM {

    /**
     * Starts with an empty part number.
     */
    public PEM2() {
        this(AbstractPartnumber.empty());
    }

    public PEM2(AbstractPartnumber partnumber) {
        super(partnumber);
    }


    /**
     * Builds a new PEM2 with a copy of this part number, then returns the result of
     * copyPemAttributes copying this PEM's attributes onto it.
     */
    public PEM copy(){
        PEM2 newPem = new PEM2(this.partnumber().copy());
        return copyPemAttributes(this, newPem);
    }

    @Override
    protected void initComponents(){
        localBoundaryComponent = new LocalBoundaryComponent2D(this);
        relativeBoundaryComponent = new RelativeBoundaryComponent2D(this);
        localGeometryComponent = new LocalGeometryComponent2D(this);
        relativeGeometryComponent = new RelativeGeometryComponent2D(this);
        createSnapPtComponent();
        colorComponent = new FootprintColorComponent(this);
    }

    @Override
    public List<ID> getDndItems() {
        // Gives one InParentID for each existing child that is a Solid, in stream order. Other
        // children are left out.
        List<ID> dndItems = new ArrayList<>();
        dndItems.addAll(streamExisting()
                .filter(child -> child instanceof Solid)
                .map(child -> new InParentID(child))
                .collect(Collectors.toList()));
        return dndItems;
    }

    @Override
    public Circle getHole() {
        // Returns any one CUTOUT circle, with no fixed choice if there are several, or null if
        // there are none.
        return streamExistingIn2D()
                .filter(Circle.class::isInstance)
                .map(Circle.class::cast)
                .filter((po) -> po.getType() == PathType.CUTOUT)
                .findAny().orElse(null);
    }

    /**
     * Selects like getHole but takes EXCLUSION circles instead of CUTOUT ones.
     */
    @Override
    public Circle getKeepAway() {
        return streamExistingIn2D()
                .filter(Circle.class::isInstance)
                .map(Circle.class::cast)
                .filter((po) -> po.getType() == PathType.EXCLUSION)
                .findAny().orElse(null);
    }

    @Override
    public Assembly getAssembly() {
        // The assembly belongs to any one AutoCadSolidFootprint child; with none, null is
        // returned.
        return streamExisting()
                .filter(AutoCadSolidFootprint.class::isInstance)
                .map(AutoCadSolidFootprint.class::cast)
                .map(Footprint::getAssembly)
                .findAny().orElse(null);
    }


    @Override
    public void draw(CanvasDrawAction drawAction) {

        // Nothing is drawn for a PEM that does not exist. When the action asks for component
        // updates, transforms and snap points are refreshed even if the children are then skipped.
        if (this.isExist()) {
            if (drawAction.isUpdateComponents()) {
                this.updateTransformComponent();
                this.updateSnapPtComponent(drawAction.getDrawOptions());
            }

            if (drawAction.getDrawOptions().doNotDrawChildren){
                return;
            }

            // Attachments are drawn from last to first: with three, indices 2, 1, 0. Null entries
            // are skipped, and transient attachments are drawn only when the action allows
            // transients.
            int idx = getAttachment2Ds().size();
            while (--idx >= 0) {
                Attachment2D attachment = getAttachment2Ds().get(idx);
                if (!(null == attachment)) {
                    if (attachment.isTransientAttachment()) {
                        if (drawAction.isDrawTransients()) {
                            attachment.draw(drawAction);
                        }
                    } else {
                        attachment.draw(drawAction);
                    }
                }
            }
        }
    }

    /**
     * There is no insert cylinder; the hole is a circle path instead.
     */
    @Override
    public Optional<Cylinder> getInsert() {
        return Optional.empty();
    }

    @Override
    public Optional<Cylinder> getExtrusion() {
        return Optional.empty();
    }

    @Override
    public void generatePaths() {
        // The colour is refreshed first. Then every Part found by streamAll is marked as template
        // hardware with this PEM's metal and visibility. It gets names and IDs built from this
        // PEM's: part number P becomes the part's fixed part number "P Part".
        updateColor();

        // Set the part numbers for the parts
        streamAll()
                .filter(Part.class::isInstance)
                .map(Part.class::cast)
                .forEach(part -> {
                    part.setName("Pem " + this.getPartnumber() + " Part");
                    part.setID("Pem Part for ID: " + this.getID());
                    part.setInParentID("Pem Part for ID: " + this.getInParentID());
                    part.getDesignTraits().setTemplate(true);
                    part.setPartnumber(new FixedPartnumber(this.partnumber().getPartnumber()).concat(" Part"));
                    part.setDisplayName(this.getDisplayName() + " Part");
                    part.setHardware(true);
                    part.setMetalQuietly(this.getMetal());
                    part.setVisibilityToList(this.getVisibilityList());
                });
    }

    /**
     * Placement in either face type, rendering prep and assembly generation only refresh the
     * colour.
     */
    @Override
    public void doOnPlacementInPlanarFace() {
        updateColor();
    }

    @Override
    public void doOnPlacementInFace() {
        updateColor();
    }

    @Override
    public void doRenderingPrepOnFootprint() {
        updateColor();
    }

    @Override
    public void generateAssembly() throws BadFormulaException {
        updateColor();
    }

    /**
     * Uses any one AutoCadSolidFootprint among the 2D children. When there is none, or getMetal()
     * is null, nothing changes. Otherwise the footprint's CAD solid and each Solid in its assembly
     * take the metal colour as an override, and those solids also use it for fill.
     */
    private void updateColor() {
        streamAllIn2D()
                .filter(AutoCadSolidFootprint.class::isInstance)
                .map(AutoCadSolidFootprint.class::cast)
                .findAny()
                .ifPresent(geom3D -> {
                    if (null == getMetal()) {
                        return;
                    }
                    final Color color = getMetal().getColor();
                    // set the color of the footprint's cad solid thing color override
                    geom3D.getCadSolidThing()
                            .getColorComponent()
                            .setColorOverride(color);

                    geom3D.getAssembly()
                            .streamExistingByClass(Solid.class)
                            .forEach(solid -> {
                                solid.getColorComponent()
                                        .setColorOverride(color);
                                solid.getColorComponent()
                                        .setUseOverrideColorForFill(true);
                            });
                });
    }

    @Override
    public List<Constraint> getConstraints() {
        // Returns the field itself, which may be null; getConcentricAxes checks for that.
        return this.constraints;
    }

    @Override
    public Stream<Axis3D> getConcentricAxes() {
        // Only AxisConstraints whose axis is present add an axis; other constraints are dropped. A
        // null list gives an empty stream.
        if (getConstraints() != null) {
            return getConstraints().stream()
                    .filter(f -> (f instanceof AxisConstraint))
                    .map(m -> (AxisConstraint) m)
                    .filter(f -> f.getAxis().isPresent())
                    .map(f -> f.getAxis().get());
        }
        return Stream.empty();
    }

    @Override
    protected Optional<Assembly> createAssembly() throws BadFormulaException {
        this.updateColor();
        return Optional.empty();
    }

    @Override
    protected void connectBodyToInsert(){

    }

    @Override
    protected void reconnectBodyToInsertLegacy(){

    }

    @Override
    public PEM clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
