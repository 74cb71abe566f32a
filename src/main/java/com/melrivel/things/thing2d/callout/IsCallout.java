/*
 * Marks text-editable things that expose their callout text.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.IsTextEditable;

public interface IsCallout extends IsTextEditable {
	
	public CalloutText getCalloutText();
	
}
