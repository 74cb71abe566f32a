/*
 * Holds four ratios, for an anchor point and an end point in x and y, as parser-backed Value
 * objects. Each ratio defaults to 1.0. YAML import starts from those defaults and overrides only
 * the keys present, resolving them against the parser's last parameter subset. exportPD writes all
 * four back under a single "PositionRatios" key, and the getters return evaluated doubles.
 */
package com.melrivel.things.thing2d;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public class PositionRatios {
  private Value anchorRatioX;
  private Value anchorRatioY;
  private Value endPtRatioX;
  private Value endPtRatioY;
  
  public PositionRatios( Parser p ) {
    anchorRatioX = new Value(1.0,p);
    anchorRatioY = new Value(1.0,p);
    endPtRatioX = new Value(1.0,p);
    endPtRatioY = new Value(1.0,p);
  }
  
  /**
   * Copies only ratios that pass Value.validate. A ratio that fails stays null in the new object
   * rather than taking the 1.0 default.
   */
  public PositionRatios( PositionRatios other ) {
    if( Value.validate(other.anchorRatioX) ) { anchorRatioX = other.anchorRatioX.copy(); }
    if( Value.validate(other.anchorRatioY) ) { anchorRatioY = other.anchorRatioY.copy(); }
    if( Value.validate(other.endPtRatioX) ) { endPtRatioX = other.endPtRatioX.copy(); }
    if( Value.validate(other.endPtRatioY) ) { endPtRatioY = other.endPtRatioY.copy(); }
  }
  
  public static PositionRatios importFreeCalloutPositionRatiosYAML( Map<String, Object> attributeMap, Parser p) throws BadFormulaException {
    PositionRatios positionRatios = new PositionRatios(p );
    // Every key present is converted against this same parameter subset; a missing key keeps its
    // 1.0 default from the constructor.
    ParameterSet parameterSet = p.getLastParameterSubSet();
    
    if (attributeMap.containsKey("anchorRatioX")) {
      positionRatios.setAnchorRatioX( Value.makeValueFromYAML(attributeMap.get("anchorRatioX"), parameterSet) );
    }
    if (attributeMap.containsKey("anchorRatioY")) {
      positionRatios.setAnchorRatioY( Value.makeValueFromYAML(attributeMap.get("anchorRatioY"), parameterSet) );
    }
    if (attributeMap.containsKey("endPtRatioX")) {
      positionRatios.setEndPtRatioX( Value.makeValueFromYAML(attributeMap.get("endPtRatioX"), parameterSet) );
    }
    if (attributeMap.containsKey("endPtRatioY")) {
      positionRatios.setEndPtRatioY( Value.makeValueFromYAML(attributeMap.get("endPtRatioY"), parameterSet) );
    }
    
    return positionRatios;
  }
  
  /**
   * LinkedHashMap keeps the four keys in the order written. The outer map nests them under one
   * key, giving for example {PositionRatios: {anchorRatioX: ..., anchorRatioY: ..., endPtRatioX:
   * ..., endPtRatioY: ...}}.
   */
  public Map<String,Map<String, Object>> exportPD() {
    Map<String, Object>  attributeMap = new LinkedHashMap<>();
    attributeMap.put("anchorRatioX", anchorRatioX.exportPD());
    attributeMap.put("anchorRatioY", anchorRatioY.exportPD());
    attributeMap.put("endPtRatioX", endPtRatioX.exportPD());
    attributeMap.put("endPtRatioY", endPtRatioY.exportPD());

    Map<String, Map<String, Object> >  topLevel = new LinkedHashMap<>();
    topLevel.put("PositionRatios", attributeMap);
    return topLevel;
  }
  
  public double getAnchorRatioX() {
    return anchorRatioX.getVal();
  }

  /**
   * The double setters wrap the number in a new Value bound to the given parser. The Value
   * overloads store the caller's object itself, so a later change to that object shows through
   * here.
   */
  public void setAnchorRatioX( double anchorRatioX, Parser p ) {
    this.anchorRatioX = new Value(anchorRatioX,p);
  }
  
  public void setAnchorRatioX( Value anchorRatioX ) {
    this.anchorRatioX = anchorRatioX;
  }
  
  public double getAnchorRatioY() {
    return anchorRatioY.getVal();
  }

  public void setAnchorRatioY( double anchorRatioY, Parser p ) {
    this.anchorRatioY = new Value(anchorRatioY,p);
  }
  
  public void setAnchorRatioY( Value anchorRatioY ) {
    this.anchorRatioY = anchorRatioY;
  }
  
  public double getEndPtRatioX() {
    return endPtRatioX.getVal();
  }

  public void setEndPtRatioX( double endPtRatioX, Parser p ) {
    this.endPtRatioX = new Value(endPtRatioX,p);
  }
  
  public void setEndPtRatioX( Value endPtRatioX ) {
    this.endPtRatioX = endPtRatioX;
  }
  
  public double getEndPtRatioY() {
    return endPtRatioY.getVal();
  }

  public void setEndPtRatioY( double endPtRatioY, Parser p ) {
    this.endPtRatioY = new Value(endPtRatioY,p);
  }
  
  public void setEndPtRatioY( Value endPtRatioY ) {
    this.endPtRatioY = endPtRatioY;
  }
}
