/*
 * SOLID entity with code 0 that adds only a class check to DXFEntity's equality.
 */
package com.melrivel.io.dxf.objects;

/**
 * A DXF SOLID entity.
 * 
 */
public class DXFSolid extends DXFEntity {
	public DXFSolid() {
		super("0", "SOLID");
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other) && (other instanceof DXFSolid);
	}

}
