/*
 * Warns that a placed PEM is not a stock item, naming the face and part number and pointing to the
 * fastener placement tool. The message is assembled on first read and kept in errorMessage. The
 * type defaults to WARNING when unset or NONE, and copy() relies on the copy constructor passing
 * state to the base class.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.utils.collections.ListHelpers;

import java.util.List;

public class PemNotInStockResults extends Thing3DDesignCheckResult
{
    private int numPemsThisTypeThisResult;

    public void setNumPemsThisTypeThisResult(int numPemsThisTypeThisResult)
    {
        this.numPemsThisTypeThisResult = numPemsThisTypeThisResult;
    }

    public PemNotInStockResults()
    {
    }

    public PemNotInStockResults(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
    {
        super(errorType, errorMessage, errorSubject);
    }

    public PemNotInStockResults(PemNotInStockResults other)
    {
        super(other);
    }

    @Override
    public PemNotInStockResults copy()
    {
        return new PemNotInStockResults(this);
    }

    @Override
    public String getErrorMessage()
    {
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            // Expects the PEM first and its ThickFace second among the subjects. The casts throw
            // on any other order, and get fails when fewer than two are present.
            List<Thing> errorSubjects = ListHelpers.asArrayList(getErrorSubjects());
            PEM pem = (PEM)errorSubjects.get(0);
            ThickFace face = (ThickFace)errorSubjects.get(1);
            // The count comes from setNumPemsThisTypeThisResult and is 0 unless it was set before
            // this first build. The text embeds an HTML anchor, so it carries markup.
            errorMessage = face.toString() + " has " + numPemsThisTypeThisResult + ": PEM " + 
                pem.getPartnumber() + " is a non-stock item and will require extra time and cost. "+
                "The Fasteners placement tool has only stocked PEMs and is available under Cutout Library Fasteners menu when editing a face. " +
                "More Information is available on our Wiki <a href=\""+
                "http://wiki.example/wiki/index.php/Face_Editor#Adding_self-clinching_fasteners"+
                "\">here</a>.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            // Only null or NONE is replaced; a type passed to the constructor, such as ERROR, is
            // kept.
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName()     
    {
        return "PEM Not In Stock";
    }

}
