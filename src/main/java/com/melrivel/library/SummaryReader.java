/*
 * Extracts a fixed set of part-summary fields (name, description, manufacturer, id, part number,
 * revision and three true/false flags) from a text file into this object's fields. read() picks a
 * reader: a plain file reader, or, for formats EPDACPFilter accepts, the whole file decrypted by
 * the configured crypter and then decompressed. actuallyParse() walks the lines, joins
 * backslash-continued lines and hands each complete entry to processEntry(), which stores the
 * first value found for each key. Missing display name and part number then fall back to the name.
 * The Set flags are shared by parsing and the fallbacks and are never reset, so a second read() on
 * the same instance keeps what the first one found.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.EPDACPFilter;
import com.melrivel.files.ICrypter;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SummaryReader {
	// keywords that may be found in a part summary
	private static final String nameKey = "name:";
	private static final String descriptionKey = "description:";
	private static final String manufactureKey = "manufacturer:";
	private static final String manufacturerPartUrlKey = "manufacturerPartUrl:";
	private static final String idKey = "id:";
	private static final String id2Key = "ID:";
	private static final String partnumberKey = "partnumber:";
	private static final String revisionKey = "revision:";
	private static final String revision2Key = "rev:";
	/**
	 * Lines are trimmed before matching, so this key matches an entry such as "Revision Manager:
	 * {revision: 3}", which cleanse() turns into "3".
	 */
	private static final String revision3Key = "Revision Manager: {revision:";
	private static final String displayNameKey = "displayName:";
	private static final String verifiedKey = "verified:";
	private static final String encryptedKey = "encrypted:";
	private static final String nonStockKey = "nonStock:";
	
	/**
	 * Each flag records that its field came from the file; processEntry() only fills a field whose
	 * flag is still false, so the first occurrence of a key wins, and
	 * handleSpecialCasesIfNotFound() uses the flags to tell which fields were absent.
	 */
	private boolean nameSet = false;
	private boolean descriptionSet = false;
	private boolean manufacturerSet = false;
	private boolean manufacturerPartUrlSet = false;
	private boolean idSet = false;
	private boolean partnumberSet = false;
	private boolean displayNameSet = false;
	private boolean verifiedSet = false;
	private boolean encryptedSet = false;
	private boolean nonStockSet = false;
	private boolean revisionSet = false;
	
	
	/**
	 * Values left in place when a key is absent: empty strings, false flags and revision 1.
	 */
	private String name = "";
	private String displayName = "";
	private String description = "";
	private String partnumber = "";
	private String manufacturer = "";
	private String manufacturerPartUrl = "";
	private String id = "";
	private boolean verified = false;
	private boolean encrypted = false;
	private boolean nonStock = false;
	private int revision = 1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPartnumber() {
		return partnumber;
	}

	public void setPartnumber(String partnumber) {
		this.partnumber = partnumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturerPartUrl() {
		return manufacturerPartUrl;
	}

	public void setManufacturerPartUrl(String manufacturerPartUrl) {
		this.manufacturerPartUrl = manufacturerPartUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isNonStock() {
		return nonStock;
	}

	public void setNonStock(boolean nonStock) {
		this.nonStock = nonStock;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}
	
	/**
	 * Failures from reading, decrypting or parsing are printed and swallowed, so the caller keeps
	 * whatever fields were set before the failure; an exception during parsing also skips the name
	 * fallbacks.
	 */
	public void read(File file) {
		try {
			BufferedReader br = getBufferedReaderFromFile(file);
			actuallyParse(br);
			handleSpecialCasesIfNotFound();
		} catch (IOException | BadPaddingException | InvalidKeyException | NoSuchAlgorithmException
				| IllegalBlockSizeException | NoSuchPaddingException | InvalidAlgorithmParameterException
				| NumberFormatException ex ) {
			ex.printStackTrace();
		}
	}
	
	private BufferedReader getBufferedReaderFromFile(File file) throws IOException, BadPaddingException,
		InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, NoSuchPaddingException,
		InvalidAlgorithmParameterException {
		// A supported format is read whole into memory, decrypted and decompressed, and the
		// resulting text is parsed exactly like a plain file.
		if (EPDACPFilter.isSupportedFileFormat(file.getName())) {
	    	String fileContent = Files.readString(Path.of(file.getPath()));
	    	ICrypter crypter = Config.Instance().getCrypter();
		return new BufferedReader((new StringReader(ZipUtil.decompress(crypter.decrypt(fileContent))))); 
		} else return new BufferedReader(new FileReader(file));
	}
	
	private void actuallyParse(BufferedReader br) throws IOException {
		// This check consumes the first line of the reader, so the loop starts at the second line
		// and the first line is never examined for fields.
		if(isEmptyFile(br)) return;
		String line;
		String lastLine = null;
		// Only a starting value; it is replaced by the indentation of the first line that survives
		// the skip test.
		int summaryItemSpaces = 2;
		boolean determineSummarySpaces = true;
		while ((line = br.readLine()) != null) {
			// count the spaces at the start because a legit summary field should start
			// immediately after spaces
			int leadingSpaces = calculateLeadingSpaces(line);
			// Drops unindented lines and lines made only of spaces, including empty ones; every
			// line that survives has a character after its spaces, which keeps the charAt below in
			// bounds.
			if(firstShouldSkip(line,leadingSpaces)) continue;

			// the first indented line determines the summary field level
			if (determineSummarySpaces) {
				summaryItemSpaces = leadingSpaces;
				determineSummarySpaces = false;
			}

			// does this line start with a field at the correct level, OR start with a slash
			// at the correct level (preceded by spaces)
			boolean summaryFieldLine = isLineSummaryField(line,summaryItemSpaces,leadingSpaces);
			// Only spaces count as indentation, so a tab ends the count and the tab itself is the
			// character tested here.
			boolean startsWithSlash = line.charAt(leadingSpaces) == '\\';
			
			// Any other line, whether deeper or shallower than the field level, is ignored, as is
			// a backslash line that does not follow an entry ending in a backslash.
			if (summaryFieldLine || startsWithSlash) {
				//here's a case when trailing slash means read other part as one line
				if(lineWrap(lastLine,startsWithSlash)) {
					// Joins a continuation: with lastLine "description: a long \" and line "
					// \text", the trailing backslash and the leading spaces plus backslash are
					// removed, giving "description: a long text". Joining is tested before the
					// field test, so a continuation at field indentation is still appended rather
					// than starting a new entry.
					lastLine = lastLine.substring(0, lastLine.length() - 1);
					lastLine = lastLine + line.substring(leadingSpaces+1);
				//not a trailing slash, so the lastLine is now complete and ready for processing
				} else if(summaryFieldLine) {
					// An entry is processed only once the next field line shows that no more
					// continuations follow it.
					if (null != lastLine) processEntry(lastLine);
					// Stops once all fields are set; lastLine still holds the entry just
					// processed, so the processEntry() after the loop matches nothing because
					// every flag is already true.
					if (foundEveryThing()) break;
					lastLine = line.trim();
				}
			}
		}
		// Processes the last pending entry, which no later field line triggered.
		if (null != lastLine) processEntry(lastLine);
		br.close();
	}
	
	private boolean lineWrap(String lastLine, boolean startsWithSlash) {
		return null != lastLine && startsWithSlash && lastLine.charAt(lastLine.length()-1) == '\\';
	}
	
	private boolean firstShouldSkip(String line, int leadingSpaces) {
		return leadingSpaces == 0 || leadingSpaces == line.length();
	}
	
	private boolean isLineSummaryField(String line, int summaryItemSpaces, int leadingSpaces) {
		//the revision key is accepted at any indentation
		return leadingSpaces == summaryItemSpaces || line.startsWith(revisionKey,leadingSpaces);
	}
	
	private boolean isEmptyFile(BufferedReader br) throws IOException {
		String line1 = br.readLine();
		if(null == line1) return true; //right at beginning
		return false;
	}

	private int calculateLeadingSpaces(String line) {
		int spaceCount = 0;
		for (int i = 0; i < line.length(); i++) {
			if(line.charAt(i) == ' ') spaceCount++;
			else break;
		}
		return spaceCount;
	}
	
	private boolean foundEveryThing() {
		// All eleven Set flags; a new key's flag must be added here, otherwise reading can stop
		// before that key is seen.
		return nameSet && displayNameSet && partnumberSet && manufacturerPartUrlSet && manufacturerSet && verifiedSet
				&& encryptedSet && nonStockSet && revisionSet && idSet && descriptionSet;
	}

	public void handleSpecialCasesIfNotFound() {
		// Each fallback copies the name only when the file gave a name but not that field, so an
		// explicit displayName or partnumber is kept.
		if (!displayNameSet && nameSet) {
			setDisplayName(getName());
		}
		if (!partnumberSet && nameSet) {
			setPartnumber(getName());
		}
	}
	
	public void processEntry(String line) {
		// Keys are tested in this order with case-sensitive startsWith on the trimmed line, so
		// "name:" does not match "displayName:", and "id:" and "ID:" are two spellings that fill
		// the same field.
		if (!nameSet && line.startsWith(nameKey)) {
			setName(cleanse(line, nameKey));
			nameSet = true;
		} else if (!descriptionSet && line.startsWith(descriptionKey)) {
			setDescription(cleanse(line, descriptionKey));
			descriptionSet = true;
		} else if (!manufacturerSet && line.startsWith(manufactureKey)) {
			setManufacturer(cleanse(line, manufactureKey));
			manufacturerSet = true;
		} else if (!manufacturerPartUrlSet && line.startsWith(manufacturerPartUrlKey)) {
			setManufacturerPartUrl(cleanse(line, manufacturerPartUrlKey));
			manufacturerPartUrlSet = true;
		} else if (!idSet && line.startsWith(idKey)) {
			setId(cleanse(line, idKey));
			idSet = true;
		} else if (!idSet && line.startsWith(id2Key)) {
			setId(cleanse(line, id2Key));
			idSet = true;
		} else if (!partnumberSet && line.startsWith(partnumberKey)) {
			setPartnumber(cleanse(line, partnumberKey));
			partnumberSet = true;
		} else if (!displayNameSet && line.startsWith(displayNameKey)) {
			setDisplayName(cleanse(line, displayNameKey));
			displayNameSet = true;
		} else if (!verifiedSet && line.startsWith(verifiedKey)) {
			String verified = cleanse(line, verifiedKey);
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
			// including an empty one, gives false and still marks the field as set.
			setVerified(Boolean.parseBoolean(verified));
			verifiedSet = true;
		} else if (!encryptedSet && line.startsWith(encryptedKey)) {
			String encrypted = cleanse(line, encryptedKey);
			setEncrypted(Boolean.parseBoolean(encrypted));
			encryptedSet = true;
		} else if (!nonStockSet && line.startsWith(nonStockKey)) {
			String nonStock = cleanse(line, nonStockKey);
			setNonStock(Boolean.parseBoolean(nonStock));
			nonStockSet = true;
		} else if (!revisionSet && line.startsWith(revisionKey)) {
			String revInt = cleanse(line, revisionKey);
			// A non-numeric revision throws NumberFormatException, which read() prints and swallows.
			setRevision(Integer.parseInt(revInt));
			revisionSet = true;
		} else if (!revisionSet && line.startsWith(revision2Key)) {
			String revInt = cleanse(line, revision2Key);
			setRevision(Integer.parseInt(revInt));
			revisionSet = true;
		} else if (!revisionSet && line.startsWith(revision3Key)) {
			String revInt = cleanse(line, revision3Key);
			setRevision(Integer.parseInt(revInt));
			revisionSet = true;
		}

	}
	
    private String cleanse(String entry, String key) {
    	// replace() removes the key wherever it occurs in the line, not only at the start, and
    	// turns the literal four characters backslash, r, backslash, n into Constants.eol before
    	// trimming.
    	String value = entry.replace(key, "").replace("\\r\\n", Constants.eol).trim();
    	//strip a trailing curly brace left over from the enclosing block
    	if(value.endsWith("}")) {
    		// Removes at most one closing brace, the one left from an enclosing block such as the
    		// revision manager entry.
    		value = value.substring(0,value.length() - 1);
    	}
    	
    	// Removes one pair of matching outer quotes: for displayName: "R1"} the steps give "R1"},
    	// then "R1", then R1.
    	if((value.startsWith("\"") && value.endsWith("\"")) || (value.startsWith("'") && value.endsWith("'"))) {
    		value = value.substring(1, value.length() - 1);
    	}
    	return value;
    }
	
}
