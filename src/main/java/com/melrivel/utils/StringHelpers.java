package com.melrivel.utils;

import com.melrivel.viewer2D.ColorSwingInterop;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.utils.strings.StringKeyValuePair;
import com.melrivel.utils.strings.StringKeyValueParent;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.Charsets;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class StringHelpers {
	// a string of all 62 alphanumerics -- used for getting a random char
	private static final String alphanumerics = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final int SUBSTRING_NOT_FOUND = -1;
	private static char minusSign = '-';
	private static char decimalSign = '.';
	private static char plusSign = '+';
	private static char quote = '\"';
	private static char bigExponent = 'E';
	private static char smallExponent = 'e';

	/*
	 * Pass in a filename with an optional file copy number in parentheses, e.g. "name (2).ext",
	 * and it returns that number, or -1 if there is none.
	 * @param fileName
	 * @return the file copy number or -1
	 */
	public static int getFileCopyNumber(String fileName) {
		// The extension is dropped first, so "name (2).ext" ends with ")" and the copy number can
		// be read.
		if (fileName.contains(".")) {
			fileName = fileName.substring(0, fileName.lastIndexOf('.'));
		}

		int openParen = fileName.lastIndexOf('(');
		int closeParen = fileName.lastIndexOf(')');

		// openParen must be above 0, so a name that starts with "(" never counts as holding a copy
		// number.
		if (openParen > 0 && closeParen > openParen) {
			try {
				return Integer.parseInt(fileName.substring(openParen + 1, closeParen));
			}
			catch (NumberFormatException nfe) {
				// this is ok
			}
		}

		return SUBSTRING_NOT_FOUND;
	}

	/*
	 * Pass in a the file copy number and append it to the fileName.
	 * @param fileName
	 * @param fileCopyNumber
	 * @return changed filename
	 */
	public static String setFileCopyNumber(String fileName, int fileCopyNumber) {
		int openParen = fileName.lastIndexOf('(');
		int closeParen = fileName.lastIndexOf(')');
		int iExtension = fileName.lastIndexOf('.');

		if (openParen > 0 && closeParen > openParen) {
			try {
				/**
				 * If Parenthesis exist, then their exists a number, the number can repeat but changed
				 */
				Integer.parseInt(fileName.substring(openParen + 1, closeParen));
				return String.format("%s%d%s", fileName.substring(0, openParen + 1), fileCopyNumber,
						fileName.substring(closeParen));
			}
			catch (NumberFormatException e) {
				// found random parenthesis, not a file copy. it's okay to pass
			}
		}

		/**
		 * If Parenthesis does'nt exist either
		 */
		if (iExtension > 0) {
			// no parens, but extension so put on suffix and not add another extension
			return String.format("%s (%d)%s", fileName.substring(0, iExtension), fileCopyNumber,
					fileName.substring(iExtension));
		}
		return String.format("%s (%d)", fileName, fileCopyNumber);
	}

	public static String getFilePathNoName(File f) {
		if (null == f) {
			return "";
		}
		String filePath = f.getPath();
		// With no separator idx is -1, and the result is "".
		int idx = filePath.lastIndexOf(File.separator);
		return filePath.substring(0, idx + 1);
	}

	public static String getNameNoExtension(File f) {
		String s = f.getName();
		// now strip off extension
		int i = s.lastIndexOf('.');
		if (i >= 0) {
			return s.substring(0, i);
		}
		else {
			// no extension
			return s;
		}
	}

	
	
	/**
	 * Applies the translation to the object, or returns theElse if the object is null.
	 * @param object
	 * @param translation
	 * @param theElse
	 * @return
	 */
	public static <T, R> R orElse(T object, Function<T, R> translation, R theElse) {
		if (object == null) {
			return theElse;
		}
		return translation.apply(object);
	}
	
	/**
	 * Reads the revision number following "--r" at the end of the file name.
	 * @param f
	 * @return the revision number, or null if there is none
	 */
	public static Integer getFileRevNum(File f) {
		String s = getNameNoExtension(f);
		int i = s.lastIndexOf("--r");
		// "--r" must come after at least one character; "--r5" alone gives null.
		if (i > 0) {
			String rev = s.substring(i + 3);
			try {
				return Integer.parseInt(rev);
			}
			catch (NumberFormatException ex) {
				Logger.getInstance().addEntry("silly", "StringHelpers", new Object() {} //
						.getClass().getEnclosingMethod().getName(), "Could not find rev number for " + s);
				return null;
			}
		}
		else {
			return null;
		}
	}

	public static String getExtension(File f) {
		return getExtension(f.getName());
	}

	/*
	 * @param s
	 * @return the lower case extension, or null if there is none
	 */
	public static String getExtension(String s) {
		String ext = null;
		int i = s.lastIndexOf('.');

		// A dot at index 0 ("hidden" style names) or at the very end gives no extension.
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	// @param e
	// @return the trimmed text of the element's direct text children
	public static String getTextBody(Element e) {
		// get child nodes
		NodeList nodes = e.getChildNodes();
		StringBuilder value = new StringBuilder();
		// loop through nodes and add text to buffer
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.TEXT_NODE) {
				value.append(n.getNodeValue());
			}
		}
		return value.toString().trim();
	}

	// @return char
	public static char getRandomAlphanumeric() {
		return alphanumerics.charAt(new Random().nextInt(alphanumerics.length()));

	}

	// @return char
	public static char getRandomHex() {
		return Integer.toHexString(new Random().nextInt(16)).charAt(0);
	}

	/**
	 * <P>
	 * Method to convert a node to a string. won't work with just nodemap.
	 * 
	 * @param doc
	 * @param e
	 * @return
	 */
	public static String XMLNodeToString(Document doc, Node e) {
		Transformer transformer;
		Source source;

		try {
			// create transform factory and transformer
			TransformerFactory transFactory = TransformerFactory.newInstance();
			// The indent-number attribute is not supported by every TransformerFactory; when it is
			// refused, setAttribute throws IllegalArgumentException, which the catches below do
			// not take.
			transFactory.setAttribute("indent-number", new Integer(2));
			transformer = transFactory.newTransformer();

			// set output settings to enable pretty print
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			// we have to account for the blank attributes. since
			// transform ignores blank attributes, we will set any null values to
			// "". if we don't we may lose some data later.
			StringWriter buffer = new StringWriter();
			Result result = new StreamResult(buffer);

			// create dom source objst for transformer
			if (e != null) {
				// A single node is written as a fragment, so the XML declaration is left out; a
				// whole document keeps it.
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				// This changes the caller's DOM in place, as well as writing it.
				replaceNullTextNodes(e);
				source = new DOMSource(e);
			}
			else {
				replaceNullTextNodes(doc.getDocumentElement());
				source = new DOMSource(doc);
			}

			transformer.transform(source, result);
			buffer.flush();

			return buffer.toString();
		}
		catch (TransformerConfigurationException ex) {
			Logger.getInstance().addEntry("debug", "Bad Config: Could not use transformer to write xml: ");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		catch (TransformerException ex) {
			Logger.getInstance().addEntry("debug", "Could not use transformer to write xml: ");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		// On any transform failure the result is "", and the cause is logged.
		return "";
	}

	private static void replaceNullTextNodes(Node e) {
		// get this nodes children
		NodeList nodes = e.getChildNodes();
		Node n = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			n = nodes.item(i);

			if (n.getNodeType() == Node.TEXT_NODE) {
				if (n.getNodeValue() == null) {
					n.setNodeValue("");
				}
			}
			else if (n.getNodeType() == Node.ELEMENT_NODE) {
				replaceNullTextNodes((Element) n);
			}
		}
	}

	public static String cleanseNameOfBadCharacters(String name) {
		String newName = new String(name);
		for (char c : Constants.IllegalCharacters) {
			newName = newName.replace(c, '_');
		}
		return newName;
	}

	public static String replaceAllEOLCharactersWithSystemDependentEOLCharacter(String s) {
		if (null != s) {
			// \r\n is tried before \n, so a Windows line ending becomes one eol and not two.
			return s.replaceAll("\r\n?|\n", Constants.eol);
		}
		return s;
	}

	
	public static List<int[]> getQuoteIndices(String str) {
		int i = str.indexOf(StringHelpers.quote);

		// -1 means not found
		if (i == -1) {
			return new ArrayList<int[]>(0);
		}
		else { // we found at least one quote
			// so lets make our return list
			int[] quoteSet = null;
			List<int[]> theList = new ArrayList<>();

			// now we have first quote

			// now get rest of quotes
			while (i != -1) {
				// Quotes are paired in order as {open, close}; a last unmatched quote is dropped.
				if (quoteSet == null) {
					quoteSet = new int[] { i, 0 };
				}
				else {
					quoteSet[1] = i;
					theList.add(quoteSet);
					quoteSet = null;
				}

				i = str.indexOf(StringHelpers.quote, i + 1);
			}
			return theList;
		}
	}

	/**
	 * takes the formula is converts it to a double if it is a double, or OptionalDouble.empty() it it is not
	 * @param formula string
	 * @return Optional of double
	 */
	public static OptionalDouble parseDouble(String formula) {
		try {
			return OptionalDouble.of(Double.parseDouble(formula));
		}
		catch (NumberFormatException nfe) {
			return OptionalDouble.empty();
		}
	}

	/**
	 * parses the user's input with the locale aware number format, so input like 2,0 works
	 * in locales that use a comma as the decimal separator.
	 * @param result the user's input
	 * @return the Double representation of their input, or Double.NaN if it can't be parsed
	 */
	public static Double numberFormatParse(String result) {
		Double returnValue;
		try {
			// Parse reads a leading number and ignores trailing text, so "2,0abc" still parses.
			returnValue = Parser.nf().parse(result).doubleValue();
		}
		catch (ParseException | NumberFormatException ex) {
			returnValue = Double.NaN;
		}
		return returnValue;
	}

	/**
	 * this will parse the beginning of the given string for a double representation.
	 * @param numStr the string to parse
	 * @return the double if there is one in the given string, Double.NaN otherwise
	 */
	public static Double parseDoubleWithJunkOnEnd(String numStr) {
		StringBuilder cleansedNumStr = new StringBuilder();
		boolean foundDecimal = false;
		char[] chars = numStr.trim().toCharArray();
		// The minus is only taken when more follows it, so a lone "-" goes on to the loop and
		// fails to parse there.
		if (chars.length > 1 && chars[0] == '-') {
			// probably a negative number
			cleansedNumStr.append("-");
			chars = Arrays.copyOfRange(chars, 1, chars.length);
		}
		for (Character c : chars) {
			if (c >= '0' && c <= '9') {
				cleansedNumStr.append(c);
			}
			else if (c == '.' && !foundDecimal) {
				// take the first decimal we come to
				cleansedNumStr.append(c);
				foundDecimal = true;
			}
			else {
				// we found other stuff
				break;
			}
		}
		try {
			// Empty or "." leftovers fail here and give NaN; "5." parses as 5.0.
			return Double.parseDouble(cleansedNumStr.toString());
		}
		catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("minor", "could not read any numeric information");
			return Double.NaN;
		}
	}

	/**
	 * takes the string and checks if it represents a number. doesn't use try catch
	 * @param str
	 * @return
	 */
	public static boolean isInteger(String str) {
		if (null == str) {
			return false;
		}
		try {
			Integer.parseInt(str.trim());
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * The components in parentheses, e.g. "(1.500, 2.000)".
	 */
	public static String formatForDisplay(double[] v) {
		return formatForDisplay(v, 3);
	}

	public static String formatForDisplay(double[] v, int decimals) {
		return Arrays.stream(v).mapToObj(d -> String.format("%." + decimals + "f", d))
				.collect(Collectors.joining(", ", "(", ")"));
	}

	public static boolean isStringNumeric(String str) {
		if (str.isEmpty()) {
			return false;
		}

		char firstCar = str.charAt(0);
		boolean firstDigit = Character.isDigit(firstCar);

		//test if it's a symbol only
		if (!firstDigit && str.length() == 1)
			return false;

		//test for surrounding pranthesis
		boolean wrapped = (str.length() >= 3) && (firstCar == '(') && (str.charAt(str.length() - 1) == ')');

		// Only one layer of parentheses is removed, and "(" + ")" with nothing between never
		// reaches here because wrapped needs length 3 or more.
		if (wrapped) {
			str = str.substring(1, str.length() - 1);
			firstCar = str.charAt(0);
			firstDigit = Character.isDigit(firstCar);
		}

		//allowed first character
		if (!firstDigit && firstCar != minusSign && firstCar != plusSign && firstCar != decimalSign)
			return false;

		boolean isDecimalSeparatorFound = false;
		boolean isExponentSeparatorFound = false;
		// The first character was checked above, so only the rest is scanned; a leading sign is
		// accepted here and no later sign is, except right after the exponent.
		char[] chars = str.substring(1).toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (!Character.isDigit(c)) {
				if (c == decimalSign && !isDecimalSeparatorFound) {
					isDecimalSeparatorFound = true;
				}
				else if ((c == smallExponent || c == bigExponent) && !isExponentSeparatorFound) {
					// A trailing exponent letter as in "1e" has nothing after it and is not
					// numeric.
					if (i + 1 >= chars.length)
						return false;
					if (chars[i + 1] == minusSign || chars[i + 1] == plusSign)
						i++;
					isExponentSeparatorFound = true;
				}
				else
					return false;
			}

		}

		return true;
	}

	/**
	 * this will remove every minus sign, together with the whitespace around it, from the given string.
	 * @param numStr the string to work on
	 * @return the new string
	 */
	public static String trimMinusSign(String numStr) {
		String patternStr = "\\s*-\\s*";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(numStr);
		if (matcher.find()) {
			// find() only decides whether replaceAll runs; replaceAll resets the matcher and
			// replaces every match.
			numStr = matcher.replaceAll("");
		}
		return numStr;
	}

	/**
	 * this will remove every plus or minus sign, together with the whitespace around it, from the given string.
	 * @param numStr the string to work on
	 * @return the new string
	 */
	public static String trimPlusMinusSign(String numStr) {
		String patternStr = "\\s*[-+]\\s*";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(numStr);
		if (matcher.find()) {
			numStr = matcher.replaceAll("");
		}
		return numStr;
	}

	
	/**
	 * Note that this will repeatedly remove parenthesis. So something like "(((2)))" will return just "2"
	 * @param formula string
	 * @return the string with the outside parenthesis trimmed.
	 */
	public static String trimParenthesis(String formula) {
		String noParens = formula.trim();
		while (noParens.startsWith("(") && noParens.endsWith(")")) {
			noParens = noParens.substring(1, noParens.length() - 1);
			noParens = noParens.trim();
		}
		return noParens;
	}

	/**
	 * Strips surrounding parentheses and leading signs, then parses the number, keeping a leading minus.
	 * @param numberStr
	 * @return the number as a double string
	 */
	public static String parseToDoubleStr(String numberStr) {
		String parsedStr = trimParenthesis(numberStr);
		boolean hasMinusSign = parsedStr.startsWith("-");
		// Every leading sign is stripped but only the first one counts, so "--3" gives -3.0 and
		// "+-3" gives 3.0.
		parsedStr = StringUtils.stripStart(parsedStr, "-+");
		// A second pass removes parentheses that were inside the sign, as in "-(2)".
		parsedStr = trimParenthesis(parsedStr);
		// Throws NumberFormatException when what is left is not a number.
		double number = Double.parseDouble(parsedStr);
		if (hasMinusSign) {
			number = -1 * number;
		}
		return Double.toString(number);
	}
	
	/**
	 * trims the characters ",-+/:;" and whitespace from the front and the back of the string.
	 * @param s - the string to clean
	 * @return a string with no bad characters on the front or the back
	 */
	public static String trimLeadingNTrailingBadCharacters(String s) {
		String retStr = s;
		int length;
		// Stripping and trimming repeat until nothing more comes off, since trimming whitespace
		// can expose more bad characters.
		do {
			length = retStr.length();
			retStr = StringUtils.stripStart(retStr, ",-+/:;");
			retStr = StringUtils.stripEnd(retStr, ",-+/:;");
			retStr = retStr.trim();
		} while (retStr.length() < length);
		return retStr;
	}

	public static String removePatternQuotes(String s) {
		String newStr = s.replace("\\Q", "");
		return newStr.replace("\\E", "");
	}

	/**
	 * capitalizes the first letter of a String and lower cases the rest.
	 * @param original
	 * @return
	 */
	public static String capitalizeFirstLetter(String original) {
		if (original.length() == 0) {
			return original;
		}
		return original.substring(0, 1).toUpperCase() + original.substring(1).toLowerCase();
	}

	/**
	 * @param data - a Map to write to YAML
	 * @return a YAML string representation of the map
	 * @throws IOException
	 */
	public static String writeYAMLMapToString(Map data) throws IOException {
		// The bytes are kept as they are and decoded as UTF-8 when the text is read.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(output, Charsets.UTF_8);
		BufferedWriter writer = new BufferedWriter(outputStreamWriter);

		// dump the map through the writer into the string
		DumperOptions options = new DumperOptions();
		options.setExplicitStart(false);
		options.setExplicitEnd(false);
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.AUTO);

		Yaml yaml = new Yaml(options);
		yaml.dump(data, writer);
		// The writer must be closed before output is read, since BufferedWriter holds text until
		// it is flushed.
		writer.close();

		outputStreamWriter.close();
		output.close();

		return new String(output.toByteArray(), Charsets.UTF_8);
	}

	
	
	/**
	 * will swap two different values in a string (first and second), for every occurrence of the values.
	 * @param mainString - main string to check and modify
	 * @param value1 - first value to find
	 * @param value2 - second value to find
	 * @return
	 */
	public static String swapValues(String mainString, String value1, String value2) {
		String adjustedString = "";
		int currentIndexToChange = 0;
		int value1Index = 0;
		int value2Index = 0;

		while (currentIndexToChange != -1 && currentIndexToChange < (mainString.length())) {
			value1Index = mainString.indexOf(value1, currentIndexToChange);
			value2Index = mainString.indexOf(value2, currentIndexToChange);

			if (value1Index != -1 || value2Index != -1) {
				// Whichever value is found first in the remaining text is replaced, so each
				// occurrence swaps once and the text just inserted is never searched again.
				if (value1Index > value2Index && value2Index != -1) {
					adjustedString = adjustedString + mainString.substring(currentIndexToChange, value2Index) + value1;
					currentIndexToChange = value2Index + value2.length();
				}
				else if (value1Index != -1) {// value1Index<value2Index || value2Index == -1
					adjustedString = adjustedString + mainString.substring(currentIndexToChange, value1Index) + value2;
					currentIndexToChange = value1Index + value1.length();
				}
				else {// value1 not found; value1Index == -1
					adjustedString = adjustedString + mainString.substring(currentIndexToChange, value2Index) + value1;
					currentIndexToChange = value2Index + value2.length();
				}
			}
			else {
				// Nothing was ever found, so the input comes back as it was; otherwise the
				// unmatched tail is appended.
				if (adjustedString.isEmpty()) {
					adjustedString = mainString;
				}
				else {
					adjustedString = adjustedString + mainString.substring(currentIndexToChange);
				}
				break;
			}
		}
		return adjustedString;
	}

	/**
	 * will swap all (RED and GREEN) values in a string, using a random temporary placeholder.
	 * @param s - the string to check and to be modified/replaced.
	 * @return
	 */
	public static String swapRedGreenTags(String s) {
		// The random placeholder keeps GREEN from turning back into GREEN when RED is replaced
		// next; without it both tags would end up GREEN.
		String tmp = UUID.randomUUID().toString();

		if (s.contains("GREEN")) {
			s = s.replaceAll("GREEN", tmp);
		}
		if (s.contains("RED")) {
			s = s.replaceAll("RED", "GREEN");
		}
		// replaceAll treats tmp as a regex, and a UUID string holds only hex digits and dashes, so
		// it matches as literal text.
		return s.replaceAll(tmp, "RED");
	}

	public static boolean isNonEmptyString(String mainString) {
		return null != mainString && !mainString.isEmpty();
	}
	
	public static Optional<StringKeyValuePair> findStringKeyValuePairWithValue(StringKeyValueParent parent, String name) {
		StringKeyValuePair pair = new StringKeyValuePair(parent, name);
		if (pair.isValidPair()) {
			return Optional.of(pair);
		}
		return Optional.empty();
	}
	
	public static String wrapInFontTag(String str, Font font, Color color, int width) {
		String hexColor = ColorSpaceHelper.convertColorToHexadeimal(ColorSwingInterop.convert(color));

		return "<style>p {font-family:" + font.getName() +
				";font-weight:" + getFontStyleStr(font.getStyle()) +
				";font-size: " + font.getSize() + "px" +
				";color:" + hexColor +
				";margin: 0px 0px 0px 0px;padding: 0px;}</style><html>" +
				"<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>" +
				"<TR><TD WIDTH=" + width + "><p>" + str + "</p></TD></TR></TABLE>" +
				"</html>";
	}

	public static Optional<StringKeyValuePair> findStringKeyValuePairWithValue(StringKeyValueParent parent, String name,
			String valueTerminator) {
		StringKeyValuePair pair = new StringKeyValuePair(parent, name, valueTerminator);
		if (pair.isValidPair()) {
			return Optional.of(pair);
		}
		return Optional.empty();
	}

	/**
	 * This method will return the string as a result of the passed in
	 * java.awt.font style.
	 * @param fontStyle
	 * @return
	 */
	public static String getFontStyleStr(int fontStyle) {
		// Bold wins when the style is both bold and italic.
		if ((fontStyle & Font.BOLD) == Font.BOLD) {
			return "Bold";
		}
		else if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
			return "Italic";
		}
		else if (fontStyle == Font.PLAIN) {
			return "Plain";
		}
		return "";
	}

	public static String updateStringFonts(String string, Font font) {
		
		StringKeyValueParent parent = new StringKeyValueParent(string);
		
		Optional<StringKeyValuePair> fontWeightAtt = findStringKeyValuePairWithValue(parent, "font-weight");
		Optional<StringKeyValuePair> fontSizeAtt = findStringKeyValuePairWithValue(parent, "font-size");
		Optional<StringKeyValuePair> fontFamilyAtt = findStringKeyValuePairWithValue(parent, "font-family");
		
		if (fontSizeAtt.isPresent()) {
			// A bold line gets the size of the large bold font, and other lines get the plain font
			// size.
			if (fontWeightAtt.isPresent() && fontWeightAtt.get().getValue().equalsIgnoreCase("bold")) {
				fontSizeAtt.get().setValue(Integer.toString(FontFamilies.getLargeBoldFont(font).getSize()) + "px");
			}
			else {
				fontSizeAtt.get().setValue(Integer.toString(font.getSize()) + "px");
			}
		}
		if (fontFamilyAtt.isPresent()) {
			fontFamilyAtt.get().setValue('\'' + font.getName() + '\'');
		}

		return parent.getString();
	}

	public static String updateEachLinesFont(String string, Font font) {
		String[] lines = string.split(Constants.eol);
		// If splitting on the system eol gives one piece, plain \n is tried, so text with either
		// ending is handled; output is joined with the system eol.
		if (lines.length == 1) {
			lines = string.split("\n");
		}
		return Arrays
				.asList(lines)
				.stream()
				.map(line -> StringHelpers.updateStringFonts(line, font))
				.collect(Collectors.joining(Constants.eol));
	}

	public static String getLeftAlignedParagraph(String text) {
		
		return "<P style=\"text-align: left;font-family:" + FontFamilies.getDefaultUIFont().getName()
				+ ";font-size:" + FontFamilies.getDefaultUIFont().getSize() + "pt;\">"
				+ text + "</P>";
		
	}

	public static String getCenterAlignedParagraph(String text) {
		
		return "<P style=\"text-align: center;font-family:" + FontFamilies.getDefaultUIFont().getName()
				+ ";font-size:" + FontFamilies.getDefaultUIFont().getSize() + "pt;\">"
				+ text + "</P>";
		
	}


	/**
	 * Quick method for correcting degrees in LengthWeights that are represented in a rotatable thing.
	 * @param str the string to correct
	 * @return the string with the fractional part of each degree value dropped
	 */
	public static String correctDegreesIn(String str) {
		String degreeSymbol = "\u00B0";
		if (!str.contains(degreeSymbol)) {
			return str;
		}
		String[] degreeSplit = str.split(degreeSymbol);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < degreeSplit.length - 1; i++) {
			sb.append(runCorrectionStep(degreeSplit[i]));
		}
		// The piece after the last degree symbol has no degree value and is kept as it was; split
		// drops trailing empty pieces.
		sb.append(degreeSplit[degreeSplit.length - 1]);
		return sb.toString();
	}
	
	/**
	 * Replaces the number after the last space with its whole part followed by the degree symbol.
	 * @param split
	 * @return
	 * @throws NumberFormatException
	 */
	private static String runCorrectionStep(String split)
			throws NumberFormatException {
		// Each piece must hold a space before its number; with no space lastIndexOf gives -1 and
		// substring throws.
		int lastNonDigitIndex = split.lastIndexOf(" ");
		String nonDegreeStr = split.substring(0, lastNonDigitIndex);
		String degreeStr = split.substring(lastNonDigitIndex + 1, split.length());
		// The fractional part is cut off as text before parsing, so "12.7" becomes 12.0 and shows
		// as "12.0" followed by the degree symbol.
		degreeStr = degreeStr.split("\\.")[0];
		double degree = Double.parseDouble(degreeStr);
		String newDegreeStr = degree + "\u00B0";
		return nonDegreeStr + " " + newDegreeStr;
	}

	
	/**
	 * Replaces the value after "ElementCount=" (up to the next ", ") with the new count.
	 * @param s
	 * @param newElementCount
	 * @return
	 */
	public static String getNewElementCountStr(String s, int newElementCount) {
		String elementCountStr = "ElementCount=";

		Matcher m = Pattern.compile(elementCountStr).matcher(s);
		
		if (!m.find()) {
			return s;
		}
		// The key is a literal with no regex characters, so using the found text as the split
		// pattern cuts at its first match.
		String[] tokens = s.split(m.group(0), 2);
		String before = tokens[0];
		String after = tokens[1];

		m = Pattern.compile(", ").matcher(after);
		
		
		if (!m.find()) {
			after = "";
		}
		else {
			// The old value runs up to the first ", " after the key, and everything from there on
			// is kept; with no ", " the rest of the string is dropped.
			after = ", " + after.split(m.group(0), 2)[1];
		}
		return before + elementCountStr + newElementCount + after;
	}


	/**
	 * Prints the number of things and one line per thing to standard output.
	 * @param things
	 * @param thingType
	 */
	public static void outputThings(List<? extends Thing2D> things, String thingType) {
		System.out.println("Num "+ thingType +": " +things.size());
		things.stream()
			.map(StringHelpers::getOutputString)
			.forEach(System.out::println);
		System.out.println(Constants.eol);
	}


	public static String getOutputString(Thing2D thing) {
		return thing.getClass().getSimpleName() + ", " + thing.getType() + ", " + thing.getID() + ", " + VecMath.displayVector(thing.getDLocation());
	}
}
