/*
 * Links assembly builders into a singly linked chain. make asks each builder in turn and stops at
 * the first one whose create returns an assembly. Each subclass decides by the body-info type
 * whether it applies. For example, with a flush-nut builder followed by a regular-nut builder, a
 * RegNutBodyInfo gets empty from the first and an assembly from the second.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.fasteners.PemBodyInfo;

import java.util.Optional;

public abstract class PemAssemblyGenerator {

	private Optional<PemAssemblyGenerator> nextGenerator = Optional.empty();

	Optional<PemAssemblyGenerator> next() {
		return this.nextGenerator;
	}

	/**
	 * A new generator is appended at the tail by walking the chain recursively, so builders are
	 * asked in the order they were added. Passing null leaves the tail empty.
	 */
	public void addGenerator(PemAssemblyGenerator generator) {
		if (this.nextGenerator.isPresent()) {
			nextGenerator.get().addGenerator(generator);
		} else {
			this.nextGenerator = Optional.ofNullable(generator);
		}
	}

	/**
	 * Returns empty only when every builder in the chain returned empty. It is final so that
	 * subclasses change only create, not the chaining.
	 */
	public final Optional<Assembly> make(PemBodyInfo pemBodyInfo, Parser parser) {
		Optional<Assembly> assem = create(pemBodyInfo, parser);
		if (!assem.isPresent() && this.nextGenerator.isPresent()) {
			assem = nextGenerator.get().make(pemBodyInfo, parser);
		}
		return assem;
	}

	abstract Optional<Assembly> create(PemBodyInfo bodyInfo, Parser parser);

}
