/*
 * Exports a PEM fastener as its hole circle, generating the fastener's paths first when no hole
 * exists yet.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.paths.Circle;

public class PemDxfEntityBuilder extends DefaultThing2DDxfEntityBuilder
{
	@Override
	public boolean canBuild(Thing2D thing)
	{
		return thing instanceof PEM;
	}

	/**
	 * appendTo only makes sure the paths are generated; it appends nothing to entity itself.
	 */
	@Override
	public void appendTo(Thing2D thing, StringBuilder entity)
	{
		PEM pem = (PEM) thing;
		Circle cutout = pem.getHole();

		if (cutout == null)
		{
			pem.generatePaths();
		}
	}

	@Override
	public String buildEntity(Thing2D thing)
	{
		PEM pem = (PEM) thing;

		Circle cutout = pem.getHole();

		// A missing hole triggers path generation and a second lookup.
		if (cutout == null)
		{
			pem.generatePaths();
			cutout = pem.getHole();
		}

		// If generation still yields no hole, the case is logged and an empty string is returned.
		if (cutout == null)
		{
			Logger.getInstance().addEntry("silly", "The pem "+ pem.getPartnumber() + " had no cutout");
			return "";
		}

		// The circle's DXF text comes from an exporter synced with this builder.
		IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
		exporter.syncWith(this);
		return exporter.buildFor(cutout);
	}
}
