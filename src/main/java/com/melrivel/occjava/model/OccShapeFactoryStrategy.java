package com.melrivel.occjava.model;

// the strategy interface for configuring the OccShape factory to know how to create a shape
public interface OccShapeFactoryStrategy 
{
	// asks this strategy if it is able to create a shape out of the obj
	boolean canUse(Object obj);
	
	// the supplied object that this strategy can use is used to return an occ shape
	OccShape use(Object obj);
}
