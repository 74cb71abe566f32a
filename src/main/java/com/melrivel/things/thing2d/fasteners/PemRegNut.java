/*
 * A PEM variant whose geometry, including length, is held in a RegNutBodyInfo and built into an
 * assembly by a regular-nut generator with the PEM's parser. Copies wrap bodyInfo.copy().
 * setBodyInfo replaces the body only with RegNutBodyInfo instances and leaves it unchanged
 * otherwise.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.fasteners.internal.PemAssemblyGenerator;
import com.melrivel.things.thing2d.fasteners.internal.PemRegNutAssemblyGenerator;
import com.melrivel.things.thing2d.fasteners.internal.RegNutBodyInfo;

import java.util.Optional;

public class PemRegNut extends PEM {
	private RegNutBodyInfo bodyInfo;
	private PemAssemblyGenerator assemblyGenerator;
		
	public PemRegNut(RegNutBodyInfo bodyInfo) {
		super(bodyInfo.partnumber());
		this.bodyInfo = bodyInfo;
		assemblyGenerator = new PemRegNutAssemblyGenerator();
	}
	
	@Override
	protected Optional<Assembly> createAssembly() throws BadFormulaException {
		// The generator reads the body info's dimensions with the parser that PemBuilder installed
		// on this PEM.
		return assemblyGenerator.make(bodyInfo, getParser());
	}

	@Override
	protected PemRegNut makeNewForCopy() {
		return new PemRegNut(bodyInfo.copy());
	}

	@Override
	public Optional<PemBodyInfo> bodyInfo() {
		return Optional.ofNullable(bodyInfo);
	}

	@Override
	public void setBodyInfo(PemBodyInfo bodyInfo) {
		// Any other type, including null, leaves the current body info in place, and no log entry
		// is written.
		if(bodyInfo instanceof RegNutBodyInfo) {
			this.bodyInfo = (RegNutBodyInfo) bodyInfo;
		}
	}
}
