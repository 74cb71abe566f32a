/*
 * Builds Thing3DCheckerManager instances that decide which 3D design checks run and in what order.
 * Small factory methods each wrap one checker, or a themed group such as direct print, silkscreen,
 * metal finish or bends, in a fresh manager. Larger presets, such as the full,
 * before-work-instructions and initial-load checkers, stitch these together with addToEnd, which
 * copies a sub-manager's checkers onto the preset's list, after which the sub-manager is no longer
 * referenced. Every call constructs new checker objects, so two returned managers never share a
 * checker. A preset's run order is the order of its addToEnd calls, expanded depth-first through
 * the nested factories.
 */
package com.melrivel.designcheck.thing3d;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing3d.checkers.AluminumMetalWithScrewsChecker;
import com.melrivel.designcheck.thing3d.checkers.BadMergedThing2DsInFaceChecker;
import com.melrivel.designcheck.thing3d.checkers.BareMetalMayAppearScratchedCheck;
import com.melrivel.designcheck.thing3d.checkers.BitmapWithNoSVGChecker;
import com.melrivel.designcheck.thing3d.checkers.BlackScrewsOnBlackColorChecker;
import com.melrivel.designcheck.thing3d.checkers.BlackScrewsOnBlackGraphicChecker;
import com.melrivel.designcheck.thing3d.checkers.ChemFilmDimensionalChecker;
import com.melrivel.designcheck.thing3d.checkers.ChemFilmNeedsHangingChecker;
import com.melrivel.designcheck.thing3d.checkers.ChemFilmOnWrongMetalChecker;
import com.melrivel.designcheck.thing3d.checkers.ColdRollNoFinishChecker;
import com.melrivel.designcheck.thing3d.checkers.ColinearBendLengthChecker;
import com.melrivel.designcheck.thing3d.checkers.ConsoletPanHeadOnBottomChecker;
import com.melrivel.designcheck.thing3d.checkers.DigitalPrintOnFaceWithMask3DChecker;
import com.melrivel.designcheck.thing3d.checkers.DirectPrintDimensionalConstraintsChecker;
import com.melrivel.designcheck.thing3d.checkers.DirectPrintOnBareMetalChecker;
import com.melrivel.designcheck.thing3d.checkers.FacePlacementChecker;
import com.melrivel.designcheck.thing3d.checkers.FaceProfileChecker;
import com.melrivel.designcheck.thing3d.checkers.FlattenedBoundsContraintChecker;
import com.melrivel.designcheck.thing3d.checkers.FullFlatpatternChecker;
import com.melrivel.designcheck.thing3d.checkers.GrainedFinishDimensionalChecker;
import com.melrivel.designcheck.thing3d.checkers.GrainedFinishOnWrongMetalChecker;
import com.melrivel.designcheck.thing3d.checkers.GraphicAndPemSameSideChecker;
import com.melrivel.designcheck.thing3d.checkers.GraphicColorContrast3DChecker;
import com.melrivel.designcheck.thing3d.checkers.GraphicPlanarChecker;
import com.melrivel.designcheck.thing3d.checkers.IncompatibleFontStyleChecker;
import com.melrivel.designcheck.thing3d.checkers.IncompatiblePEMsInPartChecker;
import com.melrivel.designcheck.thing3d.checkers.IncompatibleScrewsInStainlessSteelChecker;
import com.melrivel.designcheck.thing3d.checkers.IncompatibleTappedHoleInPartChecker;
import com.melrivel.designcheck.thing3d.checkers.InvalidMetalColorChecker;
import com.melrivel.designcheck.thing3d.checkers.Machinable3DChecker;
import com.melrivel.designcheck.thing3d.checkers.MinimumMetalThickness3DChecker;
import com.melrivel.designcheck.thing3d.checkers.PassivationDimensionalChecker;
import com.melrivel.designcheck.thing3d.checkers.PlaceholdersNotFoundInFaceChecker;
import com.melrivel.designcheck.thing3d.checkers.PowderCoatAllowedChecker;
import com.melrivel.designcheck.thing3d.checkers.SVGStrokeWidthChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenColorOpacity3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenGrainedFinishMultiColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenGrainedFinishNonStockMultiColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenGrainedFinishNonStockSingleColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenMultiColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenNoFinishMultiColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenNoFinishNonStockMultiColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenNoFinishNonStockSingleColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenNoFinishSingleColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenNonStockMultiColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenNonStockSingleColor3DChecker;
import com.melrivel.designcheck.thing3d.checkers.TinPlatingChecker;
import com.melrivel.designcheck.thing3d.checkers.TinPlatingOnWrongMetalChecker;
import com.melrivel.designcheck.thing3d.checkers.TooThickToBendConstraintChecker;
import com.melrivel.designcheck.thing3d.checkers.TumblerDimensionalChecker;
import com.melrivel.designcheck.thing3d.checkers.TumblerFinishOnWrongMetalChecker;

/**
 * Holds only static factories and no state, so each call hands back a new manager that the caller
 * may extend with further addToEnd calls without affecting any other caller.
 */
public class Thing3DCheckerManagerFactory {
    /**
     * Widest preset: graphic checks come first (print, silkscreen, planarity, graphic/PEM side,
     * contrast, font, stroke width). Then come machinability, metal and finish, bends, face
     * placement and contents, default color, fasteners, and the bitmap check. Flat-pattern and
     * flattened-bounds checks enter only through the admin block below, unlike the
     * before-work-instructions preset, where they are always present.
     */
    public static Thing3DCheckerManager createFullChecker() {
        Thing3DCheckerManager checker = new Thing3DCheckerManager();

        checker.addToEnd(createDirectPrintChecker());
        checker.addToEnd(createSilkScreenChecker());
        checker.addToEnd(createGraphicPlanarConstraintsChecker());
        checker.addToEnd(createGraphicAndPemOnSameSideChecker());
        checker.addToEnd(createGraphicColorContrastChecker());
        checker.addToEnd(createIncompatibleFontStyleChecker());
        checker.addToEnd(createSVGStrokeWidthChecker());
        // Adds the checker directly, which has the same effect as
        // addToEnd(createMachinableChecker()), since that manager holds only a new
        // Machinable3DChecker.
        checker.addToEnd(new Machinable3DChecker());
        checker.addToEnd(createMetalChecker());
        checker.addToEnd(createPowderCoatAllowedChecker());
        checker.addToEnd(createChemFilmNeedsHangingChecker());
        checker.addToEnd(createBendChecker());
        checker.addToEnd(createFaceChecker());
        checker.addToEnd(createPlaceholdersNotFoundInFaceChecker());
        checker.addToEnd(createBadMergedThing2DsInFaceChecker());
        checker.addToEnd(createTopLevelDefaultColorChecker());
        checker.addToEnd(createIncompatibleTappedHoleChecker());
        checker.addToEnd(createIncompatiblePEMsChecker());
        checker.addToEnd(createIncompatibleScrewsInStainlessSteelChecker());
        checker.addToEnd(createAluminumMetalWithScrewsChecker());
        checker.addToEnd(createBlackScrewsOnBlackColorChecker());
        checker.addToEnd(createConsoletPanHeadChecker());
        checker.addToEnd(new BitmapWithNoSVGChecker());

        // Admin status is read once, while the manager is being built, so a manager created before
        // that setting changes keeps the checker set it was built with. For an admin the list
        // gains FullFlatpatternChecker, FlattenedBoundsContraintChecker and FaceProfileChecker at
        // the very end, after BitmapWithNoSVGChecker.
        if (Config.Instance().isProgramAdmin()) {
            checker.addToEnd(createPartChecker());
            checker.addToEnd(createFaceProfileChecker());
        }

        return checker;
    }

    /**
     * Compared with createFullChecker, this preset has no contrast, font, stroke-width,
     * placeholder, merged-2D, default-color, black-screws-on-black-color, pan-head or face-profile
     * checks. It always includes the part checks, with no admin condition.
     */
    public static Thing3DCheckerManager createBeforeWorkInstructionsChecker() {
        Thing3DCheckerManager checker = new Thing3DCheckerManager();

        checker.addToEnd(createDirectPrintChecker());
        checker.addToEnd(createSilkScreenChecker());
        checker.addToEnd(createGraphicPlanarConstraintsChecker());
        checker.addToEnd(createGraphicAndPemOnSameSideChecker());
        checker.addToEnd(createMachinableChecker());
        checker.addToEnd(createMetalChecker());
        checker.addToEnd(createPowderCoatAllowedChecker());
        checker.addToEnd(createChemFilmNeedsHangingChecker());
        // createPartChecker below also adds a FlattenedBoundsContraintChecker, so this preset
        // holds two separate instances of that checker, and both run against the same Thing3D.
        checker.addToEnd(createFlatBoundsConstraintChecker());
        checker.addToEnd(createBendChecker());
        checker.addToEnd(createFaceChecker());
        checker.addToEnd(createIncompatibleTappedHoleChecker());
        checker.addToEnd(createIncompatiblePEMsChecker());
        checker.addToEnd(createIncompatibleScrewsInStainlessSteelChecker());
        checker.addToEnd(createAluminumMetalWithScrewsChecker());
        // Sits after the fastener checks, so the flat-pattern check and the second
        // flattened-bounds check run just before BitmapWithNoSVGChecker.
        checker.addToEnd(createPartChecker());
        checker.addToEnd(new BitmapWithNoSVGChecker());

        return checker;
    }

    public static Thing3DCheckerManager createBeforeWorkInstructionsChecker_V2(){

        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();

        return thing3DCheckerManager;
    }


    /**
     * Four print-related checks; createFullChecker, createBeforeWorkInstructionsChecker and
     * createGraphicChecker all begin with this group, so any change here changes all three.
     */
    public static Thing3DCheckerManager createDirectPrintChecker(){

        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new DirectPrintDimensionalConstraintsChecker());
        thing3DCheckerManager.addToEnd(new DirectPrintOnBareMetalChecker());
        thing3DCheckerManager.addToEnd(new DigitalPrintOnFaceWithMask3DChecker());
        // BlackScrewsOnBlackGraphicChecker belongs to this print group, separate from
        // BlackScrewsOnBlackColorChecker, which only createFullChecker and
        // createInitialLoadChecker add through their own wrapper.
        thing3DCheckerManager.addToEnd(new BlackScrewsOnBlackGraphicChecker());
        return thing3DCheckerManager;
    }

    /**
     * Ten silkscreen variant checkers followed by SilkscreenColorOpacity3DChecker, eleven in all;
     * the order here fixes their run order inside every preset that uses this group.
     */
    public static Thing3DCheckerManager createSilkScreenChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new SilkscreenNoFinishNonStockMultiColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenMultiColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenNoFinishNonStockSingleColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenNoFinishSingleColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenNonStockMultiColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenNonStockSingleColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenGrainedFinishMultiColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenNoFinishMultiColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenGrainedFinishNonStockMultiColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenGrainedFinishNonStockSingleColor3DChecker());
        thing3DCheckerManager.addToEnd(new SilkscreenColorOpacity3DChecker());

        return thing3DCheckerManager;
    }

    /**
     * Twelve metal and finish checkers, used by createFullChecker and
     * createBeforeWorkInstructionsChecker and placed first of all in createInitialLoadChecker.
     */
    public static Thing3DCheckerManager createMetalChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new GrainedFinishOnWrongMetalChecker());
        thing3DCheckerManager.addToEnd(new ColdRollNoFinishChecker());
        thing3DCheckerManager.addToEnd(new BareMetalMayAppearScratchedCheck());
        thing3DCheckerManager.addToEnd(new GrainedFinishDimensionalChecker());
        thing3DCheckerManager.addToEnd(new ChemFilmOnWrongMetalChecker());
        thing3DCheckerManager.addToEnd(new ChemFilmDimensionalChecker());
        thing3DCheckerManager.addToEnd(new PassivationDimensionalChecker());
        thing3DCheckerManager.addToEnd(new TumblerDimensionalChecker());
        thing3DCheckerManager.addToEnd(new TumblerFinishOnWrongMetalChecker());
        thing3DCheckerManager.addToEnd(new TinPlatingOnWrongMetalChecker());
        thing3DCheckerManager.addToEnd(new TinPlatingChecker());
        thing3DCheckerManager.addToEnd(new MinimumMetalThickness3DChecker());
        return thing3DCheckerManager;
    }

    /**
     * Preset with no print, silkscreen, graphic or face checks: metal, bends, fasteners, flattened
     * bounds, default color and machinability, starting with the metal group. Flattened bounds is
     * included here unconditionally, whereas createFullChecker gets it only for admins.
     */
    public static Thing3DCheckerManager createInitialLoadChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(createMetalChecker());
        thing3DCheckerManager.addToEnd(createBendChecker());
        thing3DCheckerManager.addToEnd(createIncompatibleTappedHoleChecker());
        thing3DCheckerManager.addToEnd(createFlatBoundsConstraintChecker());
        thing3DCheckerManager.addToEnd(createIncompatiblePEMsChecker());
        thing3DCheckerManager.addToEnd(createIncompatibleScrewsInStainlessSteelChecker());
        thing3DCheckerManager.addToEnd(createAluminumMetalWithScrewsChecker());
        thing3DCheckerManager.addToEnd(createTopLevelDefaultColorChecker());
        thing3DCheckerManager.addToEnd(createBlackScrewsOnBlackColorChecker());
        thing3DCheckerManager.addToEnd(createMachinableChecker());
        thing3DCheckerManager.addToEnd(createConsoletPanHeadChecker());
        return thing3DCheckerManager;
    }

    /**
     * Called only within this class, by the admin branch of createFullChecker and by
     * createBeforeWorkInstructionsChecker; the flat-pattern check always runs before the
     * flattened-bounds check.
     */
    private static Thing3DCheckerManager createPartChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(createFlatpatternChecker());
        thing3DCheckerManager.addToEnd(createFlatBoundsConstraintChecker());
        return thing3DCheckerManager;
    }

    /**
     * Private wrapper whose only caller in this class is createPartChecker.
     */
    private static Thing3DCheckerManager createFlatpatternChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new FullFlatpatternChecker());
        return thing3DCheckerManager;
    }

    /**
     * Reached by the presets both directly and through createPartChecker, so a preset that does
     * both gets two instances.
     */
    public static Thing3DCheckerManager createFlatBoundsConstraintChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new FlattenedBoundsContraintChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createGraphicAndPemOnSameSideChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new GraphicAndPemSameSideChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createIncompatibleFontStyleChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new IncompatibleFontStyleChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createGraphicColorContrastChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new GraphicColorContrast3DChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createPlaceholdersNotFoundInFaceChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new PlaceholdersNotFoundInFaceChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createBadMergedThing2DsInFaceChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new BadMergedThing2DsInFaceChecker());
        return thing3DCheckerManager;
    }

    /**
     * Despite the broad name, this holds only FacePlacementChecker. It is the sole content of
     * createPreExportDesignChecker and also appears in the full and before-work-instructions
     * presets.
     */
    public static Thing3DCheckerManager createFaceChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new FacePlacementChecker());
        return thing3DCheckerManager;
    }

    /**
     * createFullChecker adds FaceProfileChecker only inside its program-admin block.
     */
    public static Thing3DCheckerManager createFaceProfileChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new FaceProfileChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createIncompatiblePEMsChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new IncompatiblePEMsInPartChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createIncompatibleScrewsInStainlessSteelChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new IncompatibleScrewsInStainlessSteelChecker());
        return thing3DCheckerManager;
    }

    public static Thing3DCheckerManager createAluminumMetalWithScrewsChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new AluminumMetalWithScrewsChecker());
        return thing3DCheckerManager;
    }

    /**
     * The tapped-hole, PEM, stainless-screw and aluminum-screw wrappers appear in this same
     * relative order in all three large presets, though createInitialLoadChecker places the
     * flattened-bounds check between the first two.
     */
    public static Thing3DCheckerManager createIncompatibleTappedHoleChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new IncompatibleTappedHoleInPartChecker());
        return thing3DCheckerManager;
    }

    /**
     * The thickness check runs before the collinear bend length check, and all three large presets
     * include this pair as one unit.
     */
    public static Thing3DCheckerManager createBendChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new TooThickToBendConstraintChecker());
        thing3DCheckerManager.addToEnd(new ColinearBendLengthChecker());
        return thing3DCheckerManager;
    }

    /**
     * Builds its own new GraphicPlanarChecker, GraphicAndPemSameSideChecker and
     * DirectPrintDimensionalConstraintsChecker rather than going through the single-check
     * wrappers, so this group shares no instances with other managers.
     */
    public static Thing3DCheckerManager createPrinterConstraintsChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new GraphicPlanarChecker());
        thing3DCheckerManager.addToEnd(new GraphicAndPemSameSideChecker());
        thing3DCheckerManager.addToEnd(new DirectPrintDimensionalConstraintsChecker());
        return thing3DCheckerManager;
    }

    /**
     * Same content and order as the first two steps of createFullChecker and
     * createBeforeWorkInstructionsChecker: four direct-print checks, then eleven silkscreen
     * checks, fifteen in all.
     */
    public static Thing3DCheckerManager createGraphicChecker() {
        Thing3DCheckerManager manager = new Thing3DCheckerManager();
        manager.addToEnd(createDirectPrintChecker());
        manager.addToEnd(createSilkScreenChecker());
        return manager;
    }

    /**
     * Sits in the same third position in both createFullChecker and
     * createBeforeWorkInstructionsChecker, right after the print and silkscreen groups.
     */
    public static Thing3DCheckerManager createGraphicPlanarConstraintsChecker() {
        Thing3DCheckerManager manager = new Thing3DCheckerManager();
        manager.addToEnd(new GraphicPlanarChecker());
        return manager;
    }

    public static Thing3DCheckerManager createPowderCoatAllowedChecker() {
        Thing3DCheckerManager manager = new Thing3DCheckerManager();
        manager.addToEnd(new PowderCoatAllowedChecker());
        return manager;
    }

    public static Thing3DCheckerManager createBlackScrewsOnBlackColorChecker() {
        Thing3DCheckerManager manager = new Thing3DCheckerManager();
        manager.addToEnd(new BlackScrewsOnBlackColorChecker());
        return manager;
    }

    /**
     * Among the presets in this class, the font-style, color-contrast, stroke-width, placeholder
     * and merged-2D wrappers appear only in createFullChecker.
     */
    public static Thing3DCheckerManager createSVGStrokeWidthChecker() {
        Thing3DCheckerManager manager = new Thing3DCheckerManager();
        manager.addToEnd(new SVGStrokeWidthChecker());
        return manager;
    }

    public static Thing3DCheckerManager createChemFilmNeedsHangingChecker() {
        Thing3DCheckerManager manager = new Thing3DCheckerManager();
        manager.addToEnd(new ChemFilmNeedsHangingChecker());
        return manager;
    }

    /**
     * Used by createBeforeWorkInstructionsChecker and createInitialLoadChecker; createFullChecker
     * builds the same single checker inline instead.
     */
    public static Thing3DCheckerManager createMachinableChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new Machinable3DChecker());
        return thing3DCheckerManager;
    }

    /**
     * Despite the name, the only checker is InvalidMetalColorChecker. It appears in
     * createFullChecker and createInitialLoadChecker but not in the before-work-instructions
     * preset.
     */
    public static Thing3DCheckerManager createTopLevelDefaultColorChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new InvalidMetalColorChecker());
        return thing3DCheckerManager;
    }

    /**
     * Package-private, so only code in this package can call it; the result holds just the
     * FacePlacementChecker copied out of createFaceChecker.
     */
    static Thing3DCheckerManager createPreExportDesignChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(createFaceChecker());
        return thing3DCheckerManager;
    }

    /**
     * ConsoletPanHeadOnBottomChecker runs last in createInitialLoadChecker and near the end of
     * createFullChecker, and is absent from the before-work-instructions preset.
     */
    public static Thing3DCheckerManager createConsoletPanHeadChecker() {
        Thing3DCheckerManager thing3DCheckerManager = new Thing3DCheckerManager();
        thing3DCheckerManager.addToEnd(new ConsoletPanHeadOnBottomChecker());
        return thing3DCheckerManager;
    }
}
