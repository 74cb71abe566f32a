/*
 * Turns the ENTITIES section into closed outlines. Turned-off entities are removed first. Block
 * references are then pulled out, and their loopable contents are chained into DXFLoop entries.
 * Last, the remaining loopable entities are deduplicated by their endpoints and chained the same
 * way. Chaining takes the first unused entity and keeps appending one of the same line type whose
 * start or end touches the current last endpoint. The section is stored in a field that
 * processSection sets first, so each helper depends on that call order.
 */
package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFBlockEntity;
import com.melrivel.io.dxf.objects.DXFEntity;
import com.melrivel.io.dxf.objects.DXFLoop;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle the DXFSection containing entities
 * 1. remove entities that have been turned off
 * 2. remove any block entities and create DXFLoop entries from their loopable entities
 * 3. remove entities with duplicate endpoints
 * 4. create DXFLoop entries from entities with implied connectivity
 */
public class DXFEntitiesSectionHandler implements DXFSectionHandler{
    /**
     * Set at the start of processSection; every helper reads and edits this section.
     */
    private DXFSection section;

    @Override
    public void processSection(DXFReader dxfParser) {
        section = dxfParser.getSectionByName(DXFSection.SECTION_NAME.ENTITIES);
        
        //first pass - remove all entities that have been turned off
        removeTurnedOffEntities();
        
        //deal with blocks
        createDXFClosedLoopsFromBlocks();
        
        //if the entities can be assembled into closed loops, then do so
        createDXFClosedLoopsFromEntities();
       
    }
    
    private void removeTurnedOffEntities(){
        List<DXFEntity> entities = section.getOnlyDXFEntities();
        int idx = entities.size();
        while (--idx >= 0){
            DXFEntity entity = entities.get(idx);
            if (entity.isTurnedOff()){
                section.getEntities().remove(idx);
            }
        }
    }
    
    private void createDXFClosedLoopsFromBlocks(){
        List<DXFBlockEntity> blockEntities = removeBlockEntities();
        List<DXFEntity> loopableEntities = getLoopableEntitiesFromBlocks(blockEntities);
        createDXFClosedLoops(loopableEntities);
    }
    
    private List<DXFBlockEntity> removeBlockEntities(){
        List<DXFBlockEntity> blockEntities = new ArrayList<DXFBlockEntity>();
        //go through backwards to preserve idx
        int idx = section.getEntities().size();
        while (--idx >= 0){
            DXFObject entity = section.getEntities().get(idx);
            if (entity instanceof DXFBlockEntity){
                // remove(idx) returns the removed object, so it moves into the result. Because the
                // scan runs backwards, the result holds the blocks in reverse of their section
                // order.
                blockEntities.add((DXFBlockEntity)section.getEntities().remove(idx));
            }
        }      
        return blockEntities;
    }
    
    /**
     * Entities nested in blocks are chained among themselves and never mixed with top-level
     * entities, since each group gets its own createDXFClosedLoops call.
     */
    private List<DXFEntity> getLoopableEntitiesFromBlocks(List<DXFBlockEntity> blockEntities){
        List<DXFEntity> loopableEntities = new ArrayList<DXFEntity>();
        for (DXFBlockEntity blockEntity : blockEntities){
            List<DXFEntity> entitiesInBlock = blockEntity.getEntitiesInBlock();
            for (DXFEntity entityInBlock : entitiesInBlock){
                if (entityInBlock.isLoopable()){
                    loopableEntities.add(entityInBlock);
                }
            }
        }
        
        return loopableEntities;
    }
    
    private void createDXFClosedLoopsFromEntities(){
       List<DXFEntity> loopableEntities = section.removeLoopableEntities();
       removeApproxEqualEntities(loopableEntities);
       createDXFClosedLoops(loopableEntities);
    }
    
    /**
     * Pairwise scan that keeps the earlier of any two same-class entities whose endpoints agree
     * within 1e-8. After a removal, j and size step back so the element shifted into slot j is
     * still checked. Example: [lineA, arc, lineB] where lineB matches lineA removes index 2 and
     * leaves size 2.
     */
    private static void removeApproxEqualEntities(List<DXFEntity> entities){
        int size = entities.size();
        for (int i = 0; i < size-1; i++){
            DXFEntity entityI = entities.get(i);
            String entityIName = entityI.getClass().getName();
            for (int j = i+1; j < size; j++){
                DXFEntity entityJ = entities.get(j);
                String entityJName = entityJ.getClass().getName();
                if (!entityIName.equals(entityJName)){ continue; }
                if (!entityI.getClass().equals(entityJ.getClass())){ continue; }
                if (entityI.equalEndpoints(entityJ, 1e-8)){
                    entities.remove(j);
                    j--;
                    size--;
                }
            }
        }
    }
    
    /**
     * Each createDXFClosedLoop call removes at least its first entity, so this loop always ends
     * once the list is used up.
     */
    private void createDXFClosedLoops(List<DXFEntity> loopableEntities){
        while (!loopableEntities.isEmpty()){
            DXFLoop loop = createDXFClosedLoop(loopableEntities);
            if (loop == null){ break; }
            loop.computeEndPoints();
            section.addEntity(loop);
        }    
    }
    
    /**
     * The loop copies line type, layer and color from its first entity. It grows until
     * isClosedLoop reports closure or no connecting entity remains, and in that second case the
     * open loop is still returned and added.
     */
    private DXFLoop createDXFClosedLoop(List<DXFEntity> entities){
        DXFLoop loop = new DXFLoop();
        
        //start by taking an entity out of the list and adding it
        DXFEntity entity = entities.remove(0);
        loop.setLineType(entity.getLineType());
        loop.setLayerName(entity.getLayerName());
        loop.setColor(entity.getColor());
        loop.addLoopEntityQuietly(entity);
        //then go figure out who is next - and keep adding to the loop
        while (!loop.isClosedLoop()){
            DXFEntity nextEntity = getNextLoopEntity(loop.getLastEntity(), entities);
            if (nextEntity == null){
                Logger.getInstance().addEntry("debug","obtained a non-closed DXFLoop");
                break;
            }
            loop.addLoopEntityQuietly(nextEntity);
        }    
        return loop;
    } 
    
    /**
     * Returns the first entity of the same line type whose start lies within 0.0001 of the current
     * end, or whose end does, in which case its reverse() result is returned. The match is also
     * removed from the list. Example: the current entity ends at (1,0,0) and a candidate runs
     * (2,0,0) to (1,0,0); its end matches, so the reversed entity is returned.
     */
    private DXFEntity getNextLoopEntity(DXFEntity currentEntity, List<DXFEntity> entities){
        for (DXFEntity entity : entities){
            if (entity.getLineType().equals(currentEntity.getLineType())){
                double[] lastEnd = currentEntity.getEnd3D();
                double[] s = entity.getStart3D();
                double[] e = entity.getEnd3D();
                if (VecMath.eq(s, lastEnd, .0001)){
                    // Removing inside the for-each works only because the method returns right
                    // away.
                    entities.remove(entity);
                    return entity;
                }
                if (VecMath.eq(e, lastEnd, .0001)){
                    entities.remove(entity);
                    return entity.reverse();
                }
            }
        }
        return null;
    }
}
