/*
 * Reports a PEM placed on metal it is not compatible with, building the message from whichever
 * flagged subject it finds. getErrorMessage tries the first PEM subject, then the first ThickFace
 * subject, then falls back to a generic sentence. The two private finders scan getErrorSubjects()
 * in its iteration order. The built text is stored and reused, so setNumPemsThisTypeThisResult
 * must be called before the first read for the count to appear.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.util.Optional;

public class PemCompatibleWithMetalResult extends Thing3DDesignCheckResult
{
    /**
     * The count printed in the PEM message; it stays 0 if never set.
     */
    private int numPemsThisTypeThisResult;

    public void setNumPemsThisTypeThisResult(int numPemsThisTypeThisResult)
    {
        this.numPemsThisTypeThisResult = numPemsThisTypeThisResult;
    }

    public PemCompatibleWithMetalResult()
    {
    }

    public PemCompatibleWithMetalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
    {
        super(errorType, errorMessage, errorSubject);
    }

    public PemCompatibleWithMetalResult(PemCompatibleWithMetalResult other)
    {
        super(other);
    }

    @Override
    public PemCompatibleWithMetalResult copy()
    {
        return new PemCompatibleWithMetalResult(this);
    }

    @Override
    public String getErrorMessage()
    {
        // Only a null or empty message triggers the build; a message passed to the constructor is
        // returned as given.
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            Optional<PEM> opPem = getPEMErrorSubject();
            if(opPem.isPresent())
            {
                errorMessage = getPEMMessage(opPem.get());
            } else {
                Optional<ThickFace> opFace = getFaceErrorSubject();
                if(opFace.isPresent())
                {
                    errorMessage = getFaceMessage(opFace.get());
                } else {
                    errorMessage = "A PEM you have placed is incompatible with the metal on which you have placed it.";
                }
            }
        }
        return errorMessage;
    }
    
    private String getPEMMessage(PEM pem)
    {
        // A null face, or a face with no metal, leaves the matching name empty. So with no face
        // and a count of 3, the text starts " has 3: PEM" and ends with "metal ".
        ThickFace face = pem.getContainingFace();
        String faceName = "";
        String metalName = "";
        if (null != face)
        {
            faceName = face.toString();
            MetalInfo metal = face.getMetal();
            metalName = (metal == null) ? "" : metal.getMaterialName();
        }
        return faceName + " has " + numPemsThisTypeThisResult + ": PEM " + pem.getPartnumber() + " is not compatible with metal " + metalName ;
    }
    
    private String getFaceMessage(ThickFace face)
    {
        // Unlike the PEM path, there are no null checks here, so the face must carry a metal.
        String metalName = face.getMetal().getMaterialName();
        return face.toString() + ": a PEM is not compatible with metal " + metalName;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        // Null or NONE becomes ERROR and is written back, so later calls skip this branch.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName()
    {
        return "PEM and Metal Incompatible";
    }
    
    /**
     * Returns the first subject that is a PEM, or empty when none is.
     */
    private Optional<PEM> getPEMErrorSubject()
    {
        return getErrorSubjects().stream()
            .filter(PEM.class::isInstance)
            .map(PEM.class::cast)
            .findFirst();
    }
    private Optional<ThickFace> getFaceErrorSubject()
    {
        return getErrorSubjects().stream()
            .filter(ThickFace.class::isInstance)
            .map(ThickFace.class::cast)
            .findFirst();
    }
}
