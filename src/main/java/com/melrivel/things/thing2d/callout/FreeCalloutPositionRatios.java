/*
 * Holds four ratios, an x and a y for the anchor and for the end point, each stored as a
 * parser-backed Value so it can hold a constant or a formula. A new instance starts with all four
 * ratios at 1. The YAML import overrides only the keys present in the map, and exportPD writes all
 * four back under a single "FreeCalloutPositionRatios" key. The getters return each Value's
 * current number from getVal.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public class FreeCalloutPositionRatios {
    private Value anchorRatioX;
    private Value anchorRatioY;
    private Value endPtRatioX;
    private Value endPtRatioY;
    
    public FreeCalloutPositionRatios(Parser p) {
        anchorRatioX = new Value(1d, p);
        anchorRatioY = new Value(1d, p);
        endPtRatioX = new Value(1d, p);
        endPtRatioY = new Value(1d, p);
    }
    
    /**
     * A ratio is copied only when Value.validate accepts it; otherwise the field stays null, and
     * its getter or exportPD would then throw NullPointerException.
     */
    public FreeCalloutPositionRatios(FreeCalloutPositionRatios other)
    {
        if(Value.validate(other.anchorRatioX))
        {
            this.anchorRatioX = other.anchorRatioX.copy();
        }
        if(Value.validate(other.anchorRatioY))
        {
            this.anchorRatioY = other.anchorRatioY.copy();
        }
        if(Value.validate(other.endPtRatioX))
        {
            this.endPtRatioX = other.endPtRatioX.copy();
        }
        if(Value.validate(other.endPtRatioY))
        {
            this.endPtRatioY = other.endPtRatioY.copy();
        }
    }

    public static FreeCalloutPositionRatios importFreeCalloutPositionRatiosYAML(Map<String, Object> amap, Parser p) throws BadFormulaException
    {
        // Starting from the defaults means a missing key leaves that ratio at 1 rather than null.
        FreeCalloutPositionRatios positionRatios = new FreeCalloutPositionRatios(p);
        // Every ratio is parsed against the parser's last parameter subset, not a subset chosen
        // per key.
        ParameterSet ps = p.getLastParameterSubSet();
        if(amap.containsKey("anchorRatioX"))
        {
            // A BadFormulaException from any entry ends the import and reaches the caller; no
            // partly filled result is returned.
            positionRatios.setAnchorRatioX(Value.makeValueFromYAML(amap.get("anchorRatioX"), ps));
        }
        if(amap.containsKey("anchorRatioY"))
        {
            positionRatios.setAnchorRatioY(Value.makeValueFromYAML(amap.get("anchorRatioY"), ps));
        }
        if(amap.containsKey("endPtRatioX"))
        {
            positionRatios.setEndPtRatioX(Value.makeValueFromYAML(amap.get("endPtRatioX"), ps));
        }
        if(amap.containsKey("endPtRatioY"))
        {
            positionRatios.setEndPtRatioY(Value.makeValueFromYAML(amap.get("endPtRatioY"), ps));
        }
        return positionRatios;
    }
    
    public Map<String, Map<String, Object>> exportPD()
    {
        // LinkedHashMap keeps the four keys in insertion order, so the export lists them in a
        // fixed order.
        Map<String, Object> amap = new LinkedHashMap<>();
        amap.put("anchorRatioX",anchorRatioX.exportPD());
        amap.put("anchorRatioY",anchorRatioY.exportPD());
        amap.put("endPtRatioX",endPtRatioX.exportPD());
        amap.put("endPtRatioY",endPtRatioY.exportPD());
        Map<String, Map<String, Object>> topLevel = new LinkedHashMap<>();
        topLevel.put("FreeCalloutPositionRatios", amap);
        return topLevel;
    }
    
    public double getAnchorRatioX() {
        return anchorRatioX.getVal();
    }
    
    /**
     * Wraps a plain number in a new Value bound to the given parser, replacing any formula held
     * before.
     */
    public void setAnchorRatioX(double anchorRatioX, Parser p) {
        this.anchorRatioX = new Value(anchorRatioX, p);
    }

    public void setAnchorRatioX(Value anchorRatioX) {
        this.anchorRatioX = anchorRatioX;
    }

    public double getAnchorRatioY() {
        return anchorRatioY.getVal();
    }

    public void setAnchorRatioY(double anchorRatioY, Parser p) {
        this.anchorRatioY = new Value(anchorRatioY, p);
    }
    
    public void setAnchorRatioY(Value anchorRatioY) {
        this.anchorRatioY = anchorRatioY;
    }

    public double getEndPtRatioX() {
        return endPtRatioX.getVal();
    }

    public void setEndPtRatioX(double endPtRatioX, Parser p) {
        this.endPtRatioX = new Value(endPtRatioX, p);
    }

    public void setEndPtRatioX(Value endPtRatioX) {
        this.endPtRatioX = endPtRatioX;
    }

    public double getEndPtRatioY() {
        return endPtRatioY.getVal();
    }

    public void setEndPtRatioY(double endPtRatioY, Parser p) {
        this.endPtRatioY = new Value(endPtRatioY, p);
    }

    public void setEndPtRatioY(Value endPtRatioY) {
        this.endPtRatioY = endPtRatioY;
    }
}
