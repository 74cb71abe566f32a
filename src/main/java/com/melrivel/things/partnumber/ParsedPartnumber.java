/*
 * A part number computed by evaluating a formula against a Parser's parameter set. The result is
 * cached, and the object listens to the parser. Each parser change re-evaluates the formula, and
 * observers are notified only when the resulting text differs. A failed evaluation is logged and
 * leaves the previous cache in place, because the assignment never happens.
 */
package com.melrivel.things.partnumber;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;

import java.util.Map;

public final class ParsedPartnumber extends AbstractPartnumber
    implements ParserChangedListener {

  private Parser parser;
  private final String partnumberFormula;
  private String partnumberCache;

  public ParsedPartnumber(Parser parser, String partnumberFormula) {
    this.parser = parser;
    this.partnumberFormula = partnumberFormula;
    this.partnumberCache = null;
    this.parser.addListener(this);
    // Evaluates immediately. No observers exist yet, so any changed() call reaches none.
    onParserModified(parser);
  }

  public ParsedPartnumber(Parser parser, String partnumberFormula, String cleanedPartnumber) {
    this.parser = parser;
    this.partnumberFormula = partnumberFormula;
    // Takes already computed text as the cache and skips evaluation until the parser next reports
    // a change.
    this.partnumberCache = cleanedPartnumber;
    this.parser.addListener(this);
  }

  @Override
  public AbstractPartnumber copy() {
    // Re-evaluates the formula rather than copying the cache, and the copy registers itself as
    // another listener on the same parser.
    return new ParsedPartnumber(parser, partnumberFormula);
  }

  @Override
  public AbstractPartnumber concat(String addition) {
    return new ParsedPartnumber(parser, partnumberFormula.concat(addition));
  }

  @Override
  public boolean isEmpty() {
    // Checks only the cache and triggers no evaluation, so it is true until an evaluation succeeds
    // with non-blank text.
    return partnumberCache == null || partnumberCache.trim().isEmpty();
  }

  @Override
  public boolean deferRecalcToLast() {
    return true;
  }

  @Override
  public String getPartnumber() {
    // A lazy fallback. If evaluation fails, the cache stays null and null is returned.
    if (partnumberCache == null) {
      try {
        regenCache();
      } catch (BadFormulaException ex) {
        Logger.getInstance()
            .addEntry("minor", "could not generate partnumber from " + partnumberFormula);
      }
    }
    return partnumberCache;
  }

  @Override
  public String getPartnumberFormula() {
    return partnumberFormula;
  }

  @Override
  public void setParser(Parser newParser) {
    super.setParser(newParser);
    // Detaching stops the old parser from driving this cache. The new parser must be non-null
    // because addListener is called on it.
    if (parser != null) {
      parser.removeListener(this);
    }
    parser = newParser;
    parser.addListener(this);
    onParserModified(newParser);
  }

  @Override
  public void onParserModified(Parser parser) {
    try {
      if (regenCache()) {
        changed();
      }
    } catch (BadFormulaException ex) {
      Logger.getInstance()
          .addEntry("minor", "failed to parse partnumer from formula: " + partnumberFormula);
    }
  }

  private boolean regenCache() throws BadFormulaException {
    String oldCache = partnumberCache;
    partnumberCache = parser.getParameterSet().parseString(partnumberFormula, true, false);
    // Null to "A1" counts as a change, "A1" to "A1" does not, and "A1" to null does.
    return oldCache == null ? partnumberCache != null : !oldCache.equals(partnumberCache);
  }

  @Override
  public void exportToMap(Map<String, Object> parentMap) {
    parentMap.put("partnumber", partnumberFormula);
    parentMap.put("inLibrary", "byParsedPartNum");
  }

  @Override
  public String toString() {
    // Prints the cached result rather than the formula, and that result is null before any
    // successful evaluation.
    return "partnumberFormula: " + partnumberCache;
  }
}
