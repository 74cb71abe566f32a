package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.space.Value;

/**
 * Implemented by PEM body infos that need a hole cut in the panel.
 */
public interface PemWithHole {

	// diameter of hole needed in panel
	Value getHoleDiam();

	PemWithHole setHoleDiam(Value holeDiam);

}
