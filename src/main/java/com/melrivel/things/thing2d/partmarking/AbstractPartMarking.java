package com.melrivel.things.thing2d.partmarking;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.ChildrenBasedLocalAreaCalculator;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

//AbstractPartMarking finishes up the Part Marking classes.  These extend Thing2Ds and implement the necessary functions
public abstract class AbstractPartMarking extends Thing2D {

    /**
     * Class Constructor
     */
    public AbstractPartMarking() {
        super();
    }
	//This produces a copy of AbstractPartMarking

    public AbstractPartMarking(AbstractPartMarking abstractPartMarking) {
        super(abstractPartMarking);
    }
//This provides the necessary shape for intersection within the viewer

    @Override
    public Shape getShapeForIntersection(DisplayManager GraphicsSurrogate) {
        // Hit-testing uses the whole boundary rectangle, so a click anywhere inside the box counts
        // as a hit, even between strokes.
        return localBoundaryComponent.getRect();
    }
//This initializes the components necessary for the part marking

    @Override
    protected void initComponents() {
        super.initComponents();
        // Local area comes from the children, so it follows the attachments that make up the
        // marking rather than a path of its own.
        localGeometryComponent.setLocalAreaCalculator(new ChildrenBasedLocalAreaCalculator(this));
    }
// createBoundsFromCP take the general path from the Thing2D and turns it into a bounds

    public List<double[]> createBoundsFromCP(Thing2D t) {
        // Only the bounding box of the path is used, so any shape gives four corners, for example
        // a box from (1,2) to (4,6) gives (1,2), (4,2), (4,6), (1,6).
        Path2D.Double gp = t.getGeneralPath();
        Rectangle2D r = gp.getBounds2D();
        double x0 = r.getMinX();
        double x1 = x0 + r.getWidth();
        double y0 = r.getMinY();
        double y1 = y0 + r.getHeight();
        ArrayList<double[]> b = new ArrayList<double[]>();
        // Corners go counter-clockwise in y-up coordinates, starting at the minimum corner.
        b.add(new double[]{x0, y0});
        b.add(new double[]{x1, y0});
        b.add(new double[]{x1, y1});
        b.add(new double[]{x0, y1});
        return b;
    }
//This returns true if the AbstractPartMarking contains a point
    @Override
    public boolean containsPt(double x, double y) {
        // A point is inside only if some attachment contains it; with no attachments this always
        // returns false.
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.containsPt(x, y)) {
                return true;
            }
        }
        return false;
    }
}
