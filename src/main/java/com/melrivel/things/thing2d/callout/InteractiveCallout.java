/*
 * Draws the callout's text as a black outlined box and supplies that box's geometry for bounds and
 * hit paths. draw sets the padding to one screen pixel in inches. drawTextBox then outlines the
 * transformed rectangle that getTextBox builds. createBounds and getGeneralPath build the same
 * rectangle, centred on the origin, from the text size plus padding. getGeneralPath also adds a
 * leader to each callout element.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InteractiveCallout extends Callout {
	
	/**
	 * Margin added on each side of the text box, in inches; it is set on every draw and is zero
	 * before the first draw.
	 */
	private double paddingAroundText;
	
	public InteractiveCallout() {
		setName("InteractiveCallout");
	}
	
	public InteractiveCallout(Parser parser) {
		super(parser);
		setName("InteractiveCallout");
	}
	
	public InteractiveCallout(InteractiveCallout callout) {
		super(callout);
	}
	
	@Override
	public InteractiveCallout copy() {
		return new InteractiveCallout(this);
	}

	@Override
	public void draw(CanvasDrawAction drawAction) {
		super.draw(drawAction);
		Graphics2D g = drawAction.getGraphics();
		
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();
		boolean onThisSide = isOnBottom() == drawOptions.isShowingBottom();
		
		Text2D text = getCalloutText();
		// Nothing is drawn when the text is missing or empty, or when the draw options exclude
		// this callout on the side being shown.
		if(null == text || !text.hasText() || !drawOptions.doDraw(this, onThisSide)) { return; }
		
		AffineTransform oldT = g.getTransform();
		paddingAroundText = displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(1.0);
		drawTextBox(g, faceTrans, drawOptions);
		
		// Restores the transform saved before the box was drawn, so later drawing on the shared
		// Graphics2D starts from it.
		g.setTransform(oldT);
	}
	
	private void drawTextBox(Graphics2D g, ToViewCoordinateTransform faceTrans, LayerDrawOptions drawOptions) {
		Color oldColor = g.getColor();

		AffineTransform at = getOrientationTransformToStandardView(faceTrans, drawOptions.isShowingBottom());
		Rectangle2D r = getTextStandardViewRect(at, drawOptions);
		g.setColor(Color.BLACK);
		g.draw(r);

		g.setColor(oldColor);
	}
	
	public Rectangle2D getTextStandardViewRect(AffineTransform toStandardViewTransform, LayerDrawOptions drawOptions) {
		Path2D.Double inchRect = getTextBox(drawOptions);
		// Takes the axis-aligned bounds of the transformed box; for example, a 2 by 1 box turned a
		// quarter turn gives a 1 by 2 rectangle.
		return toStandardViewTransform.createTransformedShape(inchRect).getBounds2D();
	}
	
	public static InteractiveCallout importYAML(Map<String, Object> attributeMap, Parser p, boolean summary) {
		InteractiveCallout interactiveCallout = new InteractiveCallout();
		importCalloutHelperYAML(interactiveCallout, attributeMap, p);
		return interactiveCallout;
	}
	
	private Path2D.Double getTextBox(LayerDrawOptions drawOptions) {
		Path2D.Double gp = new Path2D.Double();
		
		Text2D text = getCalloutText();
		if(null != text) {
			Rectangle2D.Double r = text.getLocalBoundaryComponent().getRect(drawOptions);
			// Half-extents plus padding: a 0.4 by 0.1 inch text rect with 0.01 padding gives cx
			// 0.21 and cy 0.06; with no text the path stays empty.
			double cx = (r.getWidth()/2.0) + paddingAroundText;
			double cy = (r.getHeight()/2.0) + paddingAroundText;
			
			gp.moveTo(-cx,-cy);
			   gp.lineTo(cx,-cy);
			   gp.lineTo(cx,cy);
			   gp.lineTo(-cx,cy);
			   gp.lineTo(-cx,-cy);
		}

		return gp;
	}

	@Override
	public List<double[]> createBounds() {
		List<double[]> bounds = new ArrayList<>();
		
		Text2D text = getCalloutText();
		if(null != text) {
			List<double[]> textBounds;
			if(text.isEmpty()) {
				// measure with a placeholder character so an empty callout still has a box
				text.setText("H");
				textBounds = getCalloutText().createBounds();
				text.setText("");
			} else {
				textBounds = getCalloutText().createBounds();
			}
			
			if(!textBounds.isEmpty()) {
				// Width comes from the first two corners and height from the second and third, so
				// the text bounds must list their corners in that order.
				double w = Math.abs(textBounds.get(1)[0] - textBounds.get(0)[0]);
				double h = Math.abs(textBounds.get(2)[1] - textBounds.get(1)[1]);
				double cx = (w/2.0) + paddingAroundText;
				double cy = (h/2.0) + paddingAroundText;
				// Same corners as getTextBox, going round from (-cx,-cy); the list stays empty
				// when there is no text or the text yields no bounds.
				bounds.add(new double[]{-cx,-cy});
				bounds.add(new double[]{ cx,-cy});
				bounds.add(new double[]{ cx, cy});
				bounds.add(new double[]{-cx, cy});
			}
		}
		
		return bounds;
	}
	
	@Override
	public Path2D.Double getGeneralPath() {
		LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		drawOptions.showWIThings = ThingInterrogator.isWIThing(this);
		Path2D.Double gp = getTextBox(drawOptions);
		
		double[] w = toRoot2DCoords();

		for(CalloutElement calloutElement : getCalloutElementsByIDs()) {
			// Each leader runs from the box centre to the element location less this callout's
			// root position; an element at (3,2) with the callout at (1,1) ends at (2,1).
			gp.moveTo(0.0, 0.0);
			double[] v = calloutElement.getLocationInParent();
			double[] u = VecMath.subtract(v, w);
			gp.lineTo(u[0], u[1]);
		}
		
		return gp;
	}
}
