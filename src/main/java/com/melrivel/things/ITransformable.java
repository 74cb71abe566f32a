/*
 * Contract for objects in an assembly hierarchy that can walk their parents, reach the root, top
 * assembly and parent part, and collect the 3D transforms for a connection type.
 */
package com.melrivel.things;

import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.Connectable;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public interface ITransformable {
	int getInParentHashID(); // This identifies the object in the parent object.
	String getDisplayName();

	Optional<Assembly> getTopAssembly();
	List<Transform3D> getTransformsBetween(ITransformable endAssembly, Connectable.CONNECTION_TYPE connectionType, boolean isPartspace);
	Stream<ITransformable> streamITransformableParents();
	List<Transform3D> getTransformsTo(Connectable.CONNECTION_TYPE connectionType);
	ITransformable getRoot();
	Optional<Part> getParentPart();
}
