/*
 * Common base joining the shared entity builder state with the segment builder interface; it
 * declares nothing itself.
 */
package com.melrivel.io.dxf.builders.segments;

import com.melrivel.io.dxf.builders.twod.AbstractDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.ISegmentDxfEntityBuilder;

public abstract class PathSegmentDxfEntityBuilder extends AbstractDxfEntityBuilder implements ISegmentDxfEntityBuilder {

}
