package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.TextUtils;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.function.Function;

/**
 * The text's path is the outline of its glyphs laid out as Text2D.drawText draws them: font units
 * scaled to inches with y flipped, each line moved down by the height of the tallest line.
 */
public class Text2DLocalGeneralPathCalculator implements Function<Text2D, Path2D.Double> {

	@Override
	public Path2D.Double apply(Text2D text) {
		Path2D.Double gp = new Path2D.Double();
		if (text.getText().isEmpty()) {
			return gp;
		}
		// Dividing by the DPI turns font units into inches, so at 96 DPI a 12-unit glyph is 0.125
		// inches. The negative y scale flips the y-down glyph outline.
		double zoomScale = 1.0 / text.calcDPI();
		AffineTransform at = AffineTransform.getScaleInstance(zoomScale, -zoomScale);
		String[] lines = TextUtils.getLines(text.getText());
		double textHeight = TextUtils.getLengthTallestLine(text.getTextFont(), lines);
		for (String line : lines) {
			Shape textShape = TextUtils.getTextShapeByLine(line, text.getTextFont());
			if (null != textShape) {
				gp.append(at.createTransformedShape(textShape), false);
			}
			// The translation is made in the scaled, flipped space, so each line steps down one
			// tallest-line height. Lines with no shape still advance, keeping their space.
			at.translate(0, textHeight);
		}
		return gp;
	}
}
