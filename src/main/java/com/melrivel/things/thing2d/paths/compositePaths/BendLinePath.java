/*
 * A composite path that follows the center line of a sheet-metal bend and keeps that bend's
 * WIBendInfo alongside the geometry. Its ID is built from the whole path by ProgrammaticIDBuilder,
 * and its snap points come from a calculator specific to bend line paths. It is drawn only when
 * the layer options ask for bend line paths. Equality compares center lines within Constants.eps,
 * and the collinearity check relies on this to exclude a path matching itself.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.things.snappoints.calculators.BendLinePathSnapPtCalculator;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.workstations.entities.WIBendInfo;

import java.util.List;

/**
 * A CompositePath built from the center line of a bend, carrying the
 * information about that sheet metal bend.
 */
public class BendLinePath extends CompositePath {

    private WIBendInfo bendInfo;  //keeps all information about the bend

    public BendLinePath(WIBendInfo BendInfo) {
        super(BendInfo.getCenterLine());
        setType(PathType.BEND_LINE_PATH);

        this.bendInfo = BendInfo;

        // The ID builder receives this whole object, so it runs only after bendInfo is assigned.
        setIDFromBendLine();
    }

    public BendLinePath(BendLinePath other) {
        super(other);
        // The copy constructor deep-copies bendInfo, whereas clone and unClone make both paths
        // share the same instance.
        this.bendInfo = other.bendInfo.copy();
        setIDFromBendLine();
    }
    
    @Override
    protected void initComponents() {
        super.initComponents();
        
        // snapPtComponent may be absent; when it is present, its calculator is replaced by one
        // built for this bend line path.
        snapPtComponent.ifPresent(c -> c.setSnapPtCalculator(new BendLinePathSnapPtCalculator(this)));
    }

    @Override
    public BendLinePath copy() {
        return new BendLinePath(this);
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        // The cast throws a ClassCastException if o is not a BendLinePath.
        BendLinePath other = (BendLinePath) o;

        this.bendInfo = other.bendInfo;
    }

    @Override
    public BendLinePath clone() throws CloneNotSupportedException {
        BendLinePath bendLinePath = (BendLinePath) super.clone();
        bendLinePath.bendInfo = this.bendInfo;

        return bendLinePath;
    }

    public void setBendInfo(WIBendInfo bendInfo) {
        this.bendInfo = bendInfo;
        // Marks this component stale before the cache is regenerated, so the regenerated cache
        // reflects the new bend data.
        invalidateJustThisComponent();
        regenCache();
    }

    private void setIDFromBendLine() {
        this.ID = ProgrammaticIDBuilder.buildIDForBendLinePath(this);
    }

    public void setVisibilityList(VisibilityList visibilityList) {
        getVisibilityList().setToList(visibilityList);
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();

        if (drawOptions.showBendLinePaths) {
            super.draw(drawAction);
        }
    }

    public double[] getEndPoint() {
        // Returns the end of the first base segment, or (0,0) when the path has no base segments.
        if (!getExistingBaseSegments().isEmpty()) {
            return getFirst().getEnd().getPt();
        }

        return new double[]{0, 0};

    }

    public String getBendLineID() {
        return bendInfo.getBendLineID();
    }
    
    public WIBendInfo getBendInfo() {
        return this.bendInfo;
    }

    public boolean isCollinearWith(BendLinePath other) {
        // A path equal to other, meaning its center line matches within tolerance, is reported as
        // not collinear with it.
        if (equals(other)) {
            return false;
        }

        if (bendInfo == null || other.bendInfo == null) {
            return false;
        } else if (bendInfo.hasSameBendInfo(other.bendInfo)) {
            BendLine bend1 = bendInfo.getBendLine();
            BendLine bend2 = other.bendInfo.getBendLine();
            if (bend1 != null && bend2 != null && bend1.isCollinearWith(bend2)) {
                return true;
            }
        }
        return false;
    }

    public List<BendLinePath> getBendLinePathsInRootThing2D() {
        // Gathers every BendLinePath found under this path's root thing into a new array list.
        return ListHelpers.asArrayList(ClassCollector.getThingsByClassIn(getRootThing2D(), BendLinePath.class));
    }

    @Override
    public boolean isValidForEmptyAreaCheck() {
        return false;
    }
    
    @Override
    public int hashCode() {
        // A constant hash keeps equal objects' hashes equal, which coordinates could not do when
        // equality allows a tolerance.
        int hash = 3;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BendLinePath other = (BendLinePath) obj;
        
        // Equality rests only on the bend center lines; if either center line is missing, the
        // paths are unequal.
        LineSegmentAbsolute centerLine = bendInfo.getCenterLine();
        LineSegmentAbsolute otherCenterLine = other.bendInfo.getCenterLine();
        
        if (centerLine == null || otherCenterLine == null) {
            return false;
        }
        
        if (!centerLine.approxEquals(otherCenterLine, Constants.eps)) {
            return false;
        }
        
        return true;
    }
            
    public ParsedBendLine getParsedBendLine() {
        return bendInfo.getBendLine();
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    
}
