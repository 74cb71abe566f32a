/*
 * A status message with a type and a colour that can draw itself as Swing components for a status
 * list. Implementations supply the type and message. The colour defaults to black. getComponents
 * turns the message into one read-only HTML pane, which StatusDialog places in its rows.
 */
package com.melrivel.utils.dialogs.status;

import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;

//INFORMATIONAL is the generic message that can be returned at any time
public interface IStatusable {
	public enum STATUS_TYPE {
		ERROR, HANDLED_ERROR, WARNING, REDUNDANT, INFORMATIONAL
	}

	/**
	 * Only ERROR counts. HANDLED_ERROR, WARNING and the other types return false here and in the
	 * collector's error queries.
	 */
	default public boolean isError() {
		return this.getType() == STATUS_TYPE.ERROR;
	}

	public STATUS_TYPE getType();

	public String getMessage();

	default public Color getColor() {
		// always return default
		return Color.BLACK;
	}

	/**
	 * The message is wrapped in a font tag using the default UI font, the status colour and the
	 * given width. It is shown in a transparent, non-editable HTML text pane whose hyperlink
	 * events go to BareBonesBrowserLaunch. The method returns one component. StatusDialog puts a
	 * second component on the right when an implementation returns two.
	 */
	default List<JComponent> getComponents(int wordWrapWidth) {
		String formatedMessage = StringHelpers.wrapInFontTag(
				getMessage(), FontFamilies.getDefaultUIFont(),
				getColor(), wordWrapWidth);
		JTextPane label = new JTextPane();
		label.setContentType("text/html");
		label.setEditable(false);
		label.setOpaque(false);
		label.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
		label.addHyperlinkListener(new BareBonesBrowserLaunch());
		label.setText(formatedMessage);
		label.setForeground(getColor());
		return Arrays.asList(label);
	}
}
