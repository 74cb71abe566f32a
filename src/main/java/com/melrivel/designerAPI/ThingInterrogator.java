/*
 * Answers questions about a design tree of assemblies, parts, faces and 2D path objects, for
 * reports, quoting checks and instruction checks. Many methods guard a null argument by writing a
 * "minor" entry to the shared Logger and returning a sentinel such as -1, an empty collection,
 * false, null or a short text. The real work is then handed to a collector, an explorer or the
 * thing's own stream methods. Finish flags of assemblies come from evaluating template parameters
 * with the assembly's Parser, while other things read them from their MetalInfo. Apart from a
 * constant line separator the class holds no state, so its calls need no particular order.
 */
package com.melrivel.designerAPI;

import com.melrivel.datamodel.ControllerNames;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.units.MetalType;
import com.melrivel.guice.Guicer;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.res.ParameterStrings;
import com.melrivel.space.PathLengthFactory;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignTraits;
import com.melrivel.things.Face;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.PartsCleanerForTech;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.hinges.HingeDrillJig;
import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.things.notes.Note;
import com.melrivel.things.property.Properties;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.CSGSolid;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.Hinge;
import com.melrivel.things.solids.OccThing;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.fasteners.Spacer;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;
import com.melrivel.things.thing2d.partmarking.RubberStampingThing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.MultiStatePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.ExclusionType;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.visitors.AWIDigitalPrintGraphicsCollector;
import com.melrivel.things.thing2d.visitors.AWISilkscreenGraphicsCollector;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.CountersinkCollector;
import com.melrivel.things.thing2d.visitors.CutoutsNotLoadedCollector;
import com.melrivel.things.thing2d.visitors.DotPeeningCollector;
import com.melrivel.things.thing2d.visitors.NoteRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.SilkscreenColorStringCollector;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.ThingsWithNotesCollector;
import com.melrivel.things.thing2d.visitors.UserCutoutCollectorStrategy;
import com.melrivel.things.thing2d.visitors.UserFeatureCollectorStrategy;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.viewThing3Ds.ViewThing3DManager;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.visitors.DirectPrintingTally;
import com.melrivel.things.visitors.HardwareCollector;
import com.melrivel.things.visitors.NoteCollectorStrategy;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.things.visitors.SilkscreenSidesCalculator;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.things.welds.PlugWeld;
import com.melrivel.things.welds.PlugWeldArray;
import com.melrivel.things.welds.SeamWeld;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.things.welds.legacy.WeldCollector_v1;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.units.user.ConfigBasedUserUnitConverter;
import com.melrivel.utils.Constants;
import com.melrivel.utils.DesignerRevision;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.colors.MelrivelPowderCoats;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.HasVisibilityList;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every member is static, so the class is used without creating an instance.
 */
public class ThingInterrogator {

    /**
     * Outcomes of getUserScrewChoices: the screw type was never offered, chosen outright, offered
     * but left unselected, or not offered when the design was created but open to change in a
     * later save.
     */
    public enum USER_SCREW_CHOICES { NOT_OFFERED_CHOICE, DEFINITIVE_CHOICE, OFFERED_BUT_NO_SELECTION, NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER };
    /**
     * Line separator used by the multi-line texts built in getPDVersionsString and
     * getClassAndLocationOfThing2D.
     */
    private static final String eol = Constants.eol;

    /**
     * A null thing yields the text "null thing" after a minor log entry, so report code gets text
     * rather than an exception.
     */
    public static String getName(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get name of null thing");
            return "null thing";
        } else
            return thing.getName();
    }
    
    /**
     * Same null handling as getName, but reads getDisplayName.
     */
    public static String getDisplayName(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get name of null thing");
            return "null thing";
        } else
            return thing.getDisplayName();
    }

    /**
     * Three outcomes: -1 for a null thing, 0 when the thing has no revision manager, and otherwise
     * the manager's revision. A caller can tell the missing-thing case from the unrevised case by
     * the sign.
     */
    public static int getRevision(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get revision for null thing");
            return -1;
        } else if (thing.getRevisionManager() == null) {
            Logger.getInstance().addEntry("minor", "tried to get revision when there was no revision manager for thing " + thing.getName());
            return 0;
        } else {
            return thing.getRevisionManager().getRevision();
        }
    }

    /**
     * The null case returns the text "null thing", so a caller comparing design IDs must screen
     * that value out first.
     */
    public static String getDesignID(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get design ID for null thing");
            return "null thing";
        } else
            return thing.getDesignID();
    }
    
    /**
     * The project ID is the thing's own getID value, not its design ID; null again gives "null
     * thing".
     */
    public static String getProjectID(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get project ID for null thing");
            return "null thing";
        } else
            return thing.getID();
    }

    /**
     * Three results are possible: "null assembly", "Unknown" when the assembly lists no units, and
     * otherwise the units' toString text. getUnits reads the same field but falls back to
     * different texts.
     */
    public static String getPDUnits(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to find units for null assembly");
            return "null assembly";
        } else {
            if(assembly.getPdUnits() == null ) {
                Logger.getInstance().addEntry("silly", "tried to find units but none listed");
                return "Unknown";
            } else
                return assembly.getPdUnits().toString();
        }
    }

    /**
     * Builds an indented report from the pdVersion map. Its keys are printed as save dates, and
     * each value holds a version and a build date separated by a space. The entry with the lowest
     * key in string order is reported as the first save. The entry with the highest key is added
     * only when the map has more than one entry, so a single save is not printed twice. Example:
     * {"k" -> "4.5 b1"} gives the lines "  - Version: 4.5", "  - Build Date: b1" and "  - First
     * Save Date: k".
     */
    public static String getPDVersionsString(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get pd versions for null assembly");
            return "null assembly";
        } else if (assembly.getPdVersion() == null || assembly.getPdVersion().isEmpty()) {
            Logger.getInstance().addEntry("minor", "tried to get pd versions when there were none on assembly " + assembly.getName());
            return "no versions";
        } else {
            TreeMap<String, String> pdVersion = assembly.getPdVersion();
            StringBuilder versions = new StringBuilder();
            
            String firstSave = pdVersion.firstKey();
            if (firstSave != null) {
                String firstVersion = pdVersion.get(firstSave);
                if (firstVersion != null) {
                    // The value is split on single spaces: token 0 is printed as the version and
                    // token 1, when present, as the build date; any further tokens are dropped.
                    String[] tokens = firstVersion.split(" ");
                    if (tokens.length > 0) {
                        versions.append("  - Version: ");
                        versions.append(tokens[0]);
                        versions.append(eol);
                        if (tokens.length > 1) {
                            versions.append("  - Build Date: ");
                            versions.append(tokens[1]);
                            versions.append(eol);
                        }
                    }
                    // An empty key still lets the version lines print but suppresses the save-date
                    // line.
                    if (!firstSave.isEmpty()) {
                        versions.append("  - First Save Date: ");
                        versions.append(firstSave);
                        versions.append(eol);
                    }
                }
            }
            
            // only if there was more than one in the map.  
            if (pdVersion.size() > 1) {
                // lastKey is the greatest key in string order, which the report labels as the last
                // save.
                String lastSave = pdVersion.lastKey();
                if (lastSave != null) {
                    String lastVersion = pdVersion.get(lastSave);
                    if (lastVersion != null) {
                        String[] tokens = lastVersion.split(" ");
                        if (tokens.length > 0) {
                            versions.append("  - Version: ");
                            versions.append(tokens[0]);
                            versions.append(eol);
                            if (tokens.length > 1) {
                                versions.append("  - Build Date: ");
                                versions.append(tokens[1]);
                                versions.append(eol);
                            }
                        }
                        if (!lastSave.isEmpty()) {
                            versions.append("  - Last Save Date: ");
                            versions.append(lastSave);
                            versions.append(eol);
                        }
                    }
                }
            }
            return versions.toString();
        }
    }

    /**
     * Same source as getPDUnits, but the fallbacks are "null assembly" and "no units" instead of
     * "Unknown", both logged at minor level.
     */
    public static String getUnits(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get the units for a null assembly");
            return "null assembly";
        } else if (assembly.getPdUnits() == null) {
            Logger.getInstance().addEntry("minor", "units for assembly " + assembly.getName() + " were null.");
            return "no units";
        } else
            return assembly.getPdUnits().toString();
    }

    /**
     * A choice already stored on the assembly wins. Without a "Screw Type" template parameter the
     * choice was not offered. A formula outside the "Natural <word> Panhead" pattern counts as a
     * definitive choice. For a formula that fits the pattern, the pdVersion values are compared
     * with revision 4.4.2. A first save newer than that means the choice was offered but left
     * unselected. Otherwise a last save newer than that means the user could have changed it
     * later. Otherwise the choice was not offered.
     */
    public static USER_SCREW_CHOICES getUserScrewChoices(Assembly assembly) {
        if(assembly.getUserScrewChoice() != null)
            return assembly.getUserScrewChoice();

        Parameter screwType = assembly.getParser().getParameterSet().getTemplateParamByName("Screw Type");
        if(screwType == null)
            return USER_SCREW_CHOICES.NOT_OFFERED_CHOICE;
        
        // matches needs the whole formula to fit: "Natural Phillips Panhead" matches, "Natural
        // Phillips Panhead Black" does not, and the middle word may not contain whitespace.
        if(screwType.getFormula().matches("Natural [^\\s]* Panhead")) {
            TreeMap<String, String> pdVersions = assembly.getPdVersion();
            // The isEmpty checks matter because firstEntry and lastEntry return null on an empty
            // map, and getValue would then fail.
            if(!pdVersions.isEmpty() && (new DesignerRevision(pdVersions.firstEntry().getValue())).compareTo(new DesignerRevision("4.4.2")) > 0)
                return USER_SCREW_CHOICES.OFFERED_BUT_NO_SELECTION;
            if(!pdVersions.isEmpty() && (new DesignerRevision(pdVersions.lastEntry().getValue())).compareTo(new DesignerRevision("4.4.2")) > 0)
                return USER_SCREW_CHOICES.NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER;
            else
                return USER_SCREW_CHOICES.NOT_OFFERED_CHOICE;
        }
        return USER_SCREW_CHOICES.DEFINITIVE_CHOICE;
    }

    /**
     * Reads the note from the top assembly's design traits. A null thing, a missing top assembly
     * or a null value at any map step yields an empty string.
     */
    public static String getDesignClassificationNote(final Thing thing) {
    	if (null == thing) {
    		return "";
    	}
    	return thing.getTopAssembly()
    			.map(Thing::getDesignTraits)
    			.map(DesignTraits::getDesignClassificationNote)
    			.orElse("");
    }
    
    /**
     * Joins up to three marks from the top assembly's design traits with "/" in a fixed order:
     * "ITAR", then "CCG", then the free-text other watermark. Example: isItar true, isCcg false
     * and watermark "X" give "ITAR/X"; with nothing set the result is "".
     */
    public static String getDesignClassification(final Thing thing) {
    	if (null == thing) {
    		return "";
    	}
    	
    	final String otherWaterMark = thing.getTopAssembly()
    			.map(Thing::getDesignTraits)
    			.map(DesignTraits::getOtherWaterMark)
    			.orElse("");
    	
    	final String itar = thing.getTopAssembly()
    			.map(Thing::getDesignTraits)
    			.filter(DesignTraits::isItar)
    			.map(a -> "ITAR")
    			.orElse("");
    	
    	final String ccg = thing.getTopAssembly()
    			.map(Thing::getDesignTraits)
    			.filter(DesignTraits::isCcg)
    			.map(a -> "CCG")
    			.orElse("");
    	
    	// A separator is added only after something is already present, so no leading or doubled
    	// slash appears.
    	String designClassification = "";
    	if (!itar.isEmpty()) {
    		designClassification = itar;
    	}
    	
    	if (!ccg.isEmpty()) {
    		if (!designClassification.isEmpty()) { designClassification += "/"; }
			designClassification += ccg;
    	}
    	
    	if (!otherWaterMark.isEmpty()) {
    		if (!designClassification.isEmpty()) { designClassification += "/"; }
    		designClassification += otherWaterMark;
    	}

    	return designClassification;
    }

    /**
     * Returns a Boolean so that null can mean unknown: a null thing or a thing without metal gives
     * null. An Assembly is routed to the parameter-based overload, which returns a primitive and
     * so never null. The instanceof test comes first; null fails it and reaches the null branch.
     */
    public static Boolean isPassivation(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return isPassivation((Assembly) thing3D);
        } else if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part was passivation");
            return null;
        } else if (thing3D.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part was passivation with no metal");
            return null;
        } else
            return thing3D.getMetal().hasPassivation();
    }

    /**
     * Same dispatch as isPassivation: assemblies evaluate the "Tin Plating" parameter, other
     * things read their metal's tin-plated flag, and null or missing metal gives null.
     */
    public static Boolean isTinPlated(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return isTinPlated((Assembly) thing3D);
        } else if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part was tin plated");
            return null;
        } else if (thing3D.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part was tin plated with no metal");
            return null;
        } else
            return thing3D.getMetal().hasTinPlated();
    }

    /**
     * Same dispatch as isPassivation, for the chem film flag and the "Chem Film" parameter.
     */
    public static Boolean isChemFilm(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return isChemFilm((Assembly) thing3D);
        } else if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part was chem filmed");
            return null;
        } else if (thing3D.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part was chem filmed with no metal");
            return null;
        } else {
            return thing3D.getMetal().hasChemFilmed();
        }
    }

	/**
	 * An empty Optional gives false. A present value goes to the Thing3D overload, so the result
	 * can still be null when that thing has no metal.
	 */
	public static Boolean isChemFilm(Optional<? extends Thing3D> thing3D) {
		if (!thing3D.isPresent()) {
			return false;
		}
		return isChemFilm(thing3D.get());
	}

    
    /**
     * Evaluates the "Chem Film" template parameter's formula with the assembly's own parser and
     * returns its truth value. A missing parameter gives false. A formula that fails to evaluate
     * also gives false, logged as an error.
     */
    public static boolean isChemFilm(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to find out whether a null part is chem filmed");
            return false;
        } else {
            Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName("Chem Film");
            if (p != null) {
                try {
                    Value val = new Value(p.getFormula(), assembly.getParser());
                    return val.getTruth();
                } catch (BadFormulaException e) {
                    Logger.getInstance().addEntry("error", "BadFormula in parameter: " + p.toString());
                    return false;
                }
            } else {
                Logger.getInstance().addEntry("minor", "missing chem film option");
                return false;
            }
        }
    }

    /**
     * Same evaluation and fallbacks as isChemFilm(Assembly), for the "Passivation" template
     * parameter.
     */
    public static boolean isPassivation(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to find out whether a null part is passivation treated");
            return false;
        } else {
            Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName("Passivation");
            if (p != null) {
                try {
                    Value val = new Value(p.getFormula(), assembly.getParser());
                    return val.getTruth();
                } catch (BadFormulaException e) {
                    Logger.getInstance().addEntry("error", "BadFormula in parameter: " + p.toString());
                    return false;
                }
            } else {
                Logger.getInstance().addEntry("minor", "missing passivation option");
                return false;
            }
        }
    }

    /**
     * Same evaluation and fallbacks as isChemFilm(Assembly), for the "Tin Plating" template
     * parameter.
     */
    public static boolean isTinPlated(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to find out whether a null part is tin plated");
            return false;
        } else {
            Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName("Tin Plating");
            if (p != null) {
                try {
                    Value val = new Value(p.getFormula(), assembly.getParser());
                    return val.getTruth();
                } catch (BadFormulaException e) {
                    Logger.getInstance().addEntry("error", "BadFormula in parameter: " + p.toString());
                    return false;
                }
            } else {
                Logger.getInstance().addEntry("minor", "missing tin plating option");
                return false;
            }
        }
    }

    /**
     * Built like its siblings despite the different name: assemblies go to isTumblerFinish, other
     * things read the metal flag, and null input or missing metal gives null.
     */
    public static Boolean hasTumblerFinish(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return isTumblerFinish((Assembly) thing3D);
        } else if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part has tumbler finish");
            return null;
        } else if (thing3D.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to check if the part was tumbler finish with no metal");
            return null;
        } else
            return thing3D.getMetal().hasTumblerFinish();
    }

    /**
     * The parameter name comes from ParameterStrings.TUMBLER rather than a literal; the evaluation
     * and the false fallbacks match isChemFilm(Assembly).
     */
    public static boolean isTumblerFinish(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to find out whether a null part is tumbler finished");
            return false;
        } else {
            Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName(ParameterStrings.TUMBLER);
            if (p != null) {
                try {
                    Value val = new Value(p.getFormula(), assembly.getParser());
                    return val.getTruth();
                } catch (BadFormulaException e) {
                    Logger.getInstance().addEntry("error", "BadFormula in parameter: " + p.toString());
                    return false;
                }
            } else {
                Logger.getInstance().addEntry("minor", "missing tumbler option");
                return false;
            }
        }
    }

    /**
     * Returns the formula text of the "Default Color" parameter. It is looked up in the whole
     * parameter set, not only among the template parameters. When the parameter is absent, a fixed
     * placeholder text is returned instead, so callers must not treat the result as a real color
     * without checking.
     */
    public static String getDefaultColorString(Assembly assembly) {
        String defaultColorStr = "Morgan Screwed this up.";
        if(assembly.getParser().getParameterSet().getParamByName("Default Color") != null) 
            defaultColorStr = assembly.getParser().getParameterSet().getParamByName("Default Color").getFormula();
        return defaultColorStr;
    }
    
    /**
     * Finds the template color parameters of the face's top assembly whose formula text equals the
     * face metal's color name. Example: if two color parameters both have the formula "Red" and
     * the face metal is red, both are returned. The face needs a top assembly and a metal, since
     * the parser and the metal are used without null checks.
     */
    public static List<Parameter> getMetalColorParameters(final ThickFace face) {
    	Parser assemblyParser = face.getTopAssembly().map(Thing::getParser).orElse(null);
    	String colorName = face.getMetal().getColorName();
    	return assemblyParser.getParameterSet().getTemplateParams()
    						.stream()
    						.filter(Parameter::isColorParameter)
    						.filter(color -> color.getFormula().equals(colorName))
    						.collect(Collectors.toList());
    }

    /**
     * Collects existing, non-transient 2D items of type MASKING into a set, so their order is not
     * kept.
     */
    public static Set<Thing2D> getMasking(final Thing2D thing2D) {
    	return thing2D.streamExistingNonTransientIn2D()
    			.filter(StreamFilters.typeFilter(PathType.MASKING))
    			.collect(Collectors.toSet());
    }
    
    /**
     * The masking of a face lives in its flats, so the face overloads all delegate to the flats.
     */
    public static Set<Thing2D> getMasking(Face face) {
        return getMasking(face.getFlats());
    }

    /** @return A list of the masking areas on the top(false) or bottom(true) of the path
     *  Not hidden.
     */
    public static List<Thing2D> getMaskingOnSide(Face face, boolean onBottom) {
    	// Same MASKING filter as streamMasking, narrowed to items whose isOnBottom equals
    	// onBottom; false keeps the top-side masking.
    	return streamMasking(face)
    			.filter(t -> t.isOnBottom() == onBottom)
    			.collect(Collectors.toList());
    }

    public static Stream<Thing2D> streamMasking(final Face face) {
		return streamMasking(face.getFlats());
	}
    
    /**
     * Lazy counterpart of getMasking: nothing is walked until the caller consumes the stream, and
     * the stream can be consumed only once.
     */
    public static Stream<Thing2D> streamMasking(final Thing2D thing2D) {
    	return thing2D.streamExistingNonTransientIn2D()
    			.filter(StreamFilters.typeFilter(PathType.MASKING));
    }
    
    /**
     * True as soon as any path face of the part has masking in its flats; anyMatch stops at the
     * first hit.
     */
    public static boolean hasMasking(Part part) {
    	return ThingExplorer.streamPathFaces(part)
    						.anyMatch(f -> hasMasking(f));
    }

    public static boolean hasMasking(final Face face) {
        return hasMasking(face.getFlats());
    }
    
    public static boolean hasMasking(final Thing2D thing2D) {
    	return thing2D.streamExistingNonTransientIn2D()
    			.anyMatch(StreamFilters.typeFilter(PathType.MASKING));
    }
    
    /**
     * Walks every child returned by Thing2DExplorer.getAllChildren, without the existing and
     * non-transient filter the stream-based masking checks use, then tests side and type.
     */
    public static boolean hasMaskingOnSide(ThickFace face, boolean onBottom) {
        List<Thing2D> thing2Ds = Thing2DExplorer.getAllChildren(face.getFlats());
        return thing2Ds.stream()
        				.filter(t -> t.isOnBottom() == onBottom)
        				.map(Thing2D::getType)
        				.anyMatch(pt -> pt == PathType.MASKING);
    }

    public static boolean hasDotPeening(Thing3D thing) {
        return ! getDotPeening(thing).isEmpty();
    }

    /**
     * -1 marks a null thing, so a caller summing counts must leave it out first.
     */
    public static int getNumberDotPeening(Thing3D thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of dot peening on null thing3D");
            return -1;
        } else
            return DotPeeningCollector.getNumberOfDotPeeningThing2Ds(thing);
    }
    
    /**
     * Counts the RubberStampingThing2D instances ClassCollector finds in the thing; -1 for null.
     */
    public static int getNumberRubberStamping(Thing3D thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of rubber stamping on null thing3D");
            return -1;
        } else
            return ClassCollector.getThingsByClassIn(thing, RubberStampingThing2D.class).size();
    }

    public static List<DotPeeningThing2D> getDotPeening(Thing3D thing) {
        return DotPeeningCollector.getDotpeeningsInThing(thing);
    }

    /**
     * Collects the faces to check: a ThickFace alone, or every face of a Thing3D from
     * ThingExplorer; any other thing gives false. The result is true when some face has a graphic
     * on a side that this face prints with direct color. A face whose graphics sit only on its
     * silkscreened side does not count.
     */
    public static boolean hasDirectPrinting(Thing thing) {
        List<ThickFace> faces = new ArrayList<>();
        if (thing instanceof ThickFace) {
            faces.add((ThickFace) thing);
        } else if (thing instanceof Thing3D) {
            faces = ThingExplorer.getFaces((Thing3D) thing);
        }
        for (ThickFace f : faces) {
            List<Thing2D> graphics = ThingExplorer.getGraphics(f);
            for (Thing2D graphic : graphics) {
                // The side asked about is the graphic's own side, so each graphic checks the
                // printing mode of the side it is on.
                if(f != null && f.isDirectColorPrinting(graphic.isOnBottom()))
                    return true;
            }
        }
        return false;
    }

	public static boolean hasDirectPrintingForAWI(final Part part) {
		return AWIDigitalPrintGraphicsCollector.hasDigitalPrintGraphicsInPartOnly(part);
	}
	
    /**
     * Returns true at the first graphic on a side that this face does not print with direct color.
     * A face that prints one side directly but has a graphic on the other side therefore still
     * counts. A face with no graphics gives false.
     */
    public static boolean hasSilkscreens(ThickFace face) {
        List<Thing2D> graphics = ThingExplorer.getGraphics(face);
        for (Thing2D graphic : graphics) {
            if(! (face != null && face.isDirectColorPrinting(graphic.isOnBottom())))
                return true;
        }
        return false;
    }

	public static boolean hasSilkscreensForAWI(final Part part) {
		return AWISilkscreenGraphicsCollector.hasSilkscreenGraphicsInPartOnly(part);
	}
    
    /**
     * Null entries in the list are skipped; each remaining thing decides for itself, through the
     * side flag, whether it holds a non-empty path of the given type.
     */
    public static boolean hasNonEmptyType(List<Thing2D> thingsToCheck, PathType type, ThickFace.SIDE_SEARCH_FLAG flag) {
        return thingsToCheck.stream().anyMatch(t -> null != t && t.hasNonEmptyType(type, flag));
    }

    /**
     * Only existing, non-transient items of the face's flats are checked, and
     * StreamFilters.graphicsOneSideFilter decides the side test.
     */
    public static boolean hasGraphicsOnSide(final ThickFace face, final boolean onBottom) {
    	return face.getFlats().streamExistingNonTransientIn2D()
    			.anyMatch(StreamFilters.graphicsOneSideFilter(onBottom));
    }

    public static boolean hasGraphics(ThickFace face) {
    	return hasGraphics(face.getFlats());
    	}

    public static boolean hasGraphics(final Thing2D thing2D) {
    	return thing2D.streamExistingNonTransientIn2D()
    			.anyMatch(StreamFilters.graphicsFilter());
	}
    
    /**
     * Checks each path face of the part through the flats overload and stops at the first face
     * with graphics.
     */
    public static boolean hasGraphics(final Part part) {
    	return ThingExplorer.streamPathFaces(part)
    			.anyMatch(face -> hasGraphics(face));
    }
    

    /**
     * The class filter and cast come before the graphics filter so that the filter only receives
     * Thing2D items.
     */
    public static Stream<Thing2D> streamGraphics(final Part part) {
    	return part.streamExistingNonTransient(StreamFilters.partOnlyFilter(part))
    			.filter(Thing2D.class::isInstance)
    			.map(Thing2D.class::cast)
    			.filter(StreamFilters.graphicsFilter());
    }
    
    /**
     * A null thing gives a fresh empty set, so callers can iterate the result without a null
     * check.
     */
    public static Set<String> getSilkscreenColorList(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get silkscreen colors for null thing3D");
            return new HashSet<>();
        } else
            return SilkscreenColorStringCollector.getSilkscreenColorsInThing3D(thing3D);
    }
    
    /**
     * An empty Optional gives a newly built Bounds3D, the same default returned for things without
     * a boundary component.
     */
    public static Bounds3D get3DBounds(Optional<? extends Thing> thing) {
    	if (thing.isPresent()) {
    		return get3DBounds(thing.get());
    	}
    	return new Bounds3D();
    }
    
    /**
     * Only a Thing3D with a boundary component has bounds; 2D things and null get a default
     * Bounds3D. A fresh SolidsToNotDraw is built on each call, so no exclusion set carries over
     * between calls.
     */
    public static Bounds3D get3DBounds(Thing thing) {
        if (thing instanceof Thing3D && ((Thing3D) thing).getBoundaryComponent().isPresent())
        	return ((Thing3D) thing).getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
        else
            return new Bounds3D();
    }
    
    /**
     * Same fallbacks as get3DBounds, but asks the boundary component for its flat 3D bounds and
     * logs a null argument.
     */
    public static Bounds3D getFlatBounds(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get bounds of null thing3D");
            return new Bounds3D();
        } else {
            if (thing3D.getBoundaryComponent().isPresent())
            	return thing3D.getBoundaryComponent().get().getFlat3DBounds(new SolidsToNotDraw());
            else
                return new Bounds3D();
        }
    }

    /**
     * A null thing gives 0.0 rather than -1, so the result can be added to a total without a
     * check; the length itself comes from PathLengthFactory.
     */
    public static double getCuttingDistance(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get the cutting distance of null thing3D");
            return 0.0;
        } else
            return PathLengthFactory.calcCuttingDistance(thing3D);
    }

    /**
     * Counts across the whole thing; the OneLevel and WithoutSubassemblies variants below use
     * narrower collector methods.
     */
    public static int getNumberUserFeatures(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of user features on null thing3D");
            return -1;
        } else
            return UserFeatureCollectorStrategy.getNumUserFeaturesin(thing3D);
    }

    public static int getNumberUserFeaturesOneLevel(Thing3D thing3D) {
    	return getNumberUserFeaturesOneLevel(thing3D, false);
    }
    
    /**
     * Uses the collector's non-derived, one-level count; existingOnly is passed through unchanged.
     */
    public static int getNumberUserFeaturesOneLevel(Thing3D thing3D, boolean existingOnly) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of user features on null thing3D");
            return -1;
        } else
            return UserFeatureCollectorStrategy.getNumUserFeaturesNonDerivedOneLevel(thing3D, existingOnly);
    }

    public static int getNumberUserFeaturesWithoutSubassemblies(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of user features on null thing3D");
            return -1;
        } else
            return UserFeatureCollectorStrategy.getNumUserFeaturesWithoutSubassembliesIn(thing3D);
    }

    /**
     * Counts CUTOUT items through Thing2DByPathTypeCollector with both boolean options set to
     * true, rather than through the user-cutout strategy used by getNumberUserCutouts.
     */
    public static int getNumberCutouts(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of cutouts on null thing3D");
            return -1;
        } else
            return Thing2DByPathTypeCollector.getQuantityInThing3D(thing3D, PathType.CUTOUT, true, true);
    }

    /**
     * The count is the size of the list from UserCutoutCollectorStrategy, so it matches what
     * getUserCutouts returns.
     */
    public static int getNumberUserCutouts(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of user cutouts on null thing3D");
            return -1;
        } else
            return UserCutoutCollectorStrategy.getUserCutoutsIn(thing3D).size();
    }

    /**
     * A null thing gives null here, not an empty list as getCutoutCircles does, so callers must
     * check the result.
     */
    public static List<Thing2D> getUserCutouts(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get user cutouts on null thing3D");
            return null;
        } else
            return UserCutoutCollectorStrategy.getUserCutoutsIn(thing3D);
    }
    
    /**
     * The Thing2D overloads mirror the Thing3D ones, but scan a single 2D subtree.
     */
    public static int getNumberUserCutouts(Thing2D thing2D) {
        if (thing2D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of user cutouts on null thing3D");
            return -1;
        } else
            return UserCutoutCollectorStrategy.getUserCutoutsIn(thing2D).size();
    }

    public static List<Thing2D> getUserCutouts(Thing2D thing2D) {
        if (thing2D == null) {
            Logger.getInstance().addEntry("minor", "tried to get user cutouts on null thing3D");
            return null;
        } else
            return UserCutoutCollectorStrategy.getUserCutoutsIn(thing2D);
    }
    
    /**
     * Collects the lazy result of streamCutoutsIn for the flats into a list.
     */
    public static List<PathObject> getCutoutsIn(final FaceFlats flats) {
    	return streamCutoutsIn(flats).collect(Collectors.toList());
    	
    }
    
    /**
     * Returns the CUTOUT path objects in the flats, leaving out those whose IDs are listed as path
     * entities of a MultiStatePath that reports isPathGood. Example: a good multi-state path
     * listing IDs a and b, in flats holding cutouts a, b and c, leaves only c. Null flats give an
     * empty stream.
     */
    public static Stream<PathObject> streamCutoutsIn(final Thing2D flats) {
    	if (flats == null) {
    		return Stream.empty();
    	}
    	// ids of paths already consumed by a good multi-state path are skipped
    	List<String> pathIds = flats.streamExistingNonTransientIn2D()
    			.filter(MultiStatePath.class::isInstance)
    			.map(MultiStatePath.class::cast)
    			.filter(MultiStatePath::isPathGood)
    			.map(MultiStatePath::getPathEntities)
    			.flatMap(Collection::stream)
    			.collect(Collectors.toList());
    	
    	// The flats are streamed a second time. The ID list must be complete before this filter
    	// runs, which is why it is collected eagerly above.
    	return flats.streamExistingNonTransientIn2D()
    			.filter(PathObject.class::isInstance)
    			.map(PathObject.class::cast)
    			.filter(t -> t.getType() == PathType.CUTOUT)
    			.filter(t -> ! pathIds.contains(t.getID()));
	}

	/**
	 * Concatenates the cutout streams of the flats of each face of the part. The flats of each
	 * face are filtered against the multi-state paths found in those same flats.
	 */
	public static Stream<PathObject> streamCutoutsIn(final Part part) {
		if (part == null) {
			return Stream.empty();
		}
    	return ThingExplorer.streamFaces(part)
    			.map(ThickFace::getFlats)
    			.flatMap(ThingInterrogator::streamCutoutsIn);
		
	}

    /**
     * A null thing gives null, like getUserCutouts; the one-level variant below behaves the same
     * way.
     */
    public static List<Thing2D> getUserFeatures(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of user features on null thing3D");
            return null;
        } else
            return UserFeatureCollectorStrategy.getUserFeaturesin(thing3D);
    }
    
    public static List<Thing2D> getUserFeaturesOneLevel(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of user features on null thing3D");
            return null;
        } else
            return UserFeatureCollectorStrategy.getUserFeaturesOneLevel(thing3D);
    }

    /**
     * Counts the PEM instances ClassCollector finds in the thing; getNumberPEMsPartOnly uses
     * ThingExplorer's part-only list instead.
     */
    public static int getNumberPEMs(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of pems on null thing3D");
            return -1;
        } else
            return ClassCollector.getThingsByClassIn(thing3D, PEM.class).size();
    }
    
    /**
     * Sums the per-part-number quantities from getScrewList. Only Assembly and Part are handled;
     * any other Thing3D leaves screws null and gives -1. Example: {A=3, B=2} gives 5.
     */
    public static int getNumberScrews(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of screws on null thing3D");
            return -1;
        } else {
            Map<String, Integer> screws = null;
            if(thing3D instanceof Assembly)
                screws = ThingInterrogator.getScrewList((Assembly)thing3D);
            else if(thing3D instanceof Part)
                screws = ThingInterrogator.getScrewList((Part)thing3D);
            if (screws == null) {
                Logger.getInstance().addEntry("minor", "can only get number of screws for part or assembly at this time");
                return -1;
            } else {
                int num = 0;
                for (Map.Entry<String, Integer> entry : screws.entrySet()) {
                    num += entry.getValue();
                }
                return num;
            }
        }
    }

    /**
     * Circles of the subtree are collected first but returned only when the given thing itself
     * exists, so a non-existing parent yields an empty list. Circles are not filtered by path type
     * here, unlike in the Thing3D overload.
     */
    public static List<Thing2D> getCirclesWithTappedHoles(Thing2D thing2D) {
        List<Thing2D> circlesWithTappedHoles = new ArrayList<>();
        List<Circle> circles = ClassCollector.getThingsByClassIn(thing2D, Circle.class);
        if (thing2D.isExist()) {
            for (Circle circle : circles)
                if (circle.hasTappedHole())
                    circlesWithTappedHoles.add(circle);
        }
        
        return circlesWithTappedHoles;
    }
    
    
    /**
     * Returns true if the thing's parser has no parameters; otherwise returns the
     * SolidWorks-converted flag of the thing's top assembly (false if there is none).
     */
	public static Boolean isSolidWorksConverted(Thing thing) {
		if (null == thing) {
			return false;
		}
	
		// A thing with a parser that has no parameters counts as converted before the assembly
		// flag is read; a thing without a parser skips this test.
		if ((null != thing.getParser()) && thing.getParser().hasNoParameters()) {
			return true;
		}
	
		
		// A missing top assembly gives false.
		return thing.getTopAssembly()
                    .filter(assembly -> null != assembly)
                    .map(Assembly::isSolidworksConverted)
                    .orElse(false);
	}

    /**
     * Looks up to two levels above the circle. If the parent's part-number formula contains
     * "handle" or "bracket", or the grandparent's formula contains "Handle", the hole belongs to a
     * handle. The contains checks are case-sensitive, so a parent formula holding only "Handle"
     * does not match at the first level. A circle without a parent gives false.
     */
    public static boolean isScrewHoleForAHandle(final Circle circle) {
    	if (null != circle.getParent()) {
    		String parsedScrewPartNumStr = circle.getParent().partnumber().getPartnumberFormula();
    		if (null != parsedScrewPartNumStr) {
    			if (parsedScrewPartNumStr.contains("handle") || parsedScrewPartNumStr.contains("bracket")) {
    				return true;
    			}
    		}		
    		if (null != circle.getParent().getParent()) {
    			String parsedFootPrintPartNumStr = circle.getParent().getParent().partnumber().getPartnumberFormula();
    			if(null != parsedFootPrintPartNumStr && parsedFootPrintPartNumStr.contains("Handle")) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * True when some CUTOUT 2D thing has a visibility of exactly the same runtime class as the one
     * given, so subclasses do not match, and that visibility satisfies it.
     */
    public static boolean hasCutoutWithVisibility(Thing3D thing3D, Visibility visibility) {
        List<Thing2D> thing2Ds = ClassCollector.getThingsByClassIn(thing3D, Thing2D.class);

        for (Thing2D t : thing2Ds)
            if (t.getType() == PathType.CUTOUT)
                for (Visibility vis : t.getVisibilityList().getVisibilities())
                    if(vis.getClass() == visibility.getClass())
                        if(vis.satisfies(visibility))
                            return true;
        return false;
    }

    public static boolean hasUserCutout(Thing2D thing2D) {
        return getNumberUserCutouts(thing2D) > 0;
    }

    /**
     * Can be used for bends, footprints etc.
     * Note if you want to know about a particular part only (vs subassembly/parent part) you'll need to check the type in your layer above this call.
     */
    public static List<Circle> getCutoutCircles(Thing thing) {
    	// Null gives an empty list; otherwise existing, non-transient circles of type CUTOUT are
    	// collected from anywhere under the thing.
    	if (null == thing) {
    		return new ArrayList<>();
    	}
    	return thing.streamExistingNonTransientByClass(Circle.class)
    			.filter(circle -> circle.getType() == PathType.CUTOUT)
    			.collect(Collectors.toList());
    }
    
    /**
     * The list is created before the null check, so a null thing still returns an empty list
     * rather than null.
     */
    public static List<Rectangle> getCutoutRectangles(Thing3D thing3D) {
        List<Rectangle> rects = new ArrayList<>();
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get rectangles on null thing3D");
        } else {
            List<? extends Thing2D> recSet = ClassCollector.getThingsByClassIn(thing3D, Rectangle.class);
            for (Thing2D t : recSet)
            	if (t instanceof Rectangle && t.getType() == PathType.CUTOUT)  {
            		rects.add((Rectangle)t);
            	} 
        }
        return rects;
    }

    /**
     * Unlike the Thing2D overload, only CUTOUT circles among existing, non-transient things are
     * kept, and the thing itself is not checked for existence.
     */
    public static List<Circle> getCirclesWithTappedHoles(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
            return new ArrayList<>();
        } else {
        	
        	//TODO make this a collector class of some kind?
        	return thing3D.streamExistingNonTransient()
        			.filter(t -> t instanceof Circle && ((Circle) t).getType() == PathType.CUTOUT)
        			.map(t -> (Circle) t)
        			.filter(c -> c.hasTappedHole())
        			.collect(Collectors.toList());
        }
    }

    //TODO see if you can use this one or are their margins for error so to speak
    public static int getNumberCountersinks(Thing3D thing3D) {
        // -1 for null; otherwise the count comes from CountersinkCollector over the whole thing.
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
            return -1;
        } else {
            return CountersinkCollector.getNumCountersinksInThing3D(thing3D);
        }
    }

    /**
     * A null thing makes the count -1, so this returns false; the other has-methods built on
     * counts behave the same way.
     */
    public static boolean hasCountersinks(Thing3D thing3D) {
        return getNumberCountersinks(thing3D) > 0;
    }

    /**
     * Uses CountersinkCollector's part-only count rather than the whole-thing count.
     */
    public static int getNumberCountersinksInPartOnly(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
            return -1;
        } else {
            //TODO is the cskd collector just more appropriate here? or not as good?
            return CountersinkCollector.getNumCountersinksPartOnly(part);
        }
    }
    
    /**
     * A null part gives -1 from the count and so false.
     */
    public static boolean hasCountersinksInPartOnly(Part part) {
        return getNumberCountersinksInPartOnly(part) > 0;
    }

    //TODO see if you really need to supply PathType.CUTOUT
    public static Stream<Circle> streamCirclesWithCSKInPartOnly(Part part) {
    	return part.streamExistingNonTransient()
    			.filter(t -> t instanceof Circle && ((Circle) t).getType() == PathType.CUTOUT)
    			.map(t -> (Circle) t)
    			.filter(c -> c.hasCountersink());
    }
    
    public static List<Circle> getCirclesWithCSKInPartOnly(Part part) {
        return streamCirclesWithCSKInPartOnly(part).collect(Collectors.toList());
    }

    /**
     * Each CUTOUT circle with a drilled hole counts once. The long count is narrowed to int and
     * boxed as Integer. The stream passed in is consumed.
     */
    public static Integer countDrilledHolesInStream(Stream<Thing> thingStream) {
    	return Long.valueOf(thingStream
    				.filter(t -> t instanceof Circle && ((Circle) t).getType() == PathType.CUTOUT)
    				.map(t -> (Circle) t)
    				.filter(c -> c.hasDrilledHole())
    				.map(c -> c.getDrilledHole())
    				.count()).intValue();
    	
    	
    }
    
    /**
     * A null part gives -1 from the count and so false.
     */
    public static boolean hasDrilledHolesInPartOnly(Part part) {
    	return getNumberDrilledHolesInPartOnly(part) > 0;
    }
    
    /**
     * Counts over the whole existing, non-transient stream of the thing, without the parent-part
     * filter the part-only variant applies.
     */
    public static int getNumberDrilledHoles(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of drilled holes on null thing3D");
            return -1;
        } else {
            return countDrilledHolesInStream(thing3D.streamExistingNonTransient());
        }
    }
    
    /**
     * Streams with streamAllNonTransient rather than the existing-only stream used by
     * getNumberDrilledHoles. It then keeps only things whose parent part is this part, as checked
     * by hasSameParentPart.
     */
    public static int getNumberDrilledHolesInPartOnly(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of drilled holes on null thing3D");
            return -1;
        } else {
        	return countDrilledHolesInStream(part.streamAllNonTransient().filter(t -> hasSameParentPart(part, t)));
        }
    }
    
    /**
     * Unlike getNumberDrilledHolesInPartOnly, this stream is not narrowed by parent part: it takes
     * every existing, non-transient CUTOUT circle with a drilled hole under the part.
     */
    public static Stream<Circle> streamCirclesWithDrilledHolesInPartOnly(Part part) {
    	return part.streamExistingNonTransient()
    			.filter(t -> t instanceof Circle && ((Circle) t).getType() == PathType.CUTOUT)
    			.map(t -> (Circle) t)
    			.filter(c -> c.hasDrilledHole());
    	
    }

    public static List<Circle> getCirclesWithDrilledHolesInPartOnly(Part part) {
    	return streamCirclesWithDrilledHolesInPartOnly(part).collect(Collectors.toList());
    }
    
    
    /**
     * Same counting as countDrilledHolesInStream, but for tapped holes; the stream passed in is
     * consumed.
     */
    public static Integer countTappedHolesInStream(Stream<Thing> thingStream) {
    	return Long.valueOf(thingStream
				.filter(t -> t instanceof Circle && ((Circle) t).getType() == PathType.CUTOUT)
				.map(t -> (Circle) t)
				.filter(c -> c.hasTappedHole())
				.map(c -> c.getTappedHole())
				.count()).intValue();
    }
    
    /**
     * Counts over the whole existing, non-transient stream of the thing.
     */
    public static int getNumberTappedHoles(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of tapped holes on null thing3D");
            return -1;
        } else {
            return countTappedHolesInStream(thing3D.streamExistingNonTransient());
        }
    }

    /**
     * A null thing gives -1 from the count and so false.
     */
    public static boolean hasTappedHoles(Thing3D thing3D) {
        return getNumberTappedHoles(thing3D) > 0;
    }

    /**
     * Same parent-part filter and all-non-transient stream as getNumberDrilledHolesInPartOnly.
     */
    public static int getNumberTappedHolesPartOnly(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of tapped holes on null thing3D");
            return -1;
        } else {
        	return countTappedHolesInStream(part.streamAllNonTransient().filter(t -> hasSameParentPart(part, t)));
        }
    }
    
    /**
     * Only counts tapped holes belonging to the part itself, not to brackets etc. attached to it.
     */
    public static boolean hasTappedHolesInPartOnly(Part part) {
        return getNumberTappedHolesPartOnly(part) > 0;
    }

    /**
     * Not narrowed by parent part, unlike getNumberTappedHolesPartOnly: every existing,
     * non-transient CUTOUT circle with a tapped hole under the part is kept.
     */
    public static Stream<Circle> streamCirclesWithTappedHolesInPartOnly(Part part) {
    	return part.streamExistingNonTransient()
    			.filter(t -> t instanceof Circle && ((Circle) t).getType() == PathType.CUTOUT)
    			.map(t -> (Circle) t)
    			.filter(c -> c.hasTappedHole());
    }
        
    public static List<Circle> getCirclesWithTappedHolesInPartOnly(Part part) {
    	return streamCirclesWithTappedHolesInPartOnly(part).collect(Collectors.toList());
    }
    
    /**
     * returns the number of bends...
     * 
     * @param thing3D 
     * @param combineCollinear - true to combine collinear bends
     * @return 
     */
    public static int getNumberOfBends(Thing3D thing3D, boolean combineCollinear) {
        // -1 for null; whether collinear bends merge into one is left to BendCollector through
        // combineCollinear.
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to count number of bends in null thing3D");
            return -1;
        } else
            return BendCollector.getNumBends(thing3D, combineCollinear);
    }
    
    /**
     * findFirst stops at the first existing PatternGroup; the thing must not be null.
     */
    public static boolean hasPattern(Thing thing) {
    	return thing.streamExistingByClass(PatternGroup.class).findFirst().isPresent();
    }
    
	/**
	 * Keeps existing 2D things whose type is an ExclusionType and whose ID contains the substring
	 * "auto"; that ID text is the only auto marker checked. Example: ID "auto-edge-3" matches,
	 * "user-1" does not.
	 */
	public static Set<Thing2D> getAutoExclusionsZones(Thing thingToSearch) {
		if (null == thingToSearch) {
			Logger.getInstance().addEntry("minor","tried to get the auto exclusions from a null thing");
			return new HashSet<>();
		}
		return thingToSearch.streamExisting()
							.filter(thing -> thing instanceof Thing2D)
							.map(thing2d -> (Thing2D) thing2d)
							.filter(thing2d -> thing2d.getType() instanceof ExclusionType)
							.filter(exclusion -> exclusion.getID().contains("auto"))
							.collect(Collectors.toCollection(HashSet::new));
	}
    
    /**
     * Same "auto" ID test as getAutoExclusionsZones, but the type test goes through
     * Thing2DInterrogator.isSameType with PathType.EXCLUSION rather than an ExclusionType
     * instanceof check.
     */
    public static boolean isAutoExclusion(final Thing thing) {
    	return thing instanceof Thing2D 
    			&& Thing2DInterrogator.isSameType((Thing2D) thing, PathType.EXCLUSION) 
    			&& thing.getID().contains("auto");
    }
    
    /**
     * Also requires the ID to contain "edge".
     */
    public static boolean isAutoBendExclusion(final Thing thing) {
    	return isAutoExclusion(thing)
    			&& thing.getID().contains("edge") && thing.getID().contains("");
    }

    /**
     * Uses the current WeldCollector; hasWelding_v1 asks the legacy collector for welds of any
     * type.
     */
    public static boolean hasWelding(Thing3D thing3D) {
        return !WeldCollector.getAllWeldsInThing3D(thing3D).isEmpty();
    }

    /**
     * Legacy check: true when WeldCollector_v1 finds a weld of any type.
     */
    public static boolean hasWelding_v1(Thing3D thing3D) {
        return !WeldCollector_v1.getWeldsInThing3D(thing3D, Weld_v1.WELD_TYPE.ANY).isEmpty();
    }

    /**
     * 
     * @param thing3D
     * @return - the number of spot welds
     */
    public static int getNumberSpotWelds(Thing3D thing3D) {
        // The legacy collector returns a double quantity, which is truncated to int for the spot
        // count.
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of welds on null thing3D");
            return -1;
        } else
            return (int) WeldCollector_v1.getQuantityInThing3D(thing3D, Weld_v1.WELD_TYPE.SPOT);
    }

    /**
     * Tack welds are counted the same way as spot welds.
     */
    public static int getNumberTackWelds(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of welds on null thing3D");
            return -1;
        } else
            return (int) WeldCollector_v1.getQuantityInThing3D(thing3D, Weld_v1.WELD_TYPE.TACK);
    }

    /**
     * For seam welds the legacy quantity is returned as a double without truncation, as a length;
     * null gives -1.
     */
    public static double getLengthOfSeamWelds(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get length of welds on null thing3D");
            return -1;
        } else
            return WeldCollector_v1.getQuantityInThing3D(thing3D, Weld_v1.WELD_TYPE.SEAM);
    }

    public static Integer getMaxQuantity(Part part) {
        return part.getMaxQuantity();
    }

    /**
     * A panel is a part with zero bends, counted without combining collinear bends.
     */
    public static boolean isPanel(Part part) {
        return BendCollector.getNumBends(part, false) == 0;
    }

	/**
	 * An empty Optional is not a panel.
	 */
	public static boolean isPanel(final Optional<? extends Thing> thing) {
		if (!thing.isPresent()) {
			return false;
		}
		return isPanel(thing.get());
	}

    
    /**
     * A Thing3D is a panel only when it has exactly one sheet part and that part has no bends, so
     * an assembly of two flat sheets is not a panel. Non-3D things give false.
     */
    public static boolean isPanel(final Thing thing) {
        if (thing instanceof Thing3D) {
        	List<Part> sheetParts = getSheetParts((Thing3D) thing);
            return sheetParts.size() == 1 && ThingInterrogator.isPanel(sheetParts.get(0));
        } else {
            return false;
        }
    }
    /**
     * Maps loose-nut part numbers to quantities as computed by Class2DCollector; null gives an
     * empty map.
     */
    public static Map<String, Integer> getLooseNutList(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of loose nuts in null thing3D");
            return new HashMap<>();
        } else
            return Class2DCollector.getLooseNutQuantityByPartnumber(thing3D);
    }

    /**
     * 
     * @param thing3D
     * @return - a Map object mapping a generated ID for each loose nut to its part number
     */
    public static Map<String, String> getLooseNutsByID(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of loose nuts in null thing3D");
            return new HashMap<>();
        } else {
            // Each nut gets its own random UUID key, so the map has one entry per nut. Example:
            // {N1=2, N2=1} expands to three entries, two of them mapping to N1. Keys differ on
            // every call, so they cannot match nuts across calls.
            Map<String, Integer> looseNuts = getLooseNutList(thing3D);
            
            Map<String, String> nutsByID = new HashMap<>();
            looseNuts.entrySet().forEach(entry -> {
            	for (int i = 0; i < entry.getValue(); i++) {
            		nutsByID.put(UUID.randomUUID().toString(), entry.getKey());
            	}
            });
            return nutsByID;
        }
    }

    /**
     * Adds one random-UUID entry for each part number, without expanding quantities, so {N1=2,
     * N2=1} gives two entries.
     */
    public static Map<String, String> getLooseNutsByInParentID(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of loose nuts in null thing3D");
            return new HashMap<>();
        } else {
            Map<String, Integer> looseNuts = getLooseNutList(thing3D);
            Map<String, String> nutsByInParentID = new HashMap<>();
            looseNuts.entrySet().stream().forEach(fe -> {
                nutsByInParentID.put(UUID.randomUUID().toString(), fe.getKey());
            });
            return nutsByInParentID;
        }
    }

    /**
     * Copies the collector's result into an ArrayList through ListHelpers; null gives an empty
     * list.
     */
    public static List<Screw> getScrews(final Thing thing) {
        if (thing != null) {
            return ListHelpers.asArrayList(ClassCollector.getThingsByClassIn(thing, Screw.class));
        } else {
            Logger.getInstance().addEntry("minor", "tried to get list of screws in null Thing3D");
            return new ArrayList<>();
        }
    }
    
    /**
     * Stream form of getScrews; null gives an empty stream.
     */
    public static Stream<Screw> streamScrews(final Thing thing) {
    	if (thing != null) {
    		return ClassCollector.streamThingsByClassIn(thing, Screw.class);
    	} else {
    		Logger.getInstance().addEntry("minor", "tried to get list of screws in null Thing3D");
    		return Stream.empty();
    	}
    }

    /**
     * Selects existing, non-transient Screws through StreamFilters.partOnlyFilter, whereas
     * getScrewsInPartOnly uses ClassCollector's part-only search. The part must not be null.
     */
    public static Stream<Screw> streamScrewsInPartOnly(final Part part) {
    	return part.streamExistingNonTransient(StreamFilters.partOnlyFilter(part))
    			.filter(Screw.class::isInstance)
    			.map(Screw.class::cast);
    }

    public static List<Screw> getScrewsInPartOnly(Part part) {
        if (null != part) {
            return ListHelpers.asArrayList(ClassCollector.getThingsByClassInPartOnly(part, Screw.class));
        } else {
            Logger.getInstance().addEntry("minor", "tried to get list of screws in null Thing3D");
            return new ArrayList<>();
        }
    }

    /**
     * Quantities keyed by screw part number; getNumberScrews sums these values.
     */
    public static Map<String, Integer> getScrewList(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of screws in null thing3D");
            return new HashMap<>();
        } else {
            Map<String, Integer> screwQuantities = ClassCollector.getQuantityByPartnumber(assembly, Screw.class, true);
            return screwQuantities;
        }
    }

    public static Map<String, Integer> getScrewList(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of screws in null thing3D");
            return new HashMap<>();
        } else {
            Map<String, Integer> screwQuantities = ClassCollector.getQuantityByPartnumber(part, Screw.class, true);
            return screwQuantities;
        }
    }
    
    /**
     * returns the screw type string that the user has chosen
     */
    public static String getScrewSelectionString(Thing thing) {
        // Reads "Screw Type" from the last parameter subset of the assembly; a thing that is not
        // an Assembly uses its parent assembly. With no parent assembly the NullPointerException
        // is caught and the default "Natural Phillips Panhead" is used. A parse failure falls back
        // to the same default. If parsing returns the parameter name itself, the lowercase form of
        // that default is used.
        String screwNaturalOrNotString = null;
        try {
            Assembly assembly;
            if(thing instanceof Assembly)
                assembly = (Assembly)thing;
            else
                assembly = thing.getParentAssembly().orElse(null);
            // The inner catch covers a missing assembly or parser; the outer catch covers the
            // BadFormulaException from parseString.
            try {
                screwNaturalOrNotString = assembly.getParser().getLastParameterSubSet().parseString("Screw Type");
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "Screw Type not Found");
                screwNaturalOrNotString = "Natural Phillips Panhead";
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Error parsing Screw Type");
            screwNaturalOrNotString = "Natural Phillips Panhead";
        }
        // parseString handing back the name itself is treated as a failed lookup.
        if (screwNaturalOrNotString != null && screwNaturalOrNotString.equals("Screw Type")) {
            Logger.getInstance().addEntry("debug", "Error parsing Screw Type");
            screwNaturalOrNotString = "natural phillips panhead";
        }
        return screwNaturalOrNotString;
    }

    
    /**
     * Takes the first space-separated word of the selection, so "Natural Phillips Panhead" gives
     * "Natural".
     */
    public static String getScrewFinishString(Thing thing) {
        String screwNaturalOrNotString = getScrewSelectionString(thing);
        String finish = screwNaturalOrNotString.split(" ")[0];
        return finish;
    }

    /**
     * Takes the second word, so the same example gives "Phillips"; the selection must contain at
     * least two words or the array access throws.
     */
    public static String getScrewTypeString(Thing thing) {
        String screwNaturalOrNotString = getScrewSelectionString(thing);
        String finish = screwNaturalOrNotString.split(" ")[1];
        return finish;
    }

    // maps each part number containing whitespace followed by "Part" to the text before that match
    private static Map<String, String> getDesignerToPrincessHardwareTransferMap(Collection<String> partnumbers) {
        Map<String, String> transferMap = new HashMap<>();
    	// Example: "ABC-12 Part 3" maps to "ABC-12", because split keeps only the text before the
    	// first match. "ABCPart" has no whitespace before "Part" and is left out.
    	String patternString = "\\s+Part";
    	Pattern pattern = Pattern.compile(patternString);
    	partnumbers.forEach(partnumber -> {
    		Matcher matcher = pattern.matcher(partnumber);
    		if (matcher.find()) {
    			transferMap.put(partnumber, pattern.split(partnumber)[0]);
    		}
    	});
    	
        return transferMap;
    }
    
    /**
     * Gets the non-fastener hardware quantities, then rekeys each part number found by the
     * transfer map to its shortened form. Example: {"H1 Part"=2} becomes {"H1"=2}. If two keys
     * shorten to the same text, or the short form already exists as a key, the later put
     * overwrites that quantity rather than adding to it.
     */
    public static Map<String, Integer> getHardwareQuantityMap(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get the hardware list for a null item");
            return new HashMap<>();
        } else {
            
            Map<String, Integer> hardwareMap = HardwareCollector.getNonFastenerHardwareQuantityMapInThing3D(thing3D, false);
            
            Map<String, String> transferMap = getDesignerToPrincessHardwareTransferMap(hardwareMap.keySet());
            transferMap.entrySet().stream().forEach(fe -> {
                    hardwareMap.put(fe.getValue(), hardwareMap.get(fe.getKey()));
                    hardwareMap.remove(fe.getKey());
            });
            return hardwareMap;
        }
    }

    /**
     * Collects every Part in the assembly and strips the hardware parts from that list in place.
     * Duplicates are then counted into per-part quantities. Stripping must come first so that
     * hardware never adds to the counts.
     */
    public static Map<Part, Integer> getPartQuantityMap(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
            return new HashMap<>();
        }
        List<Part> parts = ClassCollector.getThingsByClassIn(assembly, Part.class);
        PartsCleanerForTech.stripHardwareParts(parts);
        return PartsCleanerForTech.countPartsForDuplicates(parts);
    }
    
    public static List<Part> getNonHardwareParts(Assembly assembly)  {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
            return new ArrayList<>();
        }
        return PartCollector.getNonHardwareParts(assembly);
    }
    
    /**
     * Uses the collector's this-thing-only variant rather than the full search of
     * getNonHardwareParts.
     */
    public static List<Part> getNonHardwarePartsThisThingOnly(Assembly assembly)  {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
            return new ArrayList<>();
        }
        return PartCollector.getNonHardwarePartsThisThingOnly(assembly);
    }

    public static Stream<Part> streamNonHardwareParts(final Thing thing)  {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get parts list for null thing");
            return Stream.empty();
        }
        return PartCollector.streamNonHardwareParts(thing);
	}
    
    /**
     * Drops each non-hardware part whose part number matches, ignoring case, a part number listed
     * as added in the assembly's revision; the rest keep the collector's order. Example: an added
     * entry "p-2" removes a part numbered "P-2". The assembly needs a revision manager, which is
     * used without a null check.
     */
    public static List<Part> getNonHardwarePartsWithoutAddedParts(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
            return new ArrayList<>();
        }
        List<Part> nonHardwareParts = PartCollector.getNonHardwareParts(assembly);
        List<String> newPartsAddedInRevision = assembly.getRevisionManager().getPartsAddedInRevision();
        List<Part> results = new ArrayList<>();
        boolean found;
        for(Part p : nonHardwareParts) {
            found = false;
            for(String s : newPartsAddedInRevision) {
                if(p.getPartnumber().equalsIgnoreCase(s))
                    found = true;
            }
            if(!found)
                results.add(p);
        }
        return results;
    }
    
    public static List<Part> getSheetParts(Assembly assembly)  {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
            return new ArrayList<>();
        }
        return PartCollector.getSheetParts(assembly);
    }

    /**
     * returns the Sheet part with the given ID.  Empty if not found.
     * @param assembly
     * @param partID
     * @return 
     */
	public static Optional<Part> getSheetPartByID(Assembly assembly, final String partID) {
		// Only sheet parts are searched, so a non-sheet part with that ID gives empty; the first
		// match in collector order wins.
		return getSheetParts(assembly).stream()
			.filter(part -> part.getID().equals(partID))
			.findFirst();
	}

    /**
     * returns the part that sits in the origin
     * @param assembly
     * @return 
     */
    public static Part getBasePart(Assembly assembly) {
        // Returns the first part, in PartCollector.getAllParts order, whose parent connection is
        // an AbsolutePlace; hardware parts are included in this search. null when none qualifies.
        for (Part part : PartCollector.getAllParts(assembly))
            if(part.getParentConnection() instanceof AbsolutePlace)
				return part;
        return null;
    }

    /**
     * A base part must exist, since equals is called on the result of getBasePart.
     */
    public static boolean isBasePartIn(Assembly assembly, Part part) {
    	return getBasePart(assembly).equals(part);
    }
    
    /**
     * returns the part that sits in the origin
     * @param assembly
     * @return 
     */
    public static Part getBaseNonHardwarePart(Assembly assembly) {
        // Same AbsolutePlace test as getBasePart, but only over non-hardware parts, so a hardware
        // part placed absolutely is passed over.
        for (Part part : getNonHardwareParts(assembly))
            if(part.getParentConnection() instanceof AbsolutePlace)
                return part;
        return null;
    }

    /**
     * Lists the IDs of the non-hardware parts in collector order; a null assembly gives an empty
     * list through getNonHardwareParts.
     */
    public static List<String> getPartsByID(Assembly assembly) {
        List<String> partIDs = new ArrayList<>();
        for(Part part : getNonHardwareParts(assembly))
            partIDs.add(part.getID());
        return partIDs;
    }

    /**
     * Things that are not assemblies, including a single Part and null, give an empty list.
     */
    public static List<Part> getNonHardwareParts(Thing thing)  {
        if (thing instanceof Assembly) {
            return getNonHardwareParts((Assembly)thing);
        } else {
            return new ArrayList<>();
        }
    }
    
    public static Stream<Part> streamNonSheetParts(Thing thing) {
        return PartCollector.streamNonSheetParts(thing);
    }
    
	public static Stream<Part> streamSheetParts(Thing3D thing3D, Predicate<IsAttachment>...attachmentFilters) {
		return PartCollector.streamSheetParts(thing3D, attachmentFilters);
	}
	
	public static List<Part> getSheetParts(Thing3D thing3D) {
		return PartCollector.getSheetParts(thing3D);
	}

	public static boolean hasSheetParts(final Thing3D thing3D) {
		return !getSheetParts(thing3D).isEmpty();
	}

	/**
	 * @param thing3D 
	 * @return - the first sheet part from a Thing3D, null if is doesn't have a sheet part (or more accurately, if getSheetParts returns empty)
	 */
	public static Part getFirstSheetPart(final Thing3D thing3D) {
        List<Part> sheetParts = getSheetParts(thing3D);
        if (!sheetParts.isEmpty()) {
            return sheetParts.get(0);
        }
        return null;
	}
	
	public static boolean hasBends(final Thing3D thing3D) {
		return  BendCollector.getNumBends(thing3D, false) > 0;
	}

	/**
	 * Prefers the thing's own metal. Otherwise the first sheet part with a metal, in collector
	 * order, supplies it. If no sheet part has one, the result is null.
	 */
	public static MetalInfo getMetal(final Thing3D thing3D) {
		MetalInfo metal = thing3D.getMetal();
		if (metal == null) {
			List<Part> parts = getSheetParts(thing3D);
			for (Part part : parts) {
				if (part.getMetal() != null) {
					metal = part.getMetal();
					break;
				}
			}
		}
		return metal;
	}
	
    /**
     * Two sources of length. A "Length" parameter, evaluated with the part's parser, wins.
     * Otherwise a sweep part whose path is a CompositePath starting with a LineSegment gives the Y
     * value of that segment's end. Every other case, a failed evaluation or a null part gives -1.
     * Example: a first segment ending at (0, 24) gives 24.
     */
    public static double getLengthOfExtrudedPart(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get length of null part");
            return -1;
        } else {
            Parameter lengthParam = part.getParser().getParameterSet().getParamByName("Length");
            if(lengthParam != null) {
                try {
                    // The expression evaluated is the name "Length" itself, so the parser resolves
                    // it to the parameter's current value.
                    Value lengthV = new Value("Length", part.getParser());
                    return lengthV.getVal();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "Unable to calculate length of part");
                    return -1;
                }
            } else if(isSweepPart(part)) {
                // The cast to Sweep relies on isSweepPart having just confirmed the part is a
                // sweep part.
                Sweep sweep = (Sweep) part.getInitialSolid();
                PathObject sweepPath = sweep.getPath();
                if (sweepPath instanceof CompositePath) {
                    CompositePath cp = (CompositePath) sweepPath;
                    PathSegment ps = cp.getFirst();
                    if (ps instanceof LineSegment) {
                        LineSegment lineSegment = (LineSegment) ps;
                        return lineSegment.getEnd().getY().getVal();
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Returns text: either the metal thickness printed by Double.toString, such as "0.06", or one
     * of three fallback texts for a null part, a non-sheet part or missing metal. Callers must
     * check for those texts before parsing a number.
     */
    public static String getThicknessOfSheetPart(final Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get thickness of null part");
            return "null part";
        } else if (!isSheetPart(part)) {
            Logger.getInstance().addEntry("minor", "tried to get thickness of non-sheet metal part");
            return "not sheet metal part";
        } else if (part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get thickness of part with no metal");
            return "null metal";
        } else
            return Double.toString(part.getMetal().getThickness());
    }

    /**
     * Same fallbacks as getThicknessOfSheetPart, but returns the metal's getThicknessForQuote
     * text.
     */
    public static String getGaugeOfSheetPart(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get thickness of null part");
            return "null part";
        } else if (! isSheetPart(part)) {
            Logger.getInstance().addEntry("minor", "tried to get thickness of non-sheet metal part");
            return "not sheet metal part";
        } else if (part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get thickness of part with no metal");
            return "null metal";
        } else
            return part.getMetal().getThicknessForQuote();
    }

    /**
     * A sheet part is a Part with an initial face; any other thing, including null, is not.
     */
    public static boolean isSheetPart(final Thing thing) {
        if (thing instanceof Part) {
            return null != ((Part) thing).getInitialFace();
        }
        return false;
    }

    public static boolean isSweepPart(Part part) {
        return  (part != null) && part.isSweepPart();
    }
    
    /**
     * Decided only by the display name containing "Extruded", case-sensitive.
     */
    public static boolean isExtrudedAssembly(Assembly assembly) {
        return assembly.getDisplayName().contains("Extruded");
    }

    /**
     * The part must be a sweep part and carry "Extruded" in its display name.
     */
    public static boolean isExtrudedSidePart(Part part) {
        return isSweepPart(part) && part.getDisplayName().contains("Extruded");
    }

    public static boolean isExtrudedSidePart(Thing3D thing) {
        if(!(thing instanceof Part))
            return false;
        Part part = (Part) thing;
        return isExtrudedSidePart(part);
    }
    
    /**
     * For solids the test reads the part number rather than the display name.
     */
    public static boolean isExtrudedSideSolid(Solid solid) {
        return (solid instanceof Sweep) && solid.getPartnumber().contains("Extruded");
    }

    /**
     * Returns the metal's color name, or the texts "null part" and "null metal" for missing input.
     */
    public static String getColorOfPart(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of null part");
            return "null part";
        }
        if (part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of part with no metal");
            return "null metal";
        }
        return part.getMetal().getColorName();
    }

    public static String getMaterialName(final Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get material name of null part");
            return "null part";
        }
        if (part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get material name of part with no metal");
            return "null metal";
        }
        return part.getMetal().getMaterialName();
    }


    /**
     * Compares the material name, ignoring case, with the simple name of METAL_TYPE.STEEL; a null
     * part or metal gives false.
     */
    public static boolean isColdRolledSteel(final Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of null part");
            return false;
        }
        if (part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of part with no metal");
            return false;
        }
        return part.getMetal().getMaterialName().equalsIgnoreCase(MetalType.METAL_TYPE.STEEL.getSimpleName());
    }

    /**
     * Case-insensitive match of the color name against "No Finish"; a null part or metal gives
     * false.
     */
    public static boolean hasNoFinish(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of null part");
            return false;
        }
        if (part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of part with no metal");
            return false;
        }
        return part.getMetal().getColorName().equalsIgnoreCase("No Finish");
    }

    /**
     * A part counts as painted when its color name is anything other than "No Finish", "Grained
     * Finish" or "Tumbler Finish", compared ignoring case. Example: "Black" is painted; "grained
     * finish" is not. A null part or metal gives false.
     */
    public static boolean isPainted(final Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of null part");
            return false;
        }
        if (part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of part with no metal");
            return false;
        }
        if (part.getMetal().getColorName().equalsIgnoreCase("No Finish")) {
            return false;
        } else {
            String colorName = part.getMetal().getColorName();
            return !(colorName.equalsIgnoreCase("No Finish") || colorName.equalsIgnoreCase("Grained Finish") || colorName.equalsIgnoreCase("Tumbler Finish"));
        }
    }

    /**
     * Number of silkscreen sides from SilkscreenSidesCalculator; -1 for null. The Part overload
     * below uses the same whole-Thing3D count.
     */
    public static int getNumberSilkscreenSetups(Assembly assembly) {
        if (assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get number silkscreen setups for null thing3D");
            return -1;
        } else
            return SilkscreenSidesCalculator.getNumSilkscreenSidesForThing3D(assembly);
    }

    public static int getNumberSilkscreenSetups(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get number silkscreen setups for null thing3D");
            return -1;
        } else {
            return SilkscreenSidesCalculator.getNumSilkscreenSidesForThing3D(part);
        }
    }

    /**
     * Uses getNumSilkscreenSidesForOnly instead of the whole-Thing3D count.
     */
    public static int getNumberSilkscreenSetupsInPartOnly(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get number silkscreen setups for null thing3D");
            return -1;
        } else {
            return SilkscreenSidesCalculator.getNumSilkscreenSidesForOnly(part);
        }
    }

    /**
     * Returns width/height pairs as Point2D values from DirectPrintingTally; null gives an empty
     * list.
     */
    public static List<Point2D.Double> getWidthHeightsForDirectPrinting(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get Width and Height for all Direct Digital Prints for null thing3D");
            return new ArrayList<>();
        } else {
            return DirectPrintingTally.getWidthHeightsForPrinting(thing3D);
        }
    }

    public static Set<String> getCutoutsNotLoaded(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get cutouts not loaded for a null thing3D");
            return new HashSet<>();
        } else
            return CutoutsNotLoadedCollector.getCutoutsNotLoadedIn(thing3D);
    }

    /**
     * Chooses the walk by kind. A Thing3D is visited by Thing3DVisitor with a
     * NoteCollectorStrategy, and a Thing2D by Thing2DVisitor.visitNonSnapPt with a
     * NoteRetrieverStrategy. Any other thing, including null, logs an error and gives an empty
     * list. A new strategy is made for each call, so no notes carry over between calls.
     */
    public static List<Note> getNotesListFromThing(Thing thing) {
        List<Note> notes = new ArrayList<>();
        if (thing instanceof Thing3D) {
            NoteCollectorStrategy strategy = new NoteCollectorStrategy();
            Thing3DVisitor.visit(strategy, (Thing3D) thing);
            notes.addAll(strategy.getNotes());
        } else if (thing instanceof Thing2D) {
            NoteRetrieverStrategy strategy = new NoteRetrieverStrategy();
            Thing2DVisitor.visitNonSnapPt(strategy, (Thing2D) thing);
            notes.addAll(strategy.getNotes());
        }
        else
            Logger.getInstance().addEntry("error", "programmer missed a case!");
        return notes;
    }
    
	/**
	 * A null thing or null notes give a new empty LinkedList, so callers can iterate without
	 * checks.
	 */
	public static List<Note> getNotes(final Thing thing) {
		if (thing == null) {
			Logger.getInstance().addEntry("minor", "tried to get the notes from a null thing");
			return new LinkedList<>();
		}
		if (thing.getNotes() == null) {
			return new LinkedList<>();
		} else {
			return thing.getNotes();
		}
	}

    /**
     * Collects Face instances through ClassCollector's non-footprint search, with its first flag
     * set to true, into an ArrayList.
     */
    public static List<ThickFace> getNonSubAssemblyFaces(Thing3D thing) {
        return ListHelpers.asArrayList(ClassCollector.getNonFootprintThingsByClassIn(true, thing, Face.class));
    }

	public static Optional<Thing2D> getThing2DWithID(final ThickFace face, final String uuid) {
		return getThing2DWithID(face.getFlats(), uuid);
	}
    
    /**
     * Searches the children listed by Thing2DExplorer.getChildren for an exact ID match; the first
     * match wins and no match gives an empty Optional.
     */
    public static Optional<Thing2D> getThing2DWithID(final Thing2D thing2D, final String uuid) {
    	return Thing2DExplorer.getChildren(thing2D)
    			.stream()
    			.filter(child -> child.getID().equals(uuid))
    			.findFirst();
    }

    /**
     * Finds the items of the flats that carry notes, then maps each one to its list from getNotes;
     * a null face logs and gives an empty map.
     */
    public static Map<Thing2D, List<Note>> getThing2DsWithNotes(ThickFace face)  {
        if (face == null) {
            Logger.getInstance().addEntry("minor", "tried to find notes on thing2Ds in null face");
            return new HashMap<>();
        }
        Set<Thing2D> thing2DsWithNotes = ThingsWithNotesCollector.getThing2DsWithNotesIn(face.getFlats());
        
        Map<Thing2D, List<Note>> notesForThing2Ds = new HashMap<>();
        for(Thing2D thing2D : thing2DsWithNotes) {
            notesForThing2Ds.put(thing2D, ThingInterrogator.getNotes(thing2D));
        }
        return notesForThing2Ds;
    }

    /**
     * Describes each MASKING path object as "[width, height, ClassName]". Width and height come
     * from its rectangular bounds, rounded for display by a ConfigBasedUserUnitConverter made
     * through Guicer. Masking items that are not PathObjects are left out. Example: a rectangle
     * gives "[w, h, Rectangle]" with w and h in display digits.
     */
    public static Map<Thing2D, String> getMasking(Thing3D thing3D) {
        if(thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get masking for null thing3D");
            return new HashMap<>();
        } else {
        	ConfigBasedUserUnitConverter userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);
            Set<Thing2D> masked = Thing2DByPathTypeCollector.getThing2Ds(thing3D, PathType.MASKING, false, true);
            Map<Thing2D, String> maskingMap = new HashMap<>();
            for(Thing2D t2d : masked) {
            	if (t2d instanceof PathObject) {
            		PathObject po = (PathObject) t2d;
                	Rectangle2D r = po.getRectBounds();
                	String className = po.getClass().getSimpleName();
                	maskingMap.put(t2d, String.format("[%s, %s, %s]", userUnitConverter.roundToDisplayDigits(r.getWidth()), userUnitConverter.roundToDisplayDigits(r.getHeight()), className));
            	}
            }
            return maskingMap;
        }
	}

    /**
     * Formats the simple class name between dashes, then the thing's local origin transformed to
     * root 2D coordinates, then a closing dash line. Example: a Circle whose origin lies at root
     * (3, 4) gives the lines "--Circle--", " (3.0, 4.0)" and "--".
     */
    public static String getClassAndLocationOfThing2D(Thing2D thing2D) {
        if(thing2D == null) {
            Logger.getInstance().addEntry("minor", "tried to get class and loc of null thing2D");
            return "null thing2D";
        } else {
            StringBuilder sb = new StringBuilder("--");
            sb.append(thing2D.getClass().getSimpleName());
            sb.append("--");
            sb.append(eol);
            // Transforming (0, 0) gives where the thing's own origin lies in the root 2D frame.
            double[] v = thing2D.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0,0.0});
            sb.append(" (");
            sb.append(Double.toString(v[0]));
            sb.append(", ");
            sb.append(Double.toString(v[1]));
            sb.append(")");
            sb.append(eol);
            sb.append("--");
            sb.append(eol);
            return sb.toString();
        }
    }

    /**
     * A null thing gives an empty DesignCheckResults; otherwise Thing3DDesignChecker runs its full
     * check.
     */
    public static DesignCheckResults getDesignCheckInfo(Thing3D thing3D) {
        if(thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to check design of null thing3D");
            return new DesignCheckResults();
        } else
            return Thing3DDesignChecker.doFullDesignCheck(thing3D);
    }

    /**
     * True when the thing or one of its sheet parts has a top-level instruction, or when any
     * existing, non-transient descendant passes isWIThing. The instruction check runs first, so
     * the descendant walk is skipped when it succeeds.
     */
    public static boolean hasAWIObjects(final Thing3D thing) {
    	if (null == thing) {
    		return false;
    	}
    	return hasWorkInstructions(thing) || hasWIChildren(thing);
    }
    
    private static boolean hasWIChildren(final Thing3D thing) {
    	if (null == thing) {
    		return false;
    	}
    	return thing.streamExistingNonTransient()
    	.anyMatch(child -> isWIThing(child));
    }
    
    private static boolean hasWorkInstructions(final Thing3D thing) {
    	if (null == thing) {
    		return false;
    	}
    	
    	if (thing.getTopLevelInstruction().isPresent()) {
    		return true;
    	}
        
		return streamSheetParts(thing).anyMatch(part -> part.getTopLevelInstruction().isPresent());
    }
    
    /**
     * Snap points and grain directions always count. Otherwise the thing counts when one of its
     * restricted visibilities has a restriction that ControllerNames.hasControllerIn accepts. The
     * thing must be non-null and have a visibility list.
     */
    public static boolean isWIThing(final Thing t) {
    	if (t instanceof IsSnapPt) {
    		return true;
    	}
    	if (t instanceof GrainDirection) {
    		return true;
    	}
    	
    	return t.getVisibilityList().getRestrictedVisibilities()
    		.stream()
        	.map(RestrictedVisibility::getRestriction)
        	.anyMatch(ControllerNames::hasControllerIn);
    }

    /**
     * Same restriction test as isWIThing, applied to a note and without the type shortcuts.
     */
    public static boolean isWINote(final Note note) {
    	final List<RestrictedVisibility> visibilities = note.getVisibilityList().getRestrictedVisibilities();
    	
    	return visibilities
    			.stream()
    			.anyMatch(visibility -> ControllerNames.hasControllerIn(visibility.getRestriction()));
    }
    
    /**
     * Tests each restricted visibility of the note against the given restriction with satisfies,
     * instead of asking for any controller name.
     */
    public static boolean isWINoteFor(final Note note, final Visibility restriction) {
    	return note.getVisibilityList().getRestrictedVisibilities()
    			.stream()
    			.anyMatch(visibility -> visibility.satisfies(restriction));
    }

    
	/**
	 * Concatenates, in this order, the WI things and WI notes of the thing. For a Thing3D it then
	 * adds those found in dimensioned views, in view Thing3Ds and in flat patterns. The result is
	 * lazy and can be consumed once.
	 */
	public static Stream<HasVisibilityList> streamAllWIThings(final Thing thing) {
		Stream<HasVisibilityList> wiThings = Stream.concat(streamWIThings(thing), streamWINotes(thing));
		
		if (thing instanceof Thing3D) {
			Thing3D thing3D = (Thing3D) thing;
			wiThings = Stream.concat(wiThings, streamDimensionedViewWIThings(thing3D));
			wiThings = Stream.concat(wiThings, streamViewThing3DWIThings(thing3D));
			wiThings = Stream.concat(wiThings, streamFlatpatternWIThings(thing3D));
		}
		
		return wiThings;
	}
	
	/**
	 * A Part contributes its own flat pattern; any other Thing3D contributes the flat patterns of
	 * its sheet parts.
	 */
	private static Stream<HasVisibilityList> streamFlatpatternWIThings(final Thing3D thing) {
		Stream<Part> parts;
		if (thing instanceof Part) {
			parts = Stream.of((Part) thing);
		} else {
			parts = streamSheetParts(thing);
		}
		return parts.map(Part::getFlatpattern)
			.flatMap(ThingInterrogator::streamWIThings);
	}

	public static Stream<HasVisibilityList> streamWIThings(final Thing thing) {
		return thing.streamExistingNonTransient()
			.filter(ThingInterrogator::isWIThing)
			.filter(HasVisibilityList.class::isInstance)
			.map(HasVisibilityList.class::cast);
	}
	
	/**
	 * Passes an attachment filter that accepts attachments whose child is a non-null sheet part.
	 * Each Thing3D reached then supplies its view Thing3Ds, and their WI things are streamed.
	 */
	public static Stream<HasVisibilityList> streamViewThing3DWIThings(final Thing thing) {
		Predicate<IsAttachment> attachmentFilter = a -> null != a.getChild() && isSheetPart(a.getChild());
    	return thing.streamExistingNonTransient(attachmentFilter)
        .filter(Thing3D.class::isInstance)
        .map(Thing3D.class::cast)
        .map(Thing3D::getViewThing3DManager)
        .flatMap(ViewThing3DManager::streamViewThing3Ds)
        .flatMap(ThingInterrogator::streamWIThings);
	}
	
	/**
	 * Uses the same attachment filter; each Thing3D's existing dimensioned views are narrowed to
	 * DimensionedView instances and searched for WI things.
	 */
	private static Stream<HasVisibilityList> streamDimensionedViewWIThings(final Thing3D thing3D) {
		Predicate<IsAttachment> attachmentFilter = a -> null != a.getChild() && isSheetPart(a.getChild());
		return thing3D.streamExistingNonTransient(attachmentFilter)
		.filter(Thing3D.class::isInstance)
		.map(Thing3D.class::cast)
		.map(Thing3D::getDimensionedViewManager)
		.flatMap(DimensionedViewManager::streamAllExistingDimensionedViews)
		.filter(DimensionedView.class::isInstance)
		.map(DimensionedView.class::cast)
		.flatMap(ThingInterrogator::streamWIThings);
	}	
	
	/**
	 * Flattens the notes of every existing, non-transient item, keeps those passing isWINote, and
	 * keeps notes that implement HasVisibilityList. Each item must return a non-null notes list
	 * here.
	 */
	public static Stream<HasVisibilityList> streamWINotes(final Thing thing) {
		return thing.streamExistingNonTransient()
			.flatMap(child -> child.getNotes().stream())
			.filter(ThingInterrogator::isWINote)
			.filter(HasVisibilityList.class::isInstance)
			.map(HasVisibilityList.class::cast);
	}

    /**
     * Merges GRAPHIC and MANUAL_PROCESS_GRAPHIC items into one set, so an item found by both
     * searches counts once, then counts the Bitmaps whose procedural option is FixGraphic. addAll
     * writes into the set the collector returned.
     */
    public static int getNumberOfGraphicsThatNeedFixing(Part part) {
        int num = 0;
        Set<Thing2D> thing2Ds = Thing2DByPathTypeCollector.getThing2Ds(part, PathType.GRAPHIC, false);
        Set<Thing2D> manualGraphics = Thing2DByPathTypeCollector.getThing2Ds(part, PathType.MANUAL_PROCESS_GRAPHIC, false);
        thing2Ds.addAll(manualGraphics);
        for (Thing2D thing2DTemp : thing2Ds)
            if (thing2DTemp instanceof Bitmap) {
                Bitmap bitmap = (Bitmap)thing2DTemp;
                if (bitmap.getProceduralOption().equals(Bitmap.PROCEDURAL_OPTION.FixGraphic))
                    num++;
            }
        return num;
    }

	/**
	 * True when PartsManager finds a library node for the thing's part number; no other marker is
	 * checked.
	 */
	public static boolean isFromTemplateFile(final Thing3D thing) {
		FileTreeNode node = PartsManager.Instance().getItemByPartNum(thing.getPartnumber());
		return node != null;
	}

	/**
	 * Collects the Bitmap items from streamAllIn2D, then adds the thing itself when it is a
	 * Bitmap.
	 */
	public static List<Bitmap> getBitmapsIn(final Thing2D thing2D) {
    	List<Bitmap> bitmaps = thing2D.streamAllIn2D()
    			.filter(Bitmap.class::isInstance)
    			.map(child -> (Bitmap) child)
    			.collect(Collectors.toList());
    	if (thing2D instanceof Bitmap) {
    		bitmaps.add((Bitmap) thing2D);
    	}
    	return bitmaps;
	}
    
    /**
     * Same collection as getBitmapsIn, for SVGThing2D items.
     */
    public static List<SVGThing2D> getSVGsIn(final Thing2D thing2D) {
    	List<SVGThing2D> svgs = thing2D.streamAllIn2D()
    			.filter(SVGThing2D.class::isInstance)
    			.map(child -> (SVGThing2D)child)
    			.collect(Collectors.toList());
    	if (thing2D instanceof SVGThing2D) {
    		svgs.add((SVGThing2D) thing2D);
    	}
    	return svgs;
	}
    
    /**
     * Climbs while the parent is a 2D group other than the root 2D thing. It returns the highest
     * such group reached, or the thing itself when its parent does not qualify. Example: a circle
     * in group G1 inside group G2 under the root gives G2.
     */
    public static Thing2D getTopLevelGroup(final Thing2D thing2D) {
    	Thing parentThing = thing2D.getParent();
    	if (parentThing instanceof Thing2D) {
    		Thing2D parentThing2D = (Thing2D) parentThing;
    		if (Thing2DInterrogator.isGroup(parentThing2D) && ! parentThing2D.equals(thing2D.getRootThing2D())) {  //TODO there must be an easy way to avoid the last check
    			return getTopLevelGroup(parentThing2D);
    		}
    	}
		return thing2D;
    }
    
    /**
     * User-added brackets are Footprints that are neither hardware nor templates, found among
     * existing, non-transient things; null gives an empty list.
     */
    public static List<Footprint> getUserAddedBrackets(Thing3D thing3D) {
        if(thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get brackets on null thing3D");
            return new ArrayList<>();
        } else {
        	return thing3D.streamExistingNonTransient()
        			.filter(child -> child instanceof Footprint)
        			.map(child -> (Footprint) child)
        			.filter(fp -> ! fp.isHardware() && ! (fp.getDesignTraits().isTemplate()))
        			.collect(Collectors.toList());
        }
    }
    
    /**
     * The Thing2D overload uses streamExistingIn2D instead of a non-transient stream, and the
     * thing must not be null.
     */
    public static List<Footprint> getUserAddedBrackets(final Thing2D thing2D) {
    	return thing2D.streamExistingIn2D()
    			.filter(child -> child instanceof Footprint)
    			.map(child -> (Footprint) child)
    			 .filter(fp -> ! fp.isHardware() && ! (fp.getDesignTraits().isTemplate()))
    			.collect(Collectors.toList());
    }

	/**
	 * First tries getParentPartFor, which for a thing inside an assembly held by a footprint gives
	 * the footprint's part, and returns that part if it is a sheet part. Otherwise it climbs
	 * through parent parts, recursing on each non-sheet part, until a sheet part is found. When no
	 * parent part remains, the result is null.
	 */
	public static Part getParentSheetPart(Thing3D topThing, Thing3D child) {
		if (null != child) {
			Optional<Part> partOp = getParentPartFor(child);
			Part footPrintPart = partOp
					.filter(ThingInterrogator::isSheetPart)
					.orElse(null);
			if (null != footPrintPart) {
				return footPrintPart;
			}
			Optional<Part> opPart = child.getParentPart();
			if (opPart.isPresent()) {
				Part part = opPart.get();
				if (isSheetPart(part)) {
					return part;
				} else {
					return getParentSheetPart(topThing, part);
				}
			}
		}
		return null;
	}
    
	/**
	 * @param thing3d - usually in the context the child of a sub assembly
	 * @return the parent part of the footprint holding the sub assembly OR the parent part of the item
	 */
	private static Optional<Part> getParentPartFor(Thing3D thing3d) {
		// Without a parent assembly the result is empty, even if the thing has a parent part.
		Optional<Assembly> a = thing3d.getParentAssembly();
		if (a.isPresent()) {
			Optional<Footprint> fp = a.get().getParentFootprint();
			if (fp.isPresent()) {
				return fp.get().getParentPart();
			} else {
				return thing3d.getParentPart();
			}
		}  
		return Optional.empty();
	}
	
    public static boolean isPEM(final Thing thing2DToCheck) {
    	return thing2DToCheck instanceof PEM;
    }

    public static boolean isGraphic(Thing2D thing2DToCheck) { 
    	if (null != thing2DToCheck && null != thing2DToCheck.getType()) {
    		return thing2DToCheck.getType() == PathType.GRAPHIC;
    	}
    	return false;
    }

    /**
     * Also accepts MANUAL_PROCESS_GRAPHIC, unlike isGraphic; a null thing or type gives false.
     */
    public static boolean isGraphicAWI(final Thing2D thing2DToCheck) {
    	if (null != thing2DToCheck && null != thing2DToCheck.getType()) {
    		return thing2DToCheck.getType() == PathType.GRAPHIC || thing2DToCheck.getType() == PathType.MANUAL_PROCESS_GRAPHIC;
    	}
		return false;
	}
    
	/**
	 * A null face or metal gives false; otherwise the color name is compared with "No Finish",
	 * ignoring case.
	 */
	public static boolean isNoFinish(final ThickFace face) {
		if (null == face) {
			return false;
		}
		MetalInfo metal = face.getMetal();
		if (null == metal) {
			return false;
		}
		return metal.getColorName().equalsIgnoreCase("No Finish");
    }

	/**
	 * The face and part overloads compare the same "Grained Finish" name ignoring case; only the
	 * part overload logs missing input.
	 */
	public static boolean hasGrainedFinishPowderCoat(ThickFace face) {
        if (null != face && null != face.getMetal()) {
        	return face.getMetal().getColorName().equalsIgnoreCase("Grained Finish");
        }
		return false;
	}


	public static boolean hasGrainedFinishPowderCoat(final Part part) {
		if (part == null) {
			Logger.getInstance().addEntry("minor", "tried to get color of null part");
			return false;
		}
		if (part.getMetal() == null) {
			Logger.getInstance().addEntry("minor", "tried to get color of part with no metal");
			return false;
		}
		return part.getMetal().getColorName().equalsIgnoreCase("Grained Finish");
	}

	/**
	 * True when the face is non-null and does not use direct color printing on the side the 2D
	 * thing sits on; the 2D thing must not be null.
	 */
	public static boolean isOnSilkscreenFace(ThickFace face, Thing2D thing2DToCheck) {
		return face != null
				&& face.getParentPart() != null
				&& !face.isDirectColorPrinting(thing2DToCheck.isOnBottom()) ;
	}
	
	
	/**
	 * thing1 must have a non-null part number; the comparison is case-sensitive.
	 */
	public static boolean hasSamePartNumber(Thing thing1, Thing thing2) {
		return thing1.getPartnumber().equals(thing2.getPartnumber());
	}

	/**
	 * Exactly one sheet part is required; zero or several give false.
	 */
	public static boolean isSingleSheetPartAssembly(Assembly topAssembly) {
		return ThingInterrogator.getSheetParts(topAssembly).size() == 1;
	}

	/**
	 * Keeps only Solid instances, but the stream stays typed as Thing.
	 */
	public static Stream<Thing> streamPartsSolids(final Part part) {
		return part.streamExistingNonTransient(StreamFilters.partOnlyFilter(part))
				.filter(Solid.class::isInstance);
	}

	/**
	 * Counts how often each ID occurs among existing, non-transient things, so a count above 1
	 * marks a repeated ID; a Part uses the part-only walk instead. Example: IDs a, b, a give {a=2,
	 * b=1}.
	 */
	public static Map<String, Long> designerIdOccurences(final Thing thing) {
		if (thing instanceof Part) {
			return designerIdOccurencesPartOnly((Part)thing);
		}
		return thing.streamExistingNonTransient()
				
				.collect(Collectors.groupingBy(t -> t.getID(), Collectors.counting()));
		
	}
	
	public static Map<String, Long> designerIdOccurencesPartOnly(final Part part) {
		return part.streamExistingNonTransient(StreamFilters.partOnlyFilter(part))
				.collect(Collectors.groupingBy(t -> t.getID(), Collectors.counting()));
			
	}

	/**
	 * The assembly's own premade instructions are checked first, then those of each sheet part
	 * until one is non-empty.
	 */
	public static boolean hasPremadeInstructions(final Assembly assembly) {
		if (!assembly.getPremadeInstructions().isEmpty()) {
			return true;
		}
		return streamSheetParts(assembly).anyMatch(part -> ! part.getPremadeInstructions().isEmpty());
	}

	/**
	 * Resolves each ID the view lists to a PathBend within the view's thing. IDs that do not
	 * resolve are dropped without notice, so the result can be shorter than the view's ID list.
	 */
	public static List<PathBend> getBentBends(final IsDimensionedView view) {
		return view.getBentBends().stream()
				.map(id -> ThingByIDRetriever.getThingByID(view.getThing(), id, PathBend.class,true))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.collect(Collectors.toList());
	}

	public static boolean isCountersink(final Thing thing) {
		return thing instanceof Circle && ((Circle) thing).hasCountersink();
	}

	/**
	 * Only PathObjects qualify; other 2D things give false even when their type matches.
	 */
	public static boolean isGivenPathType(final PathType pathType, final Thing2D thing) {
		if (thing instanceof PathObject) {
			PathType type = ((PathObject)thing).getType();
			if (type == pathType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks with streamExisting rather than a non-transient stream and stops at the first pocket.
	 */
	public static boolean hasPockets(final Thing thing) {
		return thing.streamExisting().anyMatch(ThingInterrogator::isPocket);
	}
	
	/**
	 * Walks every child from Thing2DExplorer.getAllChildren on the given side, like
	 * hasMaskingOnSide, and tests each with isPocket.
	 */
	public static boolean hasPocketOnSide(ThickFace face, boolean onBottom) {
        List<Thing2D> thing2Ds = Thing2DExplorer.getAllChildren(face.getFlats());
        return thing2Ds.stream()
        				.filter(t -> t.isOnBottom() == onBottom)
        				.anyMatch(ThingInterrogator::isPocket);
	}

	/**
	 * A pocket must be a PathObject with the "Pocket" property, as tested by has with true, and a
	 * "Depth" value read as Double. The depth must also be strictly less than the metal thickness.
	 * Example: depth 0.03 in 0.06 metal is a pocket; depth 0.06 is not. Null gives false.
	 */
	public static boolean isPocket(final Thing thing) {
		if (null == thing) {
			return false;
		}
		
		Properties props = thing.getProperties();
		if (!props.has("Pocket", true)) {
			return false;
		}
		Optional<Double> opDepth = props.getValueFor("Depth", Double.class);
		return thing instanceof PathObject
				&& opDepth.isPresent()
				&& opDepth.get() < thing.getMetalThickness();
	}

	/**
	 * A null type gives false before equals is reached, so only PathObjects typed CUTOUT pass.
	 */
	public static boolean isCutout(final Thing t) {
		if (!(t instanceof PathObject)) {
			return false;
		}
		PathObject t2 = (PathObject)t;
		if (null == t2.getType()) {
			return false;
		}
		return t2.getType().equals(PathType.CUTOUT);
	}

	/**
	 * Produces the width of a given thing.
	 * @param thing
	 * @return the width of the thing
	 */
	public static double getWidth(final Thing2D thing) {
		return thing.getLocalBoundaryComponent().getAxisAlignedBox().getWidth();
	}

	/**
	 * Produces the height of a given thing.
	 * @param thing
	 * @return the height of the thing
	 */
	public static double getHeight(final Thing2D thing) {
		return thing.getLocalBoundaryComponent().getAxisAlignedBox().getHeight();
	}
	
	/**
	 * Produces the depth of a given thing. Uses the Depth parameter, if set.
	 * If the depth property is not set but the thing is a CUTOUT 
	 * we will assume that it is meant to go all the way through so we return the metal thickness
	 * else we return zero (like a 2DGraphic)
	 * @param thing
	 * @return the depth of the thing, zero vs thickness as noted above
	 */
	public static double getDepth(final Thing2D thing) {
		// Example: a cutout in 0.06 metal without Depth gives 0.06, and a graphic gives 0.0. Any
		// Depth property is returned as is, even one larger than the thickness.
		Optional<Double> opDepth = thing.getProperties().getValueFor("Depth", Double.class);
		if (opDepth.isPresent()) {
			return opDepth.get();
		}
		if (thing.getType() == PathType.CUTOUT) {
			return thing.getMetalThickness();
		}
		return 0.0;
	}

	/**
	 * Asks the containing face whether faces lie above it on the thing's side, passing isOnBottom
	 * as the side flag; no containing face gives false.
	 */
	public static boolean hasFacesLyingAboveThis(Thing2D thing2D) {
		ThickFace f = thing2D.getContainingFace();
		if (null == f) {
			return false;
		}
		if (thing2D.isOnBottom()) {
			return f.hasFacesLyingAboveThis(true);
		}
		return f.hasFacesLyingAboveThis(false);
	}

	/**
	 * Same test, with the face supplied by the caller instead of looked up.
	 */
	public static boolean hasFacesLyingAboveThis(ThickFace f, Thing2D thing2D) {
		if (null == f) {
			return false;
		}
		if (thing2D.isOnBottom()) {
			return f.hasFacesLyingAboveThis(true);
		}
		return f.hasFacesLyingAboveThis(false);
	}

	/**
	 * A cutout without Depth goes fully through. With Depth it counts when the depth is at least
	 * the metal thickness within Constants.eps, so a depth a tiny amount under the thickness still
	 * counts. The thing's type must not be null.
	 */
	public static boolean isCompleteThroughCutout(final Thing2D thing) {
		PathType type = thing.getType();
		if (! type.equals(PathType.CUTOUT)) {
			return false;
		}
		Optional<Double> opDepth = thing.getProperties().getValueFor("Depth", Double.class);
		return  ! opDepth.isPresent()
				|| ScalarMath.greaterThanEqual(opDepth.get(), thing.getMetalThickness(), Constants.eps);
	}

	public static boolean isTemplate(final Thing thing) {
		return thing.getDesignTraits().isTemplate();
	}

	public static boolean isNonTemplate(final Thing thing) {
		return !isTemplate(thing);
	}
	
	/**
	 * A missing "profileCutout" property reads as false.
	 */
	public static boolean isProfileCutout(Thing2D thing) {
		return thing.getProperties().getValueFor("profileCutout",Boolean.class).orElse(false);
	}

    /**
     * A sheet part whose ID or part number contains "jig" in any letter case.
     */
    public static boolean isJigPart(final Part p) {
		return isSheetPart(p) && (p.getID().toLowerCase().contains("jig") || p.getPartnumber().toLowerCase().contains("jig")); 
	}

	/**
	 * Case-sensitive prefix test for "F-"; null or empty gives false.
	 */
	public static boolean isFlushNutPartnumber(final String partnumber) {
		if (null == partnumber || partnumber.isEmpty()) {
			return false;
		}
		return partnumber.startsWith("F-");
	}
	
    /**
     * Looks at the face's parent connection; when that connection's parent is a PathBend, the
     * answer is that bend's isFlat.
     */
    public static boolean cameFromAFlatBend(final ThickFace f) {
		Connectable c = f.getParentConnection();
		if (c != null && ( c.getParent() instanceof PathBend)) {
			return c.getParent().isFlat();
		}
		return false;
	}
    
    /**
     * Determines if ThickFace came from a PathBend that was a 'down' bend
     * 
     * @param f
     * @return 
     */
	public static boolean cameFromDownBend(final ThickFace f) {
		// Checks the face's parent, whereas isADownBend below checks the face itself.
		Thing parent = f.getParent();
		if (!(parent instanceof PathBend)) {
			return false;
		}
		return ((PathBend)parent).isADownBend();
	}
	
    /**
     * Determines if ThickFace was a 'down' bend
     * 
     * @param f
     * @return 
     */
	public static boolean isADownBend(final ThickFace f) {
		if (!(f instanceof PathBend)) {
			return false;
		}
		return ((PathBend)f).isADownBend();
	}

    /**
     * Determines if t2 is in t1's assembly.
     * @param t1
     * @param t2
     * @return 
     */
    public static boolean hasSameParentAssembly(final Thing t1, final Thing t2) {
    	// When t1 is an Assembly it stands for itself, so t2's parent assembly must be t1.
    	// Otherwise both must have the same parent assembly, and a t1 without one gives false.
    	if (t1 instanceof Assembly) {
    		return t2.getParentAssembly().map(t1::equals).orElse(false);
    	}
    	Optional<Assembly> assemblyOp = t1.getParentAssembly();
    	if (! assemblyOp.isPresent()) {
    		return false;
    	}
    	Assembly assembly = assemblyOp.get();
		return t2.getParentAssembly().map(assembly::equals).orElse(false);
	}
    
    /**
     * Determines if t2 is in t1's part.
     * @param t1
     * @param t2
     * @return 
     */
    public static boolean hasSameParentPart(Thing t1, Thing t2) {
    	// When t1 is a Part it stands for itself, which is how the part-only hole counters keep
    	// only things whose parent part is that part. A t1 without a parent part gives false.
    	if (t1 instanceof Part) {
    		return t2.getParentPart().map(t1::equals).orElse(false);
    	}
    	Optional<Part> partOp = t1.getParentPart();
    	if (! partOp.isPresent()) {
    		return false;
    	}
    	Part part = partOp.get();
		return t2.getParentPart().map(part::equals).orElse(false);
	}
    
    /**
     * An assembly is top level when its getTopAssembly result is itself.
     */
    public static boolean isTopLevelAssembly(final Assembly assembly) {
    	return assembly.getTopAssembly().map(assembly::equals).orElse(false);
	}

    /**
     * Both top assemblies must be present and equal; either one missing gives false.
     */
    public static boolean hasSameTopLevelAssembly(Assembly assembly, final Thing thing) {
    	return thing.getTopAssembly().map(top -> assembly.getTopAssembly().map(top::equals).orElse(false)).orElse(false);
	}

	public static boolean isAutogenerated(final Thing thing) {
		if (null == thing) {
			return false;
		}
		return thing.getAutoGeneratedType().isAutogenerated();
	}
	
	/**
	 * Identity (==) rather than equals decides whether the face is its part's initial face; no
	 * parent part gives false.
	 */
	public static boolean isFirstFaceInParentPart(final ThickFace face) {
		return face.getParentPart().map(Part::getInitialFace)
				.map(initialFace -> initialFace == face)
			   .orElse(false);
	}
	
    /**
     * Only assemblies with a null or empty part number can fail. Such an assembly fails when it is
     * not verified and contains a CSGSolid anywhere. It also fails when its initial solid's name
     * contains ".stp", ".step", ".igs" or ".iges" and it contains an OccThing. Every other thing,
     * including non-assemblies and null, is valid.
     */
    public static boolean isValidForInstantQuote(final Thing3D thing) {
        if (thing instanceof Assembly) {
        	Assembly assembly = (Assembly) thing;
        	if (null == assembly.getPartnumber() || assembly.getPartnumber().isEmpty()) {
        		if (!assembly.getDesignTraits().isVerified() && assembly.streamAll().anyMatch(CSGSolid.class::isInstance)) {
        			return false;
        		}
    			
        		
	    		if ((assembly.getInitialSolid().getName().contains(".stp") || assembly.getInitialSolid().getName().contains(".step")
	    				|| assembly.getInitialSolid().getName().contains(".igs") ||  assembly.getInitialSolid().getName().contains(".iges"))
	    				&&  assembly.streamAll().anyMatch(OccThing.class::isInstance)) {
					return false;
				}
        	}
        }
		return true;
		
    }

    public static boolean isPianoHinge(final Thing thing) {
        return thing instanceof PianoHinge;
    }

    public static boolean isSpacer(final Thing thing) {
        return thing instanceof Spacer;
    }

    /**
     * A pocket that is shown: it exists.
     */
    public static boolean isOnlyRenderablePocket(final Thing thing) {
        return isPocket(thing) && thing.isExist();
    }

    /**
     * A cutout circle with a drilled hole.
     */
    public static boolean isDrilledHole(final Thing thing) {
        return thing instanceof Circle
                && ((Circle) thing).getType() == PathType.CUTOUT
                && ((Circle) thing).hasDrilledHole();
    }

    /**
     * The nearest footprint above the thing (a 3D thing reaches it through its assembly).
     */
    public static Optional<Footprint> findFootprintParent(final Thing thing) {
        // Nearness follows the order of streamParents: findFirst takes the first Footprint it
        // yields.
        return thing.streamParents()
                .filter(Footprint.class::isInstance)
                .map(Footprint.class::cast)
                .findFirst();
    }

    public static boolean belongsToFootprint(final Thing thing) {
        return findFootprintParent(thing).isPresent();
    }

    /**
     * The nearest hinge above the thing.
     */
    public static Optional<Hinge> findHingeParent(final Thing thing) {
        return thing.streamParents()
                .filter(Hinge.class::isInstance)
                .map(Hinge.class::cast)
                .findFirst();
    }

    /**
     * The cast to Thing makes overload resolution pick the Thing version; without it this method
     * would call itself.
     */
    public static Optional<Hinge> findHingeParent(final Thing2D thing) {
        return findHingeParent((Thing) thing);
    }

    /**
     * True when the thing is in a part of a hinge.
     */
    public static boolean belongsToHingePart(final Thing thing) {
        return findHingeParent(thing).isPresent();
    }

    /**
     * Only the nearest hinge is tested, so a piano hinge further up does not count when another
     * hinge is nearer.
     */
    public static boolean belongsToPianoHinge(final Thing thing) {
        return findHingeParent(thing).filter(PianoHinge.class::isInstance).isPresent();
    }

    /**
     * Cast to Thing for the same overload reason as findHingeParent(Thing2D).
     */
    public static boolean belongsToPianoHinge(final Thing2D thing) {
        return belongsToPianoHinge((Thing) thing);
    }

    /**
     * True when the nearest footprint above the thing is a hinge itself.
     */
    public static boolean isDirectChildOfHinge(final Thing thing) {
        // A thing whose nearest footprint is not a hinge gives false, even if a hinge lies further
        // up.
        return findFootprintParent(thing).filter(Hinge.class::isInstance).isPresent();
    }

    /**
     * Quantities by part number of the screws whose base part is this part.
     */
    public static Map<String, Integer> getBaseScrewList(final Part part) {
        // The TreeMap keeps part numbers sorted, and merge adds 1 per screw. Example: screws A, B,
        // A give {A=2, B=1}. A null part number would make the TreeMap throw.
        Map<String, Integer> screwQuantities = new TreeMap<>();
        ThingExplorer.streamBaseScrews(part)
                .forEach(screw -> screwQuantities.merge(screw.getPartnumber(), 1, Integer::sum));
        return screwQuantities;
    }

    /**
     * The data base ID of the powder coat of the part's colour.
     */
    public static String getComponentIdOfPart(final Part part) {
        // A null part or metal gives an empty string; otherwise the powder coat is looked up by
        // the metal's color name and its dataBaseID returned.
        if (part == null || part.getMetal() == null) {
            Logger.getInstance().addEntry("minor", "tried to get component id of a part with no metal");
            return "";
        }
        return MelrivelPowderCoats.getPowderCoat(part.getMetal().getColorName()).dataBaseID;
    }

    /**
     * The library items used in the assembly that are only available online.
     */
    public static List<FileTreeNode> getMissingLibraryItems(final Assembly assembly) {
        // Distinct non-empty part numbers are looked up in PartsManager. Nodes that are
        // FileTreeItems flagged as only available online are kept. The second distinct removes a
        // node reached from several part numbers.
        return assembly.streamAllNonTransient()
                .map(Thing::getPartnumber)
                .filter(partnumber -> null != partnumber && !partnumber.isEmpty())
                .distinct()
                .map(partnumber -> PartsManager.Instance().getItemByPartNum(partnumber))
                .filter(node -> node instanceof FileTreeItem && node.isOnlyAvailableOnline())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * A null part number, or one without a library entry, counts as not from the library.
     */
    public static boolean isFromLibrary(final Thing2D thing) {
        return null != thing.getPartnumber()
                && null != PartsManager.Instance().getItemByPartNum(thing.getPartnumber());
    }

    public static int getNumberPEMsPartOnly(final Part part) {
        return ThingExplorer.getPEMsPartOnly(part).size();
    }

    /**
     * Counts the existing SeamWeld objects in the assembly.
     */
    public static int getNumberSeamWelds(final Assembly assembly) {
        return WeldCollector.getExistingWeldsInThing3D(assembly, SeamWeld.class).size();
    }

    /**
     * The seam welds that join this part.
     */
    public static int getNumberSeamWelds(final Part part) {
        // Welds are taken from the part's top assembly through streamExistingWeldsAround, then
        // kept when connectedTo reports this part.
        return (int) streamExistingWeldsAround(part, SeamWeld.class)
                .filter(weld -> weld.connectedTo(part))
                .count();
    }

    /**
     * Counts plugs over all existing welds of the assembly; other kinds of weld add 0.
     */
    public static int getNumberPlugWelds(final Assembly assembly) {
        return countPlugWelds(WeldCollector.getExistingWeldsInThing3D(assembly).stream());
    }

    /**
     * The plug welds made through this part.
     */
    public static int getNumberPlugWeldsPartOnly(final Part part) {
        // Keeps the welds whose getPart is this part; seams and other kinds then add 0 in
        // countPlugWelds.
        return countPlugWelds(streamExistingWeldsAround(part, Weld.class)
                .filter(weld -> weld.getPart().filter(part::equals).isPresent()));
    }

    /**
     * A plug weld counts once, a plug weld array once for each of its plugs.
     */
    private static int countPlugWelds(final Stream<Weld> welds) {
        return welds.mapToInt(weld -> {
            if (weld instanceof PlugWeld) {
                return 1;
            }
            if (weld instanceof PlugWeldArray) {
                // An array without array data counts 0. Example: an array with 4 locations in its
                // part adds 4, so one PlugWeld plus that array gives 5.
                return (int) ((PlugWeldArray) weld).getArray().map(array -> array.getLocationsInPart().count()).orElse(0L).longValue();
            }
            return 0;
        }).sum();
    }

    /**
     * The existing welds of the assembly the part is in (welds are kept by assemblies).
     */
    private static Stream<Weld> streamExistingWeldsAround(final Part part, final Class<? extends Weld> weldClass) {
        // A part outside any assembly searches itself.
        Thing3D top = part.getTopAssembly().map(Thing3D.class::cast).orElse(part);
        return WeldCollector.getExistingWeldsInThing3D(top, weldClass).stream();
    }

    /**
     * Welding jigs are the jig parts.
     */
    public static boolean isWeldJig(final Part part) {
        return isJigPart(part);
    }

    /**
     * The drill jig a piano hinge makes for its holes.
     */
    public static boolean isDrillJig(final Part part) {
        return part instanceof HingeDrillJig;
    }

    /**
     * A machined part whose shape is a solid of unknown features, such as one read from a CAD
     * file: it is no sheet part and it holds a CadSolidThing.
     */
    public static boolean isUnknownMachinedPart(final Part part) {
        return !isSheetPart(part) && part.streamAllNonTransient().anyMatch(CadSolidThing.class::isInstance);
    }

    /**
     * The thing is on its part's green side (the bottom when it has no part).
     */
    public static boolean isSticksOutGreen(final Thing2D thing) {
        return thing.isOnBottom() == isGreenBottom(thing);
    }

    /**
     * The side the thing is placed on is its part's green side.
     */
    public static boolean isPlacedGreen(final Thing2D thing) {
        return thing.isOnBottom() == isGreenBottom(thing);
    }

    /**
     * The operator sees the thing from the green side: a PEM from the side it is pressed in from,
     * anything else from the side it is placed on.
     */
    public static boolean isOperatorViewingGreen(final Thing2D thing) {
        // For a PEM the side comes from PEMInterrogator.isPlacedFromBottom rather than from the
        // thing's own isOnBottom.
        if (thing instanceof PEM) {
            return PEMInterrogator.isPlacedFromBottom((PEM) thing) == isGreenBottom(thing);
        }
        return isPlacedGreen(thing);
    }

    /**
     * Defaults to true when there is no parent part, so for such a thing the bottom side is taken
     * as green.
     */
    private static boolean isGreenBottom(final Thing2D thing) {
        return thing.getParentPart().map(Part::isGreenBottom).orElse(true);
    }
}
