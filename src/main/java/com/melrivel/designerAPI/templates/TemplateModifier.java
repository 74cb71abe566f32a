/*
 * Static helpers that edit a part's or assembly's formula parameters in place to change bend
 * radii, sheet thickness, material, finish flags and surface treatments. Each edit writes a new
 * formula string to a Parameter, or directly to MetalInfo when no matching parameter exists. Most
 * editors then call checkListeners on the owning Parser so that dependent values are recomputed.
 * The Assembly-level thickness and material methods collect the sheet parts through
 * ThingInterrogator, apply the Part-level method to each one, recheck the assembly's parser and
 * then run BeforeRenderingFirstTimeVisitor. The two bend finders treat each bend's radius or
 * k-factor text as a parameter name and look it up in the parent assembly's parser.
 */
package com.melrivel.designerAPI.templates;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.res.ParameterStrings;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class TemplateModifier {

    /**
     * Replaces each bend-radius formula in the thing's parameter set and its nested subsets with
     * the number it currently evaluates to. checkListeners runs only once, after every level has
     * been frozen, so dependents refresh against the final values.
     */
    public static void freezeBendRads(Thing3D oneValuedParts) {
        Parser parser = oneValuedParts.getParser();
        freezeBendRadsForParameterSet(parser.getParameterSet());
        parser.checkListeners();
    }

    /**
     * Each level evaluates its formulas with its own set's parser, then recurses into getSubSet
     * until that returns null.
     */
    private static void freezeBendRadsForParameterSet(ParameterSet parameterSet) {
        Parser p = parameterSet.getParser();

        for (Parameter parameter : parameterSet.getParameters()) {
            // only look at parameters whose formula contains the word "BendingRadii"
            if (parameter.getFormula().contains("BendingRadii")) {
                try {
                    Value tmp = new Value(parameter.getFormula(), p);
                    // The formula becomes the literal result; for example, a formula that
                    // evaluates to 1.5 becomes "1.5", so later changes to the values it referenced
                    // no longer affect this parameter.
                    parameter.setFormula(tmp.getVal().toString());
                    // The temporary Value is taken off the parser's listeners as soon as its
                    // result has been read.
                    p.removeListener(tmp);
                } catch (BadFormulaException ex) {
                    // On failure the parameter keeps its original formula and the loop goes on to
                    // the next parameter.
                    Logger.getInstance().addEntry("debug", "could not calculate bend radius");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                }
            }
        }

        if (parameterSet.getSubSet() != null) {
            freezeBendRadsForParameterSet(parameterSet.getSubSet());
        }
    }

    /**
     * A single sheet part is expected, but more than one is only logged at minor level, and every
     * part still gets the new thickness. The assembly's parser is rechecked only after all parts
     * are updated, and the visitor runs last.
     */
    public static void modifyThickness(Assembly anyAssembly, Double thickness, String units) {
        List<Part> parts = ThingInterrogator.getSheetParts(anyAssembly);
        if (parts.size() > 1) {
            Logger.getInstance().addEntry("minor", "Modify Thickness was called on an assembly with multiple parts: " + anyAssembly.getName());
        }

        parts.forEach(part -> modifyThicknessForPart(part, thickness, units));
        anyAssembly.getParser().checkListeners();
        BeforeRenderingFirstTimeVisitor.performOn(anyAssembly, false);
    }

    /**
     * When the metal's thickness string names a parameter, the value and the unit label go to that
     * parameter's top-level parameter. Otherwise the thickness is stored directly on MetalInfo and
     * the units are not recorded. For example, 2.0 becomes the formula "2.0".
     */
    public static void modifyThicknessForPart(Part part, Double thickness, String units) {
        MetalInfo metal = part.getMetal();
        Parser parser = part.getParser();

        String thicknessParameterName = metal.getThicknessStr();
        Parameter parameter = parser.getParameterSet().getParamByName(thicknessParameterName);

        if (parameter == null) {
            metal.setThickness(thickness.toString());
        } else {
            Parameter topLevelThicknessParam = parameter.getTopLevelParameter();
            topLevelThicknessParam.setUnitLabel(units);
            topLevelThicknessParam.setFormula(thickness.toString());
        }

        part.getParser().checkListeners();
    }

    /**
     * The finish flag is first cleared on the assembly itself. It is then cleared on those sheet
     * parts whose parent assembly is this very object. Parts with no parent, or with a different
     * parent assembly, are left unchanged.
     */
    public static void removeMaterialFinishForJustThisAssembly(Assembly anyAssembly, String finish) {
        setFinishFromParser(anyAssembly, finish, false);

        List<Part> parts = ThingInterrogator.getSheetParts(anyAssembly);
        parts.stream().filter(p -> {
            Optional<Assembly> a = p.getParentAssembly();

            if (!a.isPresent()) {
                return false;
            }

            // Identity comparison, so an equal but distinct assembly does not match.
            return a.get() == anyAssembly;
        }).
                forEach(part -> removeMaterialFinish(part, finish));
    }

    /**
     * Drops the chem film treatment from the metal when there is one, then sets the named finish
     * parameter to "0".
     */
    public static void removeMaterialFinish(Part part, String finish) {
        if (null != part.getMetal()) {
            part.getMetal().removeTreatment(MetalInfo.TREATMENT_TYPE.CHEM_FILM.toString());
        }

        setFinishFromParser(part, finish, false);
    }

    /**
     * A finish is a named 0/1 flag parameter: "1" when finishOn is true, "0" otherwise. A missing
     * parser, parameter set or parameter makes the call do nothing.
     */
    public static void setFinishFromParser(Thing thing, String finish, boolean finishOn) {
        if (null != thing.getParser() && null != thing.getParser().getParameterSet()) {
            Parser parser = thing.getParser();
            Parameter paramSet = parser.getParameterSet().getParamByName(finish);
            if (null != paramSet) {
                paramSet.setFormula(finishOn ? "1" : "0");
            }
        }
    }

    /**
     * Follows the same pattern as modifyThickness: multiple parts are only logged, and the
     * assembly is rechecked and revisited after all parts change.
     */
    public static void modifyMaterial(Assembly anyAssembly, String metalType) {
        List<Part> parts = ThingInterrogator.getSheetParts(anyAssembly);

        // this should never happen...
        if (parts.size() > 1) {
            Logger.getInstance().addEntry("minor", "Modify metal type was called on an assembly with multiple parts: " + anyAssembly.getName());
        }

        parts.forEach(part -> modifyMaterial(part, metalType));
        anyAssembly.getParser().checkListeners();
        BeforeRenderingFirstTimeVisitor.performOn(anyAssembly, false);
    }

    /**
     * The metal's current material text doubles as the name of the parameter to look up. When it
     * names a parameter, the top-level parameter gets the new type as its formula and its unit
     * label is cleared. Otherwise the type is stored directly on MetalInfo.
     */
    public static void modifyMaterial(Part part, String metalType) {
        MetalInfo metal = part.getMetal();
        Parser parser = part.getParser();

        String typeParameterName = metal.getMaterial();
        Parameter parameter = parser.getParameterSet().getParamByName(typeParameterName);

        if (parameter == null) {
            metal.setMaterial(metalType);
        } else {
            Parameter topLevelMaterialParam = parameter.getTopLevelParameter();
            topLevelMaterialParam.setUnitLabel(null);
            topLevelMaterialParam.setFormula(metalType);
        }

        part.getParser().checkListeners();
    }

    public static void modifyPowderCoat(Part part, String powderCoat) {

    }

    /**
     * Each bend's inner-radius value string is looked up as a parameter name in the parent
     * assembly's parser, or in a new Parser when there is no parent. Bends whose text names no
     * parameter are skipped, and the set keeps one entry per parameter even when several bends
     * share it.
     */
    public static Set<Parameter> findBendRadParameters(Part part) {
        Parser topParser = part.getParentAssembly().
                map(Thing::getParser).
                orElse(new Parser());

        List<PathBend> bends = ThingExplorer.getBends(part);
        Set<Parameter> bendParameters = new HashSet<>();
        for (PathBend bend : bends) {
            String formula = bend.getIRad().getValStr();
            Parameter parameter = topParser.getParameterSet().getParamByName(formula);
            if (parameter != null) {
                bendParameters.add(parameter);
            }
        }
        return bendParameters;
    }

    /**
     * Works like findBendRadParameters, but uses each bend's k-factor text, and collects the
     * lookups into a HashSet so that a shared parameter appears once.
     */
    public static Set<Parameter> findBendKFactorParameters(Part part) {
        Parser topParser = part.getParentAssembly().
                map(Thing::getParser).
                orElse(new Parser());

        return ThingExplorer.streamBends(part).
                map((PathBend bend) -> {
                    String formula = bend.getkFac().getValStr();
                    return topParser.getParameterSet().getParamByName(formula);
                }).
                collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Only an existing template parameter is updated; when it is missing, the call logs and
     * returns without changes. The formula and the truth flag are both set so that they agree. A
     * null assembly is a no-op.
     */
    public static void setChemFilm(Assembly assembly, boolean isChemFilm) {
        if (null != assembly) {
            Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName(ParameterStrings.CHEM_FILM);
            if (p == null) {
                Logger.getInstance().addEntry("minor", "missing chem film option");
                return;
            }

            String chemFilmStr = isChemFilm ? "1" : "0";
            p.setFormula(chemFilmStr);
            p.setTruth(isChemFilm);

            assembly.getParser().checkListeners();
        }
    }

    // Creates the chem film template parameter if it is missing, then sets it
    public static void addChemFilm(Assembly assembly, boolean isChemFilm) {
        if (null != assembly) {
            ParameterSet parameterSet = assembly.getParser().getParameterSet();

            Parameter p = parameterSet.getTemplateParamByName(ParameterStrings.CHEM_FILM);
            if (p == null) {
                // The new parameter starts at "0" and is marked as a template, matching the
                // template lookup used just above.
                p = new Parameter(ParameterStrings.CHEM_FILM, "0");
                p.setTemplate(true);
                parameterSet.add(p);
            }

            String chemFilmStr = isChemFilm ? "1" : "0";
            p.setFormula(chemFilmStr);
            p.setTruth(isChemFilm);

            assembly.getParser().checkListeners();
        }
    }

    /**
     * Follows the same pattern as setChemFilm, for the passivation template parameter.
     */
    public static void setPassivation(Assembly assembly, boolean isPassivation) {
        if (null != assembly) {
            Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName(ParameterStrings.PASSIVATION);
            if (p == null) {
                Logger.getInstance().addEntry("minor", "missing passivation option");
                return;
            }
            String passivationStr = isPassivation ? "1" : "0";
            p.setFormula(passivationStr);
            p.setTruth(isPassivation);

            assembly.getParser().checkListeners();
        }
    }

    /**
     * Follows the same pattern as setChemFilm, for the tin plating template parameter.
     */
    public static void setTinPlating(Assembly assembly, boolean isTinPlating) {
        if (null != assembly) {
            Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName(ParameterStrings.TIN_PLATING);
            if (p == null) {
                Logger.getInstance().addEntry("minor", "missing tin plating option");
                return;
            }
            String tinPlatingStr = isTinPlating ? "1" : "0";
            p.setFormula(tinPlatingStr);
            p.setTruth(isTinPlating);

            assembly.getParser().checkListeners();
        }
    }
}
