/*
 * Holds one color as a name, an AWT color and the string it was set from, and keeps them in step
 * with a formula Parser. The string is parsed against the parser's last parameter subset, passed
 * through ProtoSilkColor.convertColorOnImport, and resolved to a named color or to a custom color
 * string. All constructors except the no-argument one register the instance as a parser listener,
 * so each parser change triggers reCalc, which reparses the stored string. Unknown or unparsable
 * colors fall back to black: setColorStr reports that by throwing InvalidFinishException, while
 * reCalc logs it.
 */
package com.melrivel.utils.colors;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.utils.ColorSpaceHelper;

import java.awt.Color;
import java.util.Objects;

public final class SilkColor implements ParserChangedListener
{

    private Color color;
    private String ColorName;
    private Parser parser;

    //track which color string we are
    private String colorStr;

    /**
     * Compares names only; the result is false when either name is null.
     */
    public boolean duplicates(SilkColor sc)
    {
        if ((ColorName != null) && (sc.ColorName != null))
        {
            if (ColorName.equals(sc.ColorName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * This constructor creates its own Parser but does not register as its listener, and colorStr
     * stays null, so a later reCalc parses ColorName.
     */
    public SilkColor()
    {
        //default is Black
        ColorName = "Opaque Black, Epoxy Ink";
        color = Color.BLACK;
        parser = new Parser();
    }

    public SilkColor(Parser parser)
    {
        //default is Black
        ColorName = "Opaque Black, Epoxy Ink";
        color = Color.BLACK;
        this.parser = parser;
        if (null != this.parser)
        {
            this.parser.addListener(this);
        }
    }

    public SilkColor(String colorStr, Parser parser)
    {
        this.parser = parser;
        if (null != this.parser)
        {
            this.parser.addListener(this);
        }
        try
        {
            // setColorStr dereferences parser, so this constructor needs a non-null parser to
            // reach the black fallback below.
            this.setColorStr(colorStr);
        }
        catch (InvalidFinishException ex)
        {
            // Reached on both failure paths. After a BadFormulaException no name or color was set,
            // so these lines stop them staying null. colorStr keeps the rejected string.
            ColorName = "Opaque Black, Epoxy Ink";
            color = Color.BLACK;
        }
    }

    public SilkColor(SilkColor s)
    {
        // The copy shares the parser and registers as a separate listener, so the original and the
        // copy each refresh on parser changes.
        parser = s.parser;
        if (null != parser)
        {
            parser.addListener(this);
        }

        colorStr = s.colorStr;
        ColorName = s.ColorName;
        color = s.color;
    }
    
    public SilkColor copy(){
        return new SilkColor(this);
    }
    
    public void setColorStr(String colorStr) throws InvalidFinishException
    {
        // Stored before parsing, so the string is kept even when the method throws.
        this.colorStr = ProtoSilkColor.convertColorOnImport(colorStr);

        try
        {
            String cName = parser.getLastParameterSubSet().parseParams(this.colorStr, false, false);
            cName = ProtoSilkColor.convertColorOnImport(cName);
            
            //if cName is in color map
            if(cName != null && ProtoSilkColor.hasColor(cName)){
                ColorName = cName;
                color = ProtoSilkColor.getColorFromColorName(cName);
            }else{
                //we do a deeper check to see if our custom color is something we know how to parse. 
                Color c = ProtoSilkColor.parseCustomColorStr(this.colorStr);
                
                // at this point if c is null, we don't know what this color is. 
                if(c == null){
                    // State is reset to black before the throw, so a caller that catches the
                    // exception still has a usable color.
                    ColorName = "Opaque Black, Epoxy Ink";
                    color = ProtoSilkColor.getColorFromColorName(ColorName);
                    throw new InvalidFinishException();
                }else{
                    // The custom path parses the stored input string, not the parser result, and
                    // uses that string as the name.
                    ColorName = this.colorStr;
                    color = c;
                }
            }
        }
        catch (BadFormulaException ex)
        {
            // A formula failure leaves the name and color as they were before this call.
            throw new InvalidFinishException();
        }
    }

    public String getColorStr()
    {
        return colorStr;
    }

    /**
     * if there is a nickname it will return that, otherwise it will return the color name
     * ("ProtoSilk Black")
     */
    public String getColorNickname()
    {
        String nickName = null;

        if (ColorName != null)
        {
            // The name lookup comes first, and the color lookup only when the name is null. When
            // neither gives a nickname, the plain name is returned, which may be null.
            nickName = ProtoSilkColor.getNicknameFromColorName(ColorName);
        }
        else if (color != null)
        {
            nickName = ProtoSilkColor.getNicknameFromColor(color);
        }

        if (nickName == null)
        {
            return ColorName;
        }
        return nickName;
    }

    public String getColorName()
    {
        if (ColorName != null)
        {
            return ColorName;
        }
        else if (color != null)
        {
            // Reverse lookup by color, used only when no name is set; with both null the result is
            // null.
            return ProtoSilkColor.getString(color);
        }
        return ColorName;
    }
    
    public boolean isNonStock(){
        return ProtoSilkColor.isCustom(getColorName());
    }

    public Color getColor()
    {
        return color;
    }

    public String getColorSVG()
    {
        // Needs a non-null color.
        return ColorSpaceHelper.getSVGColorString(color.getRed(),
                color.getGreen(),
                color.getBlue());
    }

    public void setParser(Parser parser)
    {
        // Unregisters from the old parser before registering with the new one, so only the current
        // parser triggers reCalc.
        setParserNoRecalc(parser);
        
        reCalc();
    }

    private void setParserNoRecalc(Parser parser){
        if (this.parser != null)
        {
            this.parser.removeListener(this);
        }
        this.parser = parser;
        if (null != this.parser)
        {
            this.parser.addListener(this);
        }
    }
    
    private void reCalc()
    {
        try
        {
            if (parser == null)
            {
                return;
            }
            // Custom colors keep their value across parser changes.
            if(ProtoSilkColor.isCustom(ColorName)){
                //current custom do not recalc.
                return;
            }
            
            // Parses the original colorStr when known, so later changes see every parameter it
            // holds.
            String cName = parser.getLastParameterSubSet().parseParams(colorStr != null ? colorStr : ColorName, false, false);
            cName = ProtoSilkColor.convertColorOnImport(cName);

            if(ProtoSilkColor.hasColor(cName)){
                ColorName = cName;
                color = ProtoSilkColor.getColorFromColorName(cName);

            }else{
                try
                {
                    // Unlike setColorStr, this custom parse uses the parser result cName.
                    Color c = ProtoSilkColor.parseCustomColorStr(cName);
                    if (c == null)
                    {
                        throw new InvalidFinishException();
                    }
                    ColorName = cName;
                    color = c;
                }
                catch (InvalidFinishException ex)
                {
                    //log on invalid
                    Logger.getInstance().addEntry("minor", "Invalid Color: " + ColorName);
                    // The fallback name here is "Black", not the constructors' "Opaque Black,
                    // Epoxy Ink", and no exception leaves reCalc.
                    ColorName = "Black";
                    color = Color.black;
                }
            }
        }
        catch (BadFormulaException ex)
        {
            //when a formula is parsed, but not defined
            Logger.getInstance().addEntry("silly", "null color means black");
            // A formula that parses but is not defined also ends as black.
            ColorName = "Black";
            color = Color.black;
        }
    }

    @Override
    public void onParserModified(Parser p)
    {
        reCalc();
    }

    @Override
    public boolean deferRecalcToLast()
    {
        return false;
    }

    @Override
    public int hashCode()
    {
        int hash = 5;
        // Mixes the same three fields that equals compares, so equal instances hash alike.
        hash = 13 * hash + Objects.hashCode(this.color);
        hash = 13 * hash + Objects.hashCode(this.ColorName);
        hash = 13 * hash + Objects.hashCode(this.colorStr);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final SilkColor other = (SilkColor) obj;
        if (!Objects.equals(this.ColorName, other.ColorName))
        {
            return false;
        }
        if (!Objects.equals(this.colorStr, other.colorStr))
        {
            return false;
        }
        if (!Objects.equals(this.color, other.color))
        {
            return false;
        }
        return true;
    }

}
