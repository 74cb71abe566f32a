/*
 * Builds a template assembly for a flush-nut PEM. The assembly holds one hardware part, and that
 * part holds a single insert cylinder sized from the body info. It returns empty for any other
 * body-info type, so the chain can pass the request on. IDs and names are derived from the body
 * info's ID, parent ID, part number and display name with fixed prefixes or suffixes. For example,
 * ID "P7" gives the assembly ID "Pem Assembly for ID: P7".
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.thing2d.fasteners.PemBodyInfo;

import java.util.Optional;

public class PemFlushNutAssemblyGenerator extends PemAssemblyGenerator {

	@Override
	Optional<Assembly> create(PemBodyInfo bodyInfo, Parser parser) {
		if (!(bodyInfo instanceof FlushNutBodyInfo)) {
			return Optional.empty();
		}

		Assembly assem = new Assembly("Pem " + bodyInfo.getPartnumber());
		assem.setID("Pem Assembly for ID: " + bodyInfo.getId());
		assem.setInParentID("Pem Assembly for ID: " + bodyInfo.getInParentId());
		assem.setPartnumber(bodyInfo.partnumber().concat(" Assembly"));
		assem.setDisplayName(bodyInfo.getDisplayName() + " Assembly");
		assem.getDesignTraits().setTemplate(true);

		// create Part

		Part part = new Part("Pem " + bodyInfo.getPartnumber() + " Part");
		part.setID("Pem Part for ID: " + bodyInfo.getId());
		part.setInParentID("Pem Part for ID: " + bodyInfo.getInParentId());
		part.getDesignTraits().setTemplate(true);
		part.setPartnumber(bodyInfo.partnumber().concat(" Part"));
		part.setDisplayName(bodyInfo.getDisplayName() + " Part");

		part.setHardware(true);

		// place the part in the assembly
		@SuppressWarnings("unused")
		AbsolutePlace place = new AbsolutePlace(assem, part);

		// A formula failure is logged and the assembly is still returned, part included but
		// without its insert solid. A NullPointerException from an unset Value is not caught here.
		try {
			createNonPlaceholderSolids(part, (FlushNutBodyInfo) bodyInfo, parser);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "unable to create solids for " + bodyInfo.getPartnumber());
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}

		return Optional.of(assem);
	}

	/**
	 * The insert length, insert diameter and hole diameter must all be set before this is called,
	 * because getVal is called on each. The insert diameter is passed twice, followed by the hole
	 * diameter.
	 */
	private void createNonPlaceholderSolids(Part part, FlushNutBodyInfo bodyInfo, Parser parser) throws BadFormulaException {

		// create PEM Insert
		Cylinder insert = new Cylinder("Pem " + bodyInfo.getPartnumber() + " insert", bodyInfo.getInsertLength().getVal(),
				bodyInfo.getInsertDiam().getVal(),
				bodyInfo.getInsertDiam().getVal(), bodyInfo.getHoleDiam().getVal(), false, parser);
		insert.setID("Insert for PEM ID: " + bodyInfo.getId());
		insert.setInParentID("Insert for PEM ID: " + bodyInfo.getInParentId());
		// The offset distance is set to a Value of zero, built with the same parser.
		insert.setOffsetDistance(new Value(0.0, parser));
		insert.setSolidsVBOID("PEM Insert" + bodyInfo.getPartnumber());
		insert.setDisplayName(bodyInfo.getDisplayName() + " Insert");
		insert.setPartnumber(bodyInfo.partnumber().concat(" Insert"));
		// Adds an attach point at x 0, y 0 and z equal to the insert length. That Value object
		// itself is reused, so it is shared with the body info.
		insert.addAttachPt(new InFacePt(new ValuePoint3D(Value.zero(parser), Value.zero(parser), bodyInfo.getInsertLength()), insert,
				"MatePtForInsert " + bodyInfo.getId(), true));

		// create place with absolute place
		@SuppressWarnings("unused")
		AbsolutePlace place = new AbsolutePlace(part, insert);
	}

}
