/*
 * Exports a Screw as its hole circle, generating the screw's paths when no hole exists yet.
 * buildEntity returns the circle's DXF text, or logs and returns an empty string when no hole can
 * be produced. appendTo adds the circle to the given builder and does nothing in that case.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.paths.Circle;

public class ScrewDxfEntityBuilder extends DefaultThing2DDxfEntityBuilder
{
	@Override
	public boolean canBuild(Thing2D thing)
	{
		return thing instanceof Screw;
	}

	@Override
	public String buildEntity(Thing2D thing)
	{
		Screw screw = (Screw) thing;
		
		Circle cutout = screw.getHole();

		// Paths are generated on demand and the hole is looked up again.
		if (cutout == null)
		{
			screw.generatePaths();
			cutout = screw.getHole();
		}

		if (cutout == null)
		{
			Logger.getInstance().addEntry("silly", "The screw "+ screw.getPartnumber() + " had no cutout");
			return "";
		}

		IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
		exporter.syncWith(this);
		return exporter.buildFor(cutout);
	}

	@Override
	public void appendTo(Thing2D thing, StringBuilder entity)
	{
		Screw screw = (Screw) thing;
		
		Circle cutout = screw.getHole();

		if (cutout == null)
		{
			screw.generatePaths();
			cutout = screw.getHole();
		}

	    // No hole even after generation means nothing is appended.
	    if (null == cutout) return;

	    // find the screw linetype
		String lineType = DXFExportUtils.getLineTypeForThisThing2D(screw).orElse(dxfLayer.getLineType());
		DXFOptions opt = dxfOptions.copy();
		opt.setLineType(lineType);

		//sending the hole thing now
		IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
		// The hole circle is appended through an exporter synced with this builder.
		exporter.syncWith(this);
	    exporter.appendTo(cutout, entity);
	}
}
