/*
 * Removes the YAML type tag written for the DesignTraits TemplateModification enum, leaving just
 * the constant's bare name, and never drops a line.
 */
package com.melrivel.io.yamlstreamfilters;

import java.util.Optional;
import java.util.regex.Pattern;

public class BadEnumExportFilter extends YAMLStreamFilter {
	private static final Pattern designTraitsTemplateModificationPattern = Pattern.compile("!!com\\.melrivel\\.things\\.DesignTraits\\$TemplateModification '(\\w+)'");
	
	@Override
	public Optional<String> apply(String line) {
		// replaceFirst rewrites only the first tag on a line; a line without the tag comes back
		// unchanged.
		String replacement = designTraitsTemplateModificationPattern.matcher(line).replaceFirst("$1");
		return Optional.of(replacement);
	}
	
	@Override
	public int numberOfLinesLostOffEnd() { return 0; }
}
