/*
 * Implemented by objects with an optional visibility that need notice when their visibility
 * dependents change.
 */
package com.melrivel.viewer.utils.visibility;

import java.util.Optional;

public interface VisibilityDependent
{
	Optional<Visibility> getVisibility();
	void onVisibilityDependentsChanged();
}
