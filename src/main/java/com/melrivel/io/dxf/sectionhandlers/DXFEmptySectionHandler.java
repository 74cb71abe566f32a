package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;

/**
 * This is so entries between sections (e.g. after ENDSEC and before next SECTION) have
 * a place to go so the DXFReader doesn't lose track of where it is
 */
public class DXFEmptySectionHandler implements DXFSectionHandler {
    @Override
    public void processSection(DXFReader dxfParser) {
        //nothing to do
    }
}
