/*
 * Shifts a 2D thing's attached location along y by the result of a formula string, and logs
 * instead of throwing on every failure. When the attachment has a non-negligible counter-clockwise
 * rotation, the shift is turned into a vector along the rotated y axis and added to the location.
 * Otherwise the formula text is added to the location's y directly. Instances come from a base
 * revision number plus formula text, read from XML attributes or a YAML map. They are written back
 * as an ordered map whose keys match what the importers read.
 */
package com.melrivel.formula.revisions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class Thing2DOriginShiftYModification extends AbstractRevisionModification {

	/**
	 * Formula text, not a number. It is evaluated again on each modify call with the target
	 * thing's parser, so it can refer to that thing's parameters.
	 */
	private final String value;

	@Override
	public String getName() {
		return "thing2DOriginShiftY";
	}

	public Thing2DOriginShiftYModification(Integer version, String value) {
		super(version);
		this.value = value;
	}

	protected Thing2DOriginShiftYModification(Thing2DOriginShiftYModification oldChange) {
		super(oldChange);
		this.value = oldChange.value;
	}

	@Override
	public Thing2DOriginShiftYModification copy() {
		return new Thing2DOriginShiftYModification(this);
	}

	@Override
	public String modify(Object object) {
		if (object instanceof Thing2D) {
			Thing2D t = (Thing2D) object;
			// Without an attachment there is no location to move, so the call only leaves a debug
			// entry and changes nothing.
			if (t.getAttach2D() == null) {
				Logger.getInstance().addEntry("debug", "applied origin modification before attachment was set");
			} else {
				try {
					// rotated: shift along the rotated y axis
					if (Math.abs(t.getAttach2D().getDRotCCW()) > Constants.eps) {
						// Evaluation happens only in the rotated branch; a BadFormulaException
						// here or in the unrotated branch is caught and logged below. Angles
						// within Constants.eps of zero count as unrotated.
						Value val = new Value(value, t.getParser());
						// The shift starts as the vector (0, value) and is then rotated by the
						// attachment's counter-clockwise angle in degrees, so it follows the
						// thing's own y axis.
						double[] v = new double[]{0.0, val.getVal()};
						v = VecMath.apply2DRotationDegrees(t.getAttach2D().getDRotCCW(), v);
						// Adds the rotated vector to the existing location object in place rather
						// than replacing it.
						t.getAttach2D().getLocation().add(v);
					} else {
						// not rotated
						t.getAttach2D().getLocation().setY(t.getAttach2D().getLocation().getY().add(value));
					}
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor",
							"Failed to modify " + ((Thing2D) object).getName() + " with modification: " + getName()
							+ " value: " + value);
					Logger.getInstance().addEntry("minor", ex.getMessage());
				}
			}
		} else {
			Logger.getInstance().addEntry("minor", "Tried to modify a " + object.getClass().getName() + " only can modify thing2D");
		}
		// No path yields a result string: success, wrong type and formula errors all return null.
		return null;
	}

	/**
	 * A baseRevision attribute that is missing or not an integer makes parseInt throw; that case
	 * is logged and null is returned instead of a modification.
	 */
	public static Thing2DOriginShiftYModification importPD(Element e) {
		String value;
		int version;
		try {
			version = Integer.parseInt(e.getAttribute("baseRevision"));
			value = e.getAttribute("value");
			return new Thing2DOriginShiftYModification(version, value);
		} catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("minor", "thing2DOriginShiftYModification", "importV3", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
			return null;
		}
	}

	public static Thing2DOriginShiftYModification importYAML(Map<String, Object> map) {
		String value;
		int version;
		try {
			// The revision is parsed from the value's string form, so both 3 and "3" give 3. A
			// non-numeric text is logged and yields null.
			version = Integer.parseInt(map.get("baseRevision").toString());
			// A YAML value that is not a string, e.g. a plain number, is taken in its string form.
			Object rawValue = map.get("value");
			value = rawValue == null ? null : rawValue.toString();
			return new Thing2DOriginShiftYModification(version, value);
		} catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("minor", "thing2DOriginShiftYModification", "importV3", "failed to import base version for revision from " + map.get("baseRevision"));
			return null;
		}
	}

	@Override
	public void exportPD(List<Object> dataList) {
		// LinkedHashMap keeps the order baseRevision, value, name. The first two keys are the ones
		// importPD and importYAML read back.
		Map<String, Object> attributes = new LinkedHashMap<>();
		attributes.put("baseRevision", getVersion().toString());
		attributes.put("value", value);
		attributes.put("name", getName());
		dataList.add(attributes);
	}
}
