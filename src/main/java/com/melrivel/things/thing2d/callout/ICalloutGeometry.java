package com.melrivel.things.thing2d.callout;

/**
 * The geometry of a thing that is given a callout, used to place callouts and to size their
 * arrows.
 */
public interface ICalloutGeometry
{
    String getPartNumberForCallouts();
        
    /**
     * this should return the location of the securementPt3D of the Thing2D relative to Parent2D coordinates
     */
    public double[] getLocationInParent();
    
    /**
     * When this is false the width and height below should not be used for arrow sizing.
     */
    boolean hasWidthHeightForArrowCalc();
    
    public double getWidthForArrowWidthCalc();

    public double getHeightForArrowWidthCalc();

    boolean hasInterferenceWith(ICalloutThing other);
    
    double[] getLocationOfAttach2D();
    
    double[] getPositionInRoot2DCoords();
}
