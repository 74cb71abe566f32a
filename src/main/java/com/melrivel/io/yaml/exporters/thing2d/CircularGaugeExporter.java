/*
 * Converts a CircularGauge into a one-entry map keyed "CircularGauge" for YAML output. Each
 * numeric property is rebuilt as a Value from its number and parser, then written only when
 * Value.validate accepts it, so invalid settings are left out of the output. Font style is written
 * as a string through FontStyleMap, and label texts are written as a list. The shared helper runs
 * last, so its keys follow the gauge-specific ones, and any same-named key it writes replaces the
 * earlier one.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.CircularGauge;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircularGaugeExporter extends Thing2DExporter
{
    @Override
    public boolean canExport( final Object exportable )
    {
        return exportable instanceof CircularGauge;
    }
		
	@Override
	public Map<String, ? extends Object> export( final Object exportable )
	{
		final Map<String, Object> attributeMap = new LinkedHashMap<>();
        final CircularGauge cg = (CircularGauge) exportable;

		// The call order fixes the key order in the LinkedHashMap, with font settings first and
		// labels last among the gauge's own keys.
		exportFontSettings( cg, attributeMap );
        exportInnerRadius( cg, attributeMap );
		exportTickLength( cg, attributeMap );
        exportLabelGap( cg, attributeMap );
        exportNumOfTicks( cg, attributeMap );
        exportAngle( cg, attributeMap );
        exportStartingAngle( cg, attributeMap );
        exportLineThickness( cg, attributeMap );
        exportLabels( cg, attributeMap );
        exportHelper( cg, attributeMap );

		final Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put( "CircularGauge", attributeMap );
		
		return topLevel;
	}

    private static void exportInnerRadius( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        // Pairs the stored number with its own parser in a new Value, so validation and export see
        // the same number and parser. An entry that fails validation is omitted rather than
        // written.
        final Value innerRadius = new Value( cg.getInnerRadius().getVal(), cg.getInnerRadius().getParser() );
        if( Value.validate( innerRadius ) )
            attributeMap.put( "innerRadius", innerRadius.exportPD() );
    }

    private static void exportAngle( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        // The number comes from getAngle(), while the parser is taken from the separate
        // getAngleValue() object.
        final Value angle = new Value( cg.getAngle(), cg.getAngleValue().getParser() );
        if( Value.validate( angle ) )
            attributeMap.put( "angle", angle.exportPD() );
    }

    private static void exportStartingAngle( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        final Value startingAngle = new Value( cg.getStartingAngle(), cg.getStartingAngleValue().getParser() );
        if( Value.validate( startingAngle ) )
            attributeMap.put( "startingAngle", startingAngle.exportPD() );
    }

    private static void exportTickLength( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        final Value tickLength = new Value( cg.getTickLength().getVal(), cg.getTickLength( ).getParser() );
        if( Value.validate( tickLength ) )
            attributeMap.put( "tickLength", tickLength.exportPD() );
    }

    private static void exportLabelGap( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        final Value labelGap = new Value( cg.getLabelGap().getVal(), cg.getLabelGap().getParser() );
        if( Value.validate( labelGap ) )
            attributeMap.put( "labelGap", labelGap.exportPD() );
    }

    private static void exportNumOfTicks( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        final Value numOfTicks = new Value( cg.getNumOfTicks().getVal(), cg.getNumOfTicks().getParser() );
        if( Value.validate( numOfTicks ) )
            attributeMap.put( "numOfTicks", numOfTicks.exportPD() );
    }

    private static void exportFontSettings( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
		final Value fontSize = new Value( cg.getFontSize().getVal(), cg.getFontSize().getParser() );
        if( Value.validate( fontSize ) )
            attributeMap.put( "fontSize", fontSize.exportPD() );

		// Unlike the numeric fields, font style and family are written without validation. A null
		// family is still put, because LinkedHashMap accepts null values.
		attributeMap.put( "fontStyle", FontStyleMap.getString( cg.getFontStyle() ) );
		attributeMap.put( "fontFamily", cg.getFontFamily() );
    }

    private static void exportLineThickness( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        // Each thickness is checked independently, so one can be written while the other is
        // dropped.
        final Value innerArcLineThickness = new Value( cg.getInnerArcLineThickness().getVal(), cg.getInnerArcLineThickness().getParser() );
        if( Value.validate( innerArcLineThickness ) )
            attributeMap.put( "innerArcLineThickness", innerArcLineThickness.exportPD() );

        final Value tickThickness = new Value( cg.getTickThickness().getVal(), cg.getTickThickness().getParser() );
        if( Value.validate( tickThickness ) )
            attributeMap.put( "tickThickness", tickThickness.exportPD() );
    }

    private static void exportLabels( final CircularGauge cg, final Map<String, Object> attributeMap )
    {
        final List<String> labels = new ArrayList<>();
		// Only each label's text is kept, in the gauge's order. For example, labels "Low", "Mid"
		// and "High" become the list [Low, Mid, High].
		cg.getLabels().forEach( label -> labels.add( label.getText() ) );

        // With no labels the "labels" key is absent, not an empty list.
        if( ! labels.isEmpty() )
            attributeMap.put( "labels", labels );
    }
}
