/*
 * Writes DXF entity records as text into StringBuilders, each value preceded by its group-code
 * line and every line ended with Constants.eol. Line, arc and ellipse records are first built as
 * templates holding a placeholder ID from DXFOptions. The add methods append that template to the
 * caller's builder and then call substitutePlaceholderWithID on the whole builder before appending
 * geometry. Circles skip the template and get their ID directly. All geometry is flat, so each Z
 * group (30, 31) is written as 0.0.
 */
package com.melrivel.io.dxf;

import com.melrivel.utils.Constants;

public class DXFTemplateFactory
{
    static private final String el = Constants.eol;

    /**
     * Writes group 0 with LINE, then the placeholder ID and layer label, group 6 with the given
     * linetype name, the optional thickness and the AcDbLine subclass marker. It stops there so
     * the caller can append the end points after the ID is replaced.
     */
    public static StringBuilder buildDXFTemplateForLine(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType)
    {
        final String el = Constants.eol;
        
        // Make the line entity
        StringBuilder lineTemplateSB = new StringBuilder("  0");
        lineTemplateSB.append(el);
        lineTemplateSB.append("LINE");
        lineTemplateSB.append(el);
        dxfOptions.addPlaceholderIDToEntity(lineTemplateSB);
        dxfLayer.addLayerLabelToEntity(lineTemplateSB);
        
        lineTemplateSB.append("  6");
        lineTemplateSB.append(el);
        lineTemplateSB.append(lineType);
        lineTemplateSB.append(el);
        
        // Group 39 with a fixed thickness of 1.0 is written only when the options ask for
        // thickness; otherwise the group is left out entirely.
        if (dxfOptions.hasLineThickness())
        {
            lineTemplateSB.append("  39");           //line thickness code
            lineTemplateSB.append(el);
            lineTemplateSB.append("1.0");
            lineTemplateSB.append(el);
        }
        
        lineTemplateSB.append("100");
        lineTemplateSB.append(el);
        lineTemplateSB.append("AcDbLine");
        lineTemplateSB.append(el);

        return lineTemplateSB;
    }

    
    /**
     * Appends a full CIRCLE record straight to sb and uses addIDToEntity rather than a
     * placeholder, so no substitution step follows. Only center[0] and center[1] are read, so
     * center needs at least two values. Doubles go through Double.toString: 2.5 is written as 2.5,
     * and values of ten million or more appear in E notation such as 1.0E7.
     */
    public static void addCircleToStringBuilderDXF(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, double[] center, double radius)
    {
        sb.append("  0");
        sb.append(Constants.eol);
        sb.append("CIRCLE");
        sb.append(Constants.eol);
        
        dxfOptions.addIDToEntity(sb);
        dxfLayer.addLayerLabelToEntity(sb);
        
        sb.append("  6");
        sb.append(Constants.eol);
        sb.append(lineType);
        sb.append(Constants.eol);
        
        if (dxfOptions.hasLineThickness())
        {
            sb.append("  39");
            sb.append(el);
            sb.append("1.0");
            sb.append(el);
        }
        
        sb.append("100");
        sb.append(Constants.eol);
        sb.append("AcDbCircle");
        sb.append(Constants.eol);
        
        sb.append(" 10");
        sb.append(Constants.eol);
        sb.append(center[0]);
        sb.append(Constants.eol);
        
        sb.append(" 20");
        sb.append(Constants.eol);
        sb.append(center[1]);
        sb.append(Constants.eol);
        
        sb.append(" 30");
        sb.append(Constants.eol);
        sb.append("0.0");
        sb.append(Constants.eol);

        sb.append(" 40");
        sb.append(Constants.eol);
        sb.append(radius);
        sb.append(Constants.eol);
    }

    /**
     * Draws a plus sign as two LINE records through center, each reaching 1.5 times radius on
     * either side. For center (2, 3) and radius 4 the half-length is 6, giving a horizontal line
     * from (-4, 3) to (8, 3) and a vertical one from (2, 9) to (2, -3). No circle is written here.
     */
    public static void addCrossHairs(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, double[] center, double radius)
    {
        double mult = 1.5;  // how many times the radius to make the lines
        radius = mult * radius;

        double[] ptBegin_horz = new double[]{center[0] - radius, center[1]};
        double[] ptEnd_horz = new double[]{center[0] + radius, center[1]};

        double[] ptBegin_vert = new double[]{center[0], center[1] + radius};
        double[] ptEnd_vert = new double[]{center[0], center[1] - radius};

        addLineToStringBuilderDXF(sb, dxfOptions, dxfLayer, lineType, ptBegin_horz, ptEnd_horz);
        addLineToStringBuilderDXF(sb, dxfOptions, dxfLayer, lineType, ptBegin_vert, ptEnd_vert);
    }

    /**
     * The template is appended first so that the placeholder is already inside sb when
     * substitutePlaceholderWithID runs on it. The start point follows in groups 10/20/30 and the
     * end point in 11/21/31.
     */
    public static void addLineToStringBuilderDXF(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, double[] ptBegin, double[] ptEnd)
    {
        sb.append(buildDXFTemplateForLine(dxfOptions, dxfLayer, lineType).toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        
        sb.append(" 10");
        sb.append(el);
        sb.append(ptBegin[0]);
        sb.append(el);
        
        sb.append(" 20");
        sb.append(el);
        sb.append(ptBegin[1]);
        sb.append(el);
        
        sb.append(" 30");
        sb.append(el);
        sb.append("0.0");
        sb.append(el);
        
        sb.append(" 11");
        sb.append(el);
        sb.append(ptEnd[0]);
        sb.append(el);
        
        sb.append(" 21");
        sb.append(el);
        sb.append(ptEnd[1]);
        sb.append(el);
        
        sb.append(" 31");
        sb.append(el);
        sb.append("0.0");
        sb.append(el);

    }

    /**
     * Builds the shared head of an ARC record. Its subclass marker is AcDbCircle because a DXF arc
     * carries circle data (center and radius) before its own AcDbArc section.
     */
    public static StringBuilder buildDXFTemplateForArc(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType)
    {
        // Make the arc entity
        StringBuilder arcTemplateSB = new StringBuilder("  0");
        arcTemplateSB.append(el);
        arcTemplateSB.append("ARC");
        arcTemplateSB.append(el);
        dxfOptions.addPlaceholderIDToEntity(arcTemplateSB);
        dxfLayer.addLayerLabelToEntity(arcTemplateSB);
        
        arcTemplateSB.append("  6");
        arcTemplateSB.append(el);
        arcTemplateSB.append(lineType);
        arcTemplateSB.append(el);
        
        if (dxfOptions.hasLineThickness())
        {
            arcTemplateSB.append("  39");           //line thickness code
            arcTemplateSB.append(el);
            arcTemplateSB.append("1.0");
            arcTemplateSB.append(el);
        }
        
        arcTemplateSB.append("100");
        arcTemplateSB.append(el);
        arcTemplateSB.append("AcDbCircle");
        arcTemplateSB.append(el);

        return arcTemplateSB;
    }

    /**
     * Unlike the line and circle methods, this one takes sb as its fourth parameter. It appends
     * the template, substitutes the ID, and then adds the center, radius and angles.
     */
    public static void addArcToStringBuilderDXF(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, StringBuilder sb, double[] center, double radius, double beginAngleDeg, double endAngleDeg)
    {
        sb.append(buildDXFTemplateForArc(dxfOptions, dxfLayer, lineType).toString());
        
        dxfOptions.substitutePlaceholderWithID(sb);
        
        addArcAttributesToStringBuilderDXF(sb, center, radius, beginAngleDeg, endAngleDeg);
    }

    /**
     * Center and radius come before the AcDbArc marker and the angles after it, matching the
     * AcDbCircle marker left by the template. Angles are written in degrees exactly as given. DXF
     * sweeps counterclockwise from group 50 to group 51, so a start of 350 and an end of 10 span
     * 20 degrees.
     */
    public static void addArcAttributesToStringBuilderDXF(StringBuilder sb, double[] center, double radius, double beginAngleDeg, double endAngleDeg)
    {
        sb.append(" 10");
        sb.append(el);
        sb.append(center[0]);
        sb.append(el);
        sb.append(" 20");
        sb.append(el);
        sb.append(center[1]);
        sb.append(el);
        sb.append(" 30");
        sb.append(el);
        sb.append("0.0");
        sb.append(el);

        sb.append(" 40");
        sb.append(el);
        sb.append(radius);
        sb.append(el);

        sb.append("100");
        sb.append(Constants.eol);
        sb.append("AcDbArc");
        sb.append(Constants.eol);

        sb.append(" 50");
        sb.append(el);
        sb.append(beginAngleDeg);
        sb.append(el);

        sb.append(" 51");
        sb.append(el);
        sb.append(endAngleDeg);
        sb.append(el);
    }

    /**
     * Returns only the ELLIPSE header with a placeholder ID, which the caller swaps for a real ID;
     * no thickness code is written for ellipses.
     */
    public static StringBuilder buildDXFTemplateForEllipticArc(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType)
    {
        final String el = Constants.eol;
        
        // Make the elliptic arc entity
        StringBuilder ellipticArcTemplateSB = new StringBuilder("  0");
        ellipticArcTemplateSB.append(el);
        ellipticArcTemplateSB.append("ELLIPSE");
        ellipticArcTemplateSB.append(el);
        dxfOptions.addPlaceholderIDToEntity(ellipticArcTemplateSB);
        dxfLayer.addLayerLabelToEntity(ellipticArcTemplateSB);
        
        ellipticArcTemplateSB.append("  6");
        ellipticArcTemplateSB.append(el);
        ellipticArcTemplateSB.append(lineType);
        ellipticArcTemplateSB.append(el);
        
        // Ends at the AcDbEllipse marker, so every ellipse geometry group is left for the caller
        // to append.
        ellipticArcTemplateSB.append("100");
        ellipticArcTemplateSB.append(el);
        ellipticArcTemplateSB.append("AcDbEllipse");
        ellipticArcTemplateSB.append(el);

        return ellipticArcTemplateSB;
    }
}
