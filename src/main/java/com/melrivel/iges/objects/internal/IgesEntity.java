/*
 * Base for every IGES entity, pairing a directory entry with its parameter data. The type-only
 * constructor builds the directory entry first and hands its line-count, sequence,
 * parameter-pointer and entity-type values to the ParameterData. linkFilePointers must run before
 * writing so that both records carry their assigned sequence numbers. writeParameterData rebuilds
 * the parameter list through the subclass's validateParameterData just before output.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.IgesDirectoryEntry;
import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.internal.IgesFilePointer;
import com.melrivel.iges.internal.PaddedVariable;
import com.melrivel.iges.internal.ParameterData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

public abstract class IgesEntity implements IgesEntityWritable
{
    protected final IgesDirectoryEntry directoryEntry;
    protected final ParameterData parameterData;

    // Whether this entity is in subfigure space rather than main figure space.
    protected boolean subfigureEntity;



    public IgesEntity( IgesDirectoryEntry directoryEntry, ParameterData parameterData )
    {
        this.directoryEntry = directoryEntry;
        this.parameterData = parameterData;
    }



    public IgesEntity( PaddedVariable entityType )
    {
        directoryEntry = new IgesDirectoryEntry( entityType );
        // Built after directoryEntry because it reads that entry's fields, which would still be
        // null if the order were reversed.
        parameterData = new ParameterData( directoryEntry.getParameterLineCount(),
                                           directoryEntry.getSequence(),
                                           directoryEntry.getParameterData(),
                                           directoryEntry.getEntityType() );
    }



    public IgesDirectoryEntry getDirectoryEntry()
    {
        return directoryEntry;
    }



    /**
     * Changes only the blank status inside the existing status object and leaves the other three
     * flags as they were.
     */
    public void setBlankedStatus( IgesDirectoryEntryStatus.BLANK_STATUS blankedStatus)
    {
        this.directoryEntry.getStatus().setBlankStatus(blankedStatus);
    }

    public void setDirectoryEntryStatus(IgesDirectoryEntryStatus.BLANK_STATUS blankedStatus,
                                        IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH subordinateEntitySwitch,
                                        IgesDirectoryEntryStatus.ENTITY_USE_FLAG entityUseFlag,
                                        IgesDirectoryEntryStatus.HIERARCHY hierarchy)
    {
        this.directoryEntry.getStatus().setBlankStatus(blankedStatus);
        this.directoryEntry.getStatus().setSubordinateEntitySwitch(subordinateEntitySwitch);
        this.directoryEntry.getStatus().setEntityUseFlag(entityUseFlag);
        this.directoryEntry.getStatus().setHierarchy(hierarchy);
    }



    public ParameterData getParameterData()
    {
        return parameterData;
    }


    @Override
    public void writeDirectoryEntry( BufferedWriter writer ) throws IOException
    {
        directoryEntry.writeToIges( writer );
    }


    @Override
    public void writeParameterData( BufferedWriter writer ) throws IOException
    {
        // Rebuilding here means values changed by setters after construction are written, not a
        // stale list.
        validateParameterData();
        parameterData.writeToIges( writer );
    }



    public abstract void validateParameterData();



    /**
     * Assigns this entity's sequence numbers and advances both shared pointers. With both at 1 and
     * a three-line parameter record, the pointers end at 3 and 4.
     */
    public void linkFilePointers( IgesFilePointer currentDirectoryEntryPointer, IgesFilePointer currentParamterDataPointer )
    {
        getDirectoryEntry().setSequence( currentDirectoryEntryPointer.getPointerNum() );
        // Each directory entry spans two lines, so the next one starts two sequence numbers later.
        currentDirectoryEntryPointer.incrementPointer( 2 );

        getParameterData().getStartSequence().setValStr( currentParamterDataPointer.getPointerNum() );
        getDirectoryEntry().setParameterData( currentParamterDataPointer.getPointerNum() );

        // The same count both advances the parameter pointer and is recorded in the directory
        // entry, so the two agree.
        int paraLineCount = getParameterData().calcLineCount();
        currentParamterDataPointer.incrementPointer( paraLineCount );
        getDirectoryEntry().getParameterLineCount().setValStr( paraLineCount );
    }



    public void setAssociativityPointers( ArrayList<PaddedVariable> assocPointers )
    {
        parameterData.addAssociativityPointers( assocPointers );
    }



    public void setPropertyPointers( ArrayList<PaddedVariable> propPointers )
    {
        parameterData.addPropertyPointers( propPointers );
    }



    /**
     * Returns the new name property so the caller can place it among the entities to link and
     * write.
     */
    public IgesEntity addNameProperty( String name )
    {
        IgesEntity nameProperty = new IgesProperty_Name( name );
        this.parameterData.addPropertyPointer( nameProperty );

        return nameProperty;
    }
}
