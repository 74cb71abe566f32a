package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;

/**
 * Handlers are tried in turn until one returns true, so codes must not overlap.
 */
public interface DXFGroupCodeHandler {

	/** Handles the DXF Group code.  if reader does not recognize the group code switch to next handler. 
	 * 
	 * @param reader - calling DXF Reader
	 * @param groupCode - group code read from file
	 * @return true if the group code was handled
	 */
	public boolean handle(DXFReader reader, String groupCode);
}
