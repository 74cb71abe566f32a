/*
 * Models a piece of 2D text as a Thing2D whose geometry comes from its TextAttributes and cannot
 * be set directly. Width, height and bounds are measured from the font and text, then divided by
 * calcDPI, which depends on the sizeCorrected flag. Edits to the text, font size, family or style
 * go through TextAttributes; they then invalidate components, sometimes parents, and notify
 * changeObservers, while this object listens for value changes on the attributes it holds. Import
 * paths (PD elements, YAML maps, legacy v6 and path objects) build an instance, rescale font sizes
 * not yet marked size-corrected, and run orientation fixes that negate scale factors and rotation
 * on flipped faces. Drawing filters by display-strategy color, then fills each line's glyph shapes
 * under a transform from font units to inches with y flipped.
 */
package com.melrivel.things.thing2d.text2d;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignTraits;
import com.melrivel.things.Thing;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.components.calculators.local.Text2DLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.local.Text2DLocalGeneralPathCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.Text2DRelativeAreaCalculator;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.legacy.Text2D_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.Text2DSvgExporter;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.HasEditableText;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A 2D text element whose content and font are held in a {@link TextAttributes}.
 */
public class Text2D extends Thing2D implements Cloneable, UnCloneable, HasEditableText
{

    /**
     * Text content and font attributes of this text.
     */
    protected TextAttributes textAttributes;
    /**
     * Selects the divisor used by calcDPI. It is true for the default and Font-based constructors,
     * false for the formula-string, attributes and legacy-path constructors, and forced to true by
     * both importers after they rescale the font size.
     */
    private boolean sizeCorrected;

    /**
     * Every font-unit to inch conversion in this class divides by this value: getHeight, getWidth,
     * getInchRect, createBounds and the drawing scale. A size-corrected text divides by 72;
     * otherwise it divides by Constants.ScreenResolution.
     */
    public double calcDPI()
    {
        if(sizeCorrected)
            return 72;
        else
            return Constants.ScreenResolution;
    } // end calcDPI

    public double getOneLineTextHeight()
    {
        // Only the first line is measured, and always at Constants.ScreenResolution whatever
        // sizeCorrected is. Text with no lines logs an error and reports a height of 0.
        String[] lines = TextUtils.getLines(getText());
        if (lines.length == 0)
        {
            Logger.getInstance().addEntry("error", "No text yet");
            return 0;
        }

        return TextUtils.getInchesBounds(getTextFont(), lines[0], Constants.ScreenResolution).getHeight();
    }

    public Rectangle2D getInchRect()
    {
        return TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI());
    }

    public double getDHeight()
    {
        return TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI()).getHeight();
    }

    public double getDWidth()
    {
        return TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI()).getWidth();
    }

    /**
     * Derived from the visual glyph bounds, not stored. For example, bounds 144 units tall on a
     * size-corrected text give 144 / 72 = 2.0 inches. The result is a new Value bound to this
     * element's parser.
     */
    @Override
    public Value getHeight()
    {
        return new Value(getFontBounds().getHeight() / calcDPI(), getParser());
    }
    @Override
    public Value getWidth()
    {
        return new Value(getFontBounds().getWidth() / calcDPI(), getParser());
    }
    /**
     * Calls to set the size or the position are accepted and dropped, so width, height and
     * placement cannot be changed through these setters.
     */
    @Override
    public void setHeight(Value Height)
    {
        // Intentionally ignored.
    }
    @Override
    public void setWidth(Value Width)
    {
        // Intentionally ignored.
    }

    @Override
    public void setX(Value X)
    {
        // Intentionally ignored.
    }

    @Override
    public void setY(Value Y)
    {
        // Intentionally ignored.
    }

    public TextAttributes getTextAttributes()
    {
        return textAttributes;
    }
    
    /**
     * Sets new text attributes. Removes and adds value changed listeners to new and old text attributes.
     * @param textAttributes 
     */
    public void setTextAttributes(TextAttributes textAttributes)
    {
        // Detaches from the old attributes before attaching to the new ones, so the old object
        // stops sending value changes to this text.
        if (null != this.textAttributes) this.textAttributes.removeValueChangedListener(this);
        initTextAttributes(textAttributes);
    }
    
    /**
     * Attaches without detaching anything. Constructors and clones use it because they either have
     * no previous attributes or still share the source object's attributes, which must keep their
     * own listener.
     */
    private void initTextAttributes(TextAttributes textAttributes)
    {
        this.textAttributes = textAttributes;
        if (null != this.textAttributes) this.textAttributes.addValueChangedListener(this);
    }

    @Override
    public void setParser(Parser p, boolean deepSet)
    {
        // The attributes get the same parser so their font-size formula is evaluated in the same
        // parser as the rest of this element.
        super.setParser(p, deepSet);
        if(textAttributes != null) textAttributes.setParser(p);
    }

    @Override
    public void removeFromParser()
    {
        super.removeFromParser();
        // Only the font-size Value is taken out of the parser here; the other attributes are not
        // touched.
        if(textAttributes != null) textAttributes.getFontSize().removeFromParser();
    }

    /**
     * Returns the text of this text element, turning literal "\r\n" escape
     * sequences into line breaks.
     *
     * @return text as {@link String}
     */
    @Override
    public String getText()
    {
        String tempText = textAttributes.getText();
        // The replacement runs only when the literal backslash sequence \r\n appears somewhere. It
        // then drops every literal \r and turns every literal \n into Constants.eol. For example,
        // the stored characters A\r\nB come back as A, the line separator and B.
        if (tempText.contains("\\r\\n"))
        {
            tempText = tempText.replace("\\r", "");
            tempText = tempText.replace("\\n", Constants.eol);
        }
        return tempText;
    }

    @Override
    public final void setText(String textStr)
    {
        // Changing the text changes the measured bounds, so components and parents are invalidated
        // before observers are told.
        textAttributes.setText(textStr);
        invalidateComponents();
        invalidateParents();
        changeObservers.notify(this);
    }

    public boolean hasText()
    {
        return textAttributes.hasText();
    }

    public Font getTextFont()
    {
        return textAttributes.getTextFont();
    }

    public final void setTextFont(Font textFont)
    {
        textAttributes.setTextFont(textFont, getParser());
    }

    public String getFontFamily()
    {
        return textAttributes.getFontFamily();
    }

    public void setFontFamily(String fontFamily)
    {
        textAttributes.setFontFamily(fontFamily);
        // The font size's parser is pushed back through the whole tree, keeping this element and
        // its attributes on the size's parser after the family changes.
        setParser(getFontSize().getParser(), true);
        changeObservers.notify(this);
    }

    @Override
    public Value getFontSize()
    {
        return textAttributes.getFontSize();
    }
    
    public void setFontSize(Value fontSize)
    {
        // The parser is adopted first, so this element and its current attributes move to the new
        // size's parser before the size is swapped in.
        setParser(fontSize.getParser(), true);
        // The listener is removed here because initFontSize adds it back; the two calls are meant
        // to run as a pair.
        textAttributes.removeValueChangedListener(this);
        initFontSize(fontSize);
        invalidateParentsOnFontSizeChanged();
    }


    private void invalidateParentsOnFontSizeChanged()
    {
        // Parents are invalidated unless RectangleMath.notContainedIn holds for this text's
        // rectangle from relativeBoundaryComponent against the root's profile rectangle.
        Rectangle2D rootRect = get2DRoot().getProfileRect();
        Rectangle2D childRect = relativeBoundaryComponent.getFromLocalRect();

        if (!RectangleMath.notContainedIn(childRect, rootRect))
            invalidateParents();
        
    }
    
    private void initFontSize(Value fontSize)
    {
        // Stores the size, re-attaches this text as a listener and notifies observers. Every path
        // that installs a new size Value ends here.
        textAttributes.setFontSize(fontSize);
        textAttributes.addValueChangedListener(this);
        changeObservers.notify(this);
    }
    
    // creates the font size value if none is set yet,
    // otherwise just updates the existing value
    @Override
    public void setFontSize(Double size)
    {
        // A size created here is rounded up, so 10.2 becomes an 11 point Value. An existing Value
        // instead gets the unrounded number as its value string.
        if (null == textAttributes.getFontSize())
        {
            // new one
            initFontSize(new Value(Math.ceil(size), getParser()));
        }
        else
        {
            // just change the value
            textAttributes.setFontSizeValStr(size);
            changeObservers.notify(this);
        }
        invalidateParentsOnFontSizeChanged();
    }

    @Override
    public void setFontSize(Integer size)
    {
        // Works like the Double overload, but an integer needs no rounding. Both overloads finish
        // with the same parent check.
        if (null == textAttributes.getFontSize())
        {
            // new one
            initFontSize(new Value(size.doubleValue(), getParser()));
        }
        else
        {
            // just change the value
            textAttributes.setFontSizeValStr(size);
            changeObservers.notify(this);
        }
        invalidateParentsOnFontSizeChanged();
    }

    public boolean updateFontSizeIfNecessary(double newFontSize)
    {
        // The size is rounded down before the check, so 10.7 is tested and set as 10.0. Nothing
        // changes when the user has edited the size or when FontFamilies already reports that size
        // for this font within 0.01. The return value tells the caller whether a new size was
        // applied.
        newFontSize = Math.floor(newFontSize);
        if (!isUserEditedFontSize() && !FontFamilies.hasFontSize(this, newFontSize, .01))
        {
            setFontSize(newFontSize);
            return true;
        }
        return false;
    }
    
    public int getFontStyle()
    {
        return textAttributes.getFontStyle();
    }

    public void setFontStyle(int fontStyle)
    {
        textAttributes.setFontStyle(fontStyle);
        // Re-syncs the parser from the attributes after the style change, much as setFontFamily
        // does with the font size's parser.
        setParser(textAttributes.getParser(), true);
        changeObservers.notify(this);
    }

    public boolean isSizeCorrected()
    {
        return sizeCorrected;
    }

    public void setSizeCorrected(boolean sizeCorrected)
    {
        this.sizeCorrected = sizeCorrected;
    }

    /**
     * Checks whether this text element contains no visible text.
     *
     * @return true if the text is empty or only whitespace
     */
    @Override
    public boolean isEmpty()
    {
        // Also reports empty when the text is only whitespace, for example three spaces, even if
        // the attributes themselves hold characters.
        return textAttributes.isEmpty() || getText().trim().isEmpty();
    } // end isEmpty

    
    @Override
    public boolean hasCustomerPathType(PathType type, Boolean OnBottom)
    {
        // Texts that do not exist and template texts never match. A null OnBottom skips the side
        // check so that either side matches.
        if (!isExist() || getDesignTraits().isTemplate())
            return false;

        if (OnBottom != null)
        {
            if (isOnBottom() != OnBottom)
                return false;
        }

        if (getType() == type)
        {
            return true;
        }
        return false;
    } // end hasCustomerPathType

    @Override
    public boolean hasType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag)
    {
        if (!isExist())
            return false;
        // The side filter is delegated to the flag, which decides whether this text's top or
        // bottom placement satisfies it.
        if (!flag.thing2DMatchesSurfaceSide(isOnBottom()))
            return false;
        if (getType() == type)
        {
            return true;
        }
        return false;
    } // end hasType

    @Override
    public boolean hasNonEmptyType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag)
    {
        if (!isExist())
            return false;
        if (!flag.thing2DMatchesSurfaceSide(isOnBottom()))
            return false;
        // Same as hasType, but an empty or whitespace-only text does not count.
        if (getType() == type && !isEmpty()) 
            return true;
        return false;
    } // end hasNonEmptyType

    @Override
    public boolean hasCompositePath(Boolean OnBottom)
    {
        // Text never reports composite path children, so searches for one always end at a text
        // element.
        return false;
    }

    @Override
    public CompositePath getFirstCompositePathChild(Boolean OnBottom)
    {
        return null;
    }

    public Text2D()
    {
        // New default texts are GRAPHIC type, size-corrected, not user-edited, and start from
        // empty default attributes.
        setType(PathType.GRAPHIC);
        setName("Text");    
        sizeCorrected = true;
        initTextAttributes(new TextAttributes());
        userEditedFontSize = false;
    }

    public Text2D(Text2D tp)
    {
        super(tp);
        setName("Text");
        
        // The copy takes the source's flags and gets its own TextAttributes built from the source,
        // so later edits to either text do not reach the other through shared attributes.
        sizeCorrected = tp.sizeCorrected;
        
        initTextAttributes(new TextAttributes(tp));
        userEditedFontSize = tp.userEditedFontSize;
    } // end constructor

    public Text2D(Text2D_v6 tp)
    {
        super(tp);
        setName(tp.getName());
        // Rebuilds design traits from the legacy template and verified flags and copies existence
        // and notes, because the legacy object keeps them as separate fields.
        setDesignTraits(new DesignTraits().setTemplate(tp.isTemplate()).setVerified(tp.isVerified()));
        setExist(tp.getExist());
        copyNotesFrom(tp);
        sizeCorrected = tp.isSizeCorrected();
        initTextAttributes(new TextAttributes(tp));
        userEditedFontSize = false;
    } // end constructor


    public Text2D(String textStr, Font textFont, Parser parser)
    {
        super(parser);
        setType(PathType.GRAPHIC);
        setName("Text");
        // A text built from a Font counts as already size-corrected, unlike the string-based
        // constructor below, which leaves it false until an importer rescales it.
        sizeCorrected = true;
        initTextAttributes(new TextAttributes(textStr, textFont, parser));
        userEditedFontSize = false;
    } // end constructor

    public Text2D(String textStr, String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException
    {
        super(parser);
        setType(PathType.GRAPHIC);
        setName("Text");
        sizeCorrected = false;
        // The size and style arrive as strings; a size formula the parser rejects surfaces as
        // BadFormulaException.
        initTextAttributes(new TextAttributes(textStr, fontSize, fontFamily, fontStyle, parser));
        userEditedFontSize = false;
    } // end constructor

    public Text2D(TextAttributes textAttributes, Parser parser)
    {
        super(parser);
        setType(PathType.GRAPHIC);
        setName("Text");
        sizeCorrected = false;
        // The given attributes are used as they are, not copied, and this text becomes their
        // listener.
        initTextAttributes(textAttributes);
        userEditedFontSize = false;
    } // end constructor
    
    public Text2D(Thing2D t, TextPath_V3 textPath)
    {
        super(t);
        sizeCorrected = false;
        // Uses the Thing2D's parser for the new attributes, so the font size lives in the same
        // parser as the rest of the copied element.
        initTextAttributes(new TextAttributes(textPath.getTextStr(), textPath.getTextFont(), t.getParser()));
        // The attributes are built from the legacy path's text and font; setText refreshes the
        // geometry for that text.
        setText(textPath.getTextStr());
        userEditedFontSize = false;
    }

    @Override
    protected void initComponents()
    {
        // The superclass builds the components first; the text-specific area and path calculators
        // and the SVG exporter then replace the generic ones.
        super.initComponents();

        // Set up the relative & local calculators from this.
        localGeometryComponent
                .setLocalAreaCalculator(new Text2DLocalAreaCalculator(this))
                .setLocalGeneralPathCalculator(new Text2DLocalGeneralPathCalculator());
               
        relativeGeometryComponent
                .setRelativeAreaCalculator(new Text2DRelativeAreaCalculator(this));

        svgExporter = new Text2DSvgExporter(this);
        
    }
    
    public static Text2D importPD(Thing2D parent, Element elem, Parser p, boolean summary)
    {
        // Returns null when the size or style formula is rejected, because t is still null when
        // the BadFormulaException is caught and only logged.
        Text2D t = null;
        String textStr = StringHelpers.getTextBody(elem);
        String fontFamily = elem.getAttribute("fontFamily");
        String fontStyleStr = elem.getAttribute("fontStyle");
        String fontSize = elem.getAttribute("fontSize");

        try
        {
            t = new Text2D(textStr, fontFamily, fontStyleStr, fontSize, p);

            // Sizes without a sizeCorrected attribute, or marked false, are multiplied by 72 and
            // divided by Constants.ScreenResolution, then rounded. For instance, with a resolution
            // of 144, size 20 becomes round(10.0) = 10. The flag is then set so the rescale is not
            // repeated on a later import.
            if(!elem.hasAttribute("sizeCorrected") || elem.getAttribute("sizeCorrected").equalsIgnoreCase("false"))
            {
                t.setFontSize(new Value((double) Math.round(t.getFontSize().getVal() * 72 / Constants.ScreenResolution), p));
            }
            t.setSizeCorrected(true);
            // PD imports always turn kerning off; the YAML path reads it from the map instead.
            t.getTextAttributes().setKerning(false);
            Thing2DImportHelper.importHelperPD(t, elem);
            Thing2DImportHelper.importAttachment(parent, t, elem);

        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        }

        return t;
    }

    @Override
    public void conversionsAfterImport6to7()
    {
        super.conversionsAfterImport6to7();
        ThickFace face = getContainingFace();
        // Applies the same size rescale as the importers when the legacy flag is still false, but
        // leaves sizeCorrected unchanged.
        if (!isSizeCorrected())
        {
            setFontSize(new Value((double) Math.round(getFontSize().getVal() * 72 / Constants.ScreenResolution), getParser()));
        }
        if (face != null && getAttach2D() != null)
        {
            ToViewCoordinateTransform transform = face.getFaceTrans();
            boolean[] flips = transform.getFlipsRelativeTo3DNoRotation();

            // Each axis starts from the face's flip relative to 3D. X is toggled when the
            // attachment is not on the same side and again when the transform inverts X; Y is
            // toggled only by an inverted Y.
            boolean flipX = flips[0];
            if (!getAttach2D().isOnSameSide()) {
                flipX = !flipX;
            }
            if (transform.isInvertX()) {
                flipX = !flipX;
            }

            boolean flipY = flips[1];
            if (transform.isInvertY()) {
                flipY = !flipY;
            }

            // Exactly one flipped axis negates the rotation.
            if (flipX != flipY)
                getAttach2D().getRotCCW().scale(-1);

            // if the incoming coordinate system is flipped on both or neither axis,
            // and this text is rotated, then we need to scale rotation by -1
            if (Math.abs(getAttach2D().getDRotCCW()) > Constants.eps && flips[0] == flips[1])
            {
                try
                {
                    getAttach2D().getRotCCW().scale("-1");
                }
                catch (BadFormulaException ex)
                {
                    Logger.getInstance().addEntry("silly", "could not scale rotation");
                    Logger.getInstance().addEntry("silly", ex.getMessage());
                }
            }
        }
    }

    @Override
    public Set<IDParsable> conversionsAfterImport()
    {
        // Text fixes run before the superclass conversions.
        doTextConversionsAfterImport();
        return super.conversionsAfterImport();
    }
    
    protected void doTextConversionsAfterImport()
    {
        // The flip correction applies only to files older than 7.1. The font-family and
        // line-ending normalizations below run for every version.
        if (this.getFileVersion() < 7.1)
        {
            ThickFace face = getContainingFace();
            if (face != null && getAttach2D() != null)
            {
                ToViewCoordinateTransform transform = face.getFaceTrans();
                boolean[] flips = transform.getFlipsRelativeTo3DNoRotation();

                boolean flipX = flips[0];
                if (!getAttach2D().isOnSameSide()) {
                    flipX = !flipX;
                }
                if (transform.isInvertX()) {
                    flipX = !flipX;
                }
                // Each flipped axis mirrors its scale factor by negating it, and exactly one
                // flipped axis also negates the rotation. Flipping both axes leaves the rotation
                // as it is.
                if (flipX)
                    getAttach2D().getScaleFactor().getX().scale(-1);

                boolean flipY = flips[1];
                if (transform.isInvertY()) {
                    flipY = !flipY;
                }
                if (flipY)
                    getAttach2D().getScaleFactor().getY().scale(-1);

                // if exactly one axis is flipped,
                // then we need to scale rotation by -1
                if (flipX != flipY)
                    getAttach2D().getRotCCW().scale(-1);
            }
        }

        // replace legacy logical font family names
        if ("Dialog".equals(getFontFamily()))
            setFontFamily("Arial");
        else if ("Monospaced".equals(getFontFamily()))
            setFontFamily("Courier New");

        // normalize line endings to the system's
        setText(StringHelpers.replaceAllEOLCharactersWithSystemDependentEOLCharacter(getText()));
    }

        
    public static Text2D importYAML(Map<String, Object> attributeMap, Parser p)
    {
        // Builds the instance from the content and font keys, then applies type, size correction,
        // kerning and common Thing2D data from the same map.
        Text2D t = makeInstanceForImport(attributeMap, p);
        importText2DHelper(attributeMap, t, p);
        return t;
    }
    
    protected static void importText2DHelper(Map<String, Object> attributeMap, Text2D t, Parser p)
    {
        if(attributeMap.containsKey("type"))
        {
            try
            {
                // An unknown type name makes valueOf throw IllegalArgumentException, which is
                // ignored, so the constructor's GRAPHIC type stays.
                t.setType(PathType.valueOf((String) attributeMap.get("type")));
            }
            catch (IllegalArgumentException e)
            {
                //leave it where it was.
            }
        }
        // Same rescale rule as importPD: a missing or false sizeCorrected entry converts the
        // stored size, and the flag is then set to true.
        if(!attributeMap.containsKey("sizeCorrected") || attributeMap.get("sizeCorrected").toString().equalsIgnoreCase("false"))
        {
            t.setFontSize(new Value((double) Math.round(t.getFontSize().getVal() * 72 / Constants.ScreenResolution), p));
        }
        t.setSizeCorrected(true);
        if (attributeMap.containsKey("userEditedFontSize"))
        {
            t.setUserEditedFontSize(Boolean.parseBoolean(attributeMap.get("userEditedFontSize").toString()));
        }
        // Kerning is on only when the entry reads true, ignoring case. Any other value, or no
        // entry, turns it off.
        if(attributeMap.containsKey("kerning")) {
            t.getTextAttributes().setKerning(attributeMap.get("kerning").toString().equalsIgnoreCase("true"));
        } else {
            t.getTextAttributes().setKerning(false);
        }
        Thing2DImportHelper.importHelperYAML(t, attributeMap, p);
        Thing2DImportHelper.importColorYAML(t, attributeMap);
    }

    protected static Text2D makeInstanceForImport(Map<String, Object> attributeMap, Parser p)
    {
        Text2D t = null;
        // The content, fontFamily, fontStyle and fontSize keys must all be present, since toString
        // is called on each looked-up value. The family name goes through
        // FontFamilies.convertOnImport before use.
        String textStr = attributeMap.get("content").toString(); 
        String fontFamily = FontFamilies.convertOnImport(attributeMap.get("fontFamily").toString());
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();

        try
        {
            // Returns null when the size or style string is a bad formula; the error is only
            // logged.
            t = new Text2D(textStr, fontFamily, fontStyleStr, fontSize, p);
        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        }
        return t;
    }

    @Override
    protected void fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors()
    {
        ThickFace f = getContainingFace();
        if (f != null)
        {
            // The flips start at none and are accumulated from the parent's attachment. Each
            // flipped axis negates the matching scale factor of this text.
            boolean[] flips = {false, false};
            flips = getAttach2D().getParent().getAttach2D().getFlipsInParent(flips);
            if (flips[0])
                getAttach2D().getScaleFactor().getX().scale(-1);
            if (flips[1])
                getAttach2D().getScaleFactor().getY().scale(-1);
        }
    }


    @Override
    public Text2D clone() throws CloneNotSupportedException
    {
        // After the superclass clone the field may still point at the source's attributes, so a
        // clone of them is installed with initTextAttributes, which leaves the source's listener
        // in place.
        Text2D t = (Text2D) super.clone();

        // need to clone out the text format
        t.initTextAttributes(textAttributes.clone());
        t.sizeCorrected = sizeCorrected;

        return t;
    } // end clone

    @Override
    public Text2D backUpClone() throws CloneNotSupportedException
    {
        Text2D t = (Text2D) super.backUpClone();

        // need to clone out the text format
        t.initTextAttributes(new TextAttributes(textAttributes));
        t.sizeCorrected = sizeCorrected;

        return t;
    }

    @Override
    public void unClone(Object o)
    {
        super.unClone(o);

        // The cast below depends on the argument being a Text2D; the assert only checks this when
        // assertions are enabled.
        assert (o instanceof Text2D) : "Trying to unclone a text from a non-text";
        Text2D t = (Text2D) o;

        // Uses setTextAttributes so this text detaches from its current attributes before
        // listening to a fresh copy of the other's.
        setTextAttributes(new TextAttributes(t.textAttributes));
        sizeCorrected = t.sizeCorrected;
    }

    @Override
    public Text2D copy()
    {
        // Goes through the copy constructor, which also copies sizeCorrected and
        // userEditedFontSize.
        return new Text2D(this);
    }

    
    @Override
    public void copyNonThingAttributes(Thing t)
    {
        super.copyNonThingAttributes(t);
        
        if (t instanceof Text2D)
        {
            Text2D text = (Text2D)t;
            // setText invalidates and notifies. The font is then set through the attributes with
            // this text's parser, and the style is copied again explicitly afterwards.
            setText(text.getText());
            setTextFont(text.getTextFont());
            getTextAttributes().setFontStyle(text.getTextAttributes().getFontStyle());
            sizeCorrected = text.sizeCorrected;
        }

    }
    
    
    @Override
    public boolean duplicates(Thing2D t)
    {
        // Fails at once for null or non-text arguments, then requires the superclass duplicate
        // check before comparing text fields.
        if (t == null || !(t instanceof Text2D))
        {
            return false;
        }

        if (!super.duplicates(t))
        {
            return false;
        }

        Text2D text = (Text2D) t;

        // A null on only one side means no duplicate. These checks run before the equals and
        // duplicates calls below dereference the values.
        if ((getText() == null) != (text.getText() == null))
        {
            return false;
        }
        if ((getFontSize() == null) != (text.getFontSize() == null))
        {
            return false;
        }

        // Compares text, style, sizeCorrected and font size; the font family is not part of this
        // test.
        return (getText().equals(text.getText()) && getFontStyle() == text.getFontStyle() && sizeCorrected == text.sizeCorrected && getFontSize().duplicates(text.getFontSize()));
    } // end duplicates

    @Override
    public boolean thingApproxEquals(Thing thing, double tolerance)
    {
        if (!(thing instanceof Text2D))
        {
            return false;
        }
        Text2D other = (Text2D) thing;
        // Unlike duplicates, this compares type and font family, matches the font size only within
        // approximate equality, and ignores sizeCorrected. Each field is compared in a null-aware
        // way.
        if (getType() != other.getType())
        {
            return false;
        }
        String text = getText();
        String otherText = other.getText();
        if (text == null ? otherText != null : !text.equals(otherText))
        {
            return false;
        }

        Value fontSize = getFontSize();
        Value otherFontSize = other.getFontSize();
        if (fontSize == null ? otherFontSize != null : !fontSize.approxEquals(otherFontSize))
        {
            return false;
        }

        String fontFamily = getFontFamily();
        String otherFontFamily = other.getFontFamily();
        if (fontFamily == null ? otherFontFamily != null : !fontFamily.equals(otherFontFamily))
        {
            return false;
        }
        
        int fontStyle = getFontStyle();
        int otherFontStyle = other.getFontStyle();
        return fontStyle == otherFontStyle;
    }

    /**
     * Returns bounds related to the current pixels currently showing on the
     * font for the string.
     *
     * @return Non inch not centered bounds
     */
    public Rectangle2D getFontBounds()
    {
        // Measured in font units from the visible glyph pixels; callers divide by calcDPI to get
        // inches.
        return TextUtils.getVisualBounds(getTextFont(), getText());
    }

    
    @Override
    public List<double[]> createBounds()
    {
        // Produces the four corners of the inch bounds, going around the rectangle, with y negated
        // to match the y-flipped drawing transform. For example, a rectangle at (0, -10) sized 40
        // by 12 gives (0,10), (40,10), (40,-2) and (0,-2).
        List<double[]> bounds = new ArrayList<>();
        Rectangle2D r = TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI());

        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();

        bounds.add(new double[]{x, -y});
        bounds.add(new double[]{x + w, -y});
        bounds.add(new double[]{x + w, -y - h});
        bounds.add(new double[]{x, -y - h});
        return bounds;
    }
    
    /**
     * Returns the coordinates of the center of the rectangle surrounding this
     * text, including any translations it might have.
     *
     * @return coordinates point array [x,y]
     */
    public double[] getCenterIncludingAttachment()
    {
        // Takes half the local rectangle's width and height as the local point and maps it into
        // root 2D coordinates through the element's transformer.
        Rectangle2D.Double r = localBoundaryComponent.getRect();
        return getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.5 * r.width, 0.5 * r.height});
    } // end getCenterIncludingAttachment

    public void appendChar(char c)
    {
        // Only components are invalidated here, not parents as in setText, before observers are
        // notified. backspace below works the same way.
        textAttributes.appendChar(c);
        invalidateComponents();
        changeObservers.notify(this);
    }

    public void backspace()
    {
        textAttributes.backspace();
        invalidateComponents();
        changeObservers.notify(this);
    }

    @Override
    public boolean thisPathContainsPt(double x, double y)
    {
        // Template text can be hit only while the current user is a mechanical admin. Otherwise
        // clicks pass through it.
        if (getDesignTraits().isTemplate() && !Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin())
        {
            // this is a template, and we are not a mechanical admin, so just return
            return false;
        } // end if

        // Hit testing uses the general path produced by the local calculators, not the plain
        // bounding rectangle.
        return getGeneralPath().contains(x, y);
    } // end thisPathContainsPt


    public Path2D.Double getGeneralPathFromRectBounds()
    {
        Rectangle2D r = localBoundaryComponent.getRect();
        Path2D.Double gp = new Path2D.Double();
        // Traces the local rectangle's corners and returns to the start point with an explicit
        // lineTo.
        gp.moveTo(r.getMinX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMinY());
        return gp;
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager)
    {
        // Intersection tests use the bounding rectangle rather than the glyph outlines.
        return getGeneralPathFromRectBounds();
    }

    @Override
    public void onPrinciplePlacementInFace(ThickFace f)
    {
        // orient the text to our face
        Thing2DGeometryModifier.adjustOrientationForFaceToViewWithParserSync(this, f);
    }

    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom)
    {
        // rotate and center the text to be standard view
        Rectangle2D r = Bounds2D.getStandardViewRect(this, faceTrans, placedOnBottom);
        double w = r.getWidth();
        double h = r.getHeight();

        if (ScalarMath.isNonPositive(w, Constants.eps))
            Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");

        if (ScalarMath.isNonPositive(h, Constants.eps))
            Logger.getInstance().addEntry("error", "Have a non-positive view rect height!");

        getWidth().setValStr(r.getWidth());
        getHeight().setValStr(r.getHeight());

        // Orienting the attachment to the standard view is skipped for editor placements.
        // Components are invalidated in both cases.
        if (!placedFromEditor)
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D, faceTrans);
        invalidateComponents();
    } // end onPrinciplePlacementInRootThing2D

    
    @Override
    public void draw(CanvasDrawAction drawAction)
    {
        Graphics2D g = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
        
        // With a silkscreen strategy asking for a specific color, text of any other color draws
        // nothing, not even its children.
        if (displayStrategy instanceof SilkscreenColorToDrawDisplayStrategy)
        {
            SilkscreenColorToDrawDisplayStrategy controllerStrategy = (SilkscreenColorToDrawDisplayStrategy)displayStrategy;

            if (controllerStrategy.getColorToDraw() != null && !controllerStrategy.getColorToDraw().equals(getColorComponent().getColor()))
                return;
        }

        if (displayStrategy instanceof WIGraphicsDisplayStrategy)
        {
            WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;

            // The graphics strategy filters by color only GRAPHIC-type text. Other types draw
            // whatever color they have.
            if (getType() == PathType.GRAPHIC 
                && graphicsDisplayStrategy.getColorToDraw() != null 
                && !graphicsDisplayStrategy.getColorToDraw().equals(getColorComponent().getColor()))
                return;
        }

        if(!drawAction.getDrawOptions().doNotDrawChildren)
        {
            super.draw(drawAction);
        }

        // The text is drawn after any children, so it paints over them.
        drawText(drawOptions, g, displayStrategy);
    } // end draw

    protected void drawText(LayerDrawOptions drawOptions, Graphics2D g, DisplayStrategy displayStrategy)
    {
        if (canDrawText(drawOptions, displayStrategy))
        {
            // The transform, color and stroke are saved first and restored after drawing, so the
            // scale and color changed here do not leak to later drawing on g.
            AffineTransform oldT = g.getTransform();
            g.setFont(getTextFont());

            Color displayColor = getType().getDisplayColor(displayStrategy, getColorComponent().getColor(), false);
            Color oldC = g.getColor();
            g.setColor(displayColor);
            
            Stroke oldStroke = getType().setStrokeFromPixel(g, 2f, displayStrategy.getDisplayManager(), false);
            // One font unit becomes 1/calcDPI inches, for example 1/72 for a size-corrected text.
            double zoomScale = 1.0 / calcDPI();
            g.scale(zoomScale, -zoomScale); // font units to inches, with y flipped

            if (!getText().isEmpty())
            {
                drawString(g, 0, 0);
            }

            g.setTransform(oldT);
            g.setColor(oldC);
            g.setStroke(oldStroke);
        }
    } // end drawText()
    
    /**
     * if you extend text2D and call draw you won't get the text drawn
     * this is here so you can call it without getting child components drawn.
     */
    protected void drawSuper(CanvasDrawAction drawAction)
    {
        super.draw(drawAction);
    }
    
    
    
    private boolean canDrawText(LayerDrawOptions drawOptions, DisplayStrategy displayStrategy)
    {
        if ( ! isExist() )
            return false;
        return isDrawn(drawOptions);
    }
    
    /**
     * Draws the text to the graphics at the x and y position.
     *
     * @param g - graphics
     * @param x - horizon
     * @param y - vertical
     */
    public void drawString(Graphics2D g, float x, float y)
    {
        // After filling each line the graphics is shifted down by the tallest line's height, so
        // every line, not just the tallest, is spaced by that one height. The x argument is added
        // to the translation on every line.
        String[] lines = TextUtils.getLines(getText());
        double textHeight = TextUtils.getLengthTallestLine(getTextFont(), lines);
        for (String line : lines)
        {
            Shape textShape = TextUtils.getTextShapeByLine(line, getTextFont());
            // A line whose shape comes back null is skipped, but the shift still happens, leaving
            // a gap.
            if (null != textShape) g.fill(textShape);
            g.translate(x, textHeight);
        }
    } // end drawString

    public BufferedImage createTextImage(String line)
    {

        // Antialiasing and fractional metrics are both on, with no transform.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextLayout layout = new TextLayout(line, getTextFont(), frc);

        Rectangle r = layout.getPixelBounds(null, 0, 0);
        // The image is one pixel larger than the pixel bounds in each direction. Drawing at -r.y
        // moves the top of the glyphs to row 0, and the text is painted blue on a transparent ARGB
        // background.
        BufferedImage bi = new BufferedImage(r.width + 1, r.height + 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bi.getGraphics();
        g2d.setColor(java.awt.Color.blue);
        layout.draw(g2d, 0, -r.y);
        g2d.dispose();
        
        return bi;
    } // end createTextImage


    // EDITOR CODE
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor)
    {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.addFixedTool(new AssemblyNameTool(editor, false));
        props.addFixedTool(new InsideOutsideTool(editor, false));
        FontFamilyTool fontFamilyTool = new FontFamilyTool(editor, false);
        FontSizeTool fontSizeTool = new FontSizeTool(editor, false);
        // The size and style tools listen to the family tool, so choosing a new family updates
        // both.
        fontFamilyTool.addFontFamilyChangedListener(fontSizeTool);
        FontStyleTool fontStyleTool = new FontStyleTool(editor, false);
        fontFamilyTool.addFontFamilyChangedListener(fontStyleTool);
        props.addFixedTool(fontFamilyTool);
        props.addFixedTool(fontSizeTool);
        props.addFixedTool(fontStyleTool);
        props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
        
        return props;
    } // end getPropertiesPanel


    @Override
    public String toString()
    {
        return "Text2D{" +
                "textStr=" + getText() +
                ", textFont=" + getTextFont() +
                ", sizeCorrected=" + sizeCorrected +
                '}';
    }

    
    /**
     * Marks a font size chosen by the user. updateFontSizeIfNecessary then leaves the size alone.
     * Constructors reset it to false except the copy constructor, and YAML import restores it.
     */
    private boolean userEditedFontSize;


    @Override
    public boolean isUserEditedFontSize()
    {
        return userEditedFontSize;
    }

    
    @Override
    public void setUserEditedFontSize(boolean userEditedFontSize)
    {
        this.userEditedFontSize = userEditedFontSize;
    } 


    /**
     * Override of Thing2D's method. Text is not valid for empty area checks if its parent is a callout.
     *
     * @return false if the text's parent is a {@link Callout}
     */
    @Override
    public boolean isValidForEmptyAreaCheck() {
        if (this.getParent() instanceof Callout) {
            return false;
        }
        return super.isValidForEmptyAreaCheck();
    }


    @Override
    public Font getFont() {
        // Returns the same font as getTextFont, both taken from the attributes.
        return textAttributes.getTextFont();
    }


    @Override
    public Optional<Text2D> getText2D() {
        return Optional.of(this);
    }

    @Override
    public boolean isAnnotation() {
        // Every type that is not a graphic type counts as an annotation, including the non-GRAPHIC
        // types set by import.
        return !getType().isGraphicType();
    }
} // end class Text2D
