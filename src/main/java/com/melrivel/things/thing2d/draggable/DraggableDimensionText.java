/*
 * Gives a dimension line's text label a draggable handle: a box around the label is used for hit
 * testing and is drawn as an outline when draw objects are shown. The box is centred on the parent
 * FreeDimensionLine's text position plus its perpendicular offset point. A PointDrag moves the
 * label only along the line's parallel direction. Editor tools read and write the handle's point
 * in root coordinates through getPtAbsolute and setPtAbsolute. When a drag ends, the parent is
 * told as well.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.Java2DWrapper;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class DraggableDimensionText extends Draggable2D implements HasDraggablePt {

    /**
     * When true, draw turns the label box by the face-to-view rotation before drawing it; it is
     * false until setApplyFaceTrans is called, and getShapeForIntersection never uses it.
     */
    private boolean applyFaceTrans;

    public DraggableDimensionText(FreeDimensionLine parent){
        super(parent);
    }

    /**
     * The panel holds one fixed DraggablePtTool, which edits the label position through
     * getPtAbsolute and setPtAbsolute.
     */
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.addFixedTool(new DraggablePtTool(editor, false));
        return props;
    }

    public Drag createDrag(){
        return new PointDrag();
    }

    /**
     * Draws nothing unless showDrawObjects is set. The outline is light gray while highlighted and
     * blue otherwise. The Graphics2D colour and transform are both put back afterwards, so later
     * drawing is not shifted by drawTranslation or left in this colour.
     */
    public void draw(CanvasDrawAction drawAction) {
        Graphics2D g = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
        ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();

        if(drawOptions.showDrawObjects){
            Color oldColor = g.getColor();
            if(isHighlight())
                g.setColor(Color.LIGHT_GRAY);
            else
                g.setColor(Color.blue);

            Shape s = getShapeForIntersection(displayStrategy.getDisplayManager());
            // The rotation is made around the same centre point that getShapeForIntersection uses,
            // so the box turns in place. getFaceToViewRotation is in degrees and is converted to
            // radians here.
            if (applyFaceTrans) {
                FreeDimensionLine dim = getThing2DOfInterest();
                double[] textCenter = VecMath.add(dim.getTextPositionPt(), dim.getPerpPt().getPt());

                double rotation = Math.toRadians(faceTrans.getFaceToViewRotation());
                s = Java2DWrapper.createRotatedShape(s, rotation, textCenter[0], textCenter[1]);
            }

            // The translation is applied to the Graphics2D and not to the shape, so saving and
            // restoring the old transform keeps it from building up over repeated draws.
            AffineTransform oldT = g.getTransform();
            g.translate(drawTranslation[0], drawTranslation[1]);

            g.draw(s);
            
            g.setTransform(oldT);

            g.setColor(oldColor);
        }
    }
    /**
     * Builds an axis-aligned rectangle around the label centre, which is the text position plus
     * the perpendicular point. For example, a centre of (5,2) with width 4 and height 1 gives
     * corners (3,1.5) and (7,2.5). No rotation is applied here, even when applyFaceTrans is set.
     */
    public Shape getShapeForIntersection(DisplayManager displayManager){
        FreeDimensionLine dim = getThing2DOfInterest();

        double textWidth = dim.getTextWidth();
        double textHeight = dim.getTextHeight();

        double[] textCenter = VecMath.add(dim.getTextPositionPt(), dim.getPerpPt().getPt());

        double minX = textCenter[0] - textWidth / 2.0;
        double minY = textCenter[1] - textHeight / 2.0;
        double maxX = textCenter[0] + textWidth / 2.0;
        double maxY = textCenter[1] + textHeight / 2.0;

        GeneralPath gp = new GeneralPath();
        gp.moveTo(minX, minY);
        gp.lineTo(maxX, minY);
        gp.lineTo(maxX, maxY);
        gp.lineTo(minX, maxY);
        gp.lineTo(minX, minY);
        gp.closePath();

        return gp;
    }

    public void setApplyFaceTrans(boolean applyFaceTrans){
        this.applyFaceTrans = applyFaceTrans;
    }

    public FreeDimensionLine getThing2DOfInterest(){
        return (FreeDimensionLine) parentThing2D;
    }

    public int getPriority() {
        return 10000;
    }

    /**
     * Returns only the text position, converted to root coordinates; the perpendicular offset used
     * for the box centre is not added.
     */
    public Point2D getPtAbsolute() {
        FreeDimensionLine dim = getThing2DOfInterest();
        double[] pt = dim.getTextPositionPt();
        pt = dim.getCoordinate2DTransformer().toRoot2DCoords(pt);
        return new Point2D.Double(pt[0], pt[1]);
    }

    /**
     * Converts the root-space point into the dimension line's own coordinates before storing it as
     * the text position.
     */
    public void setPtAbsolute(Point2D point) {
        FreeDimensionLine dim = getThing2DOfInterest();
        double[] pt = {point.getX(), point.getY()};
        pt = dim.fromRoot2DCoords(pt);
        dim.setTextPosition(pt);
    }

    public String getPtName() {
        return "Error!";
    }

    /**
     * Only PointDrag is handled; any other drag is ignored. The local delta is projected onto the
     * parallel point, so movement across the line is dropped. For a parallel direction along x, a
     * delta of (3,4) would move the text by (3,0).
     */
    public void drag(Drag drag){
        if(drag instanceof PointDrag) {
            super.drag(drag);
            FreeDimensionLine dim = getThing2DOfInterest();
            double[] localDelta = getLocalDragDelta(drag);
            double[] end = dim.getParallelPt();
            localDelta = VecMath.project(localDelta, end);
            dim.addToTextPosition(localDelta);
        }
    }

    /**
     * Passes the end of the drag on to the parent dimension line after the base handling.
     */
    public void OnDoneDrag(Editor editor) {
        super.OnDoneDrag(editor);
        parentThing2D.OnDoneDrag(editor);
    }

    public String toString(){
        return "DraggableDimensionText for "+parentThing2D.getName();
    }
}
