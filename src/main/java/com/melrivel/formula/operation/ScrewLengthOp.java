/*
 * Computes a screw length as the three-argument function ScrewLength. It loads a PEM fastener by
 * part number and sums metal thickness, the gap between parts, the PEM's protrusion unless it is a
 * flush nut, and a fixed 0.025 extra length.
 */
package com.melrivel.formula.operation;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;

import java.text.ParseException;

	public class ScrewLengthOp extends AbstractTrinaryOp {

		public ScrewLengthOp() {
			super();
			this.setLabel("ScrewLength");
			this.setPriority(90);
			this.isFunction = true;
		}


		@Override
		public String operate(
				String pemPartnumber,
				String MetalThicknessSum,
				String partsGap) 
		throws ParseException, BadFormulaException {
			double EXTRA_LENGTH = 25 / 1000.0d;
			// Quotes around the part number are removed before the lookup.
			pemPartnumber = pemPartnumber.replace("\"", "");
			PEM pem = FileReader.importPEMByPartNum(pemPartnumber, new Parser());
			pem.generatePaths();
			double totalLength = 0.0d;
			// For example, with thickness 0.1, gap 0.05 and a flush nut, the length is 0.1 + 0.05
			// + 0 + 0.025 = 0.175. Inputs go through Double.parseDouble, not Parser.nf().
			totalLength = totalLength + Double.parseDouble(MetalThicknessSum) + Double.parseDouble(partsGap)
							+ (PEMInterrogator.isFlushNut(pem)	? 0.0d 
																: (pem.getLength().getVal() - pem.getInsert().get().height))
							+ EXTRA_LENGTH;
			return String.valueOf(totalLength);
		}
		
}
