/*
 * Extends PemAssemblyGenerator with a create that returns an empty Optional for every PemBodyInfo
 * and Parser, so this generator yields no Assembly.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.fasteners.PemBodyInfo;

import java.util.Optional;

/**
 * Generator for Standoff Assemblies
 * Work in Progress
 */
public class StandoffAssemblyGenerator extends PemAssemblyGenerator {

	@Override
	Optional<Assembly> create(PemBodyInfo pemBodyInfo, Parser parser) {
		return Optional.empty();
	}

}
