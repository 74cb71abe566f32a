/*
 * Holds a revision as a string and orders revisions by the first three numeric fields, which it
 * re-reads from the string with one shared pattern on every getter call.
 */
package com.melrivel.utils;

import com.melrivel.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesignerRevision implements Comparable {

	private String revisionString;
	private static final Pattern revisionPattern = Pattern.compile("([^.]*).([^.]*).([^.]*)");

	public String getRevisionString() {
		return revisionString;
	}

	public void setRevisionString(String revisionString) {
		this.revisionString = revisionString;
		// The value is stored even when the whole string fails the pattern; the mismatch is only
		// logged.
		if (!revisionString.matches("([^.]*).([^.]*).([^.]*)")) {
			Logger.getInstance().addEntry("minor", "revision string " + revisionString + " is not formatted properly");
		}
	}

	public Integer getMajorRev() {
		Matcher matcher = revisionPattern.matcher(revisionString);
		// find fails only on strings shorter than two characters, since every group may be empty.
		// In that case the major part becomes Integer.MIN_VALUE.
		if (matcher.find()) {
			return Integer.parseInt(matcher.group(1));
		}
		else {
			Logger.getInstance().addEntry("minor", "could match revision string " + revisionString + " for major rev");
			matcher.reset();
			matcher.find();
			return Integer.MIN_VALUE;
		}

	}

	public Integer getMinorRev() {
		Matcher matcher = revisionPattern.matcher(revisionString);
		matcher.find();
		return Integer.parseInt(matcher.group(2));
	}

	public Integer getMaintenanceRev() {
		Matcher matcher = revisionPattern.matcher(revisionString);
		matcher.find();
		String afterLastDot = matcher.group(3);
		// Only the text before the first space counts, so "1.2.3 beta" yields 3.
		String[] splits = afterLastDot.split(" ");
		return Integer.parseInt(splits[0]);
	}

	public DesignerRevision() {
		revisionString = "5.8.0.10";
	}

	public DesignerRevision(String revisionString) {
		this.revisionString = revisionString;
	}

	public int compareTo(Object _otherRev) {
		if (_otherRev == null) {
			throw (new NullPointerException("comparing designer revision " + revisionString + " to a null revision"));
		}
		else {
			// The cast sits outside the try, so an argument that is not a DesignerRevision throws
			// ClassCastException. Any failure inside the try makes the two revisions compare
			// equal.
			DesignerRevision otherRev = (DesignerRevision) _otherRev;
			try {
				// Weights the -1/0/1 results so that major outranks minor and minor outranks
				// maintenance. 5.8.0 against 5.7.9 gives 0 + 1000 − 1 = 999.
				return (10000 * this.getMajorRev().compareTo(otherRev.getMajorRev())) + (1000 * this.getMinorRev().compareTo(otherRev.getMinorRev())) + (this.getMaintenanceRev().compareTo(otherRev.getMaintenanceRev()));
			}
			catch (Exception e) {
				return 0;
			}
		}
	}
}
