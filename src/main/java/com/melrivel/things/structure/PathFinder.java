/*
 * Works out the route through a parent hierarchy between two transformables. Each side's chain
 * holds the object itself followed by its parents in the order the parent stream gives them. The
 * first element of the destination chain that also appears in the source chain becomes the common
 * parent. Both chains are then cleared from that element's position to their end. The getters
 * combine or reverse the trimmed chains. The factory runs these steps in order and logs a failed
 * search rather than throwing it, so the common parent is then an empty Optional.
 */
package com.melrivel.things.structure;

import com.melrivel.logger.Logger;
import com.melrivel.things.ITransformable;
import com.melrivel.things.ThingStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PathFinder
{
	private final ThingStream sourcePath;
	private final ThingStream destPath;
	/**
	 * Null only until findCommonParent assigns it, which the factory always does, so callers get
	 * an Optional and never null.
	 */
	private Optional<ITransformable> oCommonParent;
	
	private PathFinder() 
	{
		sourcePath = new ThingStream();
		destPath = new ThingStream();
		oCommonParent = null;
	}
	
	public static PathFinder findPathBetween(ITransformable source, ITransformable destination)
	{
		PathFinder pathFinder = new PathFinder();
		pathFinder.setSourcePath(source);
		pathFinder.setDestPath(destination);
		try
		{
			pathFinder.findCommonParent();
		}
		catch(NoCommonParentFoundException ex)
		{
			Logger.getInstance().addEntry("error", "No common parent found between "
				+ "Source: " + source.getClass().getSimpleName() + " - " + source.getDisplayName() + " and "
				+ "Desitination: " + destination.getClass().getSimpleName() + " - " + destination.getDisplayName()
			);
		}
		return pathFinder;
	}
	
	private void setSourcePath(ITransformable source)
	{
		addToSourcePath(source);
		// forEachOrdered keeps the chain's indices in the parent stream's order, which the
		// trimming and reversing below depend on.
		source.streamITransformableParents().forEachOrdered(this::addToSourcePath);
	}
	
	private void addToSourcePath(ITransformable thingToAdd)
	{
		// Null entries are skipped, so a chain holds only real objects.
		if (null != thingToAdd)
		{
			sourcePath.addThing(thingToAdd);
		}
	}
	
	private void setDestPath(ITransformable destination)
	{
		addToDestPath(destination);
		destination.streamITransformableParents().forEachOrdered(thingToAdd -> addToDestPath(thingToAdd));
	}
	
	private void addToDestPath(ITransformable thingToAdd)
	{
		if (null != thingToAdd)
		{
			destPath.addThing(thingToAdd);
		}
	}
	
	private void findCommonParent() throws NoCommonParentFoundException
	{
		// Scanning the destination chain in order picks the shared element nearest the
		// destination's start, e.g. source [A,B,C] and dest [D,B,C] give B, even though C is also
		// shared.
		oCommonParent = destPath.getTransformables().stream()
			.filter(sourcePath::containsThing)
			.findFirst();
		if (oCommonParent.isPresent())
		{
			ITransformable commonParent = oCommonParent.get();
			// Clears each chain from the common parent's index through size(); with the example
			// above, source keeps [A] and dest keeps [D].
			sourcePath.clear(sourcePath.indexOf(commonParent), sourcePath.size());
			destPath.clear(destPath.indexOf(commonParent), destPath.size());
		}
		else
		{
			throw new NoCommonParentFoundException();
		}
	}
	
	public Optional<ITransformable> getCommonParent()
	{
		return oCommonParent;
	}
	
	public ThingStream getSourceStream()
	{
		return sourcePath;
	}
	
	public List<ITransformable> getSourcePath()
	{
		return sourcePath.getTransformables();
	}
	
	public ThingStream getDestStream()
	{
		return destPath;
	}
	
	public List<ITransformable> getDestPath()
	{
		return destPath.getTransformables();
	}
	
	/**
	 * Source chain as stored, then the common parent if found, then the destination chain
	 * reversed, e.g. source [A1,A2], parent B, dest [D1,D2] gives [A1,A2,B,D2,D1].
	 */
	public List<ITransformable> getFullPath()
	{
		List<ITransformable> fullPath = new ArrayList<>();
		fullPath.addAll(getSourcePath());
		oCommonParent.ifPresent(commonParent -> fullPath.add(commonParent));
		List<ITransformable> destThings = getDestPath();
		int idx = destThings.size();
		while (--idx >= 0)
		{
			fullPath.add(destThings.get(idx));
		}
		return fullPath;
	}
	
	/**
	 * Reverses the trimmed source chain, so it runs from the element nearest the common parent
	 * down to the source; the parent itself is not included.
	 */
	public List<ITransformable> getCommonParentToSourcePath()
	{
		List<ITransformable> path = new ArrayList<>();
		List<ITransformable> sourceThings = getSourcePath();
		int idx = sourceThings.size();
		while (--idx >= 0)
		{
			path.add(sourceThings.get(idx));
		}
		return path;
	}
	
	/**
	 * Same result as getCommonParentToSourcePath, read from the field directly.
	 */
	public List<ITransformable> getCommonParentToSourceStream()
	{
		List<ITransformable> path = new ArrayList<>();
		List<ITransformable> sourceThings = sourcePath.getTransformables();
		int idx = sourceThings.size();
		while (--idx >= 0)
		{
			path.add(sourceThings.get(idx));
		}
		return path;
	}
	
	/**
	 * Trimmed destination chain reversed, from nearest the common parent down to the destination;
	 * the parent is excluded.
	 */
	public List<ITransformable> getCommonParentToDestinationPath()
	{
		List<ITransformable> path = new ArrayList<>();
		List<ITransformable> destThings = getDestPath();
		int idx = destThings.size();
		while (--idx >= 0)
		{
			path.add(destThings.get(idx));
		}
		return path;
	}
	
	public List<ITransformable> getCommonParentToDestinationStream()
	{
		List<ITransformable> path = new ArrayList<>();
		List<ITransformable> destThings = destPath.getTransformables();
		int idx = destThings.size();
		while (--idx >= 0)
		{
			path.add(destThings.get(idx));
		}
		return path;
	}
}
