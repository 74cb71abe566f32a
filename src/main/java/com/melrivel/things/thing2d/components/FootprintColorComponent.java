/*
 * Colour component for a footprint that can also push a colour-name change to an assembly's colour
 * component. The assembly is optional and is null when the footprint-only constructor is used.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.awt.Color;

public class FootprintColorComponent extends Color2DComponent {

	Assembly assembly;

	public FootprintColorComponent(Color color, Footprint footprint, Assembly assembly) {
		super(color, footprint);
		this.assembly = assembly;
	}

	public FootprintColorComponent(Footprint footprint) {
		super(footprint);
		this.assembly = null;
	}
	
	public FootprintColorComponent(FootprintColorComponent other) {
		super(other);
		this.assembly = other.assembly;
	}
	
	@Override
	public FootprintColorComponent copy() {
		return new FootprintColorComponent(this);
	}
	
	public void setAssembly(Assembly assembly) {
		this.assembly = assembly;
	}
	
	@Override
	public void setColorStr(String colorStr) throws InvalidFinishException {
		// The footprint's own colour is updated first, then the assembly's, if one is set. The
		// footprint's observers are notified after both updates.
		super.setColorStr(colorStr);
		if(assembly != null) {
			assembly.getColorComponent().setColorStr(colorStr);
		}
		
		thing.changeObservers.notify(thing);
	}


}
