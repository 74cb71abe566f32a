/*
 * Describes a color definition entity (type 314) whose parameters are red, green and blue as
 * percentages of full intensity, plus a name. Both constructors create all four parameter values
 * and then install a fixed directory-entry status. validateParameterData rebuilds the parameter
 * list from them in that order each time it runs.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.internal.PaddedVariable;

import java.awt.Color;

//	The entity type number is 314 according to the IGES specification.
// --------------------------------------------------------------------
public class IgesColor extends IgesEntity
{
    private final PaddedVariable red;
    private final PaddedVariable green;
    private final PaddedVariable blue;

    private final PaddedVariable colorName;



    public IgesColor()
    {
        super( new PaddedVariable( IgesEntityTypes.COLOR ) );

        red = new PaddedVariable( "0." );
        green = new PaddedVariable( "0." );
        blue = new PaddedVariable( "0." );
        // With no color given, the default constructor emits black under the name DEFAULT.
        colorName = new PaddedVariable( "DEFAULT" );

        // Runs after super has built directoryEntry, which initStatus writes into.
        initStatus();
    }



    public IgesColor( Color color )
    {
        super( new PaddedVariable( IgesEntityTypes.COLOR ) );

        // A null color falls back to black but still gets the name Unique that converted colors
        // use.
        if ( null == color )
        {
            red = new PaddedVariable( "0." );
            green = new PaddedVariable( "0." );
            blue = new PaddedVariable( "0." );
        }
        else
        {
            // Each 0 to 255 channel becomes a percentage: 255 gives 100.0, and 128 gives 128 /
            // 255.0 * 100, about 50.196.
            red = new PaddedVariable( ( color.getRed() / 255.0 ) * 100 );
            green = new PaddedVariable( ( color.getGreen() / 255.0 ) * 100 );
            blue = new PaddedVariable( ( color.getBlue() / 255.0 ) * 100 );
        }
        colorName = new PaddedVariable( "Unique" );

        initStatus();
    }



    /**
     * Replaces the whole directory-entry status with a new object marked visible, independent, a
     * definition, and global top-down.
     */
    private void initStatus()
    {
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        status.setBlankStatus( IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE );
        status.setSubordinateEntitySwitch( IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.INDEPENDENT );
        status.setEntityUseFlag( IgesDirectoryEntryStatus.ENTITY_USE_FLAG.DEFINITION );
        status.setHierarchy( IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN );

        this.directoryEntry.setStatus( status );
    }



    // Parameter 1: red
    // -----------------------------------------------------------------------
    public void setRed( double red )
    {
        // No scaling is applied here, unlike the Color constructor, so a caller passes the
        // percentage itself.
        this.red.setValStr( Double.toString( red ) );
    }

    public PaddedVariable getRed()
    {
        return this.red;
    }



    // Parameter 2: green
    // -----------------------------------------------------------------------
    public void setGreen( double green )
    {
        this.green.setValStr( Double.toString( green ) );
    }

    public PaddedVariable getGreen()
    {
        return this.green;
    }



    // Parameter 3: blue
    // -----------------------------------------------------------------------
    public void setBlue( double blue )
    {
        this.blue.setValStr( Double.toString( blue ) );
    }

    public PaddedVariable getBlue()
    {
        return this.blue;
    }



    // Parameter 4: colorName
    // -----------------------------------------------------------------------
    public PaddedVariable getColorName()
    {
        return this.colorName;
    }



    @Override
    public void validateParameterData()
    {
        // Clearing first keeps repeated calls, such as the one before each write, from appending
        // the four values again.
        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar( red );
        getParameterData().addEntityParamVar( green );
        getParameterData().addEntityParamVar( blue );
        getParameterData().addEntityParamVar( colorName );
    }
}
