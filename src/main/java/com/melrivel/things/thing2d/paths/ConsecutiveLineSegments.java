/*
 * Finds pairs of line segments that sit next to each other in a path and records each as a
 * ConsecutiveLineSegmentPair together with its absolute counterparts. The Thing2D entry point
 * takes the path from a profile or a path object, orients it counter-clockwise and gathers
 * absolute segments. The list entry point then filters both lists down to lines and walks them in
 * step. Pairs accumulate in one list that is never cleared, so each fill call adds to earlier
 * results.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.things.thing2d.HasProfile;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePathInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.visitors.AbsoluteSegmentsCollector;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ConsecutiveLineSegments
{
	private final List<ConsecutiveLineSegmentPair> consecutiveSegmentPairs;

	public ConsecutiveLineSegments()
	{
		this.consecutiveSegmentPairs = new ArrayList<>();
	}

	/**
	 * Things that are neither HasProfile nor PathObject produce no pairs; the absolute segments
	 * are gathered only after the path has been oriented.
	 */
	public void filloutFor(Thing2D thing)
	{
		findPathFor(thing).ifPresent(path ->
		{
			path.orientCCW();
			this.filloutForPath(path, getSegmentsFor(thing));
		});
	}

	private Optional<CompositePath> findPathFor(Thing2D thing)
	{
		if (thing instanceof HasProfile) return Optional.of(((HasProfile)thing).getProfile());
		if (thing instanceof PathObject) return Optional.of(((PathObject)thing).getCompositePath());
		return Optional.empty();
	}

	/**
	 * For profiles, duplicate segments by equals are dropped and first occurrences keep their
	 * order.
	 */
	private List<PathSegmentAbsolute> getSegmentsFor(Thing2D thing)
	{
		if (thing instanceof HasProfile)
		{
			CompositePath profile = ((HasProfile)thing).getProfile();
			return

				PathSegmentAbsoluteInterrogator
					.makeSegmentsRelativeTo(thing.get2DRoot(), profile)
					.stream()
					.distinct()
					.collect(Collectors.toList());
		}

		if (thing instanceof PathObject)
		{
			return AbsoluteSegmentsCollector
				.getSegmentsInThing2D(thing)
				.stream()
				.collect(Collectors.toList());
		}

		return new ArrayList<>();
	}

	private void filloutForPath(CompositePath path, List<PathSegmentAbsolute> absoluteSegments)
	{
		path.orientCCW();
		filloutFor(path.getAdjustedSegments(), absoluteSegments);
	}

	/**
	 * Lines are matched to absolute lines by position alone, so absoluteSegments must list the
	 * same lines in the same order as segments.
	 */
	public void filloutFor(List<PathSegment> segments, List<PathSegmentAbsolute> absoluteSegments)
	{
		List<LineSegment> lines = getRelativeLines(segments);

		if (lines.size() < 2) return;

		List<LineSegmentAbsolute> absoluteLines = getAbsoluteLines(absoluteSegments);

		filloutFor(segments, lines, absoluteLines);
	}

	/**
	 * Two lines pair when their positions in segments differ by exactly one. For [line, arc, line,
	 * line] the positions are 0, 2, 3, so only the last two pair. indexOf returns the first equal
	 * segment.
	 */
	private void filloutFor(List<PathSegment> segments, List<LineSegment> lines, List<LineSegmentAbsolute> absoluteLines)
	{
		int firstIndex = segments.indexOf(lines.get(0));
		int lastIndex = firstIndex;
		int currentIndex;
		for (int lineSegmentIndex = 1; lineSegmentIndex < lines.size(); lineSegmentIndex++)
		{
			currentIndex = segments.indexOf(lines.get(lineSegmentIndex));

			if (currentIndex - lastIndex == 1)
			{
				addConsecutivePair(lines.get(lineSegmentIndex - 1), lines.get(lineSegmentIndex), absoluteLines.get(lineSegmentIndex - 1), absoluteLines.get(lineSegmentIndex));
			}

			lastIndex = currentIndex;
		}

		// A closed path that starts and ends with a line also joins its last line to its first, so
		// [line, line, line] yields three pairs.
		if (canAddFirstAndLastLineSegments(firstIndex, lastIndex, segments))
		{
			addConsecutivePair(ListHelpers.getLast(lines), lines.get(0), ListHelpers.getLast(absoluteLines), absoluteLines.get(0));
		}
	}

	private List<LineSegmentAbsolute> getAbsoluteLines(List<PathSegmentAbsolute> absoluteSegments)
	{
		return absoluteSegments.stream()
			.filter(LineSegmentAbsolute.class::isInstance)
			.map(LineSegmentAbsolute.class::cast)
			.collect(Collectors.toList());
	}

	private List<LineSegment> getRelativeLines(List<PathSegment> segments)
	{
		return segments.stream()
			.filter(LineSegment.class::isInstance)
			.map(LineSegment.class::cast)
			.collect(Collectors.toList());
	}

	private static boolean canAddFirstAndLastLineSegments(int firstIndex, int lastIndex, List<PathSegment> segments)
	{
		return firstIndex == 0 && lastIndex == segments.size() - 1
			&& CompositePathInterrogator.isClosed(segments)
			&& segments.get(firstIndex) instanceof LineSegment
			&& segments.get(lastIndex) instanceof LineSegment;
	}

	public boolean hasConsecutiveLineSegments()
	{
		return !consecutiveSegmentPairs.isEmpty();
	}

	private void addConsecutivePair(LineSegment firstSegment, LineSegment secondSegment, LineSegmentAbsolute absoluteFirstSegment, LineSegmentAbsolute absoluteSecondSegment)
	{
		ConsecutiveLineSegmentPair consecutiveLineSegmentPair = new ConsecutiveLineSegmentPair(firstSegment, secondSegment, absoluteFirstSegment, absoluteSecondSegment);
		consecutiveSegmentPairs.add(consecutiveLineSegmentPair);
	}


	/**
	 * Returns the internal list itself, so callers see later additions.
	 */
	public List<ConsecutiveLineSegmentPair> getConsecutiveSegmentPairs()
	{
		return consecutiveSegmentPairs;
	}
}
