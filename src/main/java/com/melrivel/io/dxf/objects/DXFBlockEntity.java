/*
 * Represents a DXF INSERT, which places a named block at an insertion point held in the inherited
 * start coordinates x1, y1, z1. consume fills the name and the point from group code/value pairs.
 * setDXFBlock then links the block and gives its entities this insert's line type.
 * getEntitiesInBlock needs that link: it moves the block's entities out, shifted to the insertion
 * point, and empties the block.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DXFBlockEntity extends DXFEntity implements DXFConsumer {
	
	// fields
	private String blockName;
	private DXFBlock dxfBlock;
	
	// getters and setters
	public String getBlockName() {
		return blockName;
	}
	public DXFBlock getDXFBlock() {
		return dxfBlock;
	}
	public void setDXFBlock(DXFBlock dxfBlock) {
		this.dxfBlock = dxfBlock;
		// Each entity in the block gets this insert's line type, and so does any other holder of
		// the same entity objects.
		dxfBlock.setLineType(lineType);
	}
	public double[] getInsertionPt2D() {
		return new double[]{x1, y1};
	}
	public double[] getInsertionPt3D() {
		return new double[]{x1,y1,z1};
	}
	
	// removes the block's entities, moved to the insertion point
	public List<DXFEntity> getEntitiesInBlock() {
		List<DXFEntity> entities = new ArrayList<DXFEntity>();
		// Offset = insertion point - base point, e.g. insert (5,0) with base (1,1) moves each
		// entity by (4,-1).
		double[] v = VecMath.subtract(getInsertionPt2D(), dxfBlock.getBasePt2D());
		// Walking from the last index down keeps remove(idx) from shifting entries not yet
		// visited. The result is in the reverse of the block's order, and a second call returns an
		// empty list.
		for (int idx = dxfBlock.getBlockEntities().size(); --idx >= 0; ) {
			DXFEntity entity = dxfBlock.getBlockEntities().remove(idx);
			// translate changes each entity in place.
			entity.translate(v);
			entities.add(entity);
		}
		return entities;
	}

	// constructors
	public DXFBlockEntity() {
		super("0", "INSERT");
	}
	public DXFBlockEntity(String blockName, double[] insertionPt) {
		super("0", "INSERT", insertionPt, new double[]{0.0, 0.0, 0.0});
		this.blockName = blockName;
	}
	public DXFBlockEntity(String blockName, String lineType, double[] insertionPt) {
		super("0", "INSERT", lineType, insertionPt, new double[]{0.0, 0.0, 0.0});
		this.blockName = blockName;
	}
	public DXFBlockEntity(DXFBlockEntity dxfBlockEntity) {
		super(dxfBlockEntity);
		blockName = dxfBlockEntity.getBlockName();
		// The block must already be linked, since copy() is called on it. The copied block has a
		// new list but shares its entity objects.
		dxfBlock = dxfBlockEntity.getDXFBlock().copy();
	}
	
	// implement DXFConsumer
	@Override
	public void consume(Stack<DXFObject> objectQueue) {
		// Stops at the first object rated 100 or more, which includes a following BLOCK rated
		// 10000.
		while (!objectQueue.isEmpty() && objectQueue.peek().getConsumableRating() < 100) {
			consume(objectQueue.pop());
		}
	}
	@Override
	public void consume(DXFObject dxfObject) {
		// The base class sees each pair first; codes 2, 10, 20 and 30 then set the name and the
		// insertion point here.
		super.consume(dxfObject);
		String groupCode = dxfObject.getGroupCode();
		String groupVal = dxfObject.getGroupVal();
		if (groupCode.equals("2")) {
			blockName = groupVal;
		} else if (groupCode.equals("10")) {
			x1 = Double.parseDouble(groupVal);
		} else if (groupCode.equals("20")) {
			y1 = Double.parseDouble(groupVal);
		} else if (groupCode.equals("30")) {
			z1 = Double.parseDouble(groupVal);
		}
	}
	
	// Implement Equals
	@Override
	public boolean equals(Object that) {
		if (!super.equals(that))
			return false;
		if (!(that instanceof DXFBlockEntity))
			return false;
		DXFBlockEntity them = (DXFBlockEntity)that;
		// Both the block name and the linked block must be equal.
		return blockName.equals(them.getBlockName()) && dxfBlock.equals(them.getDXFBlock());
	}

	
	// Implement Loopable
	@Override
	public boolean isLoopable() {
		return true;
	}
	@Override
	public DXFBlockEntity reverse() {
		// Reversal returns a copy with the same insertion point and a copied block.
		return new DXFBlockEntity(this);
	}
	
}
