package com.melrivel.io.dxf;

import com.melrivel.things.Thing;

/**
 * A warning raised while a DXF file was made: its message and the thing it is about (may be null).
 */
public class DXFCreationWarnings {

	private final String message;
	private final Thing subject;

	/**
	 * Neither argument is checked, so both getters can return null.
	 */
	public DXFCreationWarnings(String message, Thing subject) {
		this.message = message;
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public Thing getSubject() {
		return subject;
	}
}
