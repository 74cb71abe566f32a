/*
 * Describes what a callout needs from the thing it points at: its parent, geometry, part number,
 * location, root Thing2D, face, components and important points. Default methods give the width
 * and height for sizing the arrow, both 0 when there is no root Thing2D. They also convert points
 * between this thing's frame and root 2D coordinates. Thing2D and SnapPoint2D each use their own
 * transformer, and any other type leaves the point as it is.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.reference.IReferable;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.ILocalGeometryComponent2D;
import com.melrivel.things.thing2d.components.IRelativeBoundaryComponent2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.Arrays;
import java.util.List;

/**
 * A thing that callouts can refer to.
 */
public interface ICalloutThing extends IReferable {
    Thing getParent();
    
    ICalloutGeometry getGeometry();
    
    String getPartNumberForCallouts();

    double[] getDLocation();
    
    Thing2D getRootThing2D();
    
    ThickFace getContainingFace();
    
    ILocalGeometryComponent2D getLocalGeometryComponent();

    IRelativeBoundaryComponent2D getRelativeBoundaryComponent();
    
    default double getWidthForArrowWidthCalc() {
        // A missing root gives 0 here; callers can check hasWidthHeightForArrowCalc to tell that
        // case from a real zero size.
        Thing2D rootThing2D = getRootThing2D();
        if(rootThing2D == null)
        {
            return 0;
        }
        return rootThing2D.getWidth().getVal();
    }
    
    default double getHeightForArrowWidthCalc() {
        Thing2D rootThing2D = getRootThing2D();
        if(null == rootThing2D)
        {
            return 0;
        }
        return rootThing2D.getHeight().getVal();
    }
    
    default boolean hasWidthHeightForArrowCalc() {
        return null != getRootThing2D();
    }
    
    boolean hasInterferenceWith(ICalloutThing other);
    
    /**
     * Transforms the local origin of this to root2DCoords.
     * @return  
     */
    default double[] toRoot2DCoords()
    {
        return toRoot2DCoords(new double[]{0,0});
    }
    
    /**
     * Transforms a point relative to this to root2DCoords.
     * SnapPoint2Ds use a flat connection; other things return the point unchanged.
     * @param pt
     * @return  
     */
    default double[] toRoot2DCoords(double[] pt)
    {
        if(this instanceof Thing2D)
        {
            return ((Thing2D)this).getCoordinate2DTransformer().toRoot2DCoords(pt);
        }
        
        if(this instanceof SnapPoint2D)
        {
            SnapPoint2D snapPt = (SnapPoint2D)this;
            Thing2D root = getRootThing2D();
            // Finds the point's location relative to the root through a flat connection and keeps
            // only x and y.
            return Arrays.copyOf(snapPt.getTransformationComponent()
                        .getCoordinateTransformerD().getLocationRelativeTo(pt, root, 
                        Connectable.CONNECTION_TYPE.FLAT), 2);
        }
        
        // The same array that was passed in is returned, not a copy, so changing the result also
        // changes the argument.
        return pt;
    }
    
    /**
     * Transforms a point in root2DCoords to coordinates relative to this.
     * SnapPoint2Ds use a flat connection; other things return the point unchanged.
     * @param pt
     * @return  
     */
    default double[] fromRoot2DCoords(double[] pt)
    {
        if(this instanceof Thing2D)
        {
            return ((Thing2D)this).getCoordinate2DTransformer().fromRoot2DCoords(pt);
        }
        
        if(this instanceof SnapPoint2D)
        {
            SnapPoint2D snapPt = (SnapPoint2D)this;
            Thing2D root = getRootThing2D();
            // Works in the reverse direction to toRoot2DCoords: the root's transformer places the
            // point relative to the snap point.
            return Arrays.copyOf(root.getTransformationComponent()
                        .getCoordinateTransformerD()
                .getLocationRelativeTo(pt, snapPt, Connectable.CONNECTION_TYPE.FLAT), 2);
        }
        
        return pt;
    }
    
    default double[] getOrigin() {
        // A new array is returned on every call, so callers can change it without side effects.
        return new double[]{0,0};
    }
    
    List<double[]> getImportantPoints(LayerDrawOptions layerDrawOptions);
    
}
