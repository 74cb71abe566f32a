/*
 * Keeps the message, colour and type exactly as given at construction. If no type is given, the
 * status is INFORMATIONAL; if no colour is given, it is black. The getters return the fields
 * unchanged.
 */
package com.melrivel.utils.dialogs.status;

import java.awt.Color;

public class MessageStatusImp implements IStatusable {
	protected STATUS_TYPE type = STATUS_TYPE.INFORMATIONAL;
	protected String message;
	protected Color messageColor;

	public MessageStatusImp(String message) {
		this.message = message;
		messageColor = Color.BLACK;
	}

	public MessageStatusImp(String message, Color color) {
		this.message = message;
		messageColor = color;
	}

	/**
	 * This is the only constructor that sets the type, so it is the only one that can make an
	 * ERROR status.
	 */
	public MessageStatusImp(String message, Color color, STATUS_TYPE type) {
		this.type = type;
		this.message = message;
		messageColor = color;
	}

	public STATUS_TYPE getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public Color getColor() {
		return messageColor;
	}

}
