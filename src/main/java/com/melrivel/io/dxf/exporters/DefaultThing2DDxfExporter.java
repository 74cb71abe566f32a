/*
 * Picks a DXF entity builder for a 2D thing by asking a fixed, ordered list of builders and using
 * the first whose canBuild accepts it. Both entry points use that same choice. buildFor returns
 * the builder's entity text, while appendTo first syncs the builder with this exporter and then
 * has it write into the caller's StringBuilder.
 */
package com.melrivel.io.dxf.exporters;

import com.google.inject.Inject;
import com.melrivel.io.dxf.builders.twod.ArcDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.BendLineDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.BitmapDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.CircleDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.CompositePathDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.DPortDxfEntitiyBuilder;
import com.melrivel.io.dxf.builders.twod.DefaultThing2DDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.EllipseDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.IThing2DDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.LineDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.ParsedBendLineDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.PathObjectDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.PatternGroupDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.PemDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.PtDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.RectangleDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.ScrewDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.Text2DDxfEntityBuilder;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Arrays;
import java.util.List;

public class DefaultThing2DDxfExporter extends AbstractDxfExporter implements IThing2DDxfExporter {
	private final List<IThing2DDxfEntityBuilder> builders;

	@Inject
	public DefaultThing2DDxfExporter() {
		// Order decides which builder wins when more than one accepts a thing, because the search
		// stops at the first match. DefaultThing2DDxfEntityBuilder sits last, so every more
		// specific builder is tried before it, including Text2DDxfEntityBuilder, which extends it.
		builders = Arrays.asList(
				new Text2DDxfEntityBuilder(),
				new PtDxfEntityBuilder(),
				new ArcDxfEntityBuilder(),
				new LineDxfEntityBuilder(),
				new ParsedBendLineDxfEntityBuilder(),
				new BendLineDxfEntityBuilder(),
				new RectangleDxfEntityBuilder(),
				new CircleDxfEntityBuilder(),
				new CompositePathDxfEntityBuilder(),
				new DPortDxfEntitiyBuilder(),
				new EllipseDxfEntityBuilder(),
				new PathObjectDxfEntityBuilder(),
				new PatternGroupDxfEntityBuilder(),
				new ScrewDxfEntityBuilder(),
				new PemDxfEntityBuilder(),
				new BitmapDxfEntityBuilder(),
				new DefaultThing2DDxfEntityBuilder());
	}

	@Override
	public String buildFor(Thing2D thing) {
		// Unlike appendTo, no syncWith call comes before buildEntity here; when no builder
		// matches, the result is an empty string.
		return builders.stream().filter(builder -> builder.canBuild(thing)).findFirst().map(builder -> builder.buildEntity(thing)).orElse("");
	}

	@Override
	public void appendTo(Thing2D thing, StringBuilder currentEntity) {
		// A thing that no builder accepts leaves currentEntity untouched; otherwise the chosen
		// builder is synced on every call, just before it appends.
		builders.stream().filter(builder -> builder.canBuild(thing)).findFirst().ifPresent(builder -> {
			builder.syncWith(this);
			builder.appendTo(thing, currentEntity);
		});
	}
}
