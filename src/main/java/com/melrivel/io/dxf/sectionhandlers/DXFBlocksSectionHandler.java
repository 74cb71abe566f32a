/*
 * Resolves each block reference on the reader's block-entity stack against the BLOCKS section. The
 * first DXFBlock with the same name is attached to the reference, and the reference is then
 * appended to the ENTITIES section. A reference whose name matches no block is never added.
 * Nothing happens when the stack is empty or there is no BLOCKS section.
 */
package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFBlock;
import com.melrivel.io.dxf.objects.DXFBlockEntity;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.logger.Logger;

import java.util.List;
import java.util.Stack;

public class DXFBlocksSectionHandler implements DXFSectionHandler{

    @Override
    public void processSection(DXFReader dxfParser) {
        //Match each block entity with its block and add it to the Entities section.
        Stack<DXFBlockEntity> blockEntities = dxfParser.getBlockEntityStack();
        if (blockEntities.isEmpty()){ return; }
        DXFSection entitiesSection = dxfParser.getSectionByName(DXFSection.SECTION_NAME.ENTITIES);
        DXFSection blocksSection = dxfParser.getSectionByName(DXFSection.SECTION_NAME.BLOCKS);
        List<DXFBlock> blocks;
        if (blocksSection != null){
            blocks = blocksSection.getEntitiesByClass(DXFBlock.class);
        } else {
            return;
        }
        for (DXFBlockEntity blockEntity : blockEntities){
            for (DXFBlock block : blocks){
                // A null name is logged once for each block in the list, and that reference is
                // never added.
                if (blockEntity.getBlockName() != null){
                    if (blockEntity.getBlockName().equals(block.getBlockName())){ 
                        blockEntity.setDXFBlock(block);
                        entitiesSection.addEntity(blockEntity);
                        break;
                    }
                } else {
                    Logger.getInstance().addEntry("debug", "BlockEntity has a null block name! What's up with that!");
                }
            }
        }    
    }
    
}
