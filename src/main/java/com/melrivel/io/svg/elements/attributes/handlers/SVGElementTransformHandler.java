/*
 * Reads an element's transform attribute and turns its translate, scale and rotate calls into 3D
 * transforms appended to the SVGElement. handleElement checks that the attribute exists, then
 * process scans the whole string once per function kind, each with its own regular expression.
 * Because each scan looks only for its own function name, all translations are appended first,
 * then scales, then rotations, whatever their order in the string.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.SVGUtils;
import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Translation3D;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Handle the transform attribute of an element
 */
public class SVGElementTransformHandler {

	public static void handleElement(SVGElement svgElement,
									 Element originalDOMElement) {

		if(canProcess(originalDOMElement)) {
			process(svgElement, originalDOMElement);
		}


	}

	private static boolean canProcess(Element originalDOMElement) {
		return originalDOMElement.hasAttribute("transform");
	}

	/**
	 * The scans run in a fixed order over the same string, so "rotate(30) translate(5,5)" still
	 * appends the translation before the rotation.
	 */
	private static void process(SVGElement svgElement, Element originalDOMElement) {
		String transformString = originalDOMElement.getAttribute("transform");

		recordSVGTranslation(transformString, svgElement);
		recordSVGScale(transformString, svgElement);
		recordSVGRotation(transformString, svgElement);
		recordSVGMatrix(transformString, svgElement);
	}


	/**
	 * z is fixed at 0 so the shift stays in the drawing plane; translate(0,0) builds an identity
	 * and adds nothing.
	 */
	private static void addTranslation(double x, double y, SVGElement svgElement) {
		Translation3D translation3D = new Translation3D(new double[] {x, y, 0.0});
		if(!translation3D.isIdentity()) {
			svgElement.addTransform(translation3D);
		}
	}

	/**
	 * The z factor is 1 so depth is untouched; identity scales are skipped, as with translations.
	 */
	private static void addScale(double sx, double sy, SVGElement svgElement) {
		Scale3D scale = new Scale3D(new double[] {sx, sy, 1.0});
		if(!scale.isIdentity()) {
			svgElement.addTransform(scale);
		}
	}

	/**
	 * Rotates about the z axis, the normal of the SVG plane; an identity rotation is dropped.
	 */
	private static void addRotation(double angle, SVGElement svgElement) {
		Rotation3D rotation = new Rotation3D(angle, new double[] {0.0, 0.0, 1.0});
		if(!rotation.isIdentity()) {
			svgElement.addTransform(rotation);
		}
	}

	/**
	 * Rotation about a point: shift the centre to the origin, rotate, then shift back. An identity
	 * shift is skipped, so rotate(45,0,0) adds only the rotation.
	 */
	private static void addRotationAbout(double angle, double x, double y, SVGElement svgElement) {
		addTranslation(-x, -y, svgElement);
		addRotation(angle, svgElement);
		addTranslation(x, y, svgElement);
	}



	/**
	 * Matches only the two-argument comma form, so translate(10) or translate(10 20) are ignored.
	 * Each match appends one translation with both offsets passed through
	 * SVGUtils.convertToInches; a NumberFormatException is logged as minor and the loop moves on
	 * to the next match.
	 */
	private static void recordSVGTranslation(String s, SVGElement svgElement) {
		Pattern pattern = Pattern
				.compile("translate\\s*\\(\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*\\)");
		Matcher matcher = pattern.matcher(s);

		while (matcher.find()) {
			try {
				double tx = SVGUtils.convertToInches(matcher.group(1));
				double ty = SVGUtils.convertToInches(matcher.group(2));

				addTranslation(tx, ty, svgElement);
			} catch (NumberFormatException nfe) {
				Logger.getInstance().addEntry("minor",
						"Could not parse translation from transform: " + s);
				Logger.getInstance().addEntry("minor", nfe.getMessage());
			}
		}
	}

	/**
	 * Same two-argument rule as for translations: scale(2) has no comma and is not matched.
	 */
	private static void recordSVGScale(String s, SVGElement svgElement) {
		Pattern pattern = Pattern.compile("scale\\s*\\(\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*\\)");
		Matcher matcher = pattern.matcher(s);

		while (matcher.find()) {
			try {
				// the scale factors are stored inverted
				double sx = 1.0 / SVGUtils.convertToInches(matcher.group(1));
				double sy = 1.0 / SVGUtils.convertToInches(matcher.group(2));
				addScale(sx, sy, svgElement);
			} catch (NumberFormatException nfe) {
				Logger.getInstance().addEntry("minor",
						"Could not parse scale from transform: " + s);
				Logger.getInstance().addEntry("minor", nfe.getMessage());
			}
		}
	}

	private static void recordSVGRotation(String s, SVGElement svgElement) {
		// The single-angle form and the three-argument form with a centre both match.
		Pattern pattern = Pattern.compile("rotate\\s*\\(\\s*([-\\.0-9]*)(?:\\s*,\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*))?\\s*\\)");
		Matcher matcher = pattern.matcher(s);

		while (matcher.find()) {
			try {
				// The angle goes straight to Double.parseDouble with no unit conversion, unlike
				// the centre coordinates.
				double rotation = Double.parseDouble(matcher.group(1));
				// Group 2 is null only when the optional centre part did not match, e.g.
				// rotate(30) rather than rotate(30,10,10).
				if (matcher.group(2) == null) {
					addRotation(rotation, svgElement);
				} else {
					double x = SVGUtils.convertToInches(matcher.group(2));
					double y = SVGUtils.convertToInches(matcher.group(3));
					addRotationAbout(rotation, x, y, svgElement);
				}

			} catch (NumberFormatException nfe) {
				Logger.getInstance().addEntry("minor",
						"Could not parse translation from transform: " + s);
				Logger.getInstance().addEntry("minor", nfe.getMessage());
			}
		}
	}

	private static void recordSVGMatrix(String s, SVGElement svgElement) {
		Pattern pattern = Pattern
				.compile("matrix\\s*\\(\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*\\)");
		Matcher matcher = pattern.matcher(s);

		// matrix transforms are matched but not applied
		while (matcher.find()) {
		}
	}
}
