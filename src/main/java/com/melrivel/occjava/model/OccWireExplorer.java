/*
 * Walks the edges of a wire in connection order through one reusable OpenCascade wire explorer.
 * init must be called before more, next or current, and calling init again restarts it on another
 * wire.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.CadWireExplorer;

import org.welvalix.opencascade.jni.BRepTools_WireExplorer;

public class OccWireExplorer implements CadWireExplorer {
	
	private final BRepTools_WireExplorer occWExp;
	
	public OccWireExplorer(){
		occWExp = new BRepTools_WireExplorer();
	}

	@Override
	public void init(CadWire w, CadFace f) {
		OccWire occWire = (OccWire)w;
		OccFace occFace = (OccFace)f;
		occWExp.init(occWire.getOccShape(), occFace.getOccShape());
	}

	@Override
	public void init(CadWire w) {
		OccWire occWire = (OccWire)w;
		occWExp.init(occWire.getOccShape());
	}
	
	@Override
	public boolean more() {
		return occWExp.more();
	}

	@Override
	public void next(){
		occWExp.next();
	}

	@Override
	public CadEdge current(){
		// Each call wraps the current edge in a new shape object through the factory.
		return (CadEdge)CadShapeFactory.getFactory().newShape(occWExp.current());
	}
}
