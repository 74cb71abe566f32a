package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.internal.IgesFilePointer;
import com.melrivel.iges.internal.PaddedVariable;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Surface of Revolution
 */
public class IgesSurfaceOfRevolution extends IgesSurface {

    private IgesLine axisOfRevolution;
    private IgesCurve generatrix;
    private final PaddedVariable startAngle;
    private final PaddedVariable endAngle;

    /**
     * Instantiates a new Iges surface of revolution.
     */
    public IgesSurfaceOfRevolution() {
        // Entity type 120, written with form 1.
        super(new PaddedVariable("120")); // Surface of Revolution

        directoryEntry.setForm(1);

        // A default axis line is created here; the generatrix stays null until set, and writing or
        // validating before that throws.
        axisOfRevolution = new IgesLine();
        // generatrix should be assigned the correct entity type.

        this.startAngle = new PaddedVariable();
        this.endAngle = new PaddedVariable();
        // Runs after the axis exists, because it sets the axis status.
        this.initStatuses();
    }

    private void initStatuses() {
        // Own status
        IgesDirectoryEntryStatus status1 = new IgesDirectoryEntryStatus();
        // This entity's own status is set from the raw string "1".
        status1.setValStr("1");
        directoryEntry.setStatus(status1);

        // Child Status
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE);
        status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT);
        status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.GEOMETRY);
        status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_DEFER);

        // The axis is marked visible, physically dependent geometry. A line passed later through
        // setAxisOfRevolution keeps its own status.
        axisOfRevolution.getDirectoryEntry().setStatus(status);
    }

    /**
     * Gets start angle.
     *
     * @return the start angle
     */
    public PaddedVariable getStartAngle() {
        return startAngle;
    }

    /**
     * Gets end angle.
     *
     * @return the end angle
     */
    public PaddedVariable getEndAngle() {
        return endAngle;
    }

    /**
     * Sets start angle.
     *
     * @param val the val
     */
    public void setStartAngle(double val) {
        // The angle is stored as the decimal text from Double.toString, e.g. 1.5 gives "1.5".
        this.startAngle.setValStr(Double.toString(val));
    }

    /**
     * Sets end angle.
     *
     * @param val the val
     */
    public void setEndAngle(double val) {
        this.endAngle.setValStr(Double.toString(val));
    }

    /**
     * Gets axis of revolution.
     *
     * @return the axis of revolution
     */
    public IgesLine getAxisOfRevolution() {
        return axisOfRevolution;
    }

    /**
     * Sets axis of revolution.
     *
     * @param axisOfRevolution the axis of revolution
     */
    public void setAxisOfRevolution(IgesLine axisOfRevolution) {
        this.axisOfRevolution = axisOfRevolution;
    }

    /**
     * Gets generatrix.
     *
     * @return the generatrix
     */
    public IgesEntity getGeneratrix() {
        return generatrix;
    }

    /**
     * Sets generatrix.
     *
     * @param curve the curve
     */
    public void setGeneratrix(IgesCurve curve) {
        this.generatrix = curve;
    }

    @Override
    public void writeDirectoryEntry(BufferedWriter iges) throws IOException {
        //write out referenced entities first.
        axisOfRevolution.writeDirectoryEntry(iges);
        // Referenced entities come first, axis then generatrix, and the same order is kept in
        // every method here.
        generatrix.writeDirectoryEntry(iges);

        super.writeDirectoryEntry(iges);
    }

    @Override
    public void writeParameterData(BufferedWriter iges) throws IOException {
        //write out referenced entities first.
        axisOfRevolution.writeParameterData(iges);
        generatrix.writeParameterData(iges);

        super.writeParameterData(iges);
    }

    @Override
    public void validateParameterData() {
        getParameterData().clearEntityParamVars(); // needed in case entity modified (no leftover values).
        //Validate first.
        axisOfRevolution.validateParameterData();
        // Both children are validated before their sequence numbers are copied into this entity's
        // parameters.
        generatrix.validateParameterData();

        // Parameters
        getParameterData().addEntityParamVar(axisOfRevolution.getDirectoryEntry().getSequence()); // A reference to the line entity specifying the axis of revolution.
        getParameterData().addEntityParamVar(generatrix.getDirectoryEntry().getSequence()); // A reference to the generatrix curve entity.
        getParameterData().addEntityParamVar(startAngle); // Start angle.
        getParameterData().addEntityParamVar(endAngle); // End angle.

    }

    @Override
    public void linkFilePointers(IgesFilePointer currentDrictoryEntryPointer, IgesFilePointer currentParamterDataPointer) {
        axisOfRevolution.linkFilePointers(currentDrictoryEntryPointer, currentParamterDataPointer);
        generatrix.linkFilePointers(currentDrictoryEntryPointer, currentParamterDataPointer);
        // Children get their pointers before this entity, in the same order they are written.
        super.linkFilePointers(currentDrictoryEntryPointer, currentParamterDataPointer);
    }


}
