/*
 * Assembles an IGES file in memory and writes it to disk. Representation entities come in through
 * addIgesRep or addEntities. Each sub-entity is validated and handed the two shared file pointers,
 * one for directory entries and one for parameter data, so the order of the add calls decides
 * where each entity is placed. After every add, the terminator section counts are recomputed from
 * those pointers and from the global data length. write then emits the start, global, directory
 * entry, parameter data and terminator sections in that order, and an IgesWriterStrategy can skip
 * any of them.
 */
package com.melrivel.iges.internal;

import com.melrivel.iges.objects.IgesRepresentationEntity;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesSubfigureDefinition;
import com.melrivel.iges.objects.internal.IgesSubfigureInstance;
import com.melrivel.iges.objects.internal.IgesWriterStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * represents an Iges outputFile
 * 
 */
public class IgesFile {

    private final StartData startData;
    private final GlobalData globalData;
    /**
     * Holds only the top-level representations given to the constructor or to addIgesRep. write
     * walks this list twice, once for directory entries and once for parameter data.
     */
    private final List<IgesRepresentationEntity> entities; // list of internal Entities
    private final TerminatorData terminatorData; // terminator Entity
    /**
     * Both pointers begin at 1 and are shared by every linkFilePointers call made for this file.
     * The terminator counts read each one as its current value minus one.
     */
    private final IgesFilePointer currentParamterDataPointer;
    private final IgesFilePointer currentDirectoryEntryPointer;
    /**
     * Output target used by the one-argument write. It comes from the file name here, or from the
     * parsed global data in the other constructor.
     */
    private final File file;

    /**
     * solid model representation constructor constructs a new IgesFile to contain the computable representations of the
     * model objects
     * 
     * @param fileName
     * @param productName
     */
    public IgesFile(String fileName, String productName) {
        this.file = new File(fileName);
        this.startData = new StartData();
        this.globalData = new GlobalData(productName, fileName);
        this.entities = new ArrayList<IgesRepresentationEntity>();
        this.terminatorData = new TerminatorData();
        this.currentParamterDataPointer = new IgesFilePointer();
        this.currentDirectoryEntryPointer = new IgesFilePointer();
    }

    /**
     * Constructs a new IgesFile with objects populated from iges file information
     * 
     * @param startData
     * @param globalData
     * @param entities
     * @param terminatorData
     */
    public IgesFile(StartData startData, GlobalData globalData, List<IgesRepresentationEntity> entities, TerminatorData terminatorData) {
        // The output path is taken from the parsed global data, not from a separate argument. Both
        // pointers start fresh at 1 whatever entities are passed in.
        this.file = new File(globalData.getIgesFileName());
        this.startData = startData;
        this.globalData = globalData;
        this.entities = entities;
        this.terminatorData = terminatorData;
        this.currentParamterDataPointer = new IgesFilePointer();
        this.currentDirectoryEntryPointer = new IgesFilePointer();
    }

    /**
     * Adds an IgesRepresentationEntity to the current list of entities and adds all of it's pointers to the terminator
     * data
     * 
     * @param igesRep
     */
    public void addIgesRep(IgesRepresentationEntity igesRep) {
        // Same as the overload below, with no status reporting.
        addIgesRep(igesRep, Optional.empty());
    }

    /**
     * Adds an IgesRepresentationEntity to the current list of entities and adds all of it's pointers to the terminator
     * data
     * 
     * @param igesRep
     */
    public void addIgesRep(IgesRepresentationEntity igesRep, Optional<? extends IStatusCollector> statusCollector) {
        // A null representation, or one already in entities, is skipped. The terminator counts
        // below are still recomputed in either case.
        if (null != igesRep) {
            // contains uses equals, so a representation equal to one already listed is not linked
            // again.
            if (!this.entities.contains(igesRep)) {
                statusCollector.ifPresent(s -> s.appendStatus("Process Iges Representation Entity: " + igesRep.getName()));
                this.entities.add(igesRep);
                // Subfigure representations take their own path: the definition and its members
                // are linked first, then the instance after its transform. The representation's
                // own color and transform are not synced on this path.
                if (igesRep.isSubfigureRep()) {
                    statusCollector.ifPresent(s -> s.appendStatus("  Process Subfigure Definition"));
                    Optional<IgesSubfigureDefinition> subfigureDef = igesRep.getEntityByClass(IgesSubfigureDefinition.class);
                    if (subfigureDef.isPresent()) {
                        writeIgesSubfigureDefinitionEntity(subfigureDef.get(), igesRep);
                    }
                    Optional<IgesSubfigureInstance> subfigureInstance = igesRep.getEntityByClass(IgesSubfigureInstance.class);
                    if (subfigureInstance.isPresent()) {
                        statusCollector.ifPresent(s -> s.appendStatus("  Process Subfigure Instance"));
                        IgesSubfigureInstance instance = subfigureInstance.get();
                        // The instance's transform is validated and linked before the instance
                        // itself.
                        this.syncIgesSubfigureInstanceProperties(instance);
                        writeIgesSubfigureInstanceEntity(instance, igesRep);
                    }
                } else {
                    statusCollector.ifPresent(s -> s.appendStatus("  Sync Iges Representation Sub-Entities"));
                    // Color and transform are linked before any sub-entity, so they have already
                    // been linked when writeIgesEntity reads their directory entry sequence
                    // numbers.
                    this.syncIgesRepresentationProperties(igesRep);
                    igesRep.getEntities().forEach((entity) -> writeIgesEntity(entity, igesRep));

                }
            }
        }
        // The global line count is the global string length divided by 80, rounded up: 160
        // characters give 2 lines and 161 give 3. The start section is always counted as one line.
        terminatorData.getGlobalLength().setValStr((int) Math.ceil(this.globalData.getStringData().length() / 80.0)); // one line per 80
                                                                                                                      // chars
        terminatorData.getStartLength().setValStr(1);
        // Because the pointers start at 1, a file with nothing linked reports lengths of 0, and a
        // pointer standing at 11 reports 10.
        terminatorData.getDirectoryLength().setValStr(this.currentDirectoryEntryPointer.getPointerNum() - 1);
        terminatorData.getParameterLength().setValStr(this.currentParamterDataPointer.getPointerNum() - 1);
    }

    /**
     * Validates and links the representation's color and then its transform, each only when
     * present.
     */
    private void syncIgesRepresentationProperties(IgesRepresentationEntity igesRep) {
        igesRep.getColor().ifPresent((c) -> {
            c.validateParameterData();
            c.linkFilePointers(this.currentDirectoryEntryPointer, this.currentParamterDataPointer);
        });
        igesRep.getTransform().ifPresent((t) -> {
            t.validateParameterData();
            t.linkFilePointers(this.currentDirectoryEntryPointer, this.currentParamterDataPointer);
        });
    }

    /**
     * For a subfigure instance only the transform is synced; this method does no color handling.
     */
    private void syncIgesSubfigureInstanceProperties(IgesSubfigureInstance instance) {
        instance.getTransform().ifPresent((t) -> {
            t.validateParameterData();
            t.linkFilePointers(this.currentDirectoryEntryPointer, this.currentParamterDataPointer);
        });
    }

    /**
     * Validates the sub-entity, then copies its representation's color and transform sequence
     * numbers into the sub-entity's own directory entry. Only after that is the sub-entity linked
     * to the shared pointers.
     */
    public void writeIgesEntity(IgesEntity subIgesEntity, IgesRepresentationEntity igesRep) {
        subIgesEntity.validateParameterData();
        igesRep.getColor().ifPresent((c) -> {
            PaddedVariable subEntityColor = subIgesEntity.getDirectoryEntry().getColor();
            PaddedVariable entityColorDEPointer = c.getDirectoryEntry().getSequence();
            // A sequence value that does not parse as an integer leaves the sub-entity's color
            // field unchanged.
            if (entityColorDEPointer.getValNum().isPresent()) {
                // The color pointer is stored negated, so a color entity at sequence 7 is written
                // as -7. The transform pointer below is stored positive.
                subEntityColor.setValStr(-(entityColorDEPointer.getValNum().getAsInt()));
            }
        });
        igesRep.getTransform().ifPresent((t) -> {
            PaddedVariable subEntityTransform = subIgesEntity.getDirectoryEntry().getTransformationMat();
            PaddedVariable entityTransformDEPointer = t.getDirectoryEntry().getSequence();
            if (entityTransformDEPointer.getValNum().isPresent()) {
                subEntityTransform.setValStr((entityTransformDEPointer.getValNum().getAsInt()));
            }
        });
        subIgesEntity.linkFilePointers(this.currentDirectoryEntryPointer, this.currentParamterDataPointer);
    }
    
    /**
     * Validates and links the entity without copying any color or transform pointer from the
     * representation into it.
     */
    public void writeIgesSubfigureInstanceEntity(IgesEntity subIgesEntity, IgesRepresentationEntity igesRep) {
        subIgesEntity.validateParameterData();
        subIgesEntity.linkFilePointers(this.currentDirectoryEntryPointer, this.currentParamterDataPointer);
    }

    /**
     * Member representations are linked before the definition itself, so they take earlier pointer
     * positions than the definition.
     */
    public void writeIgesSubfigureDefinitionEntity(IgesSubfigureDefinition definition, IgesRepresentationEntity igesRep) {
        definition.validateParameterData();
        definition.getMembers().forEach((defRep) -> addIgesSubfigureRep(definition, defRep, igesRep));
        definition.linkFilePointers(this.currentDirectoryEntryPointer, this.currentParamterDataPointer);
    }

    /**
     * Links a member's color, transform and sub-entities the same way the non-subfigure path of
     * addIgesRep does. It does not add the member to entities, and it skips a member that is
     * already listed. The terminator counts are recomputed afterwards, as in addIgesRep.
     */
    public void addIgesSubfigureRep(IgesSubfigureDefinition definition,IgesRepresentationEntity definitionRep, IgesRepresentationEntity parentRep) {
        if (null != definitionRep) {
            if (!this.entities.contains(definitionRep)) {
                this.syncIgesRepresentationProperties(definitionRep);
                definitionRep.getEntities().forEach((entity) -> writeIgesEntity(entity, definitionRep));

            }
        }
        terminatorData.getGlobalLength().setValStr((int) Math.ceil(this.globalData.getStringData().length() / 80.0)); // one line per 80
                                                                                                                      // chars
        terminatorData.getStartLength().setValStr(1);
        terminatorData.getDirectoryLength().setValStr(this.currentDirectoryEntryPointer.getPointerNum() - 1);
        terminatorData.getParameterLength().setValStr(this.currentParamterDataPointer.getPointerNum() - 1);
    }

    public void addEntities(List<IgesRepresentationEntity> entities) {
        addEntities(entities, Optional.empty());
    }

    /**
     * Representations take pointer positions in list order.
     */
    public void addEntities(List<IgesRepresentationEntity> entities, Optional<? extends IStatusCollector> statusCollector) {
        entities.forEach((entity) -> this.addIgesRep(entity, statusCollector));
    }

    public void write(Optional<? extends IStatusCollector> statusCollector) throws IOException {
        // FileWriter replaces any existing content of the file. The three-argument write closes
        // this writer.
        BufferedWriter writer = new BufferedWriter(new FileWriter(this.file));
        write(writer, statusCollector);
    }

    private void write(BufferedWriter writer, Optional<? extends IStatusCollector> statusCollector) throws IOException {
        write(writer, new IgesWriterStrategy(), statusCollector);
    }

    /** Writes the sections selected by the strategy and closes the writer afterwards */
    public void write(BufferedWriter writer, IgesWriterStrategy strategy, Optional<? extends IStatusCollector> statusCollector) throws IOException {
        // The writer is closed in the finally block even when a section throws, so it cannot be
        // reused afterwards. An exception from writing still propagates once the close has run.
        try {
            if (strategy.isWriteStartData()) {
                statusCollector.ifPresent((s) -> s.appendStatus("Writing Start Data", Color.BLUE));
                startData.writeToIges(writer);
            }
            if (strategy.isWriteGlobalData()) {
                statusCollector.ifPresent((s) -> s.appendStatus("Writing Global Data", Color.BLUE));
                globalData.writeToIges(writer);
            }
            if (strategy.isWriteDirectoryEntries()) {
                statusCollector.ifPresent((s) -> s.appendStatus("Writing Directory Entry", Color.BLUE));
                // Every directory entry is written before any parameter data, matching the order
                // of the sections.
                for (IgesRepresentationEntity entity : entities) {
                    entity.writeDirectoryEntry(writer);
                }
            }

            if (strategy.isWriteParameterData()) {
                statusCollector.ifPresent((s) -> s.appendStatus("Writing Parameter Data", Color.BLUE));
                for (IgesRepresentationEntity entity : entities) {
                    statusCollector.ifPresent((s) -> s.appendStatus(" Write Iges Representation Entity: " + entity.getName()));
                    entity.writeParameterData(writer, statusCollector);
                }
            }
            if (strategy.isWriteTerminatorData()) {
                statusCollector.ifPresent((s) -> s.appendStatus("Writing Terminator Data", Color.BLUE));
                terminatorData.writeToIges(writer);
            }
            writer.flush();
        } finally // clean up
        {
            // A failure to close is logged and swallowed, so it does not replace an exception
            // raised in the try block.
            try {
                writer.close();
            } catch (Exception ex) {
                Logger.getInstance().addEntry("error", "Failed to close IgesFile");
            }
        }
    }

    public File getFile() {
        return file;
    }

    public StartData getStartData() {
        return startData;
    }

    public GlobalData getGlobalData() {
        return globalData;
    }

    /**
     * Returns the internal list itself, so changes made to it change what write outputs.
     */
    public List<IgesRepresentationEntity> getEntities() {
        return entities;
    }

    public TerminatorData getTerminatorData() {
        return terminatorData;
    }

    /**
     * The live shared pointer; changing it shifts the positions of entities linked later and the
     * terminator counts.
     */
    public IgesFilePointer getCurrentParamterDataPointer() {
        return currentParamterDataPointer;
    }

    public IgesFilePointer getCurrentDrictoryEntryPointer() {
        return currentDirectoryEntryPointer;
    }

}
