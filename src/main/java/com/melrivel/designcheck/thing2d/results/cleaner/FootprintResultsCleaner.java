package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes DesignCheckResults that are for Thing2D items that belong to a Footprint and replaces
 * in the results collection with a Thing2DDesignCheckResult. The results subject is set to the
 * footprint and have some text replacements in the error message
 */
public class FootprintResultsCleaner extends AbstractResultsCleaner {

	@Override
	public void cleanResults(DesignCheckResults results) {
		List<DesignCheckResult> cleanedResults = new ArrayList<>();
		cleanedResults.addAll(results.getResults());
		// This snapshot is indexed while cleanedResults is changed, so the removals do not shift
		// these indexes.
		List<? extends DesignCheckResult> resultList = ListHelpers.asArrayList(results.getResults());
		
		int idx = results.getResults().size();
		// Walks backwards from the last result, so the replacements are appended in reverse of
		// their original order.
		while(--idx >= 0) {
			if(resultList.get(idx) instanceof Thing2DDesignCheckResult) {
				Thing2DDesignCheckResult oldResult = (Thing2DDesignCheckResult)resultList.get(idx);
				Thing2DDesignCheckResult footprintDesignCheckResult = null;
				for(Thing2D t : oldResult.getErrorSubjects()) {
					// return a new Thing2DDesignCheckResult if the thing is in a Footprint
					if(footprintDesignCheckResult == null) {
						// Only the first subject whose parent is a Footprint is replaced; any
						// other footprint subjects of the same result stay as they are.
						footprintDesignCheckResult = makeFootprintDesignCheckResult(oldResult, t);
					}
					if(footprintDesignCheckResult != null) {
						// The replacement goes at the end of the list, not into the old result's
						// position.
						cleanedResults.remove(oldResult);
						cleanedResults.add(footprintDesignCheckResult);
						break;
					}
				}
			}
		}
		results.setResults(cleanedResults);
	}
	
	private Thing2DDesignCheckResult makeFootprintDesignCheckResult(Thing2DDesignCheckResult oldResult, Thing2D t) {
		if(t.getParent() instanceof Footprint) {
			Footprint footprint = (Footprint)t.getParent();
			Thing2DDesignCheckResult footprintDesignCheckResult = oldResult.copy();
			String errorMessage = oldResult.getErrorMessage();
			String typeStr = getTypeStr(t.getType());
			if(errorMessage.contains(typeStr)) {
				// replaceAll treats typeStr as a regular expression, so a type name containing
				// regex metacharacters would not be matched literally.
				errorMessage = errorMessage.replaceAll(typeStr, footprint.getClass().getSimpleName());
			}
			footprintDesignCheckResult.setErrorMessage(errorMessage);
			footprintDesignCheckResult.addErrorSubject(footprint);
			footprintDesignCheckResult.removeErrorSubject(t);
			return footprintDesignCheckResult;
		}
		return null;
	}
	
	private String getTypeStr(PathType t) {
		// A null path type is treated as a group, so messages about groups have "Group" replaced.
		return (null == t ? "Group" : t.toString());
	}

}
