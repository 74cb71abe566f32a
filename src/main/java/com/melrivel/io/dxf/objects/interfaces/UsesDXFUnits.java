/*
 * Implemented by objects whose values are rescaled into inches from a DXF unit.
 */
package com.melrivel.io.dxf.objects.interfaces;

import com.melrivel.io.dxf.objects.DXFUnit;

public interface UsesDXFUnits {
    void convertToInches(DXFUnit.DXF_UNITS units);
}
