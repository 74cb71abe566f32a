/*
 * Routes a 3D thing to the first of three builders whose canBuild accepts it: bend first, then
 * face, then the default. That builder is synced with this exporter and appends to the given
 * StringBuilder.
 */
package com.melrivel.io.dxf.exporters;

import com.google.inject.Inject;
import com.melrivel.io.dxf.builders.threed.DefaultThing3DDxfEntityBuilder;
import com.melrivel.io.dxf.builders.threed.IThing3DDxfEntityBuilder;
import com.melrivel.io.dxf.builders.threed.PathBendDxfEntityBuilder;
import com.melrivel.io.dxf.builders.threed.PathFaceDxfEntityBuilder;
import com.melrivel.things.Thing3D;

import java.util.Arrays;
import java.util.List;

public class DefaultThing3DDxfExporter extends AbstractDxfExporter implements IThing3DDxfExporter {
	private final List<IThing3DDxfEntityBuilder> builders;

	@Inject
	public DefaultThing3DDxfExporter() {
		super();
		builders = Arrays.asList(
				new PathBendDxfEntityBuilder(),
				new PathFaceDxfEntityBuilder(),
				new DefaultThing3DDxfEntityBuilder());
	}

	@Override
	public void appendTo(Thing3D thing, StringBuilder currentEntity) {
		// Keeping DefaultThing3DDxfEntityBuilder last stops it from taking things the bend or face
		// builder would accept; if nothing matches, nothing is appended.
		builders.stream().filter(builder -> builder.canBuild(thing)).findFirst().ifPresent(builder -> {
			builder.syncWith(this);
			builder.appendTo(thing, currentEntity);
		});
	}
}
