/*
 * Lazily created singleton that looks up the kerning and ligature constants of TextAttribute by
 * reflection and exposes them. The lookups run in order and stop at the first failure, leaving
 * that field and every later one null. Callers such as TextAttributes test getKerningAttribute for
 * null before using the rest.
 */
package com.melrivel.things.thing2d.text2d;

import java.awt.font.TextAttribute;

public class TextAttributesSystem {
  
  private static TextAttributesSystem instance = null;

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized TextAttributesSystem getInstance() {
    if (instance == null) {
        instance = new TextAttributesSystem();
    }
    return instance;
  }
  
  private TextAttribute KERNING;
  private Integer KERNING_ON;
  private Integer KERNING_OFF;

  private TextAttribute LIGATURES;
  private Integer LIGATURES_ON;
  
  /**
   * Any reflection failure is swallowed; for example, a failure at LIGATURES keeps the kerning
   * values but leaves both ligature fields null.
   */
  private TextAttributesSystem() {
      try {
          KERNING = (TextAttribute) TextAttribute.class.getField("KERNING").get(TextAttribute.class);
          KERNING_ON = (Integer) TextAttribute.class.getField("KERNING_ON").get(TextAttribute.class);
          KERNING_OFF = 0;
          
          LIGATURES = (TextAttribute)TextAttribute.class.getField("LIGATURES").get(TextAttribute.class);
          LIGATURES_ON = (Integer) TextAttribute.class.getField("LIGATURES_ON").get(TextAttribute.class);
      }
      catch (Exception e) {
          // attributes not available; leave them unset
      }

  }
  
  public TextAttribute getKerningAttribute() {
    return KERNING;
  }
  
  public Integer getKerningOn() {
    return KERNING_ON;
  }

  public Integer getKerningOff() {
    return KERNING_OFF;
  }
  
  public TextAttribute getLigatureAttribute() {
    return LIGATURES;
  }
  
  public Integer getLigaturesOn() {
    return LIGATURES_ON;
  }
  
}
