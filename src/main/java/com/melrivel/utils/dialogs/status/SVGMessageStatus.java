/*
 * A status tied to an SVG element. Its message text names the element in front of the stored
 * message.
 */
package com.melrivel.utils.dialogs.status;

import com.melrivel.io.svg.elements.SVGElement;

import java.awt.Color;

public class SVGMessageStatus extends MessageStatusImp {
	protected SVGElement element;

	public SVGMessageStatus(SVGElement element, String message) {
		super(message);
		this.element = element;
	}

	public SVGMessageStatus(SVGElement element, String message, Color color) {
		super(message, color);
		this.element = element;
	}

	public SVGMessageStatus(SVGElement element, String message, Color color, STATUS_TYPE type) {
		super(message, color, type);
		this.element = element;
	}

	@Override
	public String getMessage() {
		// Reads the message field directly, so if the message is "bad" the result is "SVGElement:
		// ", then the element's string form, then " Message: bad". This text is what gets rendered
		// and collected.
		return "SVGElement: " + element + " Message: " + message;
	}

}
