/*
 * Represents a spacer as hardware with a top and bottom thread and length, a connection type and a
 * colour finish. Each spacer and each copy gets a fresh random ID. Generating the assembly paints
 * every solid in the finish colour. On placement in a face, the spacer stacks itself on top of the
 * single PEM beside it, and its length is read back from the assembly's height.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Hardware;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.UUID;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.util.List;
import java.util.stream.Collectors;

public class Spacer extends Hardware {

    private MaterialColor finish;
    private FastenerConnectionType fastenerConnectionType;
    private FastenerThreadWithLength topFastenerThreadWithLength;
    private FastenerThreadWithLength bottomFastenerThreadWithLength;

    /**
     * The default spacer has unthreaded ends of zero length, a natural finish and a female-female
     * connection.
     */
    public Spacer() {
        this(AbstractPartnumber.empty(), new FastenerThreadWithLength(FastenerThread.getNonThread().getThreadName(), new Value(0.0, new Parser()))
                , new FastenerThreadWithLength(FastenerThread.getNonThread().getThreadName(), new Value(0.0, new Parser()))
                , MaterialColor.NATURAL
                , FastenerConnectionType.FEMALE_FEMALE);
    }

    /**
     * Fixes the path type to SCREW, marks the spacer as hardware and gives it a new random ID
     * before init runs.
     */
    public Spacer(AbstractPartnumber partNumber, FastenerThreadWithLength topFastenerThreadWithLength, FastenerThreadWithLength bottomFastenerThreadWithLength
            , MaterialColor finish, FastenerConnectionType fastenerConnectionType) {
        super(partNumber);
        setPartnumber(partNumber);
        setType(PathType.SCREW);
        setID(UUID.randomUUID().toString());
        setHardware(true);
        this.topFastenerThreadWithLength = topFastenerThreadWithLength;
        this.bottomFastenerThreadWithLength = bottomFastenerThreadWithLength;
        this.finish = finish;
        this.fastenerConnectionType = fastenerConnectionType;
        init();
    }

    /**
     * Thread-length objects are copied so the two spacers can change them separately; finish and
     * connection type are assigned from the other spacer as they are, and the ID is new.
     */
    public Spacer(Spacer other) {
        super(other);
        setID(UUID.randomUUID().toString());
        setHardware(true);
        this.finish = other.finish;
        this.fastenerConnectionType = other.fastenerConnectionType;
        this.bottomFastenerThreadWithLength = other.bottomFastenerThreadWithLength.copy();
        this.topFastenerThreadWithLength = other.topFastenerThreadWithLength.copy();
        init();
    }

    @Override
    public Spacer copy() {
        return new Spacer(this);
    }

    public MaterialColor getFinish() {
        return finish;
    }

    /**
     * Changing the finish rebuilds the assembly so the solids get the new colour; a
     * BadFormulaException during the rebuild is swallowed and the finish is kept.
     */
    public void setFinish(MaterialColor finish) {
        this.finish = finish;
        try {
            this.generateAssembly();
        } catch (BadFormulaException bfe) {
            // TODO warn the user?
        }
    }

    @Override
    public void generateAssembly() throws BadFormulaException {
        super.generateAssembly();
        // With a null finish, the solids keep whatever colours the base assembly gave them.
        if (null != this.finish) {
            getAssembly().streamExistingByClass(Solid.class).forEach(solid -> {
                // colour every solid with the finish colour
                solid.getColorComponent().setColorOverride(ColorSwingInterop.convert(this.finish.getColor()));
                solid.getColorComponent().setUseOverrideColorForFill(true);
            });
        }
    }

    public FastenerThreadWithLength getTopFastenerThreadWithLength() {
        return topFastenerThreadWithLength;
    }

    /**
     * Unlike setFinish, the thread and connection setters do not regenerate the assembly.
     */
    public void setTopFastenerThreadWithLength(FastenerThreadWithLength topFastenerThreadWithLength) {
        this.topFastenerThreadWithLength = topFastenerThreadWithLength;
    }

    public FastenerThreadWithLength getBottomFastenerThreadWithLength() {
        return bottomFastenerThreadWithLength;
    }

    public void setBottomFastenerThreadWithLength(FastenerThreadWithLength bottomFastenerThreadWithLength) {
        this.bottomFastenerThreadWithLength = bottomFastenerThreadWithLength;
    }

    public FastenerConnectionType getFastenerConnectionType() {
        return fastenerConnectionType;
    }

    public void setFastenerConnectionType(FastenerConnectionType fastenerConnectionType) {
        this.fastenerConnectionType = fastenerConnectionType;
    }

    @Override
    public boolean isSubassembly() {
        return false;
    }

    @Override
    public boolean isHardware() {
        return true;
    }

    @Override
    public void doOnPlacementInFace() {
        // first find the PEMs in the parent
        Thing parent = getParent();
        // Only the parent's direct existing children are searched for PEMs.
        List<PEM> connectedPEMs = parent.streamExistingOneLevel()
                .filter(PEM.class::isInstance)
                .map(PEM.class::cast)
                .collect(Collectors.toList());
        // The spacer is lifted only when exactly one PEM is found; with zero or several PEMs its z
        // origin is left as it was.
        if (connectedPEMs.size() == 1) {
            PEM pem = connectedPEMs.get(0);
            // The PEM is placed first, so the height from the face is measured after its own
            // placement.
            pem.doOnPlacementInFace();
            double pemHeightFromFace = FastenerOffsetCalculator.calculateFromFace(pem);
            // position the spacer above the PEM by setting its z value.
            this.getAttach2D().getzOrigin().setValStr(pemHeightFromFace);
            // After the z origin changes, only this component is invalidated.
            invalidateJustThisComponent();
        }
        // The base placement runs in every case, after any lift.
        super.doOnPlacementInFace();
    }

    /**
     * The length is the top z of the assembly's 3D bounds, taken relative to the assembly itself;
     * 0.0 if there is no boundary component.
     */
    public double getLength() {
        return getAssembly().getBoundaryComponent()
                .map(boundary -> boundary.get3DBoundsRelativeTo(getAssembly(), new SolidsToNotDraw()))
                .map(bounds -> bounds.getzMax()).orElse(0.0);
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
