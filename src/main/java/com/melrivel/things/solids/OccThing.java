/*
 * A solid backed by an OccShape, with native support loaded when the class is initialized.
 * importYAML rebuilds it from a "brep" text entry: it writes the text to a uniquely named
 * temporary file and reads it back through CadExchange. It then applies the parser, the base
 * Thing3D attributes, the components, the connections and the Solid attributes, in that order.
 * Minima are fixed at the origin.
 */
package com.melrivel.things.solids;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.cad.model.CadShape;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.io.NativesLoader;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.Point3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.CadThingSurfaceFactoryImp;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.viewer.EventQueueProxy;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class OccThing extends Solid
{

	static {
		// Runs once at class initialization, so the natives are loaded before any constructor or
		// importYAML call can read shapes.
		NativesLoader.initOcc();
	}

	private OccShape shape;

	/**
	 * Each instance starts with its own new Parser; importYAML later replaces it with the imported
	 * or inherited one.
	 */
	public OccThing(OccShape brep) {
		shape = brep;
		geometryComponent = Optional.of(new GeometryComponent3D(this, new CadThingSurfaceFactoryImp()));
		setParser(new Parser(), false);
	}

	@Override
	public Point3D getViewMinima() {
		return new Point3D();
	}

	@Override
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
		return new double[]{0.0, 0.0, 0.0};
	}

	/**
	 * Passes the same shape object, not shape.copy(), and carries nothing else from this instance
	 * into the new one.
	 */
	@Override
	public Thing3D copy() {
		return new OccThing(shape);
	}

	@Override
	public String getDescriptiveLabel() {
		return "CadSolid";
	}

	//TODO: in summary mode, don't send back the OCC shape
	public static OccThing importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser p, boolean summary) {
		// Without "brep", the failure is logged and null is returned. The IOException path below
		// also returns null, so callers must handle null.
		if (!attributeMap.containsKey("brep")) {
			Logger.getInstance().addEntry("error", "Failed to import " + attributeMap);
			return null;
		}

		try {
			String brepContent = attributeMap.get("brep").toString();

			// A random UUID name keeps repeated imports from writing to the same file. The file is
			// not deleted here. getBytes uses the platform default charset.
			String filePath = FileHelpers.tempDirectory() + "/" + UUID.randomUUID().toString() + ".brep";
			File modelFile = new File(filePath);
			FileHelpers.writeByteArrayFile(modelFile, brepContent.getBytes());

			CadShape reloaded = CadExchange.readBrep(modelFile);
			// Casts the result of readBrep to OccShape; any other CadShape type throws
			// ClassCastException, which is not caught here.
			OccThing solid = new OccThing((OccShape) reloaded);

			// The parser is resolved first because each helper after it receives it.
			Parser parser = importParserYAML(attributeMap, p);
			solid.setParser(parser, true);

			Thing3D.importHelperYAML(solid, attributeMap);
			importComponentsYAML(summary, attributeMap, solid, parser);
			importConnectionsYAML(attributeMap, parent, solid, parser, summary);
			Solid.importHelperYAML(parent, solid, attributeMap, parser);

			return solid;
		} catch (IOException ioex) {
			EventQueueProxy.writeEventWithStacktraceToFile(ioex, "Failed to import " + attributeMap);
		}

		return null;
	}

	/**
	 * Uses the nested "Parser" map when present, imported with the parent parser passed in.
	 * Otherwise it falls back to the parent parser, and then to a new Parser. The two fallbacks
	 * never return null.
	 */
	protected static Parser importParserYAML(Map<String, Object> attributeMap, Parser parentParser) {
		if ( attributeMap.containsKey( "Parser" ) && (attributeMap.get( "Parser" )!= null ) ) {
			return Parser.importYAML((Map<String,Object>)attributeMap.get("Parser"), parentParser);
		} if (parentParser != null) {
			return parentParser;
		}
		return new Parser();
	}

	/**
	 * Skipped in summary mode, or when "Components" is missing or null.
	 */
	protected static void importComponentsYAML(boolean summary, Map<String, Object> attributeMap, Thing3D thing, Parser parser) {
		if ( !summary && attributeMap.containsKey("Components") && attributeMap.get("Components")!= null) {
			List<Object> components = (List<Object>) attributeMap.get("Components");
			Thing3D.importComponentsYAML(thing, components, parser);
		}
	}

		/**
		 * Also requires a non-null parent, because the parent is passed on to
		 * Thing3D.importConnectionsYAML.
		 */
		protected static void importConnectionsYAML(Map<String, Object> attributeMap, Thing3D parent, Thing3D thing, Parser parser, boolean summary) {
		if (!summary && attributeMap.containsKey("Connections") && attributeMap.get("Connections")!= null && parent != null) {
			Thing3D.importConnectionsYAML(parent, thing,(List<Map<String, Object>>) attributeMap.get("Connections"), parser);
		}
	}

	/**
	 * Returns the result of shape.copy() rather than the stored field, unlike copy(), which reuses
	 * the field.
	 */
	public OccShape getShape() {
		return shape.copy();
	}

}
