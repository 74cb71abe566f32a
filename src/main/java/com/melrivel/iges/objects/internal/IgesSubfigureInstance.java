package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Optional;
import java.util.OptionalInt;

/**
 * 408 Subfigure Instance.
 */
public class IgesSubfigureInstance extends IgesEntity {

    private final PaddedVariable x;
    private final PaddedVariable y;
    private final PaddedVariable z;
    private final PaddedVariable scale;
    private final IgesSubfigureDefinition definition;
    private Optional<IgesTransform> transform;

    /**
     * Instantiates a new Iges subfigure instance.
     *
     * @param definition the definition
     */
    public IgesSubfigureInstance(IgesSubfigureDefinition definition) {
        // Entity type 408; the instance sits at the origin with unit scale and no transform until
        // set.
        super(new PaddedVariable("408"));
        this.definition = definition;
        x = new PaddedVariable(0.0);
        y = new PaddedVariable(0.0);
        z = new PaddedVariable(0.0);
        scale = new PaddedVariable(1.0);
        transform = Optional.empty();
    }

    @Override
    public void validateParameterData() {
        getParameterData().clearEntityParamVars(); // needed in case entity modified (no leftover values).

        // The definition is validated first so its data is current before this instance refers to
        // it.
        this.definition.validateParameterData();

        getParameterData().addEntityParamVar(definition); // User defined value
        getParameterData().addEntityParamVar(x); // User defined
        getParameterData().addEntityParamVar(y); // User defined
        getParameterData().addEntityParamVar(z); // User defined
        getParameterData().addEntityParamVar(scale); // 1.0 for a 1 to 1 scaling, other value scaling factor

        // Runs last, after the parameters are in place, to point the directory entry at the
        // transform.
        this.validateTransform();
    }

    private void validateTransform() {
        if (transform.isPresent()) {
            // The pointer is set only when the transform already has a sequence number; otherwise
            // the directory entry is left unchanged.
            OptionalInt sequenceNum = transform.get().getDirectoryEntry().getSequence().getValNum();
            if (sequenceNum.isPresent()) {
                this.getDirectoryEntry().getTransformationMat().setValStr(sequenceNum.getAsInt());
            }
        }
    }

    @Override
    public void writeDirectoryEntry(BufferedWriter iges) throws IOException {
        // Write out subordiante transformation entities first.
        if (transform.isPresent()) {
            // The transform's directory entry is written before this instance's own.
            transform.get().writeDirectoryEntry(iges);
        }

        super.writeDirectoryEntry(iges);
    }

    @Override
    public void writeParameterData(BufferedWriter iges) throws IOException {
        // Write out subordiante transformation entities first.
        if (transform.isPresent()) {
            transform.get().writeParameterData(iges);
        }

        super.writeParameterData(iges);
    }

    /**
     * Gets transform.
     *
     * @return the transform
     */
    public Optional<IgesTransform> getTransform() {
        return this.transform;
    }

    /**
     * Sets transform.
     *
     * @param transform the transform
     */
    public void setTransform(IgesTransform transform) {
        // A null argument clears the transform.
        this.transform = Optional.ofNullable(transform);
    }

    /**
     * Sets transform.
     *
     * @param transform the transform
     */
    public void setTransform(Optional<IgesTransform> transform) {
        // Passing null here stores null, and later isPresent calls would then throw.
        this.transform = transform;
    }

}
