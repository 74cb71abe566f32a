/*
 * Holds one scalar both as formula text (valStr) and as its computed number (val), and keeps the
 * two in step. Text is set through setValStr. Plain numbers are parsed directly. Formulas are
 * evaluated by the attached ParameterSet, and the Value then registers with that set's Parser so
 * that onParserModified can recompute it when parameters change. Number changes go through setVal,
 * which fires the inherited value-changed listeners unless the new number equals the old one. The
 * arithmetic and trig helpers build new formula text on a copy that shares the same ParameterSet,
 * so the results stay live formulas, while the double overloads store a plain constant instead.
 */
package com.melrivel.space;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Used to represent any scalar that is parsed and written to PDP files. This
 * includes actions, groups of actions, and dimensions.
 *
 */
@Persist(type = Persist.PersistType.SINGLE)
public final class Value extends ObservableValue implements ParserChangedListener, UnCloneable, HasDoubleVal {

    /**
     * Persisted string representation of the value.
     */
    @Persist
    private String valStr;

    /**
     * Cached value of the parsed scalar representation. For actions, this should
     * always be set using the setVal method, to ensure that observers get notified.
     */
    private transient Double val;

    /**
     * If there is a large list of parsing complicated values that are entirely
     * numeric, we would like to avoid parsing them. This flag is used to indicate
     * whether the valStr is a plain number.
     */
    private Boolean numeric;
    /**
     * Supplies formula parsing and the Parser this Value listens to. When it is null, formulas are
     * not evaluated and getVal falls back to reading valStr as a plain double.
     */
    private ParameterSet parameterSet;

    /**
     * True only when both text and number exist and the number is finite, so the NaN left by
     * setValStrNoRecalc and the Infinity from dividing by zero both fail.
     */
    public static boolean validate(Value v) {
        return (v != null && v.valStr != null && v.val != null && !v.val.isInfinite() && !v.val.isNaN());
    }

    /**
     * An empty argument list yields true, since allMatch over no elements succeeds; a null element
     * fails through the single-value check.
     */
    public static boolean validate(Value... values) {
        return Arrays.asList(values).stream().allMatch((value) -> validate(value));
    }

    /**
     * The Value itself must be non-null. Only its text is tested, so "0.0" passes even when val is
     * null.
     */
    public static boolean valStrNotNullOrEmpty(Value v) {
        String ValStr = v.getValStr();
        return ValStr != null && !ValStr.isEmpty();
    }

    // getters
    /**
     * 	Called to see the parsed result of the formula. Lazily parses the result
     * when there is no parser, so no exceptions are thrown in this method.
     *
     * @return the parsed value of the formula.
     */
    @Override
    public Double getVal() {
        // With a ParameterSet attached, the number comes only from ReCalc and nothing is parsed
        // here. Without one, text that does not parse as a double leaves val null and null is
        // returned. Text that does parse goes through setVal, which fires listeners because the
        // old value was null.
        if (val == null && parameterSet == null) { // No parser - must be parseable as double
            StringHelpers.parseDouble(valStr).ifPresent((v) -> setVal(v));
        }
        return val;
    }

    @Override
    public void setVal(Double val) {
        Double oldVal = this.val;
        this.val = val;
        // Text is derived from the number only when no text exists, so an existing formula is
        // never overwritten here; e.g. setVal(2.0) on empty text leaves valStr "2.0".
        if ((null == valStr || valStr.isEmpty()) && val != null) {
            valStr = Double.toString(val);
        }
        // Listeners fire whenever the previous number was null, and otherwise only when
        // ScalarMath.equal reports a difference, so setting the same number again is silent.
        boolean fireChangedListeners = true;
        if (null != oldVal) {
            fireChangedListeners = !ScalarMath.equal(this.val, oldVal);
        }
        if (fireChangedListeners) {
            fireValueChangedListeners();
        }
    }

    /**
     *
     * Sets the value without firing listeners.
     *
     * @param val
     */
    @Override
    public void setValQuietly(Double val) {
        // Leaves valStr untouched, so text and number can disagree until the next setVal or
        // ReCalc.
        this.val = val;
    }

    /**
     * For an action, getValue()>0.5 --> true. This can be used to set a Node's
     * visibility. If the value is null (such as if it has not
     * ever been intialized) it will return true.
     *
     * @return
     */
    public Boolean getTruth() {
        // A NaN value is treated like an unset one, so it yields true.
        if (val != null && !val.isNaN()) {
            // The threshold is strict: 0.6 gives true, while 0.5 and any negative number give
            // false.
            return (val > 0.5);
        } else {
            Logger.getInstance().addEntry("debug", "Value was null. ValStr: " + valStr);
            // The parser is written out only when a parameter set is attached.
            Logger.getInstance().addEntry("debug", "Parser: " + (parameterSet == null ? "none" : PDWriter.writeYAMLString(parameterSet.getParser())));
            return true;
        }
    }

    /**
     * Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; val must be non-null.
     */
    public Integer getInt() {
        return val.intValue();
    }

    /* Parses valStr as a string rather than as a number.
     */
    public String getParsedString() throws BadFormulaException {
        // Needs an attached ParameterSet; the text is handed to parseString unchanged.
        return parameterSet.parseString(valStr);
    }

    public String getValStr() {
        return valStr;
    }

    // setters
    /**
     * Sets the ValStr without recalculating; the value becomes NaN.
     *
     * @param ValStr
     */
    public void setValStrNoRecalc(String ValStr) {
        valStr = ValStr;
        // Clearing the flag makes isNumeric recompute it from the new text when next asked.
        numeric = null;
        // Goes through setVal rather than the quiet setter, so the usual change check and listener
        // notification apply to the NaN placeholder.
        setVal(Double.NaN);
        // Registers with the parser when the new text is a formula, so a later onParserModified
        // evaluates it.
        addListenerIfNeeded();
    }

    /**
     * Sets the string representation of the value, and evaluates it if needed.
     * If there is a problem parsing, throw a BadFormulaException. Whether the
     * string is numeric is decided by StringHelpers.isStringNumeric.
     *
     * @param valStr
     * @throws BadFormulaException
     */
    public void setValStr(String valStr) throws BadFormulaException {
        // Classifies the text first and then delegates; callers that already know the text is a
        // plain number can call the two-argument form directly.
        setValStr(valStr, StringHelpers.isStringNumeric(valStr));
    }

    /**
     * The caller's flag is stored as given, before anything else, so that isNumeric and ReCalc see
     * it.
     */
    public void setValStr(String valStr, boolean isNumeric) throws BadFormulaException {
        numeric = isNumeric;
        this.valStr = valStr;

        // Non-numeric text with no ParameterSet falls through both branches: only the text
        // changes, and val keeps its previous number.
        if (isNumeric) {
            // Case:  "-(-3)" seems to becone "3" when set to get from valStr, which
            //        looks like "-(-3)" when "3" is being dragged.  This sets valStr
            //        to be "(3)" so that it is numeric (will alwasy have paranethesis
            //        around it.  Then we get just "-" in front of the parens
            //         and remove all other leading -+
            String parsedStr = StringHelpers.trimParenthesis(valStr);
            // Only the first character decides the sign, and all leading signs are then stripped.
            // For text with no parentheses to trim, "-5" gives -5.0, "+5" gives 5.0, and "--5"
            // also gives -5.0.
            boolean hasMinusSign = parsedStr.startsWith("-");
            parsedStr = StringUtils.stripStart(parsedStr, "-+"); // doesn't change input string like trim()
            parsedStr = StringHelpers.trimParenthesis(parsedStr);
            // If the caller marked text as numeric that does not parse after stripping, this
            // throws NumberFormatException rather than BadFormulaException.
            double number = Double.parseDouble(parsedStr);
            if (hasMinusSign) {
                number *= -1.0;
            }
            if (hasMinusSign) {
                parsedStr = "-" + parsedStr;
            }
            // The stored text is rewritten to the normalized form, so "+5" is saved as "5".
            this.valStr = parsedStr;
            setVal(number);
        } else if (null != parameterSet) {

            // isNumeric is false on this branch, so the check reduces to the parser existing and
            // the text being non-null.
            boolean canAddListener = canAddListener(false);

            // add the listener if it is needed
            if (canAddListener) {
                parameterSet.getParser().addListener(this);
            }

            // Evaluates at once so val reflects the new formula; a parse failure propagates as
            // BadFormulaException with valStr already replaced.
            ReCalc();
        }
    }

    /**
     * Like setValStr(double) but silent: the text becomes the Double.toString form, so 1.5 gives
     * "1.5", and no listener is told.
     */
    public void setValStrQuietly(double val) {
        this.valStr = Double.toString(val);
        this.numeric = true;
        setValQuietly(val);
    }

    /**
     * Marking the text numeric makes ReCalc skip this Value, so the number stays fixed when
     * parameters change.
     */
    public void setValStr(double val) {
        this.valStr = Double.toString(val);
        this.numeric = true;
        setVal(val);
    }

    /**
     * Get the parser of the ParameterSet.
     *
     * @return
     */
    public Parser getParser() {
        // Requires an attached ParameterSet.
        return parameterSet.getParser();
    }

    public ParameterSet getParameterSet() {
        return parameterSet;
    }

    /**
     * A null parser detaches from the old one and clears val, so a later getVal re-reads valStr as
     * a plain double. A non-null parser is reduced to its last parameter subset.
     */
    public void setParser(Parser parser) {
        if (parser == null) {
            if (parameterSet != null) {
                parameterSet.getParser().removeListener(this);
            }
            parameterSet = null;
            val = null;
        } else {
            setParameterSet(parser.getLastParameterSubSet());
        }
    }

    /**
     * Call the ValueChangedListener when the ParameterSet is changed.
     */
    public void setParameterSet(ParameterSet parameterSet) {
        // Unsubscribing from the previous parser first keeps this Value from being recalculated by
        // a parser it no longer uses.
        if (this.parameterSet != null) {
            this.parameterSet.getParser().removeListener(this);
        }
        // Unlike setParser(null), clearing here keeps the current val.
        if (parameterSet == null) {
            this.parameterSet = null;
        } else {
            this.parameterSet = parameterSet;
            addListenerIfNeeded();

            // When the text is still null, as in the formula constructors, evaluation waits for
            // setValStr.
            if (valStr != null) {
                try {
                    this.ReCalc();
                } catch (BadFormulaException ex) {
                    // A failing formula is logged, not thrown, and val keeps its old number.
                    Logger.getInstance().addEntry("debug", "Shouldn't get this error in setParser - should always set parser first then valstr");
                }
            }
        }
    }

    /**
     * Only formulas are registered; plain numbers and null text have nothing to recalculate.
     */
    private void addListenerIfNeeded() {
        // add the listener if it is needed
        if (parameterSet != null && canAddListener()) {
            parameterSet.getParser().addListener(this);
        }
    }

    /**
     * Callers must ensure parameterSet is non-null. The numeric test goes through isNumeric, which
     * may compute and cache the flag.
     */
    private boolean canAddListener() {
        if (parameterSet.getParser() == null) {
            Logger.getInstance().addEntry("error", "No parser in parameterSet of Value");
            return false;
        }
        return (valStr != null && !isNumeric());
    }

    /**
     * Same test, but with the flag supplied by the caller instead of isNumeric().
     */
    private boolean canAddListener(boolean isNumeric) {
        if (parameterSet.getParser() == null) {
            Logger.getInstance().addEntry("error", "No parser in parameterSet of Value");
            return false;
        }
        return (valStr != null && !isNumeric);
    }

    /**
     * Caches the classification. Null means unknown, e.g. after setValStrNoRecalc, and is then
     * recomputed from the current text.
     */
    public boolean isNumeric() {
        if (null == numeric) {
            numeric = StringHelpers.isStringNumeric(valStr);
        }
        return numeric;
    }

    // constructor
    public Value() {
        // setVal below finds the text empty and fills it, so a default Value ends with valStr
        // "0.0" and val 0.0.
        valStr = "";
        numeric = true;
        setVal(0d);
        parameterSet = null;
    }

    public Value(Parser parser) {
        // Because the text starts as "0" marked numeric, attaching the parser neither registers a
        // listener nor recalculates.
        valStr = "0";
        numeric = true;
        setVal(0d);
        // A null parser clears val again here, leaving getVal to re-read "0" lazily.
        setParameterSetFromParser(parser);
    }

    public Value(String ValStr, ParameterSet parameterSet) throws BadFormulaException {
        // Order matters: the ParameterSet must be in place before setValStr, otherwise a formula
        // is stored without being evaluated.
        setParameterSet(parameterSet);
        setValStr(ValStr);
    }

    public Value(String ValStr, Parser parser) throws BadFormulaException {
        // Same ordering, with the parser reduced to its last parameter subset.
        setParameterSetFromParser(parser);
        setValStr(ValStr);
    }

    public Value(Double val, Parser parser) {
        setParameterSetFromParser(parser);
        try {
            // Forced onto the numeric branch; e.g. -2.5 gives text "-2.5" and val -2.5.
            setValStr(val.toString(), true);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.toString());
        }
    }

    public Value(Double val, ParameterSet parameterSet) {
        // Fields are assigned directly, so no listener fires and no recalculation runs; with
        // numeric true, no parser listener is added.
        numeric = true;
        this.parameterSet = parameterSet;
        addListenerIfNeeded();
        this.val = val;
        this.valStr = val.toString();
    }

    public Value(Value value) {
        // The copy shares the same ParameterSet object and registers its own listener when its
        // text is a formula, so it is recalculated independently of the source.
        this.val = value.val;
        this.valStr = value.valStr;
        this.numeric = value.numeric;
        this.parameterSet = value.getParameterSet();
        addListenerIfNeeded();
    }

    private void setParameterSetFromParser(Parser parser) {
        setParser(parser);
    }

    /**
     * Used by the helpers that are not in-place, so the receiver keeps its own text and number.
     */
    public Value copy() {
        return new Value(this);
    }

    // UnCloneable - if you use defaults use this
    @Override
    public Value clone() throws CloneNotSupportedException {
        // Returns a fresh copy through the copy constructor rather than Object.clone.
        return new Value(this);
    }

    @Override
    public void unClone(Object o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String exportPD() {
        // Exports the raw text, so a formula is written as its expression and not as its current
        // number.
        return getValStr();
    }

    /**
     * Integers and Doubles become plain numbers, so 3 becomes text "3.0". Strings go through the
     * formula constructor and can throw. Any other type is logged and gives null.
     */
    public static Value makeValueFromYAML(Object object, ParameterSet parameterSet) throws BadFormulaException {
        Value returnValue;
        if (object instanceof Integer) {
            returnValue = new Value(((Integer) object).doubleValue(), parameterSet);
        } else if (object instanceof Double) {
            returnValue = new Value((Double) object, parameterSet);
        } else if (object instanceof String) {
            returnValue = new Value((String) object, parameterSet);
        } else {
            Logger.getInstance().addEntry("debug", "could not read value from " + object.getClass().getName());
            returnValue = null;
        }
        
        return returnValue;
    }

    public boolean duplicates(Value intendedValue) {
        // Compares text, not numbers: "1" and "1.0" do not match even though their values are
        // equal.
        return (intendedValue != null && valStr != null && intendedValue.valStr != null && valStr.equals(intendedValue.valStr));
    }

    //*****VALUE AS INCHES OPERATORS******
    public boolean approxEquals(Value value) {
        // Uses the shared Constants.eps tolerance.
        return approxEquals(value, Constants.eps);
    }

    public boolean approxEquals(Value value, double tolerance) {
        // False when either number is missing, so two unset Values never match through this
        // method.
        return (value != null && val != null && value.val != null && ScalarMath.equal(val, value.val, tolerance));
    }

    public static boolean approxEquals(Value val1, Value val2, double tolerance) {
        // Unlike the instance method, two null Values count as equal here.
        if (val1 == null && val2 == null) {
            return true;
        } else if (val1 == null || val2 == null) {
            return false;
        }

        return val1.approxEquals(val2, tolerance);
    }

    public boolean lessThan(Value value) {
        // The comparisons return false whenever either number is null, so lessThan and
        // greaterThanOrEqual can both be false for the same pair.
        return (value != null && val != null && value.val != null && ScalarMath.lessThan(val, value.val, Constants.eps));
    }

    public boolean lessThanOrEqual(Value value) {
        // Combines the tolerance-based strict test with ScalarMath.equal, so a value that method
        // treats as equal also passes.
        return (value != null && val != null && value.val != null && (ScalarMath.lessThan(val, value.val, Constants.eps) || ScalarMath.equal(val, value.val, Constants.eps)));
    }

    public boolean greaterThan(Value value) {
        return (value != null && val != null && value.val != null && ScalarMath.greaterThan(val, value.val, Constants.eps));
    }

    public boolean greaterThanOrEqual(Value value) {
        return (value != null && val != null && value.val != null && (ScalarMath.greaterThan(val, value.val, Constants.eps) || ScalarMath.equal(val, value.val, Constants.eps)));
    }

    //*****VALUE MATH******
    public void ReCalc() throws BadFormulaException {
        // Plain numbers and text without a ParameterSet are left as they are; a formula's result
        // goes through setVal, so listeners hear about changes.
        if (parameterSet != null && valStr != null && !numeric) {
            setVal(parameterSet.parse(valStr));
        }
    }

    public boolean isEmpty() {
        // Tests the text only, so a default Value, whose text is "0.0", is not empty.
        return valStr.isEmpty();
    }

    public Value combineWithAnd(Value v) throws BadFormulaException {
        // Builds "(a) AND (b)" in this Value's parser and evaluates the new Value at once.
        return new Value("(" + this.getValStr() + ") AND (" + v.getValStr() + ")", this.getParser());
    }

    public Value add(Value val) {
        // Checked only when assertions are enabled. The comparison uses equals, while min, max and
        // mod require the very same ParameterSet object.
        assert (parameterSet.equals(val.parameterSet)) : "value operations must have same parser.";
        Value outV = this.copy();
        try {
            // The result is "(a)+(b)", so "x" plus "2" gives "(x)+(2)", evaluated by the shared
            // ParameterSet. If the copy has no ParameterSet, only its text changes and its number
            // stays that of this Value.
            outV.setValStr("(".concat(outV.getValStr()).concat(")+(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value add(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        // The given text comes first here, giving "(s)+(a)".
        outV.setValStr("(".concat(ValStr).concat(")+(").concat(outV.getValStr()).concat(")"));
        return outV;
    }

    public Value add(double val) {
        Value outV = this.copy();
        // Works on numbers, not text, so any formula is replaced by a constant; e.g. 3.0 plus 2
        // gives text "5.0".
        outV.setValStr(this.val + val);
        outV.numeric = true;
        return outV;
    }

    public void addInPlace(double val) {
        // Same as add(double), but changes this Value and fires its listeners.
        setValStr(this.val + val);
        this.numeric = true;
    }

    public void addInPlace(Value val) throws BadFormulaException {
        // Uses the raw text fields and joins them with spaces, giving "(a) + (b)".
        setValStr("(" + valStr + ") + (" + val.valStr + ")");
    }

    public Value subtract(Value val) {
        assert (parameterSet.equals(val.parameterSet)) : "value operations must have same parser.";
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")-(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value subtract(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        // Gives "(a)-(s)", so the given text is subtracted from this Value.
        outV.setValStr("(".concat(outV.getValStr()).concat(")-(").concat(ValStr).concat(")"));
        return outV;
    }

    public Value subtract(double val) {
        Value outV = this.copy();
        // e.g. 5.0 minus 2 gives the constant "3.0".
        outV.setValStr(this.val - val);
        return outV;
    }

    public void subtractInPlace(double val) {
        setValStr(this.val - val);
    }

    public void subtractInPlace(Value val) throws BadFormulaException {
        setValStr("(" + valStr + ") - (" + val.valStr + ")");
    }

    public Value multiply(Value val) {
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")*(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value multiply(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        // The given text is placed first without parentheses of its own, so "2" and "x" give
        // "2*(x)".
        outV.setValStr(ValStr.concat("*(").concat(outV.getValStr()).concat(")"));
        return outV;
    }

    public Value multiply(double val) {
        Value outV = this.copy();
        outV.setValStr(this.val * val);
        return outV;
    }

    public void scale(String ValStr) throws BadFormulaException {
        // Changes this Value in place, using the same "s*(a)" shape as multiply(String).
        setValStr(ValStr + "*(" + this.getValStr() + ")");
    }

    public void scale(double val) {
        // Reads through getVal, so an unparsed plain number is resolved first; multiply(double)
        // reads the field directly instead.
        setValStr(this.getVal() * val);
    }

    public void move(double val) {
        // Replaces the text and number with the given constant; the old value is not added to it.
        setValStr(val);
    }

    public Value divide(Value val) {
        assert (parameterSet.equals(val.parameterSet)) : "value operations must have same parser.";
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(outV.getValStr()).concat(")/(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value divide(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        outV.setValStr("(".concat(outV.getValStr()).concat(")/(").concat(ValStr).concat(")"));
        return outV;
    }

    public Value divide(double val) {
        Value outV = this.copy();
        // Division by zero is not trapped: 1.0 divided by 0 gives Infinity, which validate then
        // rejects.
        outV.setValStr(this.val / val);
        return outV;
    }

    public Value sqrt() {
        Value outV = this.copy();
        try {
            // Only the text is wrapped, giving "sqrt(a)"; the parser evaluates it.
            outV.setValStr("sqrt(".concat(this.getValStr().concat(")")));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", this.getValStr());
        }
        return outV;
    }

    public Value power(Value val) {
        Value outV = this.copy();
        try {
            outV.setValStr("(".concat(this.getValStr()).concat(")^(").concat(val.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value power(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        outV.setValStr("(".concat(this.getValStr()).concat(")^(").concat(ValStr).concat(")"));
        return outV;
    }

    public Value power(double val) {
        Value outV = this.copy();
        // e.g. 2.0 to the power 3 gives the constant "8.0".
        outV.setValStr(Math.pow(this.val, val));
        return outV;
    }

    public Value min(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        // Gives "min((a),(s))", leaving the choice to the parser's min function.
        outV.setValStr("min((".concat(this.getValStr()).concat("),(").concat(ValStr).concat("))"));
        return outV;
    }

    public Value max(String ValStr) throws BadFormulaException {
        Value outV = this.copy();
        outV.setValStr("max((".concat(this.getValStr()).concat("),(").concat(ValStr).concat("))"));
        return outV;
    }

    public Value min(Value val) {
        // Requires the same ParameterSet instance, checked only with assertions enabled.
        assert (parameterSet != null && parameterSet == val.getParameterSet());
        Value outV = this.copy();
        try {
            outV.setValStr("min((".concat(this.getValStr()).concat("),(").concat(val.getValStr()).concat("))"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value max(Value val) {
        assert (parameterSet != null && parameterSet == val.getParameterSet());
        Value outV = this.copy();
        try {
            outV.setValStr("max((".concat(this.getValStr()).concat("),(").concat(val.getValStr()).concat("))"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", val.getValStr());
        }
        return outV;
    }

    public Value sin() {
        // Checked only with assertions enabled; without them, a missing ParameterSet leaves the
        // copy's text changed but unevaluated.
        assert (this.parameterSet != null && this.valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            // Gives "sin(a)" with no extra parentheses, since the function call already groups its
            // argument.
            outV.setValStr(("sin(").concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Formula Exception: " + ex.getMessage());
            Logger.getInstance().addEntry("debug", this.getValStr());
        }
        return outV;
    }

    public Value asin() {
        assert (this.parameterSet != null && this.valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr(("asin(").concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred: " + valStr);
        }
        return outV;
    }

    public Value cos() {
        assert (this.parameterSet != null && this.valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr(("cos(").concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred: " + valStr);
        }
        return outV;
    }

    public Value acos() {
        assert (this.parameterSet != null && this.valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr(("acos(").concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred: " + valStr);
        }
        return outV;
    }

    public Value tan() {
        assert (this.parameterSet != null && this.valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr(("tan(").concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + valStr);
        }
        return outV;
    }

    public Value atan() {
        assert (this.parameterSet != null && this.valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr(("atan(").concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + valStr);
        }
        return outV;
    }

    public Value abs() {
        assert (this.parameterSet != null && this.valStr != null) : "Value error: must be assigned.";
        Value outV = this.copy();
        try {
            outV.setValStr(("abs(").concat(this.getValStr()).concat(")"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + valStr);
        }
        return outV;
    }

    public static Value atan2(Value y, Value x) {
        // A parser mismatch is only logged; the formula is still built and evaluated with x's
        // ParameterSet.
        if (y.getParser() == null || x.getParser() == null
                || !x.getParser().equivalent(y.getParser())) {
            Logger.getInstance().addEntry("debug", "parser mismatch between values");
            ParameterSet mypset = null;
        }

        Value returnValue;
        try {
            // Gives "arctan2((y),(x))", with the y operand first.
            returnValue = new Value("arctan2((".concat(y.valStr).concat("),(").concat(x.valStr).concat("))"), x.getParameterSet());
        } catch (BadFormulaException ex) {
            // A formula that fails to parse yields null rather than an exception.
            returnValue = null;
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred, x: " + x.valStr + " y: " + y.valStr);
        }
        return returnValue;
    }

    public Value mod(Value val) {
        assert (parameterSet != null && parameterSet == val.getParameterSet());
        Value outV = this.copy();
        try {
            // Gives "mod((a),(b))".
            outV.setValStr(("mod((").concat(this.getValStr()).concat("),(").concat(val.getValStr()).concat("))"));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + valStr + " val: " + val.valStr);
        }
        return outV;
    }

    public Value mod360() {
        Value returnVal;
        // Returns null rather than a Value when there is nothing to parse with.
        if (parameterSet == null) { // it's a number
            Logger.getInstance().addEntry("debug", "tried to operate on a value with no parser");
            returnVal = null;
        } else {
            try {
                // Builds a fresh Value instead of a copy; e.g. "x" becomes "mod((x),360)".
                returnVal = new Value(("mod((").concat(this.getValStr()).concat("),360)"), this.getParameterSet());
            } catch (BadFormulaException ex) {
                returnVal = null;
                Logger.getInstance().addEntry("minor", "Bad Formula Should Not Have Occurred " + valStr);
            }
        }
        return returnVal;
    }

    //**********
    // If the value is modified via onParserModified in the Parser, then we
    // want to recalculate the single value
    //**********
    @Override
    public void onParserModified(Parser p) {
        try {
            // Re-evaluates after parameters change; a failure is logged and val keeps its previous
            // number.
            this.ReCalc();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
            Logger.getInstance().addEntry("debug", "valStr: " + this.getValStr());
        }
    }

    // in ActionValue, we might want to set valStr in one function, then val later
    @Override
    public boolean deferRecalcToLast() {
        // Returns false, so this Value is not marked for late recalculation.
        return false;
    }

    @Override
    public String toString() {
        // Fixed width ten with four decimals, so 3.14159 prints as "    3.1416".
        return String.format("%10.4f", val);
    }

    public static Value zero(Parser parser) {
        // Built through the numeric path, so the text is "0.0" and no parser listener is added.
        Value v = new Value(0d, parser);
        return v;
    }

    /**
     * Explicitly delete the value. Detaches it from the parser.
     */
    void dispose() {
        // Only detaches from the parser; the text and number stay readable.
        removeFromParser();
    }

    public void removeFromParser() {
        // Does nothing when no parameter set is attached.
        if (null != parameterSet && null != getParser()) {
            getParser().removeListener(this);
        }
    }

}
