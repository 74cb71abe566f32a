/*
 * Callback interface that receives the child thing2D when an attachment changes.
 */
package com.melrivel.things.thing2d.attachments;

import com.melrivel.things.thing2d.Thing2D;

public interface AttachmentChangedListener {
	public void onChanged(Thing2D child);
}
