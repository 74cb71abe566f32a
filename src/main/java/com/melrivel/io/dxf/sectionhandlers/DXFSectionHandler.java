package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;

public interface DXFSectionHandler {
    void processSection(DXFReader dxfParser);
}
