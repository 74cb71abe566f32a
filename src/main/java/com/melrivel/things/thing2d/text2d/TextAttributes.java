/*
 * Holds a text string together with its font settings (family, style, size as a formula-backed
 * Value, and kerning), and keeps a derived AWT Font in step with them. Setters for family, style
 * and size rebuild the font through initFont. addAdditionalFontAttributes then layers kerning and
 * ligature attributes from the TextAttributesSystem singleton on top. The font may stay null until
 * getTextFont builds it lazily, which needs fontSize to be set. textFont carries no persistence
 * annotation, so only the fields it is built from are persisted, and the Value for the size also
 * carries the parser and the change listeners.
 */
package com.melrivel.things.thing2d.text2d;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.things.thing2d.legacy.Text2D_v6;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

@Persist
public class TextAttributes implements UnCloneable {

  /**
   * Cached font built from fontFamily, fontStyle and fontSize plus the kerning and ligature
   * attributes; null while no font has been built yet.
   */
  private Font textFont;
  @Persist
  private String textStr;
  @Persist(type = Persist.PersistType.SINGLE)
  private Value fontSize;
  @Persist
  private String fontFamily;
  @Persist
  private int fontStyle;
  @Persist
  private boolean kerning;

  /**
   * Re-derives the current font so the new kerning flag takes effect; while textFont is null only
   * the flag changes, and getTextFont applies it later.
   */
  public void setKerning(boolean kerning) {
    this.kerning = kerning;
    addAdditionalFontAttributes();
  }

  public boolean hasKerning() {
    return kerning;
  }

  public String getText() {
    return textStr;
  }

  public void setText(String textStr) {
    this.textStr = textStr;
  }

  public boolean hasText() {
    return null != this.textStr && !this.textStr.isEmpty();
  }

  /**
   * Lazy build: fontSize must already be set, because initFont reads its numeric value.
   */
  public Font getTextFont() {
    if (null == textFont) {
      initFont();
      addAdditionalFontAttributes();
    }
    return textFont;
  }

  /**
   * A non-null font is stored as given, without the kerning and ligature attributes added; a null
   * font clears family, size and style but leaves the text and kerning flag untouched.
   */
  public void setTextFont(Font textFont, Parser parser) {
    if (textFont != null) {
      this.textFont = textFont;
      this.fontFamily = textFont.getFamily();
      this.fontSize = new Value(Double.valueOf(textFont.getSize()), parser);
      this.fontStyle = textFont.getStyle();
    }
    else {
      this.textFont = null;
      this.fontFamily = null;
      this.fontSize = null;
      this.fontStyle = 0;
    }
  }

  public Value getFontSize() {
    return fontSize;
  }

  public void setFontSize(Value fontSize) {
    // The incoming Value is modified: its string is rewritten from its evaluated number before it
    // becomes the stored size.
    fontSize.setValStr(fontSize.getVal().doubleValue());
    this.fontSize = fontSize;
    initFont();
    addAdditionalFontAttributes();
  }

  /**
   * The font is fetched at the integer size and then derived at the float size, so a size of 12.5
   * ends as 12.5 rather than 12. The result has no kerning or ligature attributes, which is why
   * every caller follows it with addAdditionalFontAttributes.
   */
  private void initFont() {
    this.textFont = FontFamilies.getFont(fontFamily, fontStyle, fontSize.getVal().intValue());
    this.textFont = this.textFont.deriveFont(fontSize.getVal().floatValue());
  }

  /**
   * Resizes the existing font without looking the family up again; both textFont and fontSize must
   * already be non-null.
   */
  public void setFontSizeValStr(Double size) {
    fontSize.setValStr(size);
    textFont = textFont.deriveFont(size.floatValue());
    addAdditionalFontAttributes();
  }

  public void setFontSizeValStr(Integer size) {
    fontSize.setValStr(size);
    textFont = textFont.deriveFont(size.floatValue());
    addAdditionalFontAttributes();
  }

  public String getFontFamily() {
    return fontFamily;
  }

  /**
   * With no size yet, no font can be built, so the cache is cleared and getTextFont rebuilds it
   * once a size exists.
   */
  public void setFontFamily(String fontFamily) {
    this.fontFamily = fontFamily;
    if (fontSize != null) {
      initFont();
      addAdditionalFontAttributes();
    } else {
      this.textFont = null;
    }
  }

  public int getFontStyle() {
    return fontStyle;
  }

  public void setFontStyle(int fontStyle) {
    this.fontStyle = fontStyle;
    if (fontSize != null) {
      this.initFont();
      addAdditionalFontAttributes();
    } else {
      this.textFont = null;
    }
  }

  /**
   * Starts with empty text and no font; kerning defaults to on, and the attribute step does
   * nothing here because textFont is still null.
   */
  public TextAttributes() {
    textStr = "";
    textFont = null;
    fontFamily = null;
    fontSize = null;
    fontStyle = 0;
    kerning = true;
    addAdditionalFontAttributes();
  }

  public TextAttributes(String textStr, Font textFont, Parser parser) {
    this.textStr = textStr;
    this.textFont = textFont;
    this.fontFamily = textFont.getFamily();
    this.fontSize = new Value(Double.valueOf(textFont.getSize()), parser);
    this.fontStyle = textFont.getStyle();
    this.kerning = true;
    addAdditionalFontAttributes();
  }

  /**
   * The size text is parsed and rounded to a whole number, so "11.6" becomes 12.0, and a
   * non-numeric string makes Double.parseDouble throw. The style name is mapped to an int through
   * FontStyleMap.
   */
  public TextAttributes(String textStr, String fontSize, String fontFamily, String fontStyle, Parser parser) throws BadFormulaException {
    this.textStr = textStr;
    this.fontSize = new Value(Double.valueOf(Math.round(Double.parseDouble(fontSize))), parser);
    this.fontFamily = fontFamily;
    this.fontStyle = FontStyleMap.getStyle(fontStyle);
    this.initFont();
    this.kerning = true;
    addAdditionalFontAttributes();
  }

  /**
   * Copy constructor: the size Value is copied so edits stay separate, while the Font instance is
   * shared, which is harmless because deriveFont returns new fonts instead of changing the old
   * one.
   */
  public TextAttributes(TextAttributes textAttributes) {
    this.textStr = textAttributes.textStr;
    this.fontFamily = textAttributes.fontFamily;
    this.fontSize = new Value(textAttributes.fontSize);
    this.fontStyle = textAttributes.fontStyle;
    this.textFont = textAttributes.textFont;
    this.kerning = textAttributes.kerning;
    addAdditionalFontAttributes();
  }

  /**
   * Kerning is taken from the source's own attributes when it has any; otherwise it defaults to
   * on.
   */
  public TextAttributes(Text2D text2D) {
    this.textStr = text2D.getText();
    this.fontFamily = text2D.getFontFamily();
    this.fontSize = new Value(text2D.getFontSize());
    this.fontStyle = text2D.getFontStyle();
    this.initFont();
    if (null != text2D.getTextAttributes()) {
      this.kerning = text2D.getTextAttributes().hasKerning();
    }
    else {
      this.kerning = true;
    }
    addAdditionalFontAttributes();
  }

  /**
   * Builds from the legacy text object with kerning on; the attribute step is not run here, so the
   * font has no added attributes until a setter applies them.
   */
  public TextAttributes(Text2D_v6 text2D) {
    this.textStr = text2D.getTextStr();
    this.fontFamily = text2D.getFontFamily();
    this.fontSize = new Value(text2D.getFontSize());
    this.fontStyle = text2D.getFontStyle();
    this.initFont();
    this.kerning = true;
  }

  /**
   * Shallow copy, except that fontSize is cloned so size changes on the copy do not reach this
   * object; the text, family and font are shared.
   */
  @Override
  public TextAttributes clone() throws CloneNotSupportedException {
    TextAttributes clone = (TextAttributes) super.clone();
    clone.fontSize = this.fontSize.clone();
    return clone;
  }

  @Override
  public void unClone(Object copy) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Writes the text, family, style name, exported size and kerning flag into the given map under
   * fixed keys.
   */
  public void exportTextAttributes(Map<String, Object> attributeMap) {
    attributeMap.put("content", this.getText());
    attributeMap.put("fontFamily", this.getFontFamily());
    attributeMap.put("fontStyle", FontStyleMap.getString(this.getFontStyle()));
    attributeMap.put("fontSize", this.getFontSize().exportPD());
    attributeMap.put("kerning", this.hasKerning());
  }

  /**
   * Skipped while there is no font or when the kerning attribute could not be resolved at startup.
   */
  private void addAdditionalFontAttributes() {
    if (this.hasAdditionalFontAttributes()) {
      Map<TextAttribute, Object> attributeMap = this.getTextAttributeMap();
      this.textFont = this.textFont.deriveFont(attributeMap);
    }
  }

  private boolean hasAdditionalFontAttributes() {
    return null != this.textFont && null != TextAttributesSystem.getInstance().getKerningAttribute();
  }

  /**
   * Kerning follows the flag, while ligatures are always requested on.
   */
  private Map<TextAttribute, Object> getTextAttributeMap() {
    Integer kerningOn = kerning ? TextAttributesSystem.getInstance().getKerningOn() : TextAttributesSystem.getInstance().getKerningOff();
    Map<TextAttribute, Object> attributeMap = new HashMap<>();
    attributeMap.put(TextAttributesSystem.getInstance().getKerningAttribute(), kerningOn);
    attributeMap.put(TextAttributesSystem.getInstance().getLigatureAttribute(), TextAttributesSystem.getInstance().getLigaturesOn());
    return attributeMap;
  }

  /**
   * The parser lives inside the fontSize Value, so there is none to return or set while no size
   * exists.
   */
  public Parser getParser() {
    if (fontSize != null) {
      return this.fontSize.getParser();
    }
    else {
      return null;
    }
  }

  public void setParser(Parser parser) {
    if (fontSize != null) {
      this.fontSize.setParser(parser);
    }
  }

  public boolean isEmpty() {
    return this.textStr == null || this.textStr.isEmpty();
  }

  /**
   * Control characters such as newline or backspace are dropped, so only printable input reaches
   * the text.
   */
  public void appendChar(char c) {
    if (!Character.isISOControl(c)) {
      this.textStr += c;
    }
  }

  /**
   * Removes the last character and does nothing on empty text.
   */
  public void backspace() {
    if (!this.textStr.isEmpty()) {
      this.textStr = this.textStr.substring(0, this.textStr.length() - 1);
    }
  }

  /**
   * Listeners attach to the size Value, so calls made while no size is set are ignored.
   */
  public void addValueChangedListener(ValueChangedListener listener) {
    if (null != fontSize) {
      fontSize.addValueChangedListener(listener);
    }
  }

  public void removeValueChangedListener(ValueChangedListener listener) {
    if (null != fontSize) {
      fontSize.removeValueChangedListener(listener);
    }
  }
}
