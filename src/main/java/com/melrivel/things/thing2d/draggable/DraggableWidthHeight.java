/*
 * Acts as an editor handle on one edge or corner of a parent Thing2D, resizing the parent while
 * the user drags it. It holds the Value objects returned by the parent's getWidth and getHeight,
 * and it forwards every location call to the parent, so a drag changes the parent's own geometry.
 * The chosen RECT_EDIT_FLAVOR sets both where the hit circle sits and how each PointDrag changes
 * width, height and location. Handles on the west or south side also shift the location so that
 * the opposite side stays put, and bitmap parents derive one dimension from the other using the
 * ratio captured at construction.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLocation;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class DraggableWidthHeight extends Draggable2D implements HasWidth, HasHeight, HasLocation {
	/**
	 * Each constant names a handle position on the rectangle; the local origin is the south-west
	 * corner, with x growing east and y growing north, as getShapeForIntersection places them.
	 */
	public enum RECT_EDIT_FLAVOR {
		WEST_EDGE, NORTH_EDGE, EAST_EDGE, SOUTH_EDGE,
		NORTH_WEST_EDGE, NORTH_EAST_EDGE, SOUTH_EAST_EDGE, SOUTH_WEST_EDGE;
		
        private void drag(DraggableWidthHeight dr, PointDrag drag){
            // The delta is in the shape's local axes, which is why it is pulled through the
            // attachment orientation before it is added to the location.
            double[] localDelta =  dr.getLocalDragDelta(drag);
            double localDX = localDelta[0];
            double localDY = localDelta[1];

            switch (this) {
                case WEST_EDGE: {
                    // change width
                    dr.getWidth().subtractInPlace(localDX);
                    // Bitmaps derive the height from the new width so the aspect ratio stays
                    // fixed.
                    if (dr.isBitmap()) {
                        dr.setHeightFromWidth();
                    }

                    // we need to shift the location because the bottom left point has changed
                    double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(dr.parentThing2D, new double[]{localDX, 0});
                    // Example: dragging west by dx = -1 grows the width by 1 and moves the
                    // location by -1 in x, so the east edge stays where it was.
                    dr.getLocation().addInPlace(rootDelta);

                    break;
                }
                case NORTH_WEST_EDGE: {
                    // change width
                    dr.getWidth().subtractInPlace(localDX);

                    // change height
                    if (dr.isBitmap()) {
                        dr.setHeightFromWidth();
                    } else {
                        // Height grows with upward motion because the north edge sits at y =
                        // Height, so only the x shift below is needed.
                        dr.getHeight().addInPlace(localDY);
                    }

                    // we need to shift the location because the bottom left point has changed
                    double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(dr.parentThing2D, new double[]{localDX, 0});
                    dr.getLocation().addInPlace(rootDelta);

                    break;
                }
                // North and east handles move only the far sides, so the location at the
                // south-west corner is left alone.
                case NORTH_EDGE:
                    dr.getHeight().addInPlace(localDY);
                    if (dr.isBitmap()) {
                        dr.setWidthFromHeight();
                    }
                    break;
                case NORTH_EAST_EDGE:
                    dr.getWidth().addInPlace(localDX);
                    if (dr.isBitmap()) {
                        dr.setHeightFromWidth();
                    } else {
                        dr.getHeight().addInPlace(localDY);
                    }
                    break;
                case EAST_EDGE:
                    dr.getWidth().addInPlace(localDX);
                    if (dr.isBitmap()) {
                        dr.setHeightFromWidth();
                    }
                    break;
                case SOUTH_EAST_EDGE: {
                    // The south edge sits at the origin, so moving it down (dy < 0) enlarges the
                    // height; for example, dy = -1 turns height 3 into 4.
                    dr.getHeight().subtractInPlace(localDY);
                    if (dr.isBitmap()) {
                        dr.setWidthFromHeight();
                    } else {
                        dr.getWidth().addInPlace(localDX);
                    }

                    // we need to shift the location because the bottom left point has changed
                    double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(dr.parentThing2D, new double[]{0, localDY});
                    // Only y shifts here, because the east side grows in place.
                    dr.getLocation().addInPlace(rootDelta);

                    break;
                }
                case SOUTH_EDGE: {
                    dr.getHeight().subtractInPlace(localDY);
                    if (dr.isBitmap()) {
                        dr.setWidthFromHeight();
                    }

                    // we need to shift the location because the bottom left point has changed
                    double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(dr.parentThing2D, new double[]{0, localDY});
                    // Shifting the location by dy keeps the north edge fixed: with dy = -1 the
                    // origin drops by 1 while the height grew by 1.
                    dr.getLocation().addInPlace(rootDelta);

                    break;
                }
                case SOUTH_WEST_EDGE: {
                    // height
                    dr.getHeight().subtractInPlace(localDY);

                    // width

                    double oldWidth = dr.Width.getVal();

                    if (dr.isBitmap()) {
                        dr.setWidthFromHeight();
                    } else {
                        dr.getWidth().subtractInPlace(localDX);
                    }

                    double newWidth = dr.Width.getVal();

                    // adjust location
                    localDX = oldWidth - newWidth;
                    double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(dr.parentThing2D, new double[]{localDX, localDY});
                    dr.getLocation().addInPlace(rootDelta);

                    break;
                }
                default:
                    Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
                    break;
            }
        }
	}
	
	/**
	 * Taken from the parent in the constructor; the setters that take a Value replace this
	 * reference and do not write into the parent.
	 */
	protected Value Width;
	protected Value Height;
	/**
	 * Null until setEditFlavor is called; drag, getShapeForIntersection and toString dereference
	 * it, so it must be set first.
	 */
	private RECT_EDIT_FLAVOR editFlavor; // what type of location edit are we implementing?

	/**
	 * Height divided by width, fixed at construction; its sign follows the height, e.g. height -2
	 * and width 4 give -0.5.
	 */
	private double aspectRatio;
	
	@Override
    public Value getWidth() {
		return Width;
	}
	@Override
    public void setWidth(Value val) {
		Width = val;
		// Each setter invalidates the parent's components so that derived geometry is rebuilt;
		// this step is skipped when there is no parent.
		if(null != parentThing2D) {
			parentThing2D.invalidateComponents();
		}
	}
	@Override
    public void setWidth(double val){
		Width.setValStr(val);
		if(null != parentThing2D) {
			parentThing2D.invalidateComponents();
		}
	}
	@Override
    public void setWidth(String val) throws BadFormulaException {
		Width.setValStr(val);
		if(null != parentThing2D) {
			parentThing2D.invalidateComponents();
		}
	}
	/**
	 * Example: with aspectRatio 0.5 and height 3, the width becomes 6; the call goes through
	 * setWidth(double), so the parent is invalidated too.
	 */
	public void setWidthFromHeight() {
		setWidth(Height.getVal().doubleValue()/aspectRatio);
	}

	@Override
    public Value getHeight(){
		return Height;
	}
	@Override
    public void setHeight(Value val){
		Height = val;
		if(null != parentThing2D) {
			parentThing2D.invalidateComponents();
		}
	}
	@Override
    public void setHeight(double val){
		Height.setValStr(val);
		if(null != parentThing2D) {
			parentThing2D.invalidateComponents();
		}
	}
	@Override
    public void setHeight(String val) throws BadFormulaException {
		Height.setValStr(val);
		if(null != parentThing2D) {
			parentThing2D.invalidateComponents();
		}
	}
    /**
     * Inverse of setWidthFromHeight: width 6 with aspectRatio 0.5 gives height 3.
     */
    public void setHeightFromWidth() {
		setHeight(Width.getVal().doubleValue()*aspectRatio);
	}

	// we pass these off to the parent, because that's where they are held
	@Override
    public ValuePoint2D getLocation(){
		return parentThing2D.getLocation();
	}
	@Override
    public void setLocation(ValuePoint2D location){
		parentThing2D.setLocation(location);
	}
	@Override
	public Point2D getDLoc() {
		return parentThing2D.getDLoc();
	}
	@Override
	public void setDLoc(Point2D loc) {
		parentThing2D.setDLoc(loc);
	}


	public RECT_EDIT_FLAVOR getEditFlavor() {
		return editFlavor;
	}

	public void setEditFlavor(RECT_EDIT_FLAVOR flav) {
		editFlavor = flav;
	}

	public DraggableWidthHeight(Thing2D parent) {
		super(parent);
		Width = parent.getWidth();
		Height = parent.getHeight();
		editFlavor = null;
		// Math.abs followed by the sign check below makes the ratio's sign depend on the height
		// alone, whatever the sign of the width.
		aspectRatio = Math.abs(Height.getVal().doubleValue() / Width.getVal().doubleValue());
		if (Height.getVal() < 0.0) {
		    aspectRatio = -aspectRatio;
        }
	}

	@Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor){
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
		props.addFixedTool(new OriginTool(editor, false));
		props.addFixedTool(new WidthTool(editor, false));
		props.addFixedTool(new HeightTool(editor, false));
		return props;
	}
	
	@Override
    public Drag createDrag(){
		return new PointDrag();
	}
	@Override
    public Shape getShapeForIntersection(DisplayManager displayManager){
		DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
		
		// The handle radius is a fixed pixel size converted by the resolution manager into drawing
		// units.
		double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
		
		double x=0;
		double y=0;
		
		// x and y start at 0, the south-west corner, and each case moves them to its edge midpoint
		// or corner in local coordinates.
		switch(editFlavor){
			case NORTH_WEST_EDGE:
				y = (double) Height.getVal();
				break; 
			case NORTH_EDGE:
				x = (double) Width.getVal()/2f;
				y = (double) Height.getVal();
				break;
			case NORTH_EAST_EDGE:
				x = (double) Width.getVal();
				y = (double) Height.getVal();
				break;
			case EAST_EDGE:
				x = (double) Width.getVal();
				y = (double) Height.getVal()/2f;
				break;
			case SOUTH_EAST_EDGE:
				x = (double) Width.getVal();
				break;
			case SOUTH_EDGE:
				x = (double) Width.getVal()/2f;
				break;
			case SOUTH_WEST_EDGE:// this has x,y = 0,0
			    break;
			case WEST_EDGE:
				y = (double) Height.getVal()/2f;
				break;
			default:
				Logger.getInstance().addEntry("debug", "non-existent edit flavor");
			break;
		}
		
		// The circle is centred on (x, y) with radius r; e.g. with r = 0.1 at EAST_EDGE of a 4 by
		// 2 shape, it is 0.2 wide and centred at (4, 1).
		return new Ellipse2D.Double(x-r,y-r,2f*r,2f*r);
	}
	
	@Override
    public int getPriority(){		return (10000);	}

	@Override
    public void drag(Drag drag){
		if(drag instanceof PointDrag){
			// The superclass drag runs before the resize, and drags that are not a PointDrag are
			// ignored.
			super.drag(drag);
			editFlavor.drag(this, (PointDrag)drag);
		}
	}

    public boolean isBitmap() {
	    // Selects the aspect-ratio-preserving branch in every flavor's drag.
	    return parentThing2D instanceof Bitmap;
    }

	@Override
    public void OnDoneDrag(Editor editor) {
		super.OnDoneDrag(editor);
		// Passes the end of the drag on to the parent as well, since the resize changed the
		// parent's values.
		parentThing2D.OnDoneDrag(editor);
	}

	@Override
    public String toString() {
		return "DraggableWidthHeight for " + parentThing2D.getName() +
		       " type: " + editFlavor.toString();
	}

}
