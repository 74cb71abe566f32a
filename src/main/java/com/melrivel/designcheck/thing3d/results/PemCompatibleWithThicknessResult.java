/*
 * Reports a PEM whose minimum material thickness exceeds the thickness of the metal it sits on.
 * The message is built on first read from the first two error subjects and then stored, and the
 * error type defaults to ERROR the same way. The count set through setNumPemsThisTypeThisResult is
 * fixed into the text at that first read, so it must be set beforehand.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.utils.collections.ListHelpers;

import java.util.List;

public class PemCompatibleWithThicknessResult extends Thing3DDesignCheckResult
{
    private int numPemsThisTypeThisResult;

    public void setNumPemsThisTypeThisResult(int numPemsThisTypeThisResult)
    {
        this.numPemsThisTypeThisResult = numPemsThisTypeThisResult;
    }

    public PemCompatibleWithThicknessResult()
    {
    }

    public PemCompatibleWithThicknessResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
    {
        super(errorType, errorMessage, errorSubject);
    }

    public PemCompatibleWithThicknessResult(PemCompatibleWithThicknessResult other)
    {
        super(other);
    }

    @Override
    public PemCompatibleWithThicknessResult copy()
    {
        return new PemCompatibleWithThicknessResult(this);
    }

    @Override
    public String getErrorMessage()
    {
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            // The subject list must hold the PEM at index 0 and its face at index 1. Another order
            // makes a cast throw, and fewer than two subjects makes get fail. The metal is read
            // from the PEM's containing face, not from the face at index 1.
            List<Thing> errorSubjects = ListHelpers.asArrayList(getErrorSubjects());
            PEM pem = (PEM)errorSubjects.get(0);
            MetalInfo metal = pem.getContainingFace().getMetal();
            ThickFace face = (ThickFace)errorSubjects.get(1);
            // With a count of 2, the text is the face's toString followed by " has 2: PEM ", the
            // part number, then the PEM's minimum thickness and the metal's thickness.
            errorMessage = face.toString() + " has " + numPemsThisTypeThisResult + ": PEM " + 
                pem.getPartnumber() + " requires material at least " + pem.getMinThickness().getVal() + " inches thick. " +
                "Material used is " + metal.getThickness() + " inches thick.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName()
    {
        return "PEM and Metal Thickness Incompatible";
    }
}
