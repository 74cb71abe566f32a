/*
 * Abstract solid that carries editable annotation text. Text, font and font size live in a
 * TextAttributes object, while text color, line spacing and a user-edited-font-size flag are
 * persisted fields. Text edits go straight to that attributes object. Each annotation can point at
 * an Annotation3DManager; deleting it or detaching it from its parent also removes it from that
 * manager and clears the reference. When the display DPI changes, the font size is reset to twice
 * the resize factor unless the user has set it.
 */
package com.melrivel.things.annotation;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.HasEditableText;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.text2d.TextAttributes;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Font;

/**
 * <p>The base class for annotation 3d.
 * defines text elements such as text, font, text color and line spacing.</p>
 */

@Persist
abstract public class Annotation3D extends Solid
    implements HasEditableText, Selectable3D, IsDPIDependent {

    ///////////////////////////////////////////////////
    //Constants, Fields
    ///////////////////////////////////////////////////

    protected Annotation3DManager manager;

    /**
     * Persisted as a map; every text, font and font-size call on this class delegates to this
     * object.
     */
    @Persist(type=Persist.PersistType.MAP)
    protected TextAttributes textAttributes;

    /**
     * Once true, onDPIChanged leaves the font size alone.
     */
    @Persist
    protected boolean userEditedFontSize;

    @Persist(type = Persist.PersistType.MAP)
    protected DesignerColor textColor;

    @Persist
    protected float lineSpacing;

    ///////////////////////////////////////////////////
    //Constructors
    ///////////////////////////////////////////////////

    public Annotation3D(String text, Font font, Parser p) {
        setParser(p, false);
        this.textAttributes = new TextAttributes(text, font, p);
        textColor = DesignerColor.black;
        // Defaults for a new annotation: black text and a line spacing of 5.
        lineSpacing = 5.0f;
    }

    public Annotation3D(String text, String fontFamily, String fontStyleStr, String fontSize, Parser p)
            throws BadFormulaException {
        setParser(p, false);
        // Unlike the Font constructor, this one takes the font size as a string together with the
        // parser.
        this.textAttributes = new TextAttributes(text, fontSize, fontFamily, fontStyleStr, p);
        textColor = DesignerColor.black;
        lineSpacing = 5.0f;
    }

    /**
     * shallow copy constructor from source Annotation3D.
     * @param src
     */
    public Annotation3D(Annotation3D src) {
        super(src);
        setParser(src.getParser(), false);
        // The text attributes and color are shared by reference with the source, so editing text
        // on the copy also changes the source; line spacing is copied by value.
        this.textAttributes = src.textAttributes;
        this.userEditedFontSize = src.userEditedFontSize;
        this.textColor = src.textColor;
        this.lineSpacing = src.lineSpacing;
        // The manager reference is copied, but the copy is not added to that manager's list here.
        this.manager = src.manager;
    }

    ///////////////////////////////////////////////////
    //Graphical Drawing Methods
    ///////////////////////////////////////////////////

    public void draw(GLInstance gLInstance, boolean selectionRender) {

    }

    @Override
    abstract public Annotation3D copy();

    @Override
    protected boolean isExportable() {
        // Annotations are always excluded from export.
        return false;
    }

    ///////////////////////////////////////////////////
    //Getters/Setters
    ///////////////////////////////////////////////////

    public void appendChar(char c) {
        this.textAttributes.appendChar(c);
    }

    public void backspace() {
        this.textAttributes.backspace();
    }

    public DesignerColor getTextColor() {
        return textColor;
    }

    public void setTextColor(DesignerColor textColor) {
        this.textColor = textColor;
    }

    @Override
    public String getText() { return this.textAttributes.getText(); }

    @Override
    public void setText(String text) {
        this.textAttributes.setText(text);
    }

    public Font getTextFont() {
        return this.textAttributes.getTextFont();
    }

    @Override
    public Value getFontSize() {
        return textAttributes.getFontSize();
    }

    @Override
    public void setFontSize(Double size) {
        // The first size set creates the font-size Value and registers this annotation as a
        // listener; later calls only update the existing value. Example: 11.2 on attributes with
        // no size becomes a Value of 12.0 through Math.ceil, while the later path passes 11.2
        // unrounded.
        if (null == this.textAttributes.getFontSize()) {
            initFontSize(new Value(Math.ceil(size), getParser()));
        } else {
            this.textAttributes.setFontSizeValStr(size);
        }
    }

    @Override
    public void setFontSize(Integer size) {
        if (null == this.textAttributes.getFontSize()) {
            // Same two paths as the Double overload, without rounding, since the size is already
            // whole.
            initFontSize(new Value(size.doubleValue(), getParser()));
        } else {
            this.textAttributes.setFontSizeValStr(size);
        }
    }

    private void initFontSize(Value defaultFontSize) {
        textAttributes.setFontSize(defaultFontSize);
        // Registered once, because initFontSize runs only while the font size is still null.
        this.textAttributes.addValueChangedListener(this);
    }

    @Override
    public boolean isUserEditedFontSize() {
        return this.userEditedFontSize;
    }

    @Override
    public void setUserEditedFontSize(boolean userEditedFontSize) {
        this.userEditedFontSize = userEditedFontSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public boolean hasText() {
        // Relies on getText returning a non-null string.
        return !getText().isEmpty();
    }

    public Annotation3DManager getManager() {
        return manager;
    }

    public void setManager(Annotation3DManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean delete(GLInstance gLInstance) {
        // The superclass method is called rather than the override, so that manager removal
        // happens once below, where its result is kept; with no manager the result is true.
        super.removeFromParent();
        gLInstance.addThingVBOsToDestroy(this);
        boolean removedSucces = true;
        if (null != manager) {
            removedSucces = manager.remove(this);
            manager = null;
        }
        // Regenerates the solids so the view reflects the deletion.
        gLInstance.getGlDrawOptions().doRegenOnSolids();
        return removedSucces;
    }

    /**
     * Disconnects from the parent and from the owning manager.
     */
    @Override
    public void removeFromParent() {
        super.removeFromParent();
        // Unlike delete, the result of the manager removal is ignored, and the reference is
        // cleared even when there was no manager.
        if (null != this.manager) {
            manager.remove(this);
        }
        this.manager = null;
    }

    @Override
    public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions, ToViewCoordinateTransform faceTrans) {
        // Example: a resize factor of 6 gives a target of 12. A current size of 12.005 is within
        // the 0.01 tolerance and is kept, while a size of 10 is replaced by 12.
        if (this.isUserEditedFontSize()) {
            // don't change the font size if the user changed it
        } else if (ScalarMath.equalAsPrimitives(
                (resizeFactor * 2.0),
                getFontSize().getVal().doubleValue(),
                0.01)) {
            // the font size already matches the scaled default
        } else {
            this.setFontSize(resizeFactor * 2.0);
        }
    }

    public TextAttributes getTextAttributes() {
        return this.textAttributes;
    }
}
