/*
 * Compares each cutout path with every cached graphic whose center matches within 0.00001 and
 * which is larger in both height and width. If such a graphic is a non-filled circle and its ring
 * margin is under .015 on either axis, a severe result is added: the flat-part result when the
 * root's parent part is a panel, otherwise the bent-part result. In every other case, a graphic
 * that is not more than three times the cutout in both dimensions gets the plain concentric
 * result. Graphics are collected lazily from the root and discarded whenever the root changes.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesBentPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesFlatPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesResult;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.models.cache.ThingModelCache;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Rectangle2D;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class DigitalPrintConcentricShapesChecker extends Thing2DChecker implements HasGraphicCache {

	/**
	 * Candidate graphics, null until first use, kept in insertion order and never containing the
	 * root.
	 */
	private Set<Thing2D> cachedGraphics;

	public DigitalPrintConcentricShapesChecker(Thing2D rootThing2D) {
		// Defaults to also checking template objects.
		this(rootThing2D, true);
	}



	public DigitalPrintConcentricShapesChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		super(rootThing2D, checkTemplateObjects);
	}



	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if (passesTemplateCheck(thing2DToCheck) && thing2DToCheck.getType() == PathType.CUTOUT) {
			if (thing2DToCheck.getDesignTraits().isTemplate() && !checkTemplateObjects) {
				return;
			}

			// Every cached graphic is tested against this one cutout, so the work grows as cutouts
			// times graphics; template graphics are filtered by the same rule as the cutout.
			getCachedGraphics().stream()
								.filter(passesTemplateCheckFilter())
								.forEach(graphic -> doDigitalPrintConcentricShapeCheck(graphic, thing2DToCheck, designCheckInfo));
		}
	}



	private boolean passesTemplateCheck(Thing2D thing2DToCheck) {
		return checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate();
	}



	private Predicate<Thing2D> passesTemplateCheckFilter() {
		return t2 -> passesTemplateCheck(t2);
	}



	public void doDigitalPrintConcentricShapeCheck(Thing2D graphic, Thing2D cutout, DesignCheckResults designCheckInfo) {
		if (isSameCenter(cutout, graphic)) {
			Rectangle2D cutoutRect = cutout.getRectBounds();
			Rectangle2D graphicRect = graphic.getRectBounds();

			// Both ratios must be strictly above 1, so a graphic that is equal to or smaller than
			// the cutout on either axis produces nothing.
			if (isGraphicBiggerThenCutout(graphicRect, cutoutRect)) {
				if (isNonFilledCircle(graphic)) {
					Optional<? extends DesignCheckResult> resultOp = doConcentricGraphicToSmallChecks(graphicRect, cutoutRect);

					if (resultOp.isPresent()) {
						DesignCheckResult result = resultOp.get();
						result.addErrorSubject(graphic);
						result.addErrorSubject(cutout);
						designCheckInfo.addResult(result);
						// Returning here means a pair that got a severe too-small result is never
						// also given the three-times result, so each pair yields at most one
						// result.
						return;
					}
				}

				doConcentricGraphicToBigChecks(graphicRect, cutoutRect)
					.ifPresent(result -> {
						result.addErrorSubject(cutout);
						result.addErrorSubject(graphic);
						designCheckInfo.addResult(result);
					});
			}
		}
	}



	private Optional<? extends DesignCheckResult> doConcentricGraphicToSmallChecks(Rectangle2D graphicRect, Rectangle2D cutoutRect) {
		boolean graphicToSmall = isConcentricGraphicToSmall(graphicRect, cutoutRect);

		if (graphicToSmall) {
			// Whether the part is a panel is found through the root's parent part; with no parent
			// part or no cache answer, it falls back to FALSE, which selects the bent-part result.
			return rootThing2D.getParentPart()
								.map(Thing::getModelCache)
								.map(ThingModelCache::isPanel).orElse(Boolean.FALSE)
					? Optional.of(new DigitalPrintConcentricShapesFlatPartSevereResult())
					: Optional.of(new DigitalPrintConcentricShapesBentPartSevereResult());
		}

		return Optional.empty();
	}



	private Optional<? extends DesignCheckResult> doConcentricGraphicToBigChecks(Rectangle2D graphicRect, Rectangle2D cutoutRect) {
		boolean graphicBigger = isGraphicBiggerThenCutoutByFactor(graphicRect, cutoutRect);

		// A result is returned when the graphic is not more than three times the cutout in both
		// dimensions; for example, a 2x2 graphic over a 1x1 cutout gives ratio 2 and is reported,
		// while a 4x4 graphic passes.
		if (!graphicBigger) {
			return Optional.of(new DigitalPrintConcentricShapesResult());
		}

		return Optional.empty();
	}



	private static boolean isNonFilledCircle(Thing2D graphic) {
		return (graphic instanceof Circle && !((Circle) graphic).getBrush().isFilled());
	}



	public static boolean isSameCenter(Thing2D cutout, Thing2D graphic) {
		cutout.get2DRoot();

		double[] cutoutCenter = cutout.getRelativeBoundaryComponent().getCenterInRootCoords();
		double[] graphicCenter = graphic.getRelativeBoundaryComponent().getCenterInRootCoords();

		// Centers are taken in root coordinates, so a graphic and a cutout nested at different
		// levels are still compared in one frame.
		double tolerance = 0.00001;

		return VecMath.equal2D(cutoutCenter, graphicCenter, tolerance);
	}



	private boolean isGraphicBiggerThenCutoutByFactor(Rectangle2D graphicRect, Rectangle2D cutoutRect) {
		double graphicRectHeight = graphicRect.getHeight();
		double graphicRectWidth = graphicRect.getWidth();
		double cutoutRectHeight = cutoutRect.getHeight();
		double cutoutRectWidth = cutoutRect.getWidth();

		int factorBigger = 3;

		// Both ratios must exceed 3; a graphic 4 wide and 2 tall over a 1x1 cutout fails, because
		// the height ratio is only 2.
		return (graphicRectHeight/cutoutRectHeight > factorBigger) && (graphicRectWidth/cutoutRectWidth > factorBigger);
	}



	public boolean isGraphicBiggerThenCutout(Rectangle2D graphicRect, Rectangle2D cutoutRect) {
		double graphicRectHeight = graphicRect.getHeight();
		double graphicRectWidth = graphicRect.getWidth();
		double cutoutRectHeight = cutoutRect.getHeight();
		double cutoutRectWidth = cutoutRect.getWidth();

		return (graphicRectHeight/cutoutRectHeight > 1) && (graphicRectWidth/cutoutRectWidth > 1);
	}



	private boolean isConcentricGraphicToSmall(Rectangle2D graphicRect, Rectangle2D cutoutRect) {
		double amountToSmallFlat = .015;

		// The margin per axis is half of the size difference; for example, a graphic 1.02 tall
		// over a cutout 1.0 tall gives 0.01, which is under .015 and counts as too small.
		return (((graphicRect.getHeight() - cutoutRect.getHeight())/2 < amountToSmallFlat) ||

		((graphicRect.getWidth() - cutoutRect.getWidth())/2 < amountToSmallFlat));
	}



	@Override
	public Optional<Thing2D> getRoot2D() {
		return Optional.ofNullable(rootThing2D);
	}



	@Override
	public Set<Thing2D> getCachedGraphics() {
		// The first call fills the cache from the root; later calls reuse it until
		// resetGraphicCache clears it.
		if (null == cachedGraphics) {
			cacheGraphicsFromRoot();
		}

		return cachedGraphics;
	}



	@Override
	public void setRootThing2D(Thing2D rootThing2D) {
		super.setRootThing2D(rootThing2D);

		// A new root makes the cached graphics stale, so the cache is reset and refilled on next
		// use.
		resetGraphicCache();
	}



	@Override
	public void cacheGraphics(Stream<Thing2D> newGraphics) {
		if (null == cachedGraphics) {
			cachedGraphics = new LinkedHashSet<>();
		}

		// The existing set is reused and cleared before refilling, and the root is then removed so
		// it is never compared as a graphic.
		cachedGraphics.clear();
		newGraphics.forEach(cachedGraphics::add);
		cachedGraphics.remove(rootThing2D);
	}

}
