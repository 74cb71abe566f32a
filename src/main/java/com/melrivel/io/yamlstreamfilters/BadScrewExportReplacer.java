/*
 * Rewrites the first tagged Screw SCREW_FINISH value on each line to its bare name, e.g. the tag
 * followed by 'ABC' becomes ABC.
 */
package com.melrivel.io.yamlstreamfilters;

import java.util.Optional;
import java.util.regex.Pattern;

public class BadScrewExportReplacer extends YAMLStreamFilter {
	Pattern screwPattern = Pattern.compile("!!com\\.melrivel\\.things\\.thing2d\\.Screw\\$SCREW_FINISH '(\\w+)'" );

	@Override
	public Optional<String> apply(String line) {
		return Optional.of(screwPattern.matcher(line).replaceFirst("$1"));
	}
	
	@Override
	public int numberOfLinesLostOffEnd() { return 0; }
}
