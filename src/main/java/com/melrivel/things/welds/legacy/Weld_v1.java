/*
 * Holds one legacy weld as a size and a type, both formula Value objects tied to a parser, plus
 * the Connectable it belongs to. Welds are built by importPD from XML attributes or by importYAML
 * from a map, and are written back by exportPD. The type is kept as text and turned into a
 * WELD_TYPE on each getType call.
 */
package com.melrivel.things.welds.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.attachments.Connectable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class Weld_v1 {

  public enum WELD_TYPE {

    /**
     * ANY serves as a wildcard when collecting welds, rather than as a kind of weld.
     */
    SEAM, SPOT, TACK, ANY
  }

  private Value size, type;
  private Connectable parent;

  public Value getSize() {
    return size;
  }

  /**
   * A missing size reads as 0, so totals pass over unsized welds.
   */
  public double getSizeD() {
    if (size == null) {
      return 0;
    }
    return size.getVal();
  }

  public void setSize(Value size) {
    this.size = size;

  }

  public Weld_v1.WELD_TYPE getType() {
    // A BadFormulaException falls back to SEAM. Text that is not an enum constant name makes
    // valueOf throw IllegalArgumentException, which is not caught here.
    try {
      String typeStr = type.getParsedString();
      return WELD_TYPE.valueOf(typeStr);
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("silly", "Bad weld type");
      return WELD_TYPE.SEAM;
    }
  }

  public void setType(Value type) {
    this.type = type;
  }

  /**
   * The new type Value borrows the size's parser, so size must be set before this is called.
   */
  public void setType(Weld_v1.WELD_TYPE type) {
    this.type = new Value(size.getParser());
    this.type.setValStrNoRecalc(type.toString());
  }

  /**
   * Rebinds only the size value to the new parser.
   */
  public void setParser(Parser p) {
    if (size != null) {
      size.setParser(p);
    }
  }

  public Connectable getParent() {
    return parent;
  }

  public void setParent(Connectable parent) {
    this.parent = parent;
  }

  public Weld_v1() {
    type = null;
    size = null;
    parent = null;
  }

  /**
   * Size and type go through Value's copy constructor, while the parent reference is shared with
   * the source weld.
   */
  public Weld_v1(Weld_v1 w) {
    if (w.size != null) {
      size = new Value(w.size);
    }
    if (w.type != null) {
      type = new Value(w.type);
    }
    parent = w.parent;
  }

  /**
   * Size is read as a formula, and type is stored as raw text with no recalculation. A bad size
   * formula is logged and then rethrown to the caller.
   */
  public static Weld_v1 importPD(Element e, Parser p) throws BadFormulaException {
    try {
      Value size = new Value(e.getAttribute("size"), p);

      Value type = new Value(p);
      type.setValStrNoRecalc(e.getAttribute("type"));

      Weld_v1 w = new Weld_v1();
      w.setSize(size);
      w.setType(type);

      return w;
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "Could not import weld - Bad Formula" + ex.getMessage());
      throw ex;
    }
  }

  /**
   * Same as importPD but reads from a map; a missing "size" or "type" key gives null, and the
   * toString call then throws NullPointerException.
   */
  public static Weld_v1 importYAML(Map<String, Object> attributeMap, Parser p) throws BadFormulaException {
    try {
      Value size = new Value(attributeMap.get("size").toString(), p);

      Value type = new Value(p);
      type.setValStrNoRecalc(attributeMap.get("type").toString());

      Weld_v1 w = new Weld_v1();
      w.setSize(size);
      w.setType(type);

      return w;
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "Could not import weld - Bad Formula" + ex.getMessage());
      throw ex;
    }
  }

  /**
   * Stores the weld under the "Weld" key, replacing any earlier entry, and needs both size and
   * type to be non-null.
   */
  public void exportPD(Map<String, Object> parentMap) {
    Map<String, Object> weldMap = new LinkedHashMap<>();

    weldMap.put("size", size.exportPD());
    weldMap.put("type", type.exportPD());

    //put the weldMap as a child of the parent
    parentMap.put("Weld", weldMap);
  }

}
