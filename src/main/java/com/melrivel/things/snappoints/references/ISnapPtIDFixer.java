package com.melrivel.things.snappoints.references;

import com.melrivel.reference.IReferable;
import com.melrivel.things.snappoints.IsSnapPt;

/**
 * Encapsulates fixing logic, to allow for things to have custom validation of ids.
 *
 */
public interface ISnapPtIDFixer {

	/**
	 * Snap points are validated through the same ID rule as any other referable.
	 */
	default boolean isValidSnapPt(IsSnapPt snapPt) {
		return isValidIDForFixer(snapPt);
	}

	/**
	 * Implementers may override this to inspect more than the ID.
	 */
	default boolean isValidIDForFixer(IReferable referable) {
		return isValidIDForFixer(referable.getID());
	}

	boolean isValidIDForFixer(String id);
}
