/*
 * Reports a pocket that has no stock cutting tool, at severity ERROR by default. On the first read
 * of the message a fixed sentence is stored. When the first error subject is a pocket,
 * addPocketCutterInfo then adds the pocket's smallest corner radius, its depth and one line for
 * each known cutter's radius and depth range. The message is cached after that, so later reads
 * skip the cutter listing.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.things.models.CNCMillCutters;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.utils.Constants;

public class PocketCutterInStockResult extends Thing2DDesignCheckResult {
    
    public PocketCutterInStockResult(){
        
    }
    public PocketCutterInStockResult(PocketCutterInStockResult r){
        super(r);
    }

    @Override
    public PocketCutterInStockResult copy() {
        return new PocketCutterInStockResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            // The base sentence must be stored before the helper runs, because the helper appends
            // with +=. If the field were still null, Java string concatenation would start the
            // text with "null".
            this.errorMessage = "The cutting tool required is non stock or doesn't exist for this pocket.";
            
            addPocketCutterInfo();
        }

        return this.errorMessage;
    }
    
    /**
     * Appends pocket details to errorMessage and returns early for any subject that is not a
     * pocket.
     */
    private void addPocketCutterInfo() {
        Thing firstErrorSubject = getFirstErrorSubject();

        if (!ThingInterrogator.isPocket(firstErrorSubject)) {
            return;
        }
        
        // The casts to PathObject and Thing2D depend on isPocket having returned true. Both values
        // are added to the text in their default string form.
        double cornerRadius = PathObjectInterrogator.calculateMinCornerRadiusOf((PathObject) firstErrorSubject);
        double depth = ThingInterrogator.getDepth((Thing2D) firstErrorSubject);

        this.errorMessage += " Your current smallest corner radius is " + cornerRadius + " and maximum depth is " + depth + ". "
                + "You can try changing the depth and corner radius in the Context Bar. "
                + "Below is the list of ranges for these values which will work.";
        this.errorMessage += Constants.eol + Constants.eol;

        // Adds one line per cutter, in the order of the collection, each ending in Constants.eol.
        // For example, a cutter with radius bounds a and b and depth bounds c and d adds "Radius
        // Range = a - b Depth Range = c - d".
        CNCMillCutters.getCutters().stream()
                .forEach(cutter -> this.errorMessage += "Radius Range = " + cutter.getMinCuttingRadius() + " - " + cutter.getMaxCuttingRadius()
                        + " Depth Range = " + cutter.getMinCuttingDepth() + " - " + cutter.getMaxCuttingDepth() + Constants.eol);
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;

        }

        return this.errorType;
    }

    @Override
    public String getDisplayName(){
        return "Pocket Cutter";
    }
    
}
