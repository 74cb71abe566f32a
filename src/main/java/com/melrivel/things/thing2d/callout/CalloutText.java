/*
 * Text2D variant that is drawn only as the child of a Callout, centered on its own origin and
 * turned by the callout's text rotation. YAML import builds it from four string attributes, then
 * fills the rest through the shared Text2D helper. Bounds are a rectangle in inches centered on
 * the origin, which matches the centering applied when drawing, and it always reports itself as an
 * annotation.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CalloutText extends Text2D {

	public CalloutText(String textStr, String fontFamily, String fontStyle, String fontSize, Parser parser)
			throws BadFormulaException {
		super(textStr, fontFamily, fontStyle, fontSize, parser);
	}

	public CalloutText(Text2D tp) {
		super(tp);
	}

	private CalloutText(CalloutText calloutText) {
		super(calloutText);
	}

	/**
	 * Goes through the private copy constructor so copies stay CalloutText rather than plain
	 * Text2D.
	 */
	@Override
	public CalloutText copy() {
		return new CalloutText(this);
	}

	public static CalloutText importYAML(Map<String, Object> attributeMap, Parser p) {
		CalloutText t = makeCalloutTextForImport(attributeMap, p);
		importText2DHelper(attributeMap, t, p);
		return t;
	}

	/**
	 * The keys content, fontFamily, fontStyle and fontSize must all be present, since toString on
	 * a missing value throws NullPointerException; a BadFormulaException is logged as minor and
	 * null is returned.
	 */
	private static CalloutText makeCalloutTextForImport(Map<String, Object> attributeMap, Parser p) {
		CalloutText t = null;

		String textStr = attributeMap.get("content").toString();
		String fontFamily = attributeMap.get("fontFamily").toString();
		String fontStyleStr = attributeMap.get("fontStyle").toString();
		String fontSize = attributeMap.get("fontSize").toString();

		try {
			t = new CalloutText(textStr, fontFamily, fontStyleStr, fontSize, p);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
		}

		return t;
	}

	/**
	 * Empty when there is no parent or the parent is not a Callout.
	 */
	private Optional<Callout> getParentCallout() {
		Optional<Thing2D> parent = Thing2DInterrogator.getParent2D(this);
		if (parent.isPresent() && parent.get() instanceof Callout) {
			return Optional.of((Callout) parent.get());
		} else {
			return Optional.empty();
		}
	}

	@Override
	public void draw(CanvasDrawAction drawAction) {
		Graphics2D g = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();

		// Nothing is drawn without a Callout parent, because the text rotation comes from it.
		Optional<Callout> cp = getParentCallout();
		if (cp.isPresent()) {
			Callout callout=cp.get();
			if (hasText()) {

				// In a silkscreen pass with a color set, only text of exactly that color is drawn;
				// a null color draws all.
				if (displayStrategy instanceof SilkscreenColorToDrawDisplayStrategy) {
					SilkscreenColorToDrawDisplayStrategy controllerStrategy = (SilkscreenColorToDrawDisplayStrategy) displayStrategy;
					if (controllerStrategy.getColorToDraw() != null
							&& !controllerStrategy.getColorToDraw().equals(getColorComponent().getColor()))
						return;
				}
				// The graphics strategy filters by color only for GRAPHIC-type text.
				if (displayStrategy instanceof WIGraphicsDisplayStrategy) {
					WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;
					if (getType() == PathType.GRAPHIC)
						if (graphicsDisplayStrategy.getColorToDraw() != null
								&& !graphicsDisplayStrategy.getColorToDraw().equals(getColorComponent().getColor()))
							return;
				}

				if (isDrawn(drawOptions)) {
					//save current transform
					AffineTransform oldT = g.getTransform();

					//set stroke and color
					g.setFont(getTextFont());
					Color c = getColorComponent().getColor();
					getType().setColor(displayStrategy, g, c, false);
					getType().setStrokeFromPixel(g, 2.0f, displayStrategy.getDisplayManager(), false);

					//transform for text drawing
					transformContextForTextDraw(g, faceTrans, drawOptions.isShowingBottom(),callout.getTextRotation());

					// Empty text skips drawString but still goes through the transform, which is
					// then restored.
					if (!getText().isEmpty()) {
						drawString(g, 0.0f, 0.0f);
					}

					//set transform and color back to original
					g.setTransform(oldT);
					g.setColor(c);
				}
			}
		}
	}

	/**
	 * Order matters: DPI scale, face transform, y flip, rotation in degrees, then centering in the
	 * rotated frame.
	 */
	private void transformContextForTextDraw(Graphics2D g, ToViewCoordinateTransform faceTrans, boolean viewingBottom, double textRotation) {
		//apply zoom scale from the DPI
		double zoomScale = 1.0 / calcDPI();
		g.scale(zoomScale, zoomScale);

		applyFaceTransToGraphics(g, faceTrans, viewingBottom);

		//compensate for the upside down coordinate system
		g.scale(1,-1);
		g.rotate(Math.toRadians(textRotation));

		// Bounds are measured in the final frame, so translating by the negated center puts the
		// visual center of the text on the origin.
		Rectangle2D textBounds = TextUtils.getVisualBounds(g, getText());
		g.translate(-textBounds.getCenterX(), -textBounds.getCenterY());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<double[]> createBounds() {
		List<double[]> bounds = new ArrayList<double[]>();
		Rectangle2D r = TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI());
		double w = r.getWidth();
		double h = r.getHeight();

		// For w 2 and h 0.5 the corners are (-1,-0.25), (1,-0.25), (1,0.25) and (-1,0.25),
		// centered like the drawn text.
		bounds.add(new double[] { -w / 2, -h / 2 });
		bounds.add(new double[] { w / 2, -h / 2 });
		bounds.add(new double[] { w / 2, h / 2 });
		bounds.add(new double[] { -w / 2, h / 2 });
		return bounds;
	}

	@Override
	public boolean isAnnotation() {
		return true;
	}

}
