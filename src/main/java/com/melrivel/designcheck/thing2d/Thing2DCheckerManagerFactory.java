/*
 * Builds Thing2DCheckerManager instances for each checking context: full design check, placement,
 * editor, face, flatpattern, graphics, merge, interference and boundary. Every factory method
 * creates a manager rooted at a Thing2D, calls addToEnd to add checker instances in a fixed order,
 * and returns it. The root is the given Thing2D, the FaceFlats of a ThickFace, or the editor's
 * getThing2DToDraw() result. The injected AdminPreferenceProvider is read while a manager is
 * built, and it gates the CorruptedSVGThing2DChecker and HasNotchedBendChecker. The boundary
 * checker is picked by addAppropriateBoundaryChecker from the runtime class of the root or the
 * editor.
 */
package com.melrivel.designcheck.thing2d;

import com.google.inject.Inject;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.designcheck.thing2d.checkers.BadMergedThing2DChecker;
import com.melrivel.designcheck.thing2d.checkers.CSKMetalThicknessChecker;
import com.melrivel.designcheck.thing2d.checkers.CorruptedSVGThing2DChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintConcentricShapesChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintDimensionalConstraint2DChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintOnBareMetalChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintOnFaceWithMaskChecker;
import com.melrivel.designcheck.thing2d.checkers.DotPeeningTextHeightChecker;
import com.melrivel.designcheck.thing2d.checkers.DotPeeningValidFontChecker;
import com.melrivel.designcheck.thing2d.checkers.DotPeeningWindowSizeChecker;
import com.melrivel.designcheck.thing2d.checkers.EmptyAreaChecker;
import com.melrivel.designcheck.thing2d.checkers.EmptyPathChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceBendLineInsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceBendLineIntersectingBoundaryOneEdgeChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceBendLineOutsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBendLineInsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBendLineIntersectingBoundaryOneEdgeChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBendLineOutsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.GraphicAndPemSameSide2DChecker;
import com.melrivel.designcheck.thing2d.checkers.GraphicColorContrastChecker;
import com.melrivel.designcheck.thing2d.checkers.GraphicPlanarConstraintChecker;
import com.melrivel.designcheck.thing2d.checkers.HasMaskingChecker;
import com.melrivel.designcheck.thing2d.checkers.HasNotchedBendChecker;
import com.melrivel.designcheck.thing2d.checkers.HiddenGraphicChecker;
import com.melrivel.designcheck.thing2d.checkers.InterferenceChecker;
import com.melrivel.designcheck.thing2d.checkers.InvalidSVGTextSizeChecker;
import com.melrivel.designcheck.thing2d.checkers.Machinable2DChecker;
import com.melrivel.designcheck.thing2d.checkers.MinimumCutoutThicknessChecker;
import com.melrivel.designcheck.thing2d.checkers.MinimumDigitalPrintSizeChecker;
import com.melrivel.designcheck.thing2d.checkers.MinimumMetalThicknessChecker;
import com.melrivel.designcheck.thing2d.checkers.MinimumPocketWallThicknessChecker;
import com.melrivel.designcheck.thing2d.checkers.MinimumSilkscreenSizeChecker;
import com.melrivel.designcheck.thing2d.checkers.NullPathChecker;
import com.melrivel.designcheck.thing2d.checkers.PlaceholdersNotFoundChecker;
import com.melrivel.designcheck.thing2d.checkers.PocketCutterInStockChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenColorOpacityChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenGrainedFinishMultiColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenGrainedFinishNonStockMultiColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenGrainedFinishNonStockSingleColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenMultiColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishMultiColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishNonStockMultiColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishNonStockSingleColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishSingleColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNonStockMultiColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNonStockSingleColorChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenWithSVGGradientChecker;
import com.melrivel.designcheck.thing2d.checkers.SmallFontsChecker;
import com.melrivel.designcheck.thing2d.checkers.SmallUserFontsSilkscreenedChecker;
import com.melrivel.designcheck.thing2d.checkers.Thing2DBoundaryChecker;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.FlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Thing2DCheckerManagerFactory {
	/**
	 * Queried through isMechanicalAdmin() only while a manager is being built, so a preference
	 * change affects managers created afterward, not ones already returned.
	 */
	private AdminPreferenceProvider adminPreferenceProvider;

	/**
	 * Guice supplies the provider; the static factory methods never touch it and can be called
	 * without an instance.
	 */
	@Inject
	public Thing2DCheckerManagerFactory(AdminPreferenceProvider adminPreferenceProvider){
		this.adminPreferenceProvider = adminPreferenceProvider;
	}

	/**
	 * Broadest set: basic path and area checks, then size and thickness limits, interference,
	 * boundary, bend line, graphics, dot peening, CSK, placeholders and merge, in that order.
	 * considerLayer reaches only the boundary checker chosen at the next step.
	 */
	public Thing2DCheckerManager createFullChecker(Thing2D rootThing2D, boolean considerLayer) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		checkerManager.addToEnd(new NullPathChecker());
		checkerManager.addToEnd(new EmptyPathChecker());
		checkerManager.addToEnd(new EmptyAreaChecker());
		checkerManager.addToEnd(new MinimumCutoutThicknessChecker(rootThing2D));
		checkerManager.addToEnd(new MinimumSilkscreenSizeChecker(rootThing2D));
		checkerManager.addToEnd(new MinimumDigitalPrintSizeChecker(rootThing2D));
		checkerManager.addToEnd(new MinimumMetalThicknessChecker());
		checkerManager.addToEnd(new MinimumPocketWallThicknessChecker(rootThing2D));
		checkerManager.addToEnd(new PocketCutterInStockChecker(rootThing2D));
		checkerManager.addToEnd(new InterferenceChecker(rootThing2D));
		checkerManager.addToEnd(new HasMaskingChecker());
		checkerManager.addToEnd(new SmallFontsChecker());
		// Picks a flatpattern, face-flats or generic boundary checker from the root's runtime
		// class.
		addAppropriateBoundaryChecker(checkerManager, rootThing2D, considerLayer);
		// Added whatever the root's class is, so a FaceFlats or plain root also gets this
		// flatpattern bend-line checker.
		checkerManager.addToEnd(new FlatpatternBendLineInsideBoundaryChecker(rootThing2D));

		// The graphic set sits between the boundary and bend-line checks and the dot-peening
		// checks, and it is always added here, whether or not the root holds any graphics.
		addGraphicCheckers(rootThing2D, checkerManager);

		checkerManager.addToEnd(new DotPeeningValidFontChecker());
		checkerManager.addToEnd(new DotPeeningWindowSizeChecker());
		checkerManager.addToEnd(new DotPeeningTextHeightChecker());
		checkerManager.addToEnd(new CSKMetalThicknessChecker(rootThing2D, true));
		checkerManager.addToEnd(new PlaceholdersNotFoundChecker(rootThing2D));
		// Takes a literal false here, not considerLayer; createMergeChecker is the method that
		// forwards the caller's flag.
		checkerManager.addToEnd(new BadMergedThing2DChecker(rootThing2D, false));
		// Admin-only check. A non-admin gets the same manager without this last entry.
		if (adminPreferenceProvider.isMechanicalAdmin()) {
			checkerManager.addToEnd(new CorruptedSVGThing2DChecker(rootThing2D));
		}
		return checkerManager;
	}

	/**
	 * Adds the same graphic and print checkers, in the same order, to every manager that calls it,
	 * with no test for whether graphics exist. rootThing2D is used only by the concentric-shapes
	 * checker; the size checkers here use their no-argument constructors, unlike the root-taking
	 * ones added earlier in the callers.
	 */
	private static void addGraphicCheckers(Thing2D rootThing2D, Thing2DCheckerManager checkerManager) {
		checkerManager.addToEnd(new GraphicPlanarConstraintChecker());
		checkerManager.addToEnd(new MinimumSilkscreenSizeChecker());
		checkerManager.addToEnd(new MinimumDigitalPrintSizeChecker());
		checkerManager.addToEnd(new GraphicAndPemSameSide2DChecker());
		checkerManager.addToEnd(new DigitalPrintDimensionalConstraint2DChecker());
		checkerManager.addToEnd(new DigitalPrintOnBareMetalChecker());
		checkerManager.addToEnd(new SilkscreenNoFinishNonStockMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNoFinishSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenGrainedFinishMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNoFinishNonStockSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenGrainedFinishNonStockSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenNonStockMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNonStockSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenGrainedFinishNonStockMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNoFinishMultiColorChecker());
		checkerManager.addToEnd(new DigitalPrintConcentricShapesChecker(rootThing2D));
		checkerManager.addToEnd(new DigitalPrintOnFaceWithMaskChecker());
		checkerManager.addToEnd(new SmallUserFontsSilkscreenedChecker());
		checkerManager.addToEnd(new SilkscreenWithSVGGradientChecker());
		checkerManager.addToEnd(new InvalidSVGTextSizeChecker());
		checkerManager.addToEnd(new SilkscreenColorOpacityChecker());
		checkerManager.addToEnd(new GraphicColorContrastChecker());
	}

	/**
	 * Close to createFullChecker, with these differences: Machinable2DChecker stands where
	 * PocketCutterInStockChecker was, the boundary checker comes after the graphic set, and there
	 * are no small-font, bend-line, dot-peening, placeholder or merge checks.
	 */
	public Thing2DCheckerManager createDefaultPlacementChecker(Thing2D rootThing2D, boolean considerLayer) {
		Thing2DCheckerManager checker = new Thing2DCheckerManager(rootThing2D);

		checker.addToEnd(new NullPathChecker());
		checker.addToEnd(new EmptyPathChecker());
		checker.addToEnd(new EmptyAreaChecker());
		checker.addToEnd(new MinimumCutoutThicknessChecker(rootThing2D));
		checker.addToEnd(new MinimumSilkscreenSizeChecker(rootThing2D));
		checker.addToEnd(new MinimumDigitalPrintSizeChecker(rootThing2D));
		checker.addToEnd(new MinimumMetalThicknessChecker());
		checker.addToEnd(new MinimumPocketWallThicknessChecker(rootThing2D));
		checker.addToEnd(new Machinable2DChecker());
		checker.addToEnd(new HasMaskingChecker());
		checker.addToEnd(new InterferenceChecker(rootThing2D));

		addGraphicCheckers(rootThing2D, checker);

		addAppropriateBoundaryChecker(checker, rootThing2D, considerLayer);

		// Uses the same two-argument form as the other root-based factories, in contrast to the
		// single-argument form in the editor factories.
		checker.addToEnd(new CSKMetalThicknessChecker(rootThing2D, true));

		if (adminPreferenceProvider.isMechanicalAdmin()) {
			checker.addToEnd(new CorruptedSVGThing2DChecker(rootThing2D));
		}
		return checker;
	}

	/**
	 * Static and adds nothing, so the returned manager holds only the editor's drawable Thing2D as
	 * its root.
	 */
	public static Thing2DCheckerManager createAWIEditorPlacementChecker(Editor editor) {
		return new Thing2DCheckerManager(editor.getThing2DToDraw());
	}

	/**
	 * getThing2DToDraw() is called again for each checker that needs it, so every checker receives
	 * whatever the editor returns at that moment. The boundary step dispatches on the editor's
	 * class rather than the root's.
	 */
	public Thing2DCheckerManager createDefaultEditorPlacementChecker(Editor editor) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(editor.getThing2DToDraw());

		checkerManager.addToEnd(new NullPathChecker());
		checkerManager.addToEnd(new EmptyPathChecker());
		checkerManager.addToEnd(new EmptyAreaChecker());
		checkerManager.addToEnd(new MinimumCutoutThicknessChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new MinimumSilkscreenSizeChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new MinimumDigitalPrintSizeChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new MinimumMetalThicknessChecker());
		checkerManager.addToEnd(new MinimumPocketWallThicknessChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new Machinable2DChecker());
		checkerManager.addToEnd(new HasMaskingChecker());
		checkerManager.addToEnd(new InterferenceChecker(editor.getThing2DToDraw()));

		addGraphicCheckers(editor.getThing2DToDraw(), checkerManager);

		// Resolves to the private IsEditor overload, which builds boundary checkers with
		// no-argument constructors and passes them no root.
		addAppropriateBoundaryChecker(checkerManager, editor);

		// Single-argument constructor, unlike the (root, true) form used by the root-based
		// factories.
		checkerManager.addToEnd(new CSKMetalThicknessChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new SilkscreenNoFinishNonStockMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNoFinishNonStockMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNoFinishSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenGrainedFinishMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNoFinishNonStockSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenGrainedFinishNonStockSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenNonStockMultiColorChecker());
		checkerManager.addToEnd(new SilkscreenNonStockSingleColorChecker());
		checkerManager.addToEnd(new SilkscreenGrainedFinishNonStockMultiColorChecker());

		// Admin-gated as in the other placement factories, and added last.
		if (adminPreferenceProvider.isMechanicalAdmin()) {
			checkerManager.addToEnd(new CorruptedSVGThing2DChecker(editor.getThing2DToDraw()));
		}
		return checkerManager;
	}

	/**
	 * Same sequence as createDefaultEditorPlacementChecker up to the CSK check, but with no
	 * boundary checker and no extra silkscreen block.
	 */
	public Thing2DCheckerManager createAssemblyThing2DEditorPlacementChecker(Editor editor) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(editor.getThing2DToDraw());

		checkerManager.addToEnd(new NullPathChecker());
		checkerManager.addToEnd(new EmptyPathChecker());
		checkerManager.addToEnd(new EmptyAreaChecker());
		checkerManager.addToEnd(new MinimumCutoutThicknessChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new MinimumSilkscreenSizeChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new MinimumDigitalPrintSizeChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new MinimumMetalThicknessChecker());
		checkerManager.addToEnd(new MinimumPocketWallThicknessChecker(editor.getThing2DToDraw()));
		checkerManager.addToEnd(new Machinable2DChecker());
		checkerManager.addToEnd(new HasMaskingChecker());
		checkerManager.addToEnd(new InterferenceChecker(editor.getThing2DToDraw()));

		addGraphicCheckers(editor.getThing2DToDraw(), checkerManager);

		checkerManager.addToEnd(new CSKMetalThicknessChecker(editor.getThing2DToDraw()));

		if (adminPreferenceProvider.isMechanicalAdmin()) {
			checkerManager.addToEnd(new CorruptedSVGThing2DChecker(editor.getThing2DToDraw()));
		}
		return checkerManager;
	}

	/**
	 * Smallest editor set: only the null, empty and metal-thickness checks. It adds no admin-only
	 * checker and no size, interference or graphic check.
	 */
	public Thing2DCheckerManager createCutoutEditorPlacementChecker(Editor editor) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(editor.getThing2DToDraw());

		checkerManager.addToEnd(new NullPathChecker());
		checkerManager.addToEnd(new EmptyPathChecker());
		checkerManager.addToEnd(new EmptyAreaChecker());
		checkerManager.addToEnd(new MinimumMetalThicknessChecker());
		return checkerManager;
	}

	/**
	 * Rooted at the face's flats, and uses that same flats object to build the placeholder check.
	 */
	public Thing2DCheckerManager createPlaceholdersInFaceChecker(FaceFlats flats) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flats);
		checkerManager.addToEnd(new PlaceholdersNotFoundChecker(flats));
		return checkerManager;
	}

	/**
	 * Passes false to the merge check, the same literal createFullChecker and
	 * createFacePlacementChecker use.
	 */
	public Thing2DCheckerManager createBadMergeThing2DsInFaceChecker(FaceFlats flats) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flats);
		checkerManager.addToEnd(new BadMergedThing2DChecker(flats, false));
		return checkerManager;
	}

	/**
	 * Face placement. MinimumMetalThicknessChecker is left out here, and HasNotchedBendChecker is
	 * added for admins. The graphic-related checkers are added only when the root contains
	 * graphics.
	 */
	public Thing2DCheckerManager createFacePlacementChecker(Thing2D rootThing2D, boolean considerLayer) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);

		checkerManager.addToEnd(new NullPathChecker());
		checkerManager.addToEnd(new EmptyPathChecker());
		checkerManager.addToEnd(new EmptyAreaChecker());
		checkerManager.addToEnd(new MinimumCutoutThicknessChecker(rootThing2D));
		checkerManager.addToEnd(new MinimumSilkscreenSizeChecker(rootThing2D));
		checkerManager.addToEnd(new MinimumDigitalPrintSizeChecker(rootThing2D));
		checkerManager.addToEnd(new MinimumPocketWallThicknessChecker(rootThing2D));
		checkerManager.addToEnd(new Machinable2DChecker());
		checkerManager.addToEnd(new HasMaskingChecker());
		checkerManager.addToEnd(new InterferenceChecker(rootThing2D));
		// Adds the first of the two admin-only checkers. It sits just after interference, while
		// the corrupted-SVG check comes after the merge check.
		if (adminPreferenceProvider.isMechanicalAdmin()) {
			checkerManager.addToEnd(new HasNotchedBendChecker());
		}

		checkerManager.addToEnd(new DotPeeningValidFontChecker());
		checkerManager.addToEnd(new DotPeeningWindowSizeChecker());
		checkerManager.addToEnd(new DotPeeningTextHeightChecker());
		checkerManager.addToEnd(new CSKMetalThicknessChecker(rootThing2D, true));

		// The boundary checker is added after dot peening and CSK here, later than in
		// createFullChecker.
		addAppropriateBoundaryChecker(checkerManager, rootThing2D, considerLayer);

		checkerManager.addToEnd(new BadMergedThing2DChecker(rootThing2D, false));

		if (adminPreferenceProvider.isMechanicalAdmin()) {
			checkerManager.addToEnd(new CorruptedSVGThing2DChecker(rootThing2D));
		}

		// The stream is used only for the count below and is not reused; it would need to be
		// streamed again if it were needed later.
		Stream<Thing2D> graphics = ThingExplorer.streamGraphics(rootThing2D);

		// A root with no graphics gets none of the next six checkers. One or more graphics adds
		// all six, in a different order from addGraphicCheckers, plus HiddenGraphicChecker.
		if(graphics.count() > 0) {
			checkerManager.addToEnd(new SmallUserFontsSilkscreenedChecker());
			// This two-argument form forwards considerLayer, unlike the one-argument form used in
			// addGraphicCheckers.
			checkerManager.addToEnd(new DigitalPrintConcentricShapesChecker(rootThing2D, considerLayer));
			checkerManager.addToEnd(new SmallFontsChecker());
			checkerManager.addToEnd(new HiddenGraphicChecker(rootThing2D));
			checkerManager.addToEnd(new SilkscreenWithSVGGradientChecker());
			checkerManager.addToEnd(new InvalidSVGTextSizeChecker());
		}
		return checkerManager;
	}

	/**
	 * Flatpattern bend-line placement: interference, then bend lines outside, inside and crossing
	 * one boundary edge. It has no boundary checker of its own.
	 */
	public Thing2DCheckerManager createFlatpatternBendLinePlacementChecker(FlatpatternThing2D flatpattern) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flatpattern);
		checkerManager.addToEnd(new InterferenceChecker(flatpattern));
		checkerManager.addToEnd(new FlatpatternBendLineOutsideBoundaryChecker(flatpattern));
		checkerManager.addToEnd(new FlatpatternBendLineInsideBoundaryChecker(flatpattern));
		checkerManager.addToEnd(new FlatpatternBendLineIntersectingBoundaryOneEdgeChecker(flatpattern));
		return checkerManager;
	}

	/**
	 * Same as the placement set, with a FlatpatternBoundaryChecker placed first and given a
	 * literal true, not a caller-supplied flag.
	 */
	public Thing2DCheckerManager createFullFlatpatternChecker(FlatpatternThing2D flatpattern) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flatpattern);
		checkerManager.addToEnd(new FlatpatternBoundaryChecker(flatpattern, true));
		checkerManager.addToEnd(new InterferenceChecker(flatpattern));
		checkerManager.addToEnd(new FlatpatternBendLineOutsideBoundaryChecker(flatpattern));
		checkerManager.addToEnd(new FlatpatternBendLineInsideBoundaryChecker(flatpattern));
		checkerManager.addToEnd(new FlatpatternBendLineIntersectingBoundaryOneEdgeChecker(flatpattern));

		return checkerManager;
	}

	/**
	 * Face counterpart to the flatpattern bend-line set, rooted at the face's flats. Its order is
	 * intersecting, inside, outside, the reverse of the flatpattern order apart from interference
	 * coming first.
	 */
	public Thing2DCheckerManager createFaceBendLinePlacementChecker(ThickFace face) {
		FaceFlats faceFlats = face.getFlats();
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(faceFlats);
		checkerManager.addToEnd(new InterferenceChecker(faceFlats));
		checkerManager.addToEnd(new FaceBendLineIntersectingBoundaryOneEdgeChecker(faceFlats));
		checkerManager.addToEnd(new FaceBendLineInsideBoundaryChecker(faceFlats));
		checkerManager.addToEnd(new FaceBendLineOutsideBoundaryChecker(faceFlats));
		return checkerManager;
	}

	/**
	 * Package-private, so code in the same package can reuse the dispatch. The FlatpatternThing2D
	 * test runs first, so an object matching both types gets the flatpattern checker, and anything
	 * else falls back to Thing2DBoundaryChecker. considerLayer is forwarded in every branch.
	 */
	void addAppropriateBoundaryChecker(Thing2DCheckerManager checkerManager, Thing2D rootThing2D, boolean considerLayer) {
		if (rootThing2D instanceof FlatpatternThing2D) {
			checkerManager.addToEnd(new FlatpatternBoundaryChecker((FlatpatternThing2D) rootThing2D, considerLayer));
		} else if (rootThing2D instanceof FaceFlats) {
			checkerManager.addToEnd(new FaceFlatsBoundaryChecker((FaceFlats) rootThing2D, considerLayer));
		} else {
			checkerManager.addToEnd(new Thing2DBoundaryChecker(rootThing2D, considerLayer));
		}
	}

	/**
	 * Dispatches on the editor's class rather than on a Thing2D, and builds each boundary checker
	 * with its no-argument constructor, so no root or layer flag is passed to it.
	 */
	private void addAppropriateBoundaryChecker(Thing2DCheckerManager checkerManager, IsEditor editor) {
		if (editor instanceof FlatpatternEditor) {
			checkerManager.addToEnd(new FlatpatternBoundaryChecker());
		} else if (editor instanceof FaceEditor) {
			checkerManager.addToEnd(new FaceFlatsBoundaryChecker());
		} else {
			checkerManager.addToEnd(new Thing2DBoundaryChecker());
		}
	}

	/**
	 * Unlike addGraphicCheckers, this adds HiddenGraphicChecker and gates the whole set on the
	 * root actually containing graphics. considerLayer reaches only the concentric-shapes checker.
	 */
	public Thing2DCheckerManager createGraphicChecker(Thing2D rootThing2D, boolean considerLayer) {

		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);

		Stream<Thing2D> graphics = ThingExplorer.streamGraphics(rootThing2D);

		// count() consumes the stream. Any graphics found selects the full graphic and print set,
		// including the hidden-graphic check; none leaves the manager without checkers.
		if (graphics.count() > 0) {
			checkerManager.addToEnd(new DigitalPrintConcentricShapesChecker(rootThing2D, considerLayer));
			checkerManager.addToEnd(new DigitalPrintOnBareMetalChecker());
			checkerManager.addToEnd(new DigitalPrintOnFaceWithMaskChecker());
			checkerManager.addToEnd(new DigitalPrintDimensionalConstraint2DChecker());
			checkerManager.addToEnd(new SilkscreenNoFinishNonStockMultiColorChecker());
			checkerManager.addToEnd(new SilkscreenNoFinishMultiColorChecker());
			checkerManager.addToEnd(new SilkscreenNoFinishSingleColorChecker());
			checkerManager.addToEnd(new SilkscreenMultiColorChecker());
			checkerManager.addToEnd(new SilkscreenGrainedFinishMultiColorChecker());
			checkerManager.addToEnd(new SilkscreenNoFinishNonStockSingleColorChecker());
			checkerManager.addToEnd(new SilkscreenGrainedFinishNonStockSingleColorChecker());
			checkerManager.addToEnd(new SilkscreenNonStockMultiColorChecker());
			checkerManager.addToEnd(new SilkscreenNonStockSingleColorChecker());
			checkerManager.addToEnd(new SilkscreenGrainedFinishNonStockMultiColorChecker());
			checkerManager.addToEnd(new SmallUserFontsSilkscreenedChecker());
			checkerManager.addToEnd(new SmallFontsChecker());
			checkerManager.addToEnd(new SilkscreenColorOpacityChecker());
			checkerManager.addToEnd(new GraphicPlanarConstraintChecker());
			checkerManager.addToEnd(new MinimumSilkscreenSizeChecker());
			checkerManager.addToEnd(new MinimumDigitalPrintSizeChecker());
			checkerManager.addToEnd(new GraphicAndPemSameSide2DChecker());
			checkerManager.addToEnd(new GraphicColorContrastChecker());
			checkerManager.addToEnd(new SilkscreenWithSVGGradientChecker());
			checkerManager.addToEnd(new InvalidSVGTextSizeChecker());
			checkerManager.addToEnd(new HiddenGraphicChecker(rootThing2D));
			// The admin check sits inside the graphics branch, so a root without graphics never
			// gets the corrupted-SVG check from this method, even for an admin.
			if (adminPreferenceProvider.isMechanicalAdmin()) {
				checkerManager.addToEnd(new CorruptedSVGThing2DChecker(rootThing2D));
			}
		}

		return checkerManager;
	}


	/**
	 * The only factory that passes the caller's considerLayer into BadMergedThing2DChecker.
	 */
	public Thing2DCheckerManager createMergeChecker(Thing2D rootThing2D, boolean considerLayer) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		checkerManager.addToEnd(new BadMergedThing2DChecker(rootThing2D, considerLayer));
		return checkerManager;
	}


	/**
	 * Single-check manager for bend lines lying outside the flatpattern boundary.
	 */
	public Thing2DCheckerManager createFlatpatternOutSideBoundaryChecker(FlatpatternThing2D flatpattern) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flatpattern);
		checkerManager.addToEnd(new FlatpatternBendLineOutsideBoundaryChecker(flatpattern));
		return checkerManager;
	}


	/**
	 * Single-check manager for bend lines lying inside the flatpattern boundary.
	 */
	public Thing2DCheckerManager createFlatpatternInsideBoundaryChecker(FlatpatternThing2D flatpattern) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flatpattern);
		checkerManager.addToEnd(new FlatpatternBendLineInsideBoundaryChecker(flatpattern));
		return checkerManager;
	}


	/**
	 * Single-check manager for bend lines crossing one edge of the flatpattern boundary.
	 */
	public Thing2DCheckerManager createFlatpatternIntersectingBoundaryOneEdgeChecker(FlatpatternThing2D flatpattern) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flatpattern);
		checkerManager.addToEnd(new FlatpatternBendLineIntersectingBoundaryOneEdgeChecker(flatpattern));
		return checkerManager;
	}


	/**
	 * Gets the face's flats once and uses them both as the manager root and as the checker's
	 * target. The two methods below follow the same pattern.
	 */
	public Thing2DCheckerManager createFaceBendLineOutsideBoundaryChecker(ThickFace face) {
		FaceFlats flats = face.getFlats();
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flats);
		checkerManager.addToEnd(new FaceBendLineOutsideBoundaryChecker(flats));
		return checkerManager;
	}


	/**
	 * Single-check manager for face bend lines lying inside the boundary.
	 */
	public Thing2DCheckerManager createFaceBendLineInsideBoundaryChecker(ThickFace face) {
		FaceFlats flats = face.getFlats();
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flats);
		checkerManager.addToEnd(new FaceBendLineInsideBoundaryChecker(flats));
		return checkerManager;
	}


	/**
	 * Single-check manager for face bend lines crossing one boundary edge.
	 */
	public Thing2DCheckerManager createFaceBendLineIntersectingBoundaryOneEdgeChecker(ThickFace face) {
		FaceFlats flats = face.getFlats();
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(flats);
		checkerManager.addToEnd(new FaceBendLineIntersectingBoundaryOneEdgeChecker(flats));
		return checkerManager;
	}


	/**
	 * Builds the interference check from the root alone, using the same constructor as the
	 * composite factories.
	 */
	public Thing2DCheckerManager createInterferenceChecker(Thing2D rootThing2D, boolean considerLayer) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		checkerManager.addToEnd(new InterferenceChecker(rootThing2D));
		return checkerManager;
	}


	/**
	 * considerType goes to the InterferenceChecker constructor, which is where this overload
	 * differs from the one above.
	 */
	public Thing2DCheckerManager createInterferenceChecker(Thing2D rootThing2D, boolean considerLayer, boolean considerType) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		checkerManager.addToEnd(new InterferenceChecker(rootThing2D, considerType));
		return checkerManager;
	}

	public Thing2DCheckerManager createInterferenceChecker(Thing2D rootThing2D, boolean considerLayer, boolean considerType,
														   List<PathType> omittedTypes) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		// setTypesToOmit is called before the checker is handed to the manager, so the checker
		// already holds the omitted path types when it is added.
		InterferenceChecker interferenceChecker = new InterferenceChecker(rootThing2D, considerType);
		interferenceChecker.setTypesToOmit(omittedTypes);
		checkerManager.addToEnd(interferenceChecker);
		return checkerManager;
	}

	/**
	 * drawOptions are set on the manager, not on the checker, after the checker has been added.
	 */
	public Thing2DCheckerManager createInterferenceChecker(Thing2D rootThing2D, boolean considerLayer, boolean considerType,
														   LayerDrawOptions drawOptions) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		checkerManager.addToEnd(new InterferenceChecker(rootThing2D, considerType));
		checkerManager.setDrawOptions(drawOptions);
		return checkerManager;
	}


	/**
	 * create checker for only singular graphics in a face
	 * not to be used for creating a checker for the entire thing2d
	 * @param face - the face that contains graphics
	 * @return - a new Thing2DCheckerManager
	 */
	public Thing2DCheckerManager createDigitalPrintConcentricShapesChecker(ThickFace face) {
		// The graphics are streamed from the ThickFace itself, while both the manager and the
		// checker are rooted at its flats.
		FaceFlats faceFlats = face.getFlats();
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(faceFlats);
		// Collecting into a Set both consumes the stream and merges duplicate entries. Only
		// whether the set is empty is used.
		Set<Thing2D> thing2DGraphics = ThingExplorer.streamGraphics(face).collect(Collectors.toSet());
		// With no graphics the returned manager has no checkers; one or more graphics adds exactly
		// one concentric-shapes checker.
		if (!thing2DGraphics.isEmpty()) {
			checkerManager.addToEnd(new DigitalPrintConcentricShapesChecker(faceFlats));
		}
		return checkerManager;
	}


	/**
	 * Holds only the boundary checker that addAppropriateBoundaryChecker picks for the root's
	 * runtime class.
	 */
	public Thing2DCheckerManager createBoundaryChecker(Thing2D rootThing2D, boolean considerLayer) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		addAppropriateBoundaryChecker(checkerManager,rootThing2D, considerLayer);
		return checkerManager;
	}

	/**
	 * Static, so it needs no preference provider; it adds only the dimensional check, built with
	 * its no-argument constructor.
	 */
	public static Thing2DCheckerManager createDirectPrintDimensionalCheck(Thing2D rootThing2D) {
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(rootThing2D);
		checkerManager.addToEnd(new DigitalPrintDimensionalConstraint2DChecker());
		return checkerManager;
	}
}
