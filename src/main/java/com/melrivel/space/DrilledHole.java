/*
 * Picks one entry from a fixed, shared table of metric drill models, with diameters converted to
 * inches, to describe a drilled hole, and snaps circle radii to the nearest table radius. The
 * static lookups match either by model name or by radius, where a radius matches a model when
 * twice the radius equals its diameter within Constants.eps. An instance stores only its current
 * model, reads and writes it by name in XML and YAML, and derives its radius and pilot-hole radius
 * from that model.
 */
package com.melrivel.space;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.drilledHole.DrilledHoleModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrilledHole {
	/**
	 * The copy constructor and clone hand this same model object to the new hole rather than a
	 * copy.
	 */
	private DrilledHoleModel drilledHoleModel;

	/**
	 * Filled once in ascending metric size, with each diameter converted by
	 * Conversions.mmtoinches. All instances share it, and index 0, M1.6, is the default.
	 */
	private static final List<DrilledHoleModel> DRILLED_HOLE_MODELS = new ArrayList<>();

	static {
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M1.6", Conversions.mmtoinches(1.6)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M1.8", Conversions.mmtoinches(1.8)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M2", Conversions.mmtoinches(2.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M2.2", Conversions.mmtoinches(2.2)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M2.5", Conversions.mmtoinches(2.5)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M3", Conversions.mmtoinches(3.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M3.5", Conversions.mmtoinches(3.5)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M4", Conversions.mmtoinches(4.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M4.5", Conversions.mmtoinches(4.5)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M5", Conversions.mmtoinches(5.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M6", Conversions.mmtoinches(6.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M7", Conversions.mmtoinches(7.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M8", Conversions.mmtoinches(8.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M10", Conversions.mmtoinches(10.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M12", Conversions.mmtoinches(12.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M14", Conversions.mmtoinches(14.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M16", Conversions.mmtoinches(16.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M18", Conversions.mmtoinches(18.0)));
		DRILLED_HOLE_MODELS.add(new DrilledHoleModel("M20", Conversions.mmtoinches(20.0)));
	}

	public DrilledHole() {
		this.drilledHoleModel = DRILLED_HOLE_MODELS.get(0);
	}

	public DrilledHole(Circle circle)
	{
		// Snaps the circle's radius to the nearest table radius and takes that model.
		this.drilledHoleModel = getClosestDrilledHoleModel(circle.getRadius().getVal());
	}

	public DrilledHole(DrilledHole dh)
	{
		this.drilledHoleModel = dh.drilledHoleModel;
	}

	public double getPilotHoleRadius(double metalThickness)
	{
		// The larger of the model's minimum pilot radius and half the thickness: with thickness
		// 0.2 the result is 0.1 unless the model's minimum is bigger.
		return Math.max(drilledHoleModel.getMinPilotHoleRadius(), metalThickness / 2);
	}

	public void remakeDrilledHole(Circle circle)
	{
		remakeDrilledHole(circle.getRadius().getVal());
	}

	public void remakeDrilledHole(double radius)
	{
		drilledHoleModel = getClosestDrilledHoleModel(radius);
	}

	public double getDrillSize()
	{
		// Returns a radius, half the model's diameter, in inches.
		return drilledHoleModel.getDrillDiameter()/2.0;
	}

	public String getDrill()
	{
		return drilledHoleModel.getDrillSizeModel();
	}

	public void setDrilledHoleModel(double radius)
	{
		// Looks the model up by exact radius; when nothing matches, the null result leaves the
		// current model unchanged.
		setDrilledHoleModel(getDrillModel(radius));
	}

	public void setDrilledHoleModel(String model)
	{
		setDrilledHoleModel(getDrillModel(model));
	}

	public void setDrilledHoleModel(DrilledHoleModel model)
	{
		if (null != model)
		{
			this.drilledHoleModel = model;
		}
	}

	public static Stream<String> streamDrillModelNames()
	{
		return DRILLED_HOLE_MODELS.stream().map(dhm -> dhm.getDrillSizeModel());
	}

	public static Stream<Double> streamDrillRadii()
	{
		return streamDrillRadii(Units.UNITS.INCHES);
	}

	public static Stream<Double> streamDrillRadii(Units.UNITS unit)
	{
		// Radii start in inches; CM and MM are converted, and any other unit is logged and left in
		// inches.
		Stream<Double> radiiStream = DRILLED_HOLE_MODELS.stream().map(dhm -> dhm.getDrillDiameter()/2.0);
		switch (unit)
		{
			case INCHES:
				return radiiStream;
			case CM:
				return radiiStream.map(rad -> Conversions.inchesToCM(rad));
			case MM:
				return radiiStream.map(rad -> Conversions.inchesTomm(rad));
			default:
				Logger.getInstance().addEntry("silly", "unable to convert radii to unit " + unit);
				return radiiStream;
		}
	}

	/**
	 * Returns null instead of a radius for an unknown name.
	 */
	public static Double getDrillSize(String drill)
	{
		DrilledHoleModel model = getDrillModel(drill);
		if (null != model)
		{
			return model.getDrillDiameter()/2.0;
		}
		return null;
	}

	public static DrilledHoleModel getDrillModel(String drill)
	{
		Optional<DrilledHoleModel> opDiam =
				DRILLED_HOLE_MODELS.stream().
						filter(dhm -> dhm.getDrillSizeModel().equals(drill)).
						findFirst();
		return opDiam.orElse(null);
	}

	/**
	 * Matches on diameter, so the radius is doubled before comparing within Constants.eps.
	 */
	public static DrilledHoleModel getDrillModel(double radius)
	{
		Optional<DrilledHoleModel> opDiam =
				DRILLED_HOLE_MODELS.stream().
						filter(dhm -> ScalarMath.equal(dhm.getDrillDiameter(), radius*2.0, Constants.eps)).
						findFirst();
		return opDiam.orElse(null);
	}

	public static boolean isValidDrillSize(double radius)
	{
		Predicate<Double> pred = r -> ScalarMath.equal(r, radius, Constants.eps);
		return streamDrillRadii().anyMatch(pred);
	}

	public static DrilledHoleModel getClosestDrilledHoleModel(double radius)
	{
		double closestRad = getClosestDrillSize(radius);
		return getDrillModel(closestRad);
	}

	/**
	 * A radius already within eps of a table radius is returned unchanged. Otherwise the table is
	 * scanned for the smallest distance, and because the comparison is strict, a radius exactly
	 * halfway between two entries keeps the smaller, earlier one.
	 */
	public static double getClosestDrillSize(double radius)
	{
		if (isValidDrillSize(radius))
		{
			return radius;
		}
		List<Double> sizes = streamDrillRadii().collect(Collectors.toList());
		double closestDrillSize = sizes.get(0);
		double diff = Math.abs(radius-closestDrillSize);
		for (double drillRad : sizes)
		{
			if (Math.abs(radius - drillRad) < diff)
			{
				diff = Math.abs(radius-drillRad);
				closestDrillSize = drillRad;
			}
		}
		return closestDrillSize;
	}

	/**
	 * Changes the given circle in place and returns the same object.
	 */
	public static Circle resizeCircleDrilledHoleToClosestSize(Circle c)
	{
		double radius = c.getRadius().getVal();
		double closestDrillSize = getClosestDrillSize(radius);
		c.setRadiusD(closestDrillSize);
		return c;
	}

	public Map<String, Object> exportPD()
	{
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		exportHelper(attributeMap);
		return attributeMap;
	}

	/**
	 * Writes only the model name under drillSize, the key importDrilledHoleYAML reads back.
	 */
	public void exportHelper(Map<String, Object> attributeMap)
	{
		attributeMap.put("drillSize", drilledHoleModel.getDrillSizeModel());
	}

	/**
	 * Takes the first child node named drillSize, ignoring case, and reads the model name from its
	 * drillSize attribute; with no such child it logs and returns null.
	 */
	public static DrilledHole importPD(Element el, Parser parser)
	{
		DrilledHole dh = null;
		boolean success = false;
		NodeList nodes = el.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("drillSize"))
			{
				Element descEl = (Element) n;
				dh = new DrilledHole();
				// An unknown drillSize name leaves the default model in place.
				dh.setDrilledHoleModel(descEl.getAttribute("drillSize"));
				success = true;
				break;  // this is just the first instance seen in the xml. multiple descriptions are unsupported.
			}
		}
		if (!success)
		{
			Logger.getInstance().addEntry("minor", "import drilled hole failed");
		}
		return dh;
	}

	/**
	 * Always returns a hole; without a drillSize key it keeps the default model.
	 */
	public static DrilledHole importYAML(Map<String, Object> attributeMap, Parser parser)
	{
		DrilledHole dh = new DrilledHole();
		importHelperYAML(dh, attributeMap, parser);
		return dh;
	}

	public static void importHelperYAML(DrilledHole dh, Map<String, Object> attributeMap, Parser parser)
	{
		dh.importDrilledHoleYAML(attributeMap, parser);
	}

	public void importDrilledHoleYAML(Map<String, Object> attributeMap, Parser parser)
	{
		if (attributeMap.containsKey("drillSize"))
		{
			// An unknown name keeps the current model.
			setDrilledHoleModel(attributeMap.get("drillSize").toString());
		}
	}

	@Override
	public DrilledHole clone()
	{
		return new DrilledHole(this);
	}

	/**
	 * Compares the two models with DrilledHoleModel.equals; dh must not be null.
	 */
	public boolean duplicates(DrilledHole dh)
	{
		return dh.drilledHoleModel.equals(this.drilledHoleModel);
	}

	@Override
	public String toString()
	{
		return "DrillSize=" + drilledHoleModel.getDrillSizeModel();
	}
}
