/*
 * Parses a bend note such as "UP 90 R 0.5" into a signed bend angle and a radius, and keeps the
 * note's attachment point. Parsing runs from both constructors and from setText. Text that does
 * not match logs a message and leaves angle and radius partly or wholly at their previous values.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

public class DXFBendText {
	
	// fields
	private String text = "";
	private double bendAngle;
	private double bendRadius;
	private double x;
	private double y;
	
	// getters and setters
	public String getText() { return text; }
	public void setText(String text) { 
		this.text = text;
		parseText();
	}
	public double getBendAngle() { return bendAngle; }
	public double getBendRadius() { return bendRadius; }
	public double[] getAttachPt() { return new double[] {x,y}; }
	
	// constructors
	public DXFBendText(String text, double x, double y) {
		this.text = text;
		this.x = x;
		this.y = y;
		parseText();
	}
	public DXFBendText(String text, double[] attachPt) {
		this.text = text;
		this.x = attachPt[0];
		this.y = attachPt[1];
		parseText();
	}
	
	// constuction helper
	private void parseText() {
		if (text != null) {
			// Runs of whitespace count as one separator, and exactly four tokens are required.
			String[] pieces = text.split("\\s+");
			if (pieces.length == 4) {
				// The angle is stored before the direction word is checked, so text rejected at
				// the next step still leaves this angle set.
				bendAngle = StringHelpers.parseDoubleWithJunkOnEnd(pieces[1]);
				if (pieces[0].equals("DOWN")) {
					// DOWN negates the angle: "DOWN 45 R 0.25" gives -45 and radius 0.25.
					bendAngle = -1 * bendAngle;
				} else if (!pieces[0].equals("UP")) {
					Logger.getInstance().addEntry("minor", "we have a non-bend, no UP or DOWN: " + text);
					return;
				}
				if (!pieces[2].equals("R")) {
					Logger.getInstance().addEntry("minor", "we have a non-bend, missing R label: " + text);
					return;
				}
				// Double.parseDouble throws NumberFormatException if the fourth token is not a
				// number.
				bendRadius = Double.parseDouble(pieces[3]);
			} else {
				Logger.getInstance().addEntry("silly", "found a string that was not a bend string: " + text + " with split length " + pieces.length);
			}

		}
	}
	
	// logic
	public boolean equals(DXFBendText that) {
		// Only angle and radius take part, within Constants.eps; text and position are ignored.
		// This overloads equals and does not override Object.equals.
		return ScalarMath.equalAsPrimitives(this.bendAngle, that.bendAngle, Constants.eps)
		    && ScalarMath.equalAsPrimitives(this.bendRadius, that.bendRadius, Constants.eps);
	}
}
