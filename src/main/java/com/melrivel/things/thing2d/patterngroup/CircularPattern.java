/*
 * Models a circular layout of positions: one point at the centre, then concentric rings spaced by
 * a radial spacing out to a radius, with neighbouring points on each ring about one
 * circumferential arc length apart. Only the three Values radius, radial spacing and
 * circumferential spacing are stored. The ring count and inner-ring count are derived from them
 * through getInt, and most setters recompute the other Values so those counts are held, then
 * notify the change observers. getTransforms turns the state into translations, centre first and
 * then ring by ring, which getWidthAndHeight measures. Editor tools, drag handles, export and YAML
 * import are also supplied.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.draggable.DraggableCircularPattern;
import com.melrivel.things.thing2d.draggable.DraggableRadius;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadAndCircSpacings;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadAndInnerNumbers;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternInnerNumberTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternRadialSpacingTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternRadiiNumberTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternRadiusTool;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CircularPattern extends Pattern implements HasRadius, HasRadAndCircSpacings, HasRadAndInnerNumbers {
        
    @Override
    public HasPattern.PATTERN_TYPE getPatternType() {
        return HasPattern.PATTERN_TYPE.CIRCULAR;
    }
    /**
     * Outer radius of the pattern; with radialSpacing it fixes how many rings exist.
     */
    private Value radius;
    /**
     * Distance between successive rings, so ring i lies at radius i times this value.
     */
    private Value radialSpacing;
    /**
     * Arc length between neighbouring points on a ring, not an angle.
     */
    private Value circumferentialSpacing;
    /**
     * Radius 4 over spacing 2 gives two rings; the inner ring's circumference of 4π divided by π
     * gives four points before integer conversion.
     */
    public CircularPattern(){
        Parser parser = new Parser();
        radius = new Value(4.0, parser);
        radialSpacing = new Value(2.0, parser);
        circumferentialSpacing = new Value(Math.PI, parser);

        // Each instance gets its own observer set.
        this.changeObservers = new PatternChangedObservers();
    }
    /**
     * The Values are cloned so edits to this pattern do not reach the source; a failed clone is
     * logged and falls back to the Value copy constructor.
     */
    public CircularPattern(CircularPattern pattern) {
        try {
            this.radius = pattern.getRadius().clone();
            this.radialSpacing = pattern.getRadialSpacing().clone();
            this.circumferentialSpacing = pattern.getCircumferentialSpacing().clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", "Clone not implemented properly");
            this.radius = new Value(pattern.getRadius());
            this.radialSpacing = new Value(pattern.getRadialSpacing());
            this.circumferentialSpacing = new Value(pattern.getCircumferentialSpacing());
        }
        // Observers are not carried over, so listeners of the source pattern are not notified by
        // this copy.
        this.changeObservers = new PatternChangedObservers();
    }
    /**
     * The given Values are stored as they are, without taking absolute values, so the caller's
     * objects are shared.
     */
    public CircularPattern(Value radius, Value radialSpacing, Value circumferentialSpacing) {
        this.radius = radius;
        this.radialSpacing = radialSpacing;
        this.circumferentialSpacing = circumferentialSpacing;
        this.changeObservers = new PatternChangedObservers();
    }

    /**
     * Negative inputs are made positive before wrapping.
     */
    public CircularPattern(double radius, double radialSpacing, double circumferentialSpacing, Parser parser) {
        radius = Math.abs(radius);
        radialSpacing = Math.abs(radialSpacing);
        circumferentialSpacing = Math.abs(circumferentialSpacing);
        this.radius = new Value(radius, parser);
        this.radialSpacing = new Value(radialSpacing, parser);
        this.circumferentialSpacing = new Value(circumferentialSpacing, parser);
        this.changeObservers = new PatternChangedObservers();
    }

    /**
     * Spacings are derived from counts. For example, radius 6, 3 rings and 6 inner points give
     * radial spacing 2 and circumferential spacing 4π/6 ≈ 2.09. Integer arguments make Java choose
     * this overload over the spacing one.
     */
    public CircularPattern(double radius, int radialCount, int insideCount, Parser parser) {
        radius = Math.abs(radius);
        radialCount = Math.abs(radialCount);
        insideCount = Math.abs(insideCount);
        this.radius = new Value(radius, parser);
        radialSpacing = new Value(radius / radialCount, parser);
        circumferentialSpacing = new Value(2 * Math.PI * radialSpacing.getVal() / insideCount, parser);
        this.changeObservers = new PatternChangedObservers();
    }
    
    /**
     * The three setOnly methods replace a single Value without recomputing the others and without
     * notifying observers.
     */
    public void setOnlyRadiusD(double radius, Parser parser) {
        radius = Math.abs(radius);
        this.radius = new Value(radius, parser);
    }
    public void setOnlyFirstSpacing(double spacing, Parser parser) {
        spacing = Math.abs(spacing);
        this.radialSpacing = new Value(spacing, parser);
    }
    public void setOnlySecondSpacing(double spacing, Parser parser) {
        spacing = Math.abs(spacing);
        this.circumferentialSpacing = new Value(spacing, parser);
    }

    
    /**
     * The result is a new Value with its own Parser, detached from the stored fields.
     */
    @Override
    public Value getRadiiNumber() {
        // number of radii = radius / radiusSpacing
        int number = radius.multiply(radialSpacing.power(-1.0)).getInt();
        return new Value((double) number, new Parser());
    }    
    
    /**
     * Keeps the radius and inner-ring count and changes both spacings; zero is ignored silently.
     */
    @Override
    public void setRadiiNumber(Value val) {
        double number = Math.abs(val.getVal());
        if (number == 0) {
            return;
        }
        double rad = radius.getVal();
        // Read before the spacings are replaced, since the inner count is derived from them. For
        // example, radius 6, inner count 4 and number 3 give radial spacing 2 and circumferential
        // spacing π.
        double qty = getInnerNumber().getVal();
        double rs = rad / number;
        double cs = 2 * Math.PI * rs / qty;        

        this.radialSpacing = new Value(rs, radialSpacing.getParser());
        this.circumferentialSpacing = new Value(cs, circumferentialSpacing.getParser());

        this.changeObservers.notify(this);
    }

    @Override
    public void setRadiiNumber(double val) {
        this.setRadiiNumber(new Value(val, new Parser()));
    }
    
    @Override
    public void setRadiiNumber(String val) throws BadFormulaException {
        // Double.parseDouble is used, so the text is read as a plain number rather than a formula;
        // non-numeric text throws NumberFormatException.
        this.setRadiiNumber(Double.parseDouble(val));
    }

    @Override
    public Value getInnerNumber() {
        // number on the innermost circle = 2*Math.PI*radialspacing / circumferentialSpacing
        int number = radialSpacing.multiply(2 * Math.PI).multiply(circumferentialSpacing.power(-1.0)).getInt();
        return new Value((double) number, new Parser());
    }

    @Override
    public void setInnerNumber(Value val) {
        // Zero is ignored; the sign of other values is dropped below.
        if (val.getVal() == 0) {
            return;
        }
        double qty = Math.abs(val.getVal());

        // Only the circumferential spacing changes. For example, radial spacing 2 and 8 points
        // give 4π/8 = π/2.
        double insideCircumference = 2 * Math.PI * radialSpacing.getVal();
        double cSpacing = insideCircumference / qty;
        this.circumferentialSpacing = new Value(cSpacing, circumferentialSpacing.getParser());
        this.changeObservers.notify(this);
    }
    @Override
    public void setInnerNumber(double val) {
        this.setInnerNumber(new Value(val, new Parser()));
        
    }

    @Override
    public void setInnerNumber(String val) throws BadFormulaException {
        this.setInnerNumber(Double.parseDouble(val));
    }

    @Override
    public double getRadiusD(boolean doThetaRecalc) {
        // The doThetaRecalc flag has no effect here.
        return radius.getVal();
    }

    @Override
    public void setRadiusD(double val) throws CustomCSKNTappedHoleException {
        if (val == 0) { return; }
        val = Math.abs(val);
        // Both counts are read from the old Values before any field is replaced. For example,
        // radius 4, spacing 2 (two rings) and inner count 4 set to 10 give radial spacing 5 and
        // circumferential spacing 10π/4.
        double qtyRad = getRadiiNumber().getVal();
        double qtyIn = getInnerNumber().getVal();
        double radSpace = val / qtyRad;
        
        this.radialSpacing = new Value(radSpace, radialSpacing.getParser());
        this.radius = new Value(val, radius.getParser());
        this.circumferentialSpacing = new Value(2 * Math.PI * radSpace / qtyIn, circumferentialSpacing.getParser());
        this.changeObservers.notify(this);
    }


    public Value getRadius() {
        return radius;
    }
    /**
     * Only the radius changes and the spacings stay, so the derived ring count may change.
     */
    public void setRadius(Value val) {
        if (val.getVal() == 0) { return; }
        
        double rad = Math.abs(val.getVal());
        
        this.radius = new Value(rad, radius.getParser());
        this.changeObservers.notify(this);
    }

    @Override
    public Value getRadialSpacing() {
        return radialSpacing;
    }
    @Override
    public void setRadialSpacing(double val) {
        if (val == 0) { return; }
        
        val = Math.abs(val);
        // The counts are taken before the update so they can be held. For example, two rings, four
        // inner points and spacing 3 give radius 6 and circumferential spacing 6π/4.
        double qtyRad = getRadiiNumber().getVal();
        double qtyIn = getInnerNumber().getVal();
        this.radialSpacing = new Value(val, radialSpacing.getParser());
        //calculate radius from # of radii and radial spacing
        this.radius = new Value(qtyRad * val, radius.getParser());
        //keep the same number on the innermost circle
        this.circumferentialSpacing = new Value(2 * Math.PI * val / qtyIn, circumferentialSpacing.getParser());
        this.changeObservers.notify(this);
    }
    @Override
    public void setRadialSpacing(String val) throws BadFormulaException {
        this.setRadialSpacing(Double.parseDouble(val));
    }

    @Override
    public Value getCircumferentialSpacing() {
        return circumferentialSpacing;
    }
    @Override
    public void setCircumferentialSpacing(double val) { 
        // Only this Value changes, so the inner count and points per ring follow from it.
        if (val == 0) { return; }
        
        val = Math.abs(val);
        this.circumferentialSpacing = new Value(val, circumferentialSpacing.getParser());
        this.changeObservers.notify(this);
    }
    @Override
    public void setCircumferentialSpacing(String val) throws BadFormulaException {
        this.setCircumferentialSpacing(Double.parseDouble(val));
    }

    @Override
    public double[] getWidthAndHeight() {
        List<Double> x = new ArrayList<>();
        List<Double> y = new ArrayList<>();

        this.streamTransforms().forEach((t) -> {
            x.add(t.getTranslateX());
            y.add(t.getTranslateY());
        });
        // Adding the absolute values of max and min gives max minus min when the points straddle
        // the origin, as the centre point at the origin makes them do.
        double rightX = Math.abs(Collections.max(x));
        double leftX = Math.abs(Collections.min(x));
        double upY = Math.abs(Collections.max(y));
        double downY = Math.abs(Collections.min(y));

        return new double[] {rightX + leftX, upY + downY};
    }

    @Override
    public void addExportPDAttributes(Map<String, Object> attributeMap) {
        // These keys match the ones importYAML reads back.
        attributeMap.put("patternType", this.getPatternType().getValue());

        attributeMap.put("radius", radius.exportPD());
        attributeMap.put("radialSpacing", radialSpacing.exportPD());
        attributeMap.put("circumferentialSpacing", circumferentialSpacing.exportPD());
    }

    public static CircularPattern importYAML(Map<String, Object> patternMap) {
        Parser parser = new Parser();
        // Values are read through toString and parsed as doubles; a missing key fails at toString.
        double radius = Double.parseDouble(patternMap.get("radius").toString());
        double radialSpacing = Double.parseDouble(patternMap.get("radialSpacing").toString());
        double circumferentialSpacing = Double.parseDouble(patternMap.get("circumferentialSpacing").toString());
        return new CircularPattern(radius, radialSpacing, circumferentialSpacing, parser);
    }
    // consistent with transform lists
    public int thingsOnCircle(int i) {
        // Ring 0 is the centre and holds one point. Ring i holds the truncated quotient of its
        // circumference 2π·i·radialSpacing over the circumferential spacing. Constants.eps is
        // added so an exact multiple is not lost to rounding before truncation. For example,
        // spacing 2, arc π and ring 2 give 8π/π = 8.
        if (i > getRadiiNumber().getVal() + 1) {
            Logger.getInstance().addEntry("silly", "The " + i + "th circle does not exist!");
            return 0;
        }
        if (i < 0){
            Logger.getInstance().addEntry("silly", "The " + i + "th circle does not exist, since there can only be a positive number of circles");
            return 0;
        }
        
        if (i == 0){
            return 1;
        }    
        else {
            double circumference = 2* Math.PI * (i * radialSpacing.getVal()) + Constants.eps;
            return (int) (Math.abs(circumference/circumferentialSpacing.getVal()));
        }
    }


    /**
     * Builds one translation per point, from the centre outwards. With the defaults, rings 0, 1
     * and 2 hold 1, 4 and 8 points, 13 transforms in all.
     */
    @Override
    public List<AffineTransform> getTransforms() {
        double rs = radialSpacing.getVal();
        double cs = circumferentialSpacing.getVal();
        double circles = getRadiiNumber().getVal();
        
        int numberOfCircles = (int) circles;

        int[] thingPerCircle = new int[numberOfCircles + 1];
        thingPerCircle[0] = 1;
        double[] angle = new double[numberOfCircles + 1];
        angle[0] = 0;
        
        for(int i = 1; i <= numberOfCircles; i++){
            thingPerCircle[i] = thingsOnCircle(i);
            // The angular step on ring i is arc length over ring radius. Ring 1 with the defaults
            // gets π/2, placing points at (2,0), (0,2), (-2,0) and (0,-2).
            angle[i] = cs/(i *rs);
        }

        int total = 0;
        for(int i = 0; i <= numberOfCircles; i++){
            total += thingPerCircle[i];
        }

        ArrayList<AffineTransform> transforms = new ArrayList<>(total);
        for(int i = 0; i < total; i++){
            transforms.add(new AffineTransform());
        }

        // counterCircle is the current ring and counterRotate the index of the point on it.
        int counterCircle = 0;
        int counterRotate = 0;
        for (int i = 0; i < total; i++){
            double dx = counterCircle * rs * Math.cos(counterRotate * angle[counterCircle]);
            double dy = counterCircle * rs * Math.sin(counterRotate * angle[counterCircle]);
            
            transforms.get(i).concatenate(AffineTransform.getTranslateInstance(dx,dy));

            counterRotate++;
            //if reached the end of the circle, move to the next circle
            while (counterCircle <= numberOfCircles && counterRotate == thingPerCircle[counterCircle]){
                    counterCircle++;
                    counterRotate = 0;
                }
        }
        return transforms;
    }
    
    
    
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // Tools are added in the order getTools returns them.
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);

        EditorContextBarBuilder builder = new EditorContextBarBuilder(editor);
        List<ContextTool> tools = getTools(builder);
        tools.stream().forEachOrdered((tool) -> {
            props.addFixedTool(tool);
        });

        return props;
    }
    /**
     * Tool order: radial spacing, radius, ring count, then inner count.
     */
    public static ArrayList<ContextTool> getTools(EditorContextBarBuilder builder) {
        ArrayList<ContextTool> patternTools = new ArrayList<>();
        patternTools.add(new PatternRadialSpacingTool(builder.getEditor()));
        patternTools.add(new PatternRadiusTool(builder.getEditor()));
        patternTools.add(new PatternRadiiNumberTool(builder.getEditor()));
        patternTools.add(new PatternInnerNumberTool(builder.getEditor()));        
        return patternTools;
    }
    
   
    @Override
    public CircularPattern clone() throws CloneNotSupportedException {
        // super.clone copies field references, so the Values are replaced with clones.
        // changeObservers is not reassigned, so the clone refers to the same observer object as
        // this pattern.
        CircularPattern pattern = (CircularPattern) super.clone();
        pattern.radius = this.radius.clone();
        pattern.radialSpacing = this.radialSpacing.clone();
        pattern.circumferentialSpacing = this.circumferentialSpacing.clone();
        return pattern;
    }
    @Override
    public CircularPattern copy() {
        // Goes through the copy constructor, which gives the copy a fresh observer set.
        return new CircularPattern(this);
    }
    @Override
    public boolean duplicates(Pattern pattern) {
        if (!(pattern instanceof CircularPattern)) {
            return false;
        }
        CircularPattern circPattern = (CircularPattern) pattern;
        // Compares the three raw values with equals, so there is no tolerance. The single &
        // evaluates all three comparisons.
        if (!((this.radius.getVal().equals(circPattern.radius.getVal())
                & this.radialSpacing.getVal().equals(circPattern.radialSpacing.getVal())
                & this.circumferentialSpacing.getVal().equals(circPattern.circumferentialSpacing.getVal())
                ))) {
            return false;
        }
        return true;
    }


    @Override
    public List<Selectable2D> makePatternDraggables(HasPattern hp) {
        List<Selectable2D> draggables = new ArrayList<>();
        DraggableCircularPattern dr;

        // make draggableRadius for each compass direction and place in appropriate position
        dr = new DraggableCircularPattern(hp, getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dr);
        
        dr = new DraggableCircularPattern(hp, getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dr);
 
        dr = new DraggableCircularPattern(hp, getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dr);
        
        dr = new DraggableCircularPattern(hp, getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dr);
 
        return draggables;
    }
}
