/*
 * Builds a DXF block definition, made of a name, a base point and a list of entities, from a stack
 * of parsed objects, and compares blocks by value. consume pops objects until it reaches another
 * block or an object rated 100000 or more. Entities go into the list, and the other group
 * code/value pairs set the name or the base point. A copy gets its own list that holds the same
 * entity objects.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.lists.ListOfDXFObjects;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class DXFBlock extends DXFObject implements DXFConsumer {

	// fields
	private List<DXFEntity> blockEntities;
	private String blockName;
	private Double x, y, z;
	
	// getters and setters
	public List<DXFEntity> getBlockEntities() {
		return blockEntities;
	}
	public void addBlockEntity(DXFEntity blockEntity) {
		// Null entities are dropped, so the list holds no nulls.
		if (blockEntity != null)
			blockEntities.add(blockEntity);
	}
	public String getBlockName() {
		return blockName;
	}
	public double[] getBasePt2D() { return new double[]{x,y}; }
	/**
	 * A new array on each call, so callers may change it without touching the block.
	 */
	public double[] getBasePt3D() { return new double[]{x,y,z}; }
	
	// set all enclosed entities linetypes
	public void setLineType(String lineType) {
		// Each held entity gets the same line type.
		for (DXFEntity blockEntity : blockEntities)
			blockEntity.setLineType(lineType);
	}
	
	// constructors 
	public DXFBlock() {
		super("0", "BLOCK");
		blockName = "";
		blockEntities = new ArrayList<DXFEntity>();
		// A default block has an empty name, the origin as its base point and no entities.
		x = y = z = 0.0;
	}
	public DXFBlock(String blockName, double[] basePt) {
		super("0", "BLOCK");
		this.blockName = blockName;
		// A 2D base point is padded with z = 0, and the caller's array is not changed.
		basePt = Arrays.copyOf(basePt, 3);
		x = basePt[0];
		y = basePt[1];
		z = basePt[2];
		blockEntities = new ArrayList<DXFEntity>();
	}
	public DXFBlock(DXFBlock dxfBlock) {
		super(dxfBlock);
		// The new list is separate, but it holds the same entity objects, so changing an entity
		// affects both blocks.
		blockEntities = new ArrayList<DXFEntity>(dxfBlock.blockEntities);
		blockName = dxfBlock.blockName;
		x = new Double(dxfBlock.x);
		y = new Double(dxfBlock.y);
		z = new Double(dxfBlock.z);
	}
	public DXFBlock copy() { return new DXFBlock(this); }
	
	// implementation of DXFConsumer
	@Override
	public Integer getConsumableRating() {
		// This value falls between the bound of 100 used by DXFBlockEntity.consume and the bound
		// of 100000 used below.
		return 10000;
	}
	@Override
	public void consume(Stack<DXFObject> objectQueue) {
		// Stops on an empty stack, on an object rated 100000 or more, or on the next BLOCK, so a
		// following block is not absorbed into this one.
		while (!objectQueue.isEmpty()
			&& objectQueue.peek().getConsumableRating() < 100000
			&& !(objectQueue.peek() instanceof DXFBlock)) {
			consume(objectQueue.pop());
		}
	}
	
	// private helper
	private void consume(DXFObject dxfObject) throws NumberFormatException {
		// Entities are stored whole; any other object is read as a group code/value pair.
		if (dxfObject instanceof DXFEntity) {
			addBlockEntity((DXFEntity)dxfObject);
		} else {
			String groupCode = dxfObject.getGroupCode();
			String groupVal = dxfObject.getGroupVal();
			// Codes 2 and 3 both set the name, and the later pair wins.
			if (groupCode.equals("2") || groupCode.equals("3")) {
				blockName = groupVal;
			} else if (groupCode.equals("10")) {
				// parseDouble throws NumberFormatException on a value that is not numeric.
				x = Double.parseDouble(groupVal);
			} else if (groupCode.equals("20")) {
				y = Double.parseDouble(groupVal);
			} else if (groupCode.equals("30")) {
				z = Double.parseDouble(groupVal);
			}
		}
	}
	
	// implementation of Equals
	@Override
	public boolean equals(Object that) {
		return super.equals(that)
		    && that instanceof DXFBlock
		    && equalBlocks((DXFBlock)that);
	}
	private boolean equalBlocks(DXFBlock that) {
		double tolerance = Constants.eps;
		// Base points are compared component by component within Constants.eps.
		if (this.getBasePt3D() == null ? that.getBasePt3D() != null : !VecMath.eq(this.getBasePt3D(), that.getBasePt3D(), tolerance)) return false;
		if (blockName == null ? that.getBlockName() != null : !blockName.equals(that.getBlockName())) return false;
		return equalBlockEntities(that.getBlockEntities());
	}
	private boolean equalBlockEntities(List<DXFEntity> thatBlockEntites) {
		// Both lists are wrapped so that ListOfDXFObjects.equals decides entity equality.
		ListOfDXFObjects list1 = new ListOfDXFObjects(blockEntities);
		ListOfDXFObjects list2 = new ListOfDXFObjects(thatBlockEntites);
		return list1.equals(list2);
	}
	
}
