package com.melrivel.io.yamlstreamfilters;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Escapes unescaped quotes (such as inch symbols) found inside quoted strings
 * of a YAML stream, both in plain quoted values and in quoted values inside
 * inline mapped blocks. Works one line behind the input, so that the following
 * line can be used to decide where a quoted block ends.
 */
public class InchesSymbolFilter extends YAMLStreamFilter {

	private boolean inQuotedState = false;
	private boolean inMappedState = false;
	/**
	 * Lines of a multi-line quoted or mapped value must start with this prefix, the opening indent
	 * plus two spaces.
	 */
	private String indentPrefix = "";
	private static final Pattern START_QUOTES_PATTERN = Pattern.compile("^(\\s*)(\\w*:\\s\")(.*)"); // ^   x: "
	private static final Pattern START_MAPPED_PATTERN = Pattern.compile("^(\\s*)((?:- )?\\w*:\\s\\{)(.*)");  // x: {
	private static final Pattern BAD_QUOTES_PATTERN = Pattern.compile("(?<!\\\\)\"");
	/**
	 * The line held back one step; it is emitted on the next call, once the following line is
	 * known.
	 */
	private String lastLine;
	/**
	 * True while scanning inside a quoted value of a mapped block, carried across lines.
	 */
	private boolean finishedMappedLineInQuotedState = false;
	private static final Pattern MAP_QUOTE_START = Pattern.compile("(\\w*: \")");
	private static final Pattern MAP_QUOTE_STOP1 = Pattern.compile("(\", \\w*: )");
	private static final Pattern MAP_QUOTE_STOP2 = Pattern.compile("(\"\\})$");
	
	public InchesSymbolFilter() {
		super();
		lastLine = null;
	}

	/**
	 * States:
	 * 		Normal
	 * 		Quoted   detect by start quotes, continue until next line doesn't start with anything but spaces
	 * 		Mapped	 detect by start braces, continue until next line doesn't start with anything but spaces
	 * 
	 * Inside detection:
	 * 
	 * 		-- maintain matcher over line.
	 * 		-- look for open states.
	 * 			correct for any states
	 * 		-- look for close states (QuotedStart != Close)
	 * 			return other states to beginning after correcting for state
	 * 		-- return correct state for nextLine for close (matcher last safe state)
	 * 
	 */
	@Override
	public Optional<String> apply(String nextLine) {
		// The first call has no held line and emits nothing, which is why one padding line is
		// needed at the end.
		String line = lastLine;

		if (line != null) {
			// sanity/state check
			// if we started out of mapped (presumably because of something normal) and we do not start with the previous indent, 
			// 		forget anything about a mapped state.
			if (inMappedState && !line.startsWith(indentPrefix)) {
				// A line with less indentation means the mapped block ended on an earlier line.
				inMappedState = false;
			}
			
			// Begin checks
			Matcher matcher = START_MAPPED_PATTERN.matcher(line);
			if (!inMappedState && matcher.find()) {
				inMappedState = true;
				// Example: an opening line indented four spaces gives a six-space prefix.
				indentPrefix = matcher.group(1) + "  ";
				finishedMappedLineInQuotedState = false;
				line = matcher.group(1) + matcher.group(2) + processMappedBlocks(matcher.group(3), nextLine);
			}
			
			else if (inMappedState) {
				line = processMappedBlocks(line, nextLine);
			}
			
			else {
				line = handleQuotedStates(line, nextLine);
			}
		}
		
		lastLine = nextLine;
		
		return Optional.ofNullable(line);
	}

	private String processMappedBlocks(String line, String nextLine) {
			StringBuilder sb = new StringBuilder();
			// Each pass consumes part of the line, alternating between text before a quoted value
			// and the quoted value itself.
			while (!line.isEmpty()) {
				if (finishedMappedLineInQuotedState) {
					line = processMappedQuotedBlockToEnd(line, sb);
				}
				else { // scanning for start of a quoted section in this mapped block
					line = processToMappedQuotedBlockStart(line, sb);
				}
			}
			
		return sb.toString();
	}

	private String processToMappedQuotedBlockStart(String line, StringBuilder sb) {
		Matcher matcher = MAP_QUOTE_START.matcher(line);
		if (matcher.find()) {// there is a quoted state
			int startIndex = matcher.end();
			sb.append(line.substring(0, startIndex));
			line = line.substring(startIndex);
			finishedMappedLineInQuotedState = true;
		}
		else { // there is no quoted state
			sb.append(line);
			line = "";
		}
		return line;
	}
	
	private String processMappedQuotedBlockToEnd(String line, StringBuilder sb) {
		// process another possible quoted section
		Matcher matcher = MAP_QUOTE_STOP1.matcher(line);
		if (matcher.find()) {
			line = handleQuotedSectionInMappedSection(matcher, line, sb);
		}
		else { // try to find end of field -- no more tokens expected after this
			matcher = MAP_QUOTE_STOP2.matcher(line);
			if (matcher.find()) {
				line = handleQuotedSectionInMappedSection(matcher, line, sb);
			}
			else {
				// No closing quote on this line, so the value continues on the next line and the
				// state stays quoted.
				sb.append(line);
				line = "";
			}
		}
		return line;
	}

	private String handleQuotedSectionInMappedSection(Matcher matcher, String line, StringBuilder sb) {
		int endIndex = matcher.start();
		String section = line.substring(0, endIndex);
		// Skips the closing quote itself; it is appended back unescaped below.
		line = line.substring(endIndex + 1);
		Matcher badQuotesMatcher = BAD_QUOTES_PATTERN.matcher(section);
		// Every quote not already preceded by a backslash gets one, e.g. 12" becomes 12\".
		section = badQuotesMatcher.replaceAll("\\\\\"");
		sb.append(section);
		sb.append("\"");
		finishedMappedLineInQuotedState = false;
		return line;
	}

	// Process quoted blocks, so we don't think there are yml entries in strings
	private String handleQuotedStates(String line, String nextLine) {
		// We were scanning a quoted (or multi-line quoted) string and this line does not start with the previous indent, we're stopping quoted strings.
		if (inQuotedState && !line.startsWith(indentPrefix)) {
			inQuotedState = false;
		}
		
		// Looking for start of quoted string with an unescaped inches symbol
		// e.g.            x: " hah, some quoted string with 12" or quotes elsewhere & it's okay
		Matcher matcher = START_QUOTES_PATTERN.matcher(line);
		if (!inQuotedState && matcher.find() ) {
			inQuotedState = true;
			indentPrefix = matcher.group(1) + "  ";
			line = matcher.group(1) + matcher.group(2) + replaceBadQuotes(matcher.group(3), nextLine);
		}
		
		// In the middle of a quoted block
		else if (inQuotedState) {
			line = replaceBadQuotes(line, nextLine);
		}
		return line;
	}

	private String replaceBadQuotes(String s, String nextLine) {
		String lastBit = "";
		// When the next line leaves the block, a trailing quote closes the value and must stay
		// unescaped.
		if (!nextLine.startsWith(indentPrefix) && s.endsWith("\"")) {
			lastBit = "\"";
			s = s.substring(0, s.length() - 1);
		}
		Matcher badQuotesMatcher = BAD_QUOTES_PATTERN.matcher(s);
		s = badQuotesMatcher.replaceAll("\\\\\"");
		return s + lastBit;
	}

	@Override
	public int numberOfLinesLostOffEnd() {	return 1;	}
}
