/*
 * A PEM variant whose geometry is held in a FlushNutBodyInfo and turned into an assembly by a
 * flush-nut generator, using the parser the PEM was given. Copies are built around bodyInfo.copy()
 * rather than the same instance. setBodyInfo accepts only flush-nut body info and logs any other
 * kind without changing the current one.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.fasteners.internal.FlushNutBodyInfo;
import com.melrivel.things.thing2d.fasteners.internal.PemAssemblyGenerator;
import com.melrivel.things.thing2d.fasteners.internal.PemFlushNutAssemblyGenerator;

import java.util.Optional;

public class PemFlushNut extends PEM {
	private FlushNutBodyInfo bodyInfo;
	private final PemAssemblyGenerator assemblyGenerator;
	
	public PemFlushNut(FlushNutBodyInfo bodyInfo) {
		super(bodyInfo.partnumber());
		this.bodyInfo = bodyInfo;
		assemblyGenerator = new PemFlushNutAssemblyGenerator();
	}
	
	@Override
	protected Optional<Assembly> createAssembly() throws BadFormulaException {
		// getParser() returns the parser that PemBuilder installs through setParser in
		// setCommonItems.
		return assemblyGenerator.make(bodyInfo, getParser());
	}

	@Override
	protected PemFlushNut makeNewForCopy() {
		return new PemFlushNut(bodyInfo.copy());
	}

	@Override
	public Optional<PemBodyInfo> bodyInfo() {
		return Optional.ofNullable(bodyInfo);
	}

	@Override
	public void setBodyInfo(PemBodyInfo bodyInfo) {
		// A null argument also fails instanceof, so it is logged and the current body info is
		// kept.
		if(bodyInfo instanceof FlushNutBodyInfo) {
			this.bodyInfo = (FlushNutBodyInfo) bodyInfo;
		} else {
			Logger.getInstance().addEntry("minor", "Tried to set a non-flush nut body info on a flush nut");
		}
	}
}
