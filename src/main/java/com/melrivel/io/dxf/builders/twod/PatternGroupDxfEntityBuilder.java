/*
 * Exports a PatternGroup by handing each attached child to a newly made Thing2D DXF exporter that
 * is synced with this builder.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;

import java.util.Objects;

public class PatternGroupDxfEntityBuilder extends DefaultThing2DDxfEntityBuilder
{
	@Override
	public boolean canBuild(Thing2D thing)
	{
		return thing instanceof PatternGroup;
	}

	@Override
	public void appendTo(Thing2D thing, StringBuilder entity)
	{
		PatternGroup pg = (PatternGroup) thing;

		IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
		exporter.syncWith(this);

		// Children are appended in attachment order; attachments without a child are skipped, and
		// a group with no attachments adds nothing.
		pg.getAttachment2Ds()
				.stream()
				.map(Attachment2D::getChild)
				.filter(Objects::nonNull)
				.forEachOrdered(child -> exporter.appendTo(child, entity));
	}
}
