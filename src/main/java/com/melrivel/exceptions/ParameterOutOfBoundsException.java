package com.melrivel.exceptions;

import com.melrivel.formula.parameters.Parameter;

/**
 * ParameterOutOfBoundsException is returned when the value of a user defined parameter
 * is out of bounds. It informs the calling objects if the minimum or maximum
 * bounds were violated.
 * 
 */
public class ParameterOutOfBoundsException extends Exception{

    private Parameter subject;
    private boolean violatedMin;
    private boolean violatedMax;

    public boolean isViolatedMin() {
        return violatedMin;
    }

    public void setViolatedMin(boolean violatedMin) {
        this.violatedMin = violatedMin;
    }

    public boolean isViolatedMax() {
        return violatedMax;
    }

    public void setViolatedMax(boolean violatedMax) {
        this.violatedMax = violatedMax;
    }
    
    public Parameter getSubject() {
        return subject;
    }

    public void setSubject(Parameter subject) {
        this.subject = subject;
    }

    /**
     * Both violation flags start false; the thrower sets whichever bound was crossed.
     */
    public ParameterOutOfBoundsException(Parameter subject) {
        this.subject = subject;
        violatedMax = false;
        violatedMin = false;
    }

    public ParameterOutOfBoundsException(String string, Parameter subject) {
        super(string);
        this.subject = subject;
        violatedMax = false;
        violatedMin = false;
    }
}
