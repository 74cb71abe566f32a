package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;

/**
 * Don't do anything for right now.
 */
public class DXFObjectsSectionHandler implements DXFSectionHandler{

    @Override
    public void processSection(DXFReader dxfParser) {
        //do nothing for now
    }
}
