/*
 * Describes a boss with a height, whose end face and side faces can carry sub-features.
 */
package com.melrivel.cad.model;

import java.util.stream.Stream;

public class BossFeature extends Feature {

	public double height;
	
	@Override
	public Stream<CadFace> streamSubFeatureCapableFaces() {
		return Stream.concat(Stream.of(endFace), sideFaces.stream());
	}
	
	
}
