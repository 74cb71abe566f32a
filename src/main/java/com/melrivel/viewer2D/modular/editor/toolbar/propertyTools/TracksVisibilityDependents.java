/*
 * Lets a tool register VisibilityDependent listeners and clear them all.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.viewer.utils.visibility.VisibilityDependent;

public interface TracksVisibilityDependents
{

	void addVisibilityDependent(VisibilityDependent visibilityDependent);

	void clearVisibilityDependents();

}
