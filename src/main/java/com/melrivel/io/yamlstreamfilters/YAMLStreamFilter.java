/*
 * Line filters: apply maps one line to an output line, or to empty to drop it.
 */
package com.melrivel.io.yamlstreamfilters;

import java.util.Optional;
import java.util.function.Function;

public abstract class YAMLStreamFilter implements Function<String, Optional<String>> {
	@Override
	abstract public Optional<String> apply(String line) ;
	/**
	 * Lines held back at the end; the filterer pads that many.
	 */
	public abstract int numberOfLinesLostOffEnd();
}
