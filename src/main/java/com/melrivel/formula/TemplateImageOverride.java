/*
 * Holds a formula string and an image path with plain getters and setters; the class and both
 * fields carry the @Persist annotation.
 */
package com.melrivel.formula;

import com.melrivel.designer.reflection.Persist;

@Persist
public class TemplateImageOverride {
    @Persist
    private String formula;

    @Persist
    private String imagePath;

    /**
     * Both fields default to empty strings rather than null.
     */
    public TemplateImageOverride() {
        formula = "";
        imagePath = "";
    }

    public TemplateImageOverride(String formula, String imagePath) {
        this.formula = formula;
        this.imagePath = imagePath;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
