/*
 * Builds a template assembly for a regular-nut PEM. The assembly holds one hardware part
 * containing two cylinders, a body and an insert. It returns empty for any other body-info type,
 * so the generator chain moves on. The body is placed absolutely in the part. The insert has no
 * absolute place in the part; instead it is tied to the body through a pair of mate points joined
 * by a RelativePlace with zero offset. Names and IDs follow the same prefix and suffix pattern as
 * the flush-nut generator.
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
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.thing2d.fasteners.PemBodyInfo;

import java.util.Optional;

public class PemRegNutAssemblyGenerator extends PemAssemblyGenerator {

	@Override
	Optional<Assembly> create(PemBodyInfo bodyInfo, Parser parser) {
		if (!(bodyInfo instanceof RegNutBodyInfo)) {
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

		// If formula evaluation fails, the error is logged and the part is returned without its
		// solids.
		try {
			createNonPlaceholderSolids(part, (RegNutBodyInfo) bodyInfo, parser);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "unable to create solids for " + bodyInfo.getPartnumber());
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}

		return Optional.of(assem);
	}

/**
 * Length, insert length, insert diameter, diameter and hole diameter must all be set on the body
 * info, because getVal is called on each. For the body height, a length of 0.5 with an insert
 * length of 0.2 gives 0.3.
 */
private void createNonPlaceholderSolids(Part part, RegNutBodyInfo bodyInfo, Parser parser) throws BadFormulaException {

	// create PEM Insert
	Cylinder insert = new Cylinder("Pem " + bodyInfo.getPartnumber() + " insert", bodyInfo.getInsertLength().getVal(),
			bodyInfo.getInsertDiam().getVal(),
			bodyInfo.getInsertDiam().getVal(), bodyInfo.getHoleDiam().getVal(), false, parser);
	// The insert is built exactly as in the flush-nut case, except that it gets no face attach
	// point here. The face point goes on the body instead.
	insert.setID("Insert for PEM ID: " + bodyInfo.getId());
	insert.setInParentID("Insert for PEM ID: " + bodyInfo.getInParentId());
	insert.setOffsetDistance(new Value(0.0, parser));
	insert.setSolidsVBOID("PEM Insert" + bodyInfo.getPartnumber());
	insert.setDisplayName(bodyInfo.getDisplayName() + " Insert");
	insert.setPartnumber(bodyInfo.partnumber().concat(" Insert"));
	
	// create PEM Body - its height is the total length minus the insert length
	Cylinder body = new Cylinder("Pem " + bodyInfo.getPartnumber() + " body", 
			bodyInfo.getLength().getVal() - bodyInfo.getInsertLength().getVal(), 
			bodyInfo.getDiameter().getVal(),
			bodyInfo.getDiameter().getVal(), 
			bodyInfo.getHoleDiam().getVal(), 
			false, 
			parser);
	// The body gets the outer diameter twice and the same hole diameter as the insert.
	body.setID("Body for PEM ID: " + bodyInfo.getId());
	body.setInParentID("Body for PEM ID: " + bodyInfo.getInParentId());
	body.setOffsetDistance(new Value(0.0, parser));
	body.setSolidsVBOID("PEM Body" + bodyInfo.getPartnumber());
	body.setDisplayName(bodyInfo.getDisplayName() + " Body");
	body.setPartnumber(bodyInfo.partnumber().concat(" Body"));
	
	// create place with absolute place
	@SuppressWarnings("unused")
	AbsolutePlace place = new AbsolutePlace(part, body);
	// This mate point sits at the body's origin. It is one half of the pair that RelativePlace
	// joins below.
	SolidMatePt bodyPt = new SolidMatePt(body, true, ValuePoint3D.zero(parser), "bodyInsert Pt " + bodyInfo.getId(),
			Value.zero(parser), Value.zero(parser), Value.zero(parser));
	body.addAttachPt(bodyPt);
	
	
	// The insert's mate point is also at the origin, but its name uses the display name rather
	// than the ID.
	SolidMatePt insertPt = new SolidMatePt(insert, null, new ValuePoint3D(Value.zero(parser), Value.zero(parser), Value.zero(parser)), "insertBody Pt " + bodyInfo.getDisplayName(),
			Value.zero(parser), Value.zero(parser), Value.zero(parser));
	
	insert.addAttachPt(insertPt);
	// The body's face attach point is at the origin, whereas the flush-nut insert puts its face
	// point at z equal to the insert length.
	body.addAttachPt(new InFacePt(ValuePoint3D.zero(parser), body, "MatePtForBody " + bodyInfo.getId() , true));
	
	
	// Joins the body's mate point to the insert's with a zero offset.
	new RelativePlace(bodyPt, insertPt, body, insert, Value.zero(parser), null);
	

}
}
