/*
 * Describes a weld by the Assembly that contains it, read from the weld's getParentAssembly
 * Optional each time it is needed. The base class holds the weld and checks that it is non-null;
 * this class adds the requirement of a parent assembly. Text, matching, equals and hashCode all
 * rest on the assembly's ID, so descriptions of two different welds in the same assembly are
 * equal.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.welds.IsWeld;

import java.util.Optional;

public class WeldAssemblyIDDescription extends WeldIDDescription
{	
	public WeldAssemblyIDDescription( IsWeld weld )
	{
        super( weld );
	}

	@Override
	public boolean canAddDescription() 
	{
		// The weld check runs first, so getParentAssembly is never called on a null weld here.
		return super.canAddDescription() && weld.getParentAssembly().isPresent(); // super checks the weld
	}

	@Override
	public String getDescription() 
	{
		// Example: assembly ID "A4" gives "Assembly: A4"; with no parent, the text is just
		// "Assembly: ".
		return "Assembly: " + this.weld.getParentAssembly().map( Thing::getID ).orElse( "" );
	}

	@Override
	public Assembly getDescribableObj() 
	{
		return this.weld.getParentAssembly().orElse( null );
	}

	@Override
	public boolean hasSameDescribableObj( Object describableObj ) 
	{
        // Reads the weld without a null check, so it needs a weld.
        final Optional<Assembly> parentAssembly = this.weld.getParentAssembly();
        if( false == parentAssembly.isPresent() )
        {
            return false;
        }

        if( false == describableObj instanceof Assembly )
        {
            return false;
        }

        final Assembly assembly = (Assembly) describableObj;
		return parentAssembly.get().getID().equals( assembly.getID() );
	}

    @Override
    public boolean equals( Object obj ) 
    {
        if( this == obj ) 
        {
            return true;
        }

        if( obj == null || getClass() != obj.getClass() ) 
        {
            return false;
        }

        final WeldAssemblyIDDescription other = 
                (WeldAssemblyIDDescription) obj;
        if( this.weld == null || other.weld == null ) 
        {
            return false;
        }

        final Optional<Assembly> assembly = this.weld.getParentAssembly();
        final Optional<Assembly> otherAssembly = other.weld.getParentAssembly();
        // A missing parent on either side makes the two unequal.
        if( assembly.isPresent() && otherAssembly.isPresent() )
        {
            return assembly.get().getID().equals( otherAssembly.get().getID() );
        }

        return false;
    }

    @Override
    public int hashCode() 
    {
        if( this.weld == null ) 
        {
            return 0;
        }

        // Hashes the assembly ID, which is what equals compares; no weld or no parent gives 0.
        return this.weld.getParentAssembly().map( a -> a.getID().hashCode() ).orElse( 0 );
    }

}
