/*
 * An informational status, through the inherited default type, that advises digital printing for
 * gradients; it is shown only when the editor is not direct printing.
 */
package com.melrivel.io.svg.statuses;

import com.melrivel.viewer2D.modular.editor.Editor;

@Deprecated
public class HasGradientsStatus implements SVGImportStatusable
{
    @Override
    public String getMessage()
    { return "Graphics with gradients should use digital printing rather than silkscreening."; }

    @Override
    public boolean isApplicable(Editor editor)
    { return !editor.isDirectPrinting(); }
}
