/*
 * Collects a press-in fastener's attributes as unparsed formula strings and flags through chained
 * with-methods, then build() turns them into a PEM or one of its nut subclasses. build() picks the
 * flush-nut, nut or legacy path from the partnumber prefix. The nut paths parse dimensions into a
 * body-info object before wrapping it in the PEM. The legacy path sets dimensions on the PEM
 * directly. Every non-placeholder path parses its strings with the shared Parser, logs the first
 * formula that fails, and returns an empty Optional. setCommonItems stamps ids, display data,
 * flags, parser, materials and concealed-hole values on every result, including placeholders.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.materials.MaterialCompatibility;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.thing2d.fasteners.internal.FlushNutBodyInfo;
import com.melrivel.things.thing2d.fasteners.internal.LongPem;
import com.melrivel.things.thing2d.fasteners.internal.PemWithHole;
import com.melrivel.things.thing2d.fasteners.internal.RegNutBodyInfo;
import com.melrivel.things.thing2d.fasteners.internal.RoundPemBodyInfo;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dimensions stay as formula strings until build(), so a bad formula shows up only there, as a log
 * entry and an empty result.
 */
public class PemBuilder {

	private String length = "";//body length
	private String diameter = "";//body diameter
	private String holeDiam = "";
	private String cutoutDiam = "";
	private String insertThickness = "";
	/**
	 * Set only by withInsertThickness, and read in setInsertThicknessInfo to choose between the
	 * given insert thickness and one derived from minThickness.
	 */
	private boolean customInsert = false;
	private String name = "";
	private String displayName = "pem";
	private String minThickness = "";
	private boolean blindHole = false;
	private String minDistanceToEdge = "";
	/**
	 * The nut paths resolve this string through FastenerThread.getThread. The legacy path passes
	 * it to setThread unchanged.
	 */
	private String thread = "none";
	private boolean measuredFromInside = true;
	private final AbstractPartnumber partnumber;
	private final Parser parser;
	private boolean placeholder = false;
	/**
	 * Both ids are drawn once per builder, so repeated build() calls on one builder give the same
	 * ids unless withId or withInParentId replaces them.
	 */
	private String id = UUID.randomUUID().toString();
	private String inParentId = UUID.randomUUID().toString();
	/**
	 * Read only by setPemLength, so it affects the legacy path and not the nut path's length.
	 */
	private boolean badLengthOverride = false;
	private String style = "";
	private String description = "";
	private String manufacturer = "";
	private boolean nonStock = false;
	/**
	 * withMaterialCompatibility adds to this set instead of replacing it, so several calls
	 * accumulate materials.
	 */
	private final Set<String> materialCompatibility = new HashSet<>();
	/**
	 * These default to "0" and, unlike the other dimensions, a parse failure here is only logged
	 * in setCommonItems and never aborts a build.
	 */
	private String concealedHoleDiameter = "0";
	private String minDepthConcealedHole = "0";
	
	public PemBuilder(Parser parser) {
		this.partnumber = AbstractPartnumber.empty();
		this.parser = parser;
	}
	public PemBuilder(String partnumber, Parser parser) {
		// A null or blank string yields an empty partnumber, which neither nut check accepts, so
		// build() takes the legacy path.
		if( partnumber == null || partnumber.trim().isEmpty()) this.partnumber = AbstractPartnumber.empty();
		else this.partnumber = new FixedPartnumber(partnumber);
		this.parser = parser;
	}
	public PemBuilder(AbstractPartnumber partnumber, Parser parser) {
		this.partnumber = partnumber;
		this.parser = parser;
	}
	public PemBuilder withPlaceholder() {
		this.placeholder = true;
		return this;
	}
	public PemBuilder withLength(String length) {
		this.length = length;
		return this;
	}
	public PemBuilder withDiam(String diam) {
		this.diameter = diam;
		return this;
	}
	public PemBuilder withHoleDiam(String holeDiam) {
		this.holeDiam = holeDiam;
		return this;
	}
	public PemBuilder withCutoutDiam(String cutoutDiam) {
		this.cutoutDiam = cutoutDiam;
		return this;
	}
	public PemBuilder withInsertThickness(String insertThickness) {
		// Calling this also switches insert thickness from the minThickness-derived formula to
		// this value.
		this.insertThickness = insertThickness;
		this.customInsert = true;
		return this;
	}
	public PemBuilder withName(String name) {
		this.name = name;
		return this;
	}
	public PemBuilder withDisplayName(String displayName) {
		this.displayName = displayName;
		return this;
	}
	public PemBuilder withMinThickness(String minThickness) {
		this.minThickness = minThickness;
		return this;
	}
	public PemBuilder withBlindHole(boolean blindHole) {
		this.blindHole = blindHole;
		return this;
	}
	public PemBuilder withMinDistanceToEdge(String minDistanceToEdge) {
		this.minDistanceToEdge = minDistanceToEdge;
		return this;
	}
	public PemBuilder withThread(String thread) {
		this.thread = thread;
		return this;
	}
	public PemBuilder withMeasuredFromInside(boolean measuredFromInside) {
		this.measuredFromInside = measuredFromInside;
		return this;
	}
	public PemBuilder withId(String id) {
		this.id = id;
		return this;
	}
	public PemBuilder withInParentId(String id) {
		this.inParentId = id;
		return this;
	}
	public PemBuilder withBadLengthOverride() {
		this.badLengthOverride = true;
		return this;
	}
	public PemBuilder withStyle(String style) {
		this.style = style;
		return this;
	}
	public PemBuilder withDescription(String description) {
		this.description = description;
		return this;
	}
	public PemBuilder withManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
		return this;
	}
	public PemBuilder withNonStock(boolean nonStock) {
		this.nonStock = nonStock;
		return this;
	}
	public PemBuilder withMaterialCompatibility(Set<String> materials) {
		// Merges into the existing set, so materials from earlier calls are kept.
		this.materialCompatibility.addAll(materials);
		return this;
	}
	public PemBuilder withConcealedHoleDiameter(String concealedHoleDiameter) {
		this.concealedHoleDiameter = concealedHoleDiameter;
		return this;
	}
	public PemBuilder withMinDepthConcealedHole(String minDepthConcealedHole) {
		this.minDepthConcealedHole = minDepthConcealedHole;
		return this;
	}

	public Optional<PEM> build() {		
		// The flush-nut test must come first because every "F-" partnumber also passes
		// isNutPartnumber and would otherwise be built as a regular nut.
		if(PemBuilder.isFlushNutPartnumber(partnumber)) {
			return buildFlushNut();
		} else if(PemBuilder.isNutPartnumber(partnumber)) {
			return buildNut();
		} else {
			return buildLegacyPem();
		}
	}
	
	private Optional<PEM> buildLegacyPem() {
		// A placeholder skips the name and all dimension parsing, so it gets only the common items
		// and cannot fail.
		if(placeholder) {
			PEM pem = new PEM(partnumber);
			pem.setPlaceholder(true);
			setCommonItems(pem);
			return Optional.of(pem);
		}
		PEM pem = new PEM(partnumber);
		pem.setName(name);
		setCommonItems(pem);
		
		// Each helper returns true on a parse failure, and the first failure abandons the PEM; the
		// helpers that already ran have no effect, because the PEM is discarded.
		if(setPemLength(pem)) return Optional.empty();
		if(setPemDiameter(pem)) return Optional.empty();
		if(setPemCutoutDiameter(pem)) return Optional.empty();
		if(setPemHoleDiameter(pem)) return Optional.empty();
		if(setPemMinThickness(pem)) return Optional.empty();
		if(setPemMinDistance(pem)) return Optional.empty();
		pem.setBlindHole(blindHole);
		pem.setThread(thread);
		// Taken from withMeasuredFromInside, true by default.
		pem.setMeasuredFromInside(measuredFromInside);
		return Optional.of(pem);
	}
	
	private Optional<PEM> buildFlushNut() {
		if(placeholder) {
			PEM pem = new PemFlushNut(
				new FlushNutBodyInfo(partnumber, id, inParentId, displayName, FastenerThread.getThread(thread))
			);
			pem.setPlaceholder(true);
			setCommonItems(pem);
			return Optional.of(pem);
		}
		FlushNutBodyInfo bodyInfo = new FlushNutBodyInfo(partnumber, id, inParentId, displayName, FastenerThread.getThread(thread));

		// The body info is filled before the PEM wraps it. The insert diameter comes from
		// cutoutDiam, and no length is parsed here, unlike buildNut.
		if(setBodyDiameterInfo(bodyInfo)) return Optional.empty();
		if(setInsertDiamInfo(bodyInfo)) return Optional.empty();
		if(setHoleDiamInfo(bodyInfo)) return Optional.empty();
		if(setInsertThicknessInfo(bodyInfo)) return Optional.empty();
		PemFlushNut pem = new PemFlushNut(bodyInfo);
		pem.setName(name);
		setCommonItems(pem);
		
		// These values sit on the PEM itself, so cutoutDiam is parsed a second time here as the
		// cutout diameter.
		if(setPemCutoutDiameter(pem)) return Optional.empty();
		if(setPemMinDistance(pem)) return Optional.empty();
		if(setPemMinThickness(pem)) return Optional.empty();
		return Optional.of(pem);
	}
	
	/*
	 * The version of the pem that has body, insert diameters and insert thickness.
	 */
	private Optional<PEM> buildNut() {
		if(placeholder) {
			PEM pem = new PemRegNut(
				new RegNutBodyInfo(partnumber, id, inParentId, displayName, FastenerThread.getThread(thread))
			);
			pem.setPlaceholder(true);
			setCommonItems(pem);
			return Optional.of(pem);
		}
		RegNutBodyInfo bodyInfo = new RegNutBodyInfo(partnumber, id, inParentId, displayName, FastenerThread.getThread(thread));

		if(setBodyDiameterInfo(bodyInfo)) return Optional.empty();
		// The regular nut body carries a length, parsed through setPemLengthInfo, which does not
		// consult badLengthOverride.
		if(setPemLengthInfo(bodyInfo)) return Optional.empty();
		if(setInsertDiamInfo(bodyInfo)) return Optional.empty();
		if(setHoleDiamInfo(bodyInfo)) return Optional.empty();
		if(setInsertThicknessInfo(bodyInfo)) return Optional.empty();
		
		PemRegNut pem = new PemRegNut(bodyInfo);	
		pem.setName(name);
		setCommonItems(pem);
		
		if(setPemCutoutDiameter(pem)) return Optional.empty();
		if(setPemMinDistance(pem)) return Optional.empty();
		if(setPemMinThickness(pem)) return Optional.empty();
		
		return Optional.of(pem);
	}
		
	/**
	 * Like the other set helpers, this returns true when parsing failed, so callers can write "if
	 * (failed) return empty".
	 */
	private boolean setPemMinDistance(PEM pem) {
		try {
			pem.setMinDist(new Value(minDistanceToEdge, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed to parse minDistanceToEdge of PEM: " + partnumber + " from formula: " + minDistanceToEdge);
			return true;
		}
		return false;
	}
	
	private boolean setPemMinThickness(PEM pem) {
		try {
			pem.setMinThickness(new Value(minThickness, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed to parse minThickness of PEM: " + partnumber + " from formula: " + minThickness);
			return true;
		}
		return false;
	}
	
	private boolean setPemHoleDiameter(PEM pem) {
		try {
			pem.setHoleDiam(new Value(holeDiam, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed to parse holeDiam of PEM: " + partnumber + " from formula: " + holeDiam);
			return true;
		}
		return false;
	}
	
	private boolean setPemCutoutDiameter(PEM pem) {
		try {
			pem.setCutoutDiam(new Value(cutoutDiam, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed to parse cutoutDiam of PEM: " + partnumber + " from formula: " + cutoutDiam);
			return true;
		}
		return false;
	}
	
	private boolean setPemDiameter(PEM pem) {
		try {
			pem.setDiam(new Value(diameter, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed to parse diam of PEM: " + partnumber + " from formula: " + diameter);
			return true;
		}
		return false;
	}
	
	private boolean setPemLength(PEM pem) {
		try {
			pem.setLength(new Value(length, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed to parse length of PEM: " + partnumber + " from formula: " + length);
			// With the override, a failed length formula is replaced by a length of 0.001 and the
			// build continues, although the failure is still logged.
			if(badLengthOverride) {
				pem.setLength(new Value(0.001, parser));
			} else {
				return true;
			}
		}
		return false;
	}
	
	private boolean setInsertThicknessInfo(RoundPemBodyInfo bodyInfo) {
		// Without a custom insert, the formula is built by text: minThickness "0.06" gives "0.06 -
		// .002". Any parse error is reported against this combined string.
		String iThick = customInsert ? insertThickness : minThickness + " - .002";
		try {
			bodyInfo.setInsertLength(new Value(iThick, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "unable to set pem insert thickness, bad value: " + iThick);
			return true;
		}
		return false;
	}
	
	private boolean setHoleDiamInfo(PemWithHole bodyInfo) {
		try {
			bodyInfo.setHoleDiam(new Value(holeDiam, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "unable to set pem hole diameter, bad value: " + holeDiam);
			return true;
		}
		return false;
	}
	
	private boolean setInsertDiamInfo(RoundPemBodyInfo bodyInfo) {
		try {
			// The insert diameter is parsed from the same cutoutDiam string that
			// setPemCutoutDiameter later puts on the PEM.
			bodyInfo.setInsertDiam(new Value(cutoutDiam, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "unable to set pem insert diameter, bad value: " + cutoutDiam);
			return true;
		}
		return false;
	}
	
	private boolean setPemLengthInfo(LongPem bodyInfo) {
		try {
			bodyInfo.setLength(new Value(length, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "unable to set pem length, bad value: " + length);
			return true;
		}
		return false;
	}
	
	private boolean setBodyDiameterInfo(PemBodyInfo bodyInfo) {
		try {
			((RoundPemBodyInfo)bodyInfo).setDiameter(new Value(diameter, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "unable to set body diameter, bad value: " + diameter);
			return true;
		}
		return false;
	}
	
	private void setCommonItems(PEM pem) {
		pem.setID(id);
		pem.setInParentID(inParentId);
		pem.setDisplayName(displayName);
		pem.setHardware(true);
		pem.setNonStock(nonStock);
		pem.setDescription(description);
		pem.setManufacturer(manufacturer);
		pem.getDesignTraits().setTemplate(true);
		pem.getDesignTraits().setVerified(true);
		pem.setStyle(style);
		// The parser installed here is the one PemFlushNut and PemRegNut later pass to their
		// assembly generators through getParser().
		pem.setParser(parser, true);
		pem.setMaterialCompat(new MaterialCompatibility(materialCompatibility));
		
		// The two concealed-hole values are parsed separately, so one failing still lets the other
		// be set, and neither failure stops the build.
		try {
			pem.setMinDepthOfConcealedHole(new Value(minDepthConcealedHole, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed setting minDepthOfConcealedHole from: " + minDepthConcealedHole);
		}
		try {
			pem.setConcealedHoleMountingDiameter(new Value(concealedHoleDiameter, parser));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed setting concealedHoleDiameter from: " + concealedHoleDiameter);
		}
	}
	
	/*
	 * Nut partnumbers are recognized by their prefix.
	 */
	public static boolean isNutPartnumber(AbstractPartnumber partnumber) {
		// A null or empty partnumber is never a nut, which is why empty-partnumber builders fall
		// through to the legacy path.
		if(partnumber == null || partnumber.isEmpty()) return false;
		String partnum = partnumber.getPartnumber();
		return partnum.startsWith("S-") ||
				partnum.startsWith("F-") ||
				partnum.startsWith("FEX-") ||
				partnum.startsWith("FEOX-") ||
				partnum.startsWith("SP-") ||
				partnum.startsWith("B-") || 
				partnum.startsWith("SS-") ||
				partnum.startsWith("UL-") || 
				partnum.startsWith("CLS-") ||	
				partnum.startsWith("CLA-") ||	
				partnum.startsWith("SMPS-") ||	
				partnum.startsWith("AC-") ||	
				partnum.startsWith("CFN-") ||
				partnum.startsWith("PL-") ||
				partnum.startsWith("FE-") ||
				partnum.startsWith("AS-") ||
				partnum.startsWith("LAC-") ||
				partnum.startsWith("BS-") ||
				partnum.startsWith("SL-") ||
				partnum.startsWith("A4-") ||
				partnum.startsWith("PL-") ||
				partnum.startsWith("FEO-") ||
				partnum.startsWith("LKS-") ||
				partnum.startsWith("PLC-") ||
				partnum.startsWith("CLSS-") ||
				partnum.startsWith("LA4-") ||
				partnum.startsWith("LK-") ||
				partnum.startsWith("AC-") ||
				partnum.startsWith("U-") ||
				partnum.startsWith("H-");
	}
	
	public static boolean isFlushNutPartnumber(AbstractPartnumber partnum) {
		if(!isNutPartnumber(partnum)) return false;
		// Only the exact "F-" prefix counts, so a partnumber such as "FE-440" is a nut but not a
		// flush nut.
		return partnum.getPartnumber().startsWith("F-");
	}
	
	//the base is wide when the middle segment of the partnumber is longer than 3 characters.
	public static boolean isWideBasePartnumber(AbstractPartnumber partnumber) {
		if(partnumber == null || partnumber.isEmpty()) return false;
		// The first group is greedy, so the middle group is the second-to-last hyphen-separated
		// segment. "S-440-2" gives "440", 3 characters, which is not wide. "X-0420-1" gives
		// "0420", which is wide.
		Pattern reg = Pattern.compile("(.*)-(.*)-(.*)");
		boolean bigBase = false;
		String size = "";
		try {
			Matcher matcher = reg.matcher(partnumber.getPartnumber());
			matcher.find();
			// With fewer than two hyphens, find() matches nothing and group() throws
			// IllegalStateException, which is logged and answered with false.
			size = matcher.group(2);
			if(size.length() <= 3) {
				bigBase = false;
			} else {
				bigBase = true;
			}
		} catch (IllegalStateException ex) {
			Logger.getInstance().addEntry("debug", "bad pem partnumber: " + partnumber);
			return false;
		}
		return bigBase;
	}
	public static boolean isWideBasePartnumber(String partnumber) {
		// Wraps the raw string so both overloads share the same matching and logging.
		return isWideBasePartnumber(new FixedPartnumber(partnumber));
	}
}
