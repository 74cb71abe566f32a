/*
 * Marks a template child as moved whenever its attachment changes, and ignores null and
 * non-template children.
 */
package com.melrivel.things.thing2d.attachments;

import com.melrivel.things.DesignTraits;
import com.melrivel.things.thing2d.Thing2D;

public class TemplateModifiedListener implements AttachmentChangedListener {
	
	@Override
	public void onChanged(Thing2D child) {
		if(null!=child && child.getDesignTraits().isTemplate()){
			child.getDesignTraits().setTemplateModification(DesignTraits.TemplateModification.MOVED);
		}
	}

}
