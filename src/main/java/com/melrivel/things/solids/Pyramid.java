/*
 * Holds a pyramid solid defined by three formula-backed Values: height, and the base extents along
 * x and y. It also has a frustum height that stays the formula "NaN" unless one is given. A
 * pyramid is built either from a parser, with its dimensions filled in later through the Value
 * setters, or directly from Values. importYAML takes the first route: it picks the node's own
 * Parser when one is present, sets each dimension, and then hands the common Solid attributes to
 * Solid.importHelperYAML. The base is centred on the origin, so its minima are half of each
 * extent, negated.
 */
package com.melrivel.things.solids;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.StringHelpers;

import java.io.IOException;
import java.util.Map;

public class Pyramid extends Solid {

    private Value height, xLength, yLength;
    private Value frustumHeight;// "NaN" unless set

    public Pyramid(Parser parser) {
        super();
        // The parser is installed with deepSet true before any Value exists. The three dimension
        // fields stay null here, so the Double getters and setters need the matching Value setter
        // to have run first.
        setParser(parser, true);
        height = null;
        xLength = null;
        yLength = null;

        try {
            // The frustum height starts as the formula "NaN" on the same parser. A
            // BadFormulaException here is only logged, which leaves frustumHeight null.
            frustumHeight = new Value("NaN", parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("error", "shouldn't happen");
        }
    }

    public Pyramid(Value height, Value xLength, Value yLength) {
        super();
        // The solid takes its parser from the height Value, so height must not be null. The other
        // Values are stored as given.
        setParser(height.getParser(), true);
        this.height = height;
        this.xLength = xLength;
        this.yLength = yLength;

        try {
            frustumHeight = new Value("NaN", height.getParser());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("error", "shouldn't happen");
        }
    }

    public Pyramid(Value height, Value xLength, Value yLength, Value frustumHeight) {
        super();
        // All four Values, including frustumHeight, are stored by reference.
        this.height = height;
        this.xLength = xLength;
        this.yLength = yLength;
        this.frustumHeight = frustumHeight;
    }

    private Pyramid(Pyramid pyramid) {
        // Used only by copy(). Once the Solid part is built from the source, each of the source's
        // four Values is wrapped in a new Value.
        super(pyramid);
        height = new Value(pyramid.getHeight());
        xLength = new Value(pyramid.getxLength());
        yLength = new Value(pyramid.getyLength());
        frustumHeight = new Value(pyramid.getFrustumHeight());
    }

    @Override
    public Point3D getViewMinima() {
        // Reuses getRealMinima with AS_IS and adds z = 0. The view minimum is therefore the corner
        // of the base, measured from the origin.
        double[] minima = this.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        Point3D point3D = new Point3D(minima[0], minima[1], 0.0);
        return point3D;
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        // Each minimum is half an extent, negated. For example, xLength 4 and yLength 6 give {-2,
        // -3}. The connection type is not consulted.
        return new double[]{-xLength.getVal() / 2.0, -yLength.getVal() / 2.0};
    }

    @Override
    public Thing3D copy() {
        return new Pyramid(this);
    }

    @Override
    public String getDescriptiveLabel() {
        return "Pyramid";
    }

    public static Pyramid importYAML(Thing3D parent, Map<String, Object> pyramidMap, Parser parentParser) {
        Parser p;
        // A node with its own Parser entry gets a parser imported under the parent's. Otherwise
        // the parent's parser is used directly.
        if (pyramidMap.containsKey("Parser")) {
            p = Parser.importYAML((Map<String, Object>) pyramidMap.get("Parser"), parentParser);
        } else {
            p = parentParser;
        }
        Pyramid pyramid = new Pyramid(p);

        try {
            // Each dimension is parsed from the string form of its map entry, using p. A bad
            // formula logs the message, the whole map and the exception text, and the import goes
            // on, so that dimension stays null.
            pyramid.setHeight(new Value(pyramidMap.get("height").toString(), p));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not decode height for pyramid");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                Logger.getInstance().addEntry("minor", ex1.getMessage());
            }
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        try {
            pyramid.setxLength(new Value(pyramidMap.get("xLength").toString(), p));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not decode xLength for pyramid");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                Logger.getInstance().addEntry("minor", ex1.getMessage());
            }
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        try {
            pyramid.setyLength(new Value(pyramidMap.get("yLength").toString(), p));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not decode yLength for pyramid");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                Logger.getInstance().addEntry("minor", ex1.getMessage());
            }
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        // frustumHeight is optional. When the key is absent, the "NaN" Value from the constructor
        // remains.
        if (pyramidMap.containsKey("frustumHeight")) {
            try {
                pyramid.setFrustumHeight(new Value(pyramidMap.get("frustumHeight").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not decode frustumHeight for pyramid");
                try {
                    Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
                } catch (IOException ex1) {
                    Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                    Logger.getInstance().addEntry("minor", ex1.getMessage());
                }
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }

        // Common Solid attributes are read with the pyramid's own parser p.
        Solid.importHelperYAML(parent, pyramid, pyramidMap, p);

        return pyramid;
    }

    public Value getxLength() {
        return xLength;
    }

    public Double getxLengthDouble() {
        return xLength.getVal();
    }

    public void setxLength(Value xLength) {
        this.xLength = xLength;
    }

    public void setxLength(Double xLength) {
        // The number is written into the existing Value through setValStr instead of replacing it,
        // so xLength must already hold a Value.
        this.xLength.setValStr(xLength.doubleValue());
    }

    public Value getyLength() {
        return yLength;
    }

    public Double getyLengthDouble() {
        return yLength.getVal();
    }

    public void setyLength(Value yLength) {
        this.yLength = yLength;
    }

    public void setyLength(Double yLength) {
        this.yLength.setValStr(yLength.doubleValue());
    }

    /**
     * @return the height
     */
    public Value getHeight() {
        return height;
    }

    /**
     * @return the height
     */
    public Double getHeightDouble() {
        return height.getVal();
    }

    /**
     * @param height the height to set
     */
    public void setHeight(Value height) {
        this.height = height;
    }

    /**
     * @param height the height to set
     */
    public void setHeigth(Double height) {
        // Like the other Double setters, this updates the current height Value in place, so height
        // must not be null.
        this.height.setValStr(height.doubleValue());
    }

    public Double getFrustumHeightDouble() {
        return frustumHeight.getVal();
    }

    public Value getFrustumHeight() {
        return frustumHeight;
    }

    public void setFrustumHeight(Value frustumHeight) {
        this.frustumHeight = frustumHeight;
    }

    public void setFrustumHeight(Double frustumHeight) {
        // Writes into the current frustum Value. With the parser constructors, that Value is the
        // "NaN" one unless it has been replaced.
        this.frustumHeight.setValStr(frustumHeight.doubleValue());
    }
}
