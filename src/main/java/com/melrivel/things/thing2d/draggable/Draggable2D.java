/*
 * Base for on-canvas handles that belong to a Thing2D. It keeps a highlight flag and a draw
 * translation, turns a drag's offset into the parent's local orientation, and draws the shape that
 * each subclass supplies through getShapeForIntersection. When highlighted, draw outlines that
 * shape in light gray, otherwise in blue, shifted by the negated draw translation. The selection
 * ID and the bottom flag both come from the parent thing.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class Draggable2D implements Selectable2D {
	
	protected final Thing2D parentThing2D;
	protected boolean highlight;
	/**
	 * Two-element x, y offset that draw translates by in the negative direction; the setter stores
	 * the caller's array itself, so later changes to that array show up in drawing.
	 */
	protected double[] drawTranslation;

	public Draggable2D(Thing2D parentThing2D) {
		this.parentThing2D = parentThing2D;
		this.highlight = false;
		this.drawTranslation = new double[2];
	}

	public Thing2D getThing2DOfInterest() {
		return parentThing2D;
	}

	/**
	 * Reads dx and dy from the drag and, when there is a parent, maps them through its attachment
	 * orientation so subclasses can add the result to local coordinates; with a null parent the
	 * raw offset comes back.
	 */
	public double[] getLocalDragDelta(Drag drag) {
		double dx = drag.getDX();
		double dy = drag.getDY();
		double[] delta = new double[]{dx, dy};
		if(null != parentThing2D) {
			delta = AttachmentUtils.pushThroughAttachmentOrientation(parentThing2D, delta);
		}
		return delta;
	}

	public String getHoverObjDisplayName() {
		return this.getClass().getSimpleName();
	}
	
	public void draw(CanvasDrawAction drawAction) {
		Graphics2D g = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		// Nothing is drawn unless the layer options turn on draw objects.
		if(drawOptions.showDrawObjects) {
			Color oldColor = g.getColor();
			if(this.isHighlight()) {
				g.setColor(Color.LIGHT_GRAY);
			} else {
				g.setColor(Color.blue);
			}
			Shape s = getShapeForIntersection(displayStrategy.getDisplayManager());
			// The transform and colour are saved and restored so the translation and colour don't
			// carry over into later drawing on the same Graphics2D.
			AffineTransform oldT = g.getTransform();
			g.translate(-drawTranslation[0], -drawTranslation[1]);
			g.draw(s);
			g.setTransform(oldT);
			g.setColor(oldColor);
		}
	}

	public double[] getDrawTranslation() {
		return drawTranslation;
	}

	public void setDrawTranslation(double[] drawTranslation) {
		this.drawTranslation = drawTranslation;
	}

	@Override
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	@Override
	public void highlight() {
		highlight = true;
	}

	@Override
	public void unHighlight() {
		highlight = false;
	}

	@Override
	public boolean isHighlight() {
		return highlight;
	}

	@Override
	public String getSelectableID() {
		// Needs a non-null parent, unlike getLocalDragDelta.
		return parentThing2D.getID();
	}
    @Override
    public boolean isOnBottom() {
        return parentThing2D.isOnBottom();
    }

}
