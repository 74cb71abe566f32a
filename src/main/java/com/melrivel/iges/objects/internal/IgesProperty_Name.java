package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

/**
 * Property entity, type 406, form 15. It tags another entity with a name.
 */
public class IgesProperty_Name extends IgesEntity {

    private PaddedVariable nameProperty;
    private PaddedVariable numberOfPropertyValues; //1 or more

    /**
     * Properties are a way for names to be tagged to any entity. That is, if any line in the file needs to be identified by something other than a regular line, a property can be used to supply this information.
     *
     */
    public IgesProperty_Name() {
        super(new PaddedVariable("406"));
        directoryEntry.setForm(15);
    }

    /**
     * The value count starts at 1 because this constructor sets exactly one name.
     */
    public IgesProperty_Name(final String name) {
        super(new PaddedVariable("406"));
        setNameProperty(name);
        numberOfPropertyValues = new PaddedVariable("1");
        directoryEntry.setForm(15);
    }

    /**
     * With the no-arg constructor, both fields are still null here unless their setters have been
     * called first.
     */
    @Override
    public void validateParameterData() {
        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar(numberOfPropertyValues);
        getParameterData().addEntityParamVar(nameProperty);
    }

    public void setNumberPropertyValues(final int numProps) {
        numberOfPropertyValues = new PaddedVariable(String.valueOf(numProps));
    }

    /**
     * A null name leaves the previous value unchanged. The name is stored as a Hollerith string
     * with its length as a prefix, for example "abc" becomes "3Habc".
     */
    public final void setNameProperty(final String name) {
        if (name != null) {
            int nameLength = name.length();
            nameProperty = new PaddedVariable(nameLength + "H" + name);
        }
    }
}
