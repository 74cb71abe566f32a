/*
 * Builds a form-15 group of entities. Each added entity is stored as its directory-entry back
 * pointer, and its directory status is switched to a logically dependent, deferred member.
 * numEntities tracks the list size after each change, and validateParameterData writes the count
 * followed by the pointers.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.internal.PaddedVariable;
import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.List;

public class IgesGroupAssociativity_Form15 extends IgesGroupAssociativity
{
    private final PaddedVariable numEntities;
    private final List<PaddedVariable> groupMembers;



    public IgesGroupAssociativity_Form15( Thing3D parent )
    {
        super( parent );

        numEntities = new PaddedVariable( "0" );
        groupMembers = new ArrayList<>();

        initDirectoryEntry();
    }



    private void initDirectoryEntry()
    {
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        status.setBlankStatus( IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE );

        this.getDirectoryEntry().setStatus( status );

        // Form 15 is set on the directory entry here, after the base constructor has set type 402.
        directoryEntry.setForm( 15 );
    }



    @Override
    public void validateParameterData()
    {
        this.getParameterData().clearEntityParamVars();
        this.getParameterData().addEntityParamVar( numEntities );
        groupMembers.forEach( (entityPointer) ->
        {
            this.getParameterData().addEntityParamVar( entityPointer );
        } );
    }



    public List<PaddedVariable> getMembers()
    {
        return groupMembers;
    }



    public void addEntity( IgesEntity entity )
    {
        if ( null != entity )
        {
            // Membership is tested by equals on the back-pointer variable, so an entity already
            // present is skipped without touching its status or the count.
            if ( !groupMembers.contains( entity.getParameterData().getDirectoryEntryBackPointer() ) )
            {
                entity.getDirectoryEntry().getStatus().setEntityUseFlag( IgesDirectoryEntryStatus.ENTITY_USE_FLAG.LOGICAL_POSITIONAL );
                entity.getDirectoryEntry().getStatus().setSubordinateEntitySwitch( IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.LOGICALLY_DEPENDENT );
                entity.getDirectoryEntry().getStatus().setHierarchy( IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_DEFER );

                groupMembers.add( entity.getParameterData().getDirectoryEntryBackPointer() );
                // Recomputed from the list size, so adding three distinct entities leaves the
                // count at 3.
                numEntities.setValStr( groupMembers.size() );
            }
        }
    }



    public void addEntities( List<IgesEntity> entityList )
    {
        entityList.forEach( this::addEntity );
    }



    public void setEntities( List<IgesEntity> entityList )
    {
        groupMembers.clear();
        // Resets the count to 0 so that an empty entityList still leaves N consistent with the
        // cleared list.
        numEntities.setValStr( groupMembers.size() );
        addEntities( entityList );
    }
}
