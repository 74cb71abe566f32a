package com.melrivel.io.dxf.builders.twod;

import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;

/**
 * Base builder for path objects: exports them by handing their composite path to the general
 * exporter.
 */
public class PathObjectDxfEntityBuilder extends DefaultThing2DDxfEntityBuilder
{

	// pass if it is a PathObject
	@Override
	public boolean canBuild(Thing2D thing)
	{
		return thing instanceof PathObject;
	}

	// builds out the dxf entity into a new string builder
	@Override
	public String buildEntity(Thing2D thing)
	{
		PathObject path = (PathObject) thing;

		PathType type = path.getType();
		if (type == null)
		{
			Logger.getInstance().addEntry("minor", "null type in thing "+ path.toString());
			return "";
		}

		String dxfLineType = type.getDXFLineType();

		// no type, skip
		if (null == dxfLineType)
		{
			return "";
		}

		return buildEntity(path, dxfLineType);
	}

	/**
	 * The options set up here are never passed to appendTo, which writes with this builder's own
	 * dxfOptions.
	 */
	private String buildEntity(PathObject path, String dxfLineType) {
		StringBuilder sb = new StringBuilder();

		DXFLayer dl = new DXFLayer();
		//soup up the export options with a tight lineType limitation
		DXFOptions opt = new DXFOptions();
		opt.setExportConstructs(true);// do want constructs exported
		opt.setUseAbsoluteCoords(false);
		opt.setFolderBendsLayer(null); // no bend export
		opt.setCutoutLayer(dl);
		opt.setExportTemplates(false);// do not want templates exported
		opt.setFlipZ(false);
		opt.setLineType(dxfLineType);
		opt.setOffset(new double[]{0,0,0});
		opt.setProfileFace(null);
		opt.setRootThing2D(null);
		appendTo(path, sb);
		return sb.toString();
	}

	@Override
	public void appendTo(Thing2D thing, StringBuilder entity)
	{
		PathObject path = (PathObject) thing;

		Attachment2D pathAttachment = path.getAttach2D();
		CompositePath cp = path.getCompositePath();

		Attachment2D cpAttachment = cp.getAttach2D();
		// The composite path is attached in the path's place for the duration of the export and
		// swapped back afterwards.
		pathAttachment.setChild(cp);
		//lock in the location plus any additional pathAttachment deltas.
		pathAttachment.moveDelta(cpAttachment.getDLocation()[0], cpAttachment.getDLocation()[1]);

		IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
		exporter.syncWith(this);
		// If this throws, the attachment keeps the composite path as child and the shifted
		// location.
		exporter.appendTo(cp, entity);

		pathAttachment.setChild(path);
		pathAttachment.moveDelta(-cpAttachment.getDLocation()[0], -cpAttachment.getDLocation()[1]);
	}
}
