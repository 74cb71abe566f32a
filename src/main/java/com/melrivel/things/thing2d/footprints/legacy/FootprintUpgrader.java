/*
 * Converts footprints read from older file formats and repairs them in place. upgrade builds a
 * current Footprint from a Footprint_v6, and convertAfterImport6to7 links the assembly's parser to
 * the footprint's. Each fix method checks the footprint's file version, or its placeholder or
 * hardware state, and patches one problem: mate points, shared or lost parsers, rotation sign,
 * hardware flags, display names or handle contents. Several methods read the PartsManager library
 * singleton, and most write to the Logger. Only fixOlderFootprintParsers calls another method
 * here, fixScaleFactorForOld.
 */
package com.melrivel.things.thing2d.footprints.legacy;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignTraits;
import com.melrivel.things.IsExportable;
import com.melrivel.things.IsTransient;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.AttachPtCollector;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.legacy.Footprint_v6;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FootprintUpgrader {

	/**
	 * Placeholders get only the Thing2D copy. Their assembly, traits, existence and notes are not
	 * carried over.
	 */
	public static Footprint upgrade(Footprint_v6 f) {
		Footprint upgraded = new Footprint(new Thing2D(f));
		if (!f.isPlaceholder()) {
			try {
				// A NullPointerException here, from a missing assembly or a null name, is logged
				// and leaves the footprint without an assembly. The traits, existence and notes
				// below are still copied.
				upgraded.setAssembly(f.getAssembly().upgradeFromV6());
				// The hardware flag is true only when the name contains "Handle", with that exact
				// case.
				upgraded.setHardware(f.getName().contains("Handle"));
			} catch (NullPointerException ex) {
				Logger.getInstance().addEntry("error", "missing assembly in footprint");
				Logger.getInstance().addEntry("error", ex.getMessage());
				upgraded.clearAssembly();
			}
			upgraded.setDesignTraits(new DesignTraits().setTemplate(f.isTemplate()).setVerified(f.isVerified()));
			upgraded.setExist(f.getExist());
			upgraded.copyNotesFrom(f);
		}
		return upgraded;
	}

	public static void convertAfterImport6to7(Footprint footprint) {
		if (footprint.getAssembly() != null) {
			// An assembly parser with no parameters is replaced by the footprint's parser. A
			// non-empty one is kept and placed under the footprint's parser as its parent.
			if (footprint.getAssembly().getParser().getParameterSet().isEmpty()) {
				footprint.getAssembly().setParser(footprint.getParser(), true);
			} else {
				footprint.getAssembly().getParser().setParent(footprint.getParser());
			}
			footprint.getAssembly().conversionsAfterImport6to7();
		}
	}

	public static void fixOlderMatePts(Footprint f) {
		// a single unused solid mate point is replaced by an in-face point.
		if (f.getFileVersion() < 10.3) {
			List<AttachPt> unused = findUnusedAttachmentPoints(f);
			// Acts only when exactly one unused point exists and it is a SolidMatePt. Zero points,
			// or two or more, leave everything as it is.
			if (unused.size() == 1 && unused.get(0) instanceof SolidMatePt) {
				InFacePt newPoint = new InFacePt((SolidMatePt) unused.get(0));
				// The replacement is built from the old point and added to the same parent before
				// the old point is detached.
				unused.get(0).getParent().addAttachPt(newPoint);
				unused.get(0).removeFromParent();
			}
			// Re-assigns the same assembly, even when no point was replaced.
			f.setAssembly(f.getAssembly());
		}
	}

	public static List<AttachPt> findUnusedAttachmentPoints(Footprint f) {
		if (f.getAssembly() == null) {
			return new ArrayList<>();
		}

		List<AttachPt> apsForMate = new ArrayList<>();
		// Collects the Part objects found one level down with the sub-assembly filter applied.
		// Which branch runs below depends on whether this list is empty.
		List<Part> parts = f.getAssembly().streamExistingOneLevel(StreamFilters.subAssemblyFilter(false)).filter(p -> p instanceof Part).map(m -> (Part) m).collect(Collectors.toList());
		if (parts.isEmpty()) {
			// With no parts, every attach point with no connection on a non-transient 3D child
			// counts, whatever its type.
			f.getAssembly().getNonTransient3DChildren().stream().forEach(t3d -> t3d.getAttachPts().stream().filter(ap -> ap.getConnection() == null).forEach(ap -> apsForMate.add(ap)));
		} else {
			// With parts, each part adds at most one point: its first unconnected, non-transient
			// SolidMatePt. For example, two parts that each have a free mate point give a list of
			// size 2, so fixOlderMatePts leaves both alone.
			parts.stream().map(part -> AttachPtCollector.streamFilteredAttachPtsInThing3D(part, StreamFilters.subAssemblyFilter(false))
							.filter(ap -> ap instanceof SolidMatePt)
							.filter(ap -> !((ap instanceof IsTransient)))
							.filter(ap -> ap.getConnection() == null)
							.findFirst())
					.filter(attachPt -> attachPt.isPresent())
					.forEach(attachPt -> apsForMate.add(attachPt.get()));
		}
		return apsForMate;
	}

	public static Optional<InFacePt> findInFacePoint(Footprint f) {
		if (f.getAssembly() == null) {
			return Optional.empty();
		}
		// Returns the first InFacePt found on any ThickFace in the assembly, or empty when there
		// is none.
		return f.getAssembly().streamExistingByClass(ThickFace.class).flatMap(t3d -> t3d.getAttachPts().stream()).filter(ap -> ap instanceof InFacePt).map(InFacePt.class::cast).findFirst();
	}

	public static void fixOlderFootprintParsers(Footprint f) {
		if (!f.isPlaceholder() && !f.isHardware()) {
			if (f.getAssembly() == null) {
				return;
			}
			// footprint created sharing parser with parent > fix it.
			if (f.getParent() != null && f.getAssembly().getParser() == f.getParent().getParser()) {
				Parser newParser = f.getAssembly().getParser().copy();
				f.getAssembly().getParser().addChild(newParser);
				newParser.setTopLevel(true);
				f.getAssembly().setParser(newParser, true);
			} else {
				f.getAssembly().getParser().setTopLevel(true);
			}

			Part part = f.getAssembly().getFirstChildPart();
			if (null != part && null != part.getParser()) {
				Parser partParser = part.getParser();
				// The part's parser is taken only when the assembly has no template parameters and
				// the part has at least one.
				if (!f.getAssembly().getParser().streamParameters().anyMatch(Parameter::isTemplate) && partParser.streamParameters().anyMatch(Parameter::isTemplate)) {
					// take the part's parser when only the part has template parameters
					f.getAssembly().setParser(partParser, false);
				}
				fixScaleFactorForOld(f);
			}

			// if a template parameter can't be parsed, the parser was lost;
			// try to take the part parsers from a matching library footprint.
			if (f.getAssembly().getParser().getParameterSet().getTemplateParams().stream().anyMatch((p) -> {
				try {
					if (null != p.getUnitLabel() && p.getUnitLabel().equals("MetalColor")) {
						f.getAssembly().getParser().getParameterSet().parseParams("Default Color", true, false);
					} else {
						// trigger error if parser is missing
						f.getAssembly().getParser().getParameterSet().parse(p.getFormula());
					}
					return false;
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("debug", "failed on parameter: " + p.toString());
					return true;
				}
			})) {
				Logger.getInstance().addEntry("debug", "old bracket code sometimes lost parser. Going to replace from library if possible");
				// Candidates are user library items with the same name, copied with a null parser,
				// that are Footprints whose assembly name matches.
				List<Footprint> libraryFootprints = PartsManager.Instance().streamUserItemsWithName(f.getName())
						.filter(node -> node instanceof FileTreeItem)
						.map(item -> item.getItemCopy(null))
						.filter(exportable -> exportable instanceof Footprint)
						.map(exportable -> (Footprint) exportable)
						.filter((fp) -> fp.getAssembly().getName().equals(f.getAssembly().getName()))
						.collect(Collectors.toList());

				Footprint footprint = null;
				for (Footprint libraryFootprint : libraryFootprints) {
					// Every non-transient Part directly under the assembly looks for a same-named
					// Part in the candidate, and any match is assigned at once. The && reduce
					// still visits all parts, so a failing candidate can leave some parsers
					// already replaced. For example, three parts with two matches give true &&
					// true && false = false. With no parts, the result is empty and orElse gives
					// false.
					Optional<Boolean> foundAll = f.getAssembly().streamAllNonTransient()
							.filter(t -> t instanceof Part)
							.map(t -> (Part) t)
							.filter(p -> ThingInterrogator.hasSameParentAssembly(f.getAssembly(), p))
							.map((partNeedsParser) -> {
								Optional<Parser> oParser = libraryFootprint.streamAllNonTransient()
										.filter(t -> t.getName().equals(partNeedsParser.getName()))
										.filter(t -> t instanceof Part)
										.map(t -> (Part) t)
										.filter(p -> ThingInterrogator.hasSameParentAssembly(libraryFootprint.getAssembly(), p))
										.map(p -> p.getParser())
										.findAny();
								if (oParser.isPresent()) {
									partNeedsParser.setParser(oParser.get(), false);
									return true;
								}
								return false;
							}).reduce((b1, b2) -> b1 && b2);

					if (foundAll.orElse(false)) {
						footprint = libraryFootprint;
						break;
					}
				}
				// With no full match, the method returns here and keeps any parsers already
				// assigned to parts.
				if (footprint == null) {
					Logger.getInstance().addEntry("debug", "wasn't able to fix parsers for parts in " + f.getName());
					return;
				}
				// The assembly takes the parser of the first library assembly whose parts all
				// matched.
				f.getAssembly().setParser(footprint.getAssembly().getParser(), false);
				Logger.getInstance().addEntry("minor", "fixed parsers for parts in " + f.getName());
			}
		}
	}

	public static void fixScaleFactorForOld(Footprint f) {
		// rotating them now flips the orientation, which was being accounted for previously.
		// so I need to change those back to what they were;
		if (f.getFileVersion() <= 7.6 && f.getAttach2D() != null && Math.abs(f.getAttach2D().getRotCCW().getVal()) > Constants.eps) {
			// The path runs from the containing face to its parent assembly, then to that
			// assembly's footprint, then to its attachment scale factors. Any missing link ends
			// the chain with no change.
			f.getContainingFace()
					.getParentAssembly()
					.map(Thing3D::getParentFootprint)
					.filter(Optional::isPresent)
					.map(Optional::get)
					.map(Thing2D::getAttach2D)
					.map(Attachment2D::getDScaleFactor)
					.filter((scaleFac) -> scaleFac[0] * scaleFac[1] < 0.0)
					.ifPresent((scaleFac) -> f.getAttach2D().getRotCCW().scale(-1.0));
		}
	}

	public static void fixHardwareFlagInPartsForOld(Footprint f) {
		if (f.getFileVersion() < 7.5 && f.isHardware() && f.getAssembly() != null) {
			// Below version 7.5, every Part that ClassCollector finds in a hardware footprint's
			// assembly is flagged as hardware.
			List<Part> parts = ClassCollector.getThingsByClassIn(f.getAssembly(), Part.class);
			for (Part part : parts) {
				part.setHardware(true);
			}
		}
	}

	public static void fixDisplayName(Footprint f) {
		// Below version 9.1, for non-templates only, the name and display name are set again
		// through their setters.
		if (f.getFileVersion() < 9.1 && !f.getDesignTraits().isTemplate()) {
			f.setName(f.getName()); // re-applies the stored name
			// The existing display name is kept unless it is null or exactly "No Name", in which
			// case the name is used.
			if (f.getDisplayName() != null && !f.getDisplayName().equals("No Name")) {
				f.setDisplayName(f.getDisplayName());
			} else {
				f.setDisplayName(f.getName());
			}
		}
	}

	public static void fixHandlesWithoutScrews(Footprint f) {
		// older handles without screws are replaced by the library's handles with screws
		if (f.getFileVersion() <= 9.5 && !ThingInterrogator.isSolidWorksConverted(f)) {
			// if a footprint has a parent with "With Screws" in the name ie Small Rackmount Handle With Screws
			// it is left alone.
			// look for the fp by name and upgrade the revisions manually.

			if (f.getParent() != null && !f.getParent().getName().contains("With Screws")) {
				// A null name becomes the part number, or "Un-Named Footprint" when that is also
				// null, so the name checks below do not fail.
				if (f.getName() == null) {
					if (f.getPartnumber() != null) {
						f.setName(f.getPartnumber());
					} else {
						f.setName("Un-Named Footprint");
					}
				}
				if (f.getName() != null && f.getName().contains("Handle") && f instanceof Footprint) {
					FileTreeNode node = null;
					// Four exact names, ignoring case, map to library part numbers. Any other name
					// leaves node null and nothing changes.
					if (f.getName().equalsIgnoreCase("Small Rackmount Handle")) {
						node = PartsManager.Instance().getItemByPartNum("Small Rackmount Handle With Screws");
					} else if (f.getName().equalsIgnoreCase("Medium Rackmount Handle")) {
						node = PartsManager.Instance().getItemByPartNum("Medium Rackmount Handle With Screws");
					} else if (f.getName().equalsIgnoreCase("Large Rackmount Handle")) {
						node = PartsManager.Instance().getItemByPartNum("Large Rackmount Handle With Screws");
					} else if (f.getName().equalsIgnoreCase("Large Chrome Rackmount Handle H-9112")) {
						node = PartsManager.Instance().getItemByPartNum("Large Chrome Rackmount Handle With Screws H-9112");
					}
					if (node != null && node instanceof FileTreeItem) {
						// Revisions are upgraded first. The library copy is then built with this
						// footprint's parser, and its attributes overwrite this footprint's own.
						PartUpgrader.upgradeRevisionModifications(f, null);
						IsExportable exportable = ((FileTreeItem) node).getItemCopy(f.getParser());
						if (exportable instanceof Footprint) {
							f.copyNonThingAttributes((Footprint) exportable);
							f.copyThingAttributesFromThing((Footprint) exportable);
						}
					}
				}
			}
		}
	}

	public static void Fix448FootprintsParsers(Footprint footprint) {
		/*
        when both the footprint and the assembly have empty parsers and the assembly's parser
        differs from the parser of its first child part, both take the part's parser.
        */
		//there should only be one child part in assy
		Assembly assembly = footprint.getAssembly();
		Part footPart = assembly.getFirstChildPart();
		if (footprint.getParser().isEmpty() && assembly.getParser().isEmpty()) {
			// The part's parser replaces both other parsers only when the footprint's and
			// assembly's parsers are empty and differ from the part's.
			if (!assembly.getParser().equivalent(footPart.getParser())) {
				assembly.setParser(footPart.getParser(), true);
				footprint.setParser(footPart.getParser(), true);
			}
		}
	}

	public static void findMissingHandleForBadVersion(String existStr, Footprint footprint, Parser parser) {
		FileTreeNode node;
		// picks a library handle from the height condition in the exist string,
		// so at least the part number and revision can be set from the library.
		if (existStr.matches(".*Height\\s?>\\s?8.*")) {
			if (existStr.matches(".*!\\s?Mounting Brackets.*")) {
				node = PartsManager.Instance().getItemByPartNum("Large Rackmount Handle");
			} else {
				node = PartsManager.Instance().getItemByPartNum("H-9112");
			}
		} else if (existStr.matches(".*Height\\s?>\\s?[54].*")) {
			node = PartsManager.Instance().getItemByPartNum("Medium Rackmount Handle");
		} else if (existStr.matches(".*Height\\s?>\\s?[32].*")) {
			node = PartsManager.Instance().getItemByPartNum("Small Rackmount Handle");
		} else {
			Logger.getInstance().addEntry("debug", "missing footprint, existStr: " + existStr);
			node = null;
		}
		// A null node fails the instanceof test, so an unmatched string changes nothing.
		if (node instanceof FileTreeItem) {
			IsExportable exportable = ((FileTreeItem) node).getItemCopy(parser);
			if (exportable instanceof Footprint) {
				// Only the part number and revision are copied. Setting the placeholder flag means
				// upgrade and fixOlderFootprintParsers skip this footprint.
				footprint.setPartnumber(((Footprint) exportable).partnumber().copy());
				footprint.getRevisionManager().setRevision(((Footprint) exportable).getRevisionManager().getRevision());
				footprint.setPlaceholder(true); // it's a placeholder.
			}
		}
	}
}
