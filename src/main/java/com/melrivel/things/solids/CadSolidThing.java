package com.melrivel.things.solids;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.cad.model.CadShape;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.ForeignCadThingSurfaceFactoryImp;
import com.melrivel.things.components.GeometryComponent3D;

import java.util.Map;
import java.util.Optional;

/**
 * A solid that holds a CAD kernel shape, such as an imported or recognised body. It is stored
 * under the key "CadSolid" with its shape as BREP text, the same layout as OccThing.
 */
public class CadSolidThing extends Solid
{

	private CadShape cadShape;

	public CadSolidThing(CadShape cadShape) {
		this.cadShape = cadShape;
		// The geometry comes from ForeignCadThingSurfaceFactoryImp, whereas OccThing uses
		// CadThingSurfaceFactoryImp.
		geometryComponent = Optional.of(new GeometryComponent3D(this, new ForeignCadThingSurfaceFactoryImp()));
		setParser(new Parser(), false);
	}

	public CadShape getCadShape() {
		return cadShape;
	}

	/**
	 * The geometry is not regenerated here; callers ask the geometry component for that.
	 */
	public void setCadShape(CadShape cadShape) {
		this.cadShape = cadShape;
	}

	@Override
	public Point3D getViewMinima() {
		// The view minima sit at the origin whatever the shape's actual extent.
		return new Point3D();
	}

	@Override
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
		return new double[]{0.0, 0.0, 0.0};
	}

	/**
	 * The copy gets its own copy of the shape.
	 */
	@Override
	public CadSolidThing copy() {
		return new CadSolidThing(cadShape.copy());
	}

	@Override
	public String getDescriptiveLabel() {
		return "CadSolid";
	}

	/**
	 * Null when the map holds no "brep" entry.
	 */
	public static CadSolidThing importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser p, boolean summary) {
		if (null == attributeMap || !attributeMap.containsKey("brep")) {
			Logger.getInstance().addEntry("error", "Failed to import " + attributeMap);
			return null;
		}

		// The shape is read straight from the BREP text. Unlike OccThing.importYAML, no temporary
		// file is written.
		CadSolidThing solid = new CadSolidThing(CadExchange.readBrepString(attributeMap.get("brep").toString()));

		Parser parser = OccThing.importParserYAML(attributeMap, p);
		// This replaces the constructor's parser. OccThing.importParserYAML never returns null.
		solid.setParser(parser, true);

		// Same import order and helpers as OccThing.importYAML, so both classes load the same
		// layout.
		Thing3D.importHelperYAML(solid, attributeMap);
		OccThing.importComponentsYAML(summary, attributeMap, solid, parser);
		OccThing.importConnectionsYAML(attributeMap, parent, solid, parser, summary);
		Solid.importHelperYAML(parent, solid, attributeMap, parser);

		return solid;
	}
}
