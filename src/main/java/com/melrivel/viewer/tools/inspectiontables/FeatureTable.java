/*
 * Groups things into rows of a Swing table by their description cell, showing a quantity and a
 * side for each group, and turns row selection into thing-selection events. thingMap is the single
 * source: initThingMap, addThing and removeThing edit it, then refreshTable rebuilds a fresh model
 * from it, adds a Total row and sorts by the first column. initSelectionPane builds the table
 * once, and refreshTable calls it if no table exists yet. Mouse or key release on the table
 * collects the selected groups' things and fires them through FeatureTableEventHandler, with
 * selectionOccuringFromTable set so that selection changes echoed back are ignored.
 */
package com.melrivel.viewer.tools.inspectiontables;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.utils.Constants;
import com.melrivel.utils.WeakObservers;
import com.melrivel.utils.WeakObserversPredicates;
import com.melrivel.utils.gui.MultilineTableCellRenderer;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * View Model -> System logic that supports the feature table
 */
public class FeatureTable {

    private JTable thingSelectionTable;
    private JScrollPane tableScrollPane;
    /**
     * Keys are description cells in insertion order; each value holds the things shown on that
     * row. A key's name and colour must not change while it is in the map, since lookup depends on
     * them.
     */
    private final LinkedHashMap<ComponentCellHashedByName, WeakObservers<Thing>> thingMap;
    private boolean useRedGreenSideNotation;
    /**
     * True only while onThingSelectionChangedEvent fires listeners; FeatureTableEventHandler
     * checks it to ignore selection changes that start from this table.
     */
    private boolean selectionOccuringFromTable;
    private FeatureTableEventHandler eventHandler;
    /**
     * Decides which Thing2D instances putInThingsMap keeps.
     */
    private LayerDrawOptions drawOptions;

    public FeatureTable() {
        this.useRedGreenSideNotation = false;
        this.selectionOccuringFromTable = false;
        thingMap = new LinkedHashMap<>();
        eventHandler = new FeatureTableEventHandler(this);
        // Without options, the show-everything draw options are used.
        this.drawOptions = LayerDrawOptions.getShowEverythingDrawOptions();
    }

    public FeatureTable(LayerDrawOptions drawOptions) {
        this.useRedGreenSideNotation = false;
        this.selectionOccuringFromTable = false;
        thingMap = new LinkedHashMap<>();
        eventHandler = new FeatureTableEventHandler(this);
        // A null argument falls back to the same show-everything options as the no-argument
        // constructor.
        if(null==drawOptions) {
            this.drawOptions = LayerDrawOptions.getShowEverythingDrawOptions();
        } else {
            this.drawOptions = drawOptions;
        }
    }


    /**
     * Only Thing2D descendants reach the map through this overload; the List and Stream overloads
     * take whatever they are given.
     */
    public void initThingMap(Thing rootThing) {
        initThingMap(
                rootThing.streamExistingNonTransient()
                .filter(Thing2D.class::isInstance)
        );
    }

    public void initThingMap(List<Thing> things) {
        initThingMap(things.stream());
    }

    /**
     * Replaces the map contents entirely, then rebuilds the table, creating it on first use.
     */
    public void initThingMap(Stream<Thing> things) {
        this.thingMap.clear();
        putInThingsMap(things);
        refreshTable();
    }

    public void initSelectionPane() {

        // Builds the table only once; later calls keep the existing table and its listeners.
        if(null!=this.tableScrollPane) {
            return;
        }

        // table creation
        DefaultTableModel tableModel = this.createNewTableModelFromThingMap();
        thingSelectionTable = new JTable(tableModel);
        // DefaultTableModel reports Object for every column, so removing the Object editor leaves
        // no editor and cells cannot be edited.
        thingSelectionTable.setDefaultEditor(Object.class, null);

        // todo - I bet this can combine to one eventHandler
        // add table listener
        thingSelectionTable.addMouseListener(new MouseAdapter(){
            // By the time a button or key is released, the table's selection has already changed,
            // so getSelectedThings reads the new rows.
            public void mouseReleased(MouseEvent e) {
                onThingSelectionChangedEvent();
            }
        });

        // add key listener
        thingSelectionTable.addKeyListener(new KeyListener(){
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                onThingSelectionChangedEvent();
            }
        });

        tableScrollPane = new JScrollPane(thingSelectionTable);
        // Width 250 pixels; the height comes from the full-screen size constant.
        tableScrollPane.setPreferredSize(new Dimension(250, Constants.FullScreenSize.height));
        resizeColumnWidth(this.thingSelectionTable);
    }

    /**
     * Removing first keeps a re-added thing from appearing twice. A thing whose description is
     * empty ends up removed and is not re-added. Unlike putInThingsMap, no draw-option or Callout
     * filter applies here.
     */
    public void addThing(Thing thing) {
        removeThing(thing);
        String description = getDescriptionForThingForTable(thing);
        if(description.isEmpty()) {
            return;
        }
        ComponentCellHashedByName cellKey= getDescriptionCellFor(thing);
        WeakObservers<Thing> thingsValue = new WeakObservers<>();
        thingsValue.addObserver(thing);

        // merge adds a new key with this single-thing set, or combines it into the group of an
        // existing equal key.
        thingMap.merge(cellKey,
                thingsValue,
                WeakObservers::combine
        );
        refreshTable();
    }

    /**
     * Drops the thing from every group, then deletes groups left with no things, so no row shows a
     * zero quantity.
     */
    public void removeThing(Thing thing) {
        this.thingMap.values()
                .stream()
                .forEach(things ->
                        things.removeObserverIf(WeakObserversPredicates.removeThingPredicate(thing))
                );
        this.thingMap.entrySet()
                .removeIf(entry -> entry.getValue().isEmpty());
        refreshTable();
    }

    public FeatureTableEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(FeatureTableEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public JScrollPane getTableScrollPane() {
        return this.tableScrollPane;
    }

    public boolean isEmpty() {
        return this.thingMap.isEmpty();
    }

    /**
     * Row indices from the JTable are view indices, and getValueAt on the table also takes view
     * indices, so sorting does not misalign them. The Total row holds a String in column 0 and is
     * skipped; the selected groups' things are concatenated in row order.
     */
    public List<Thing> getSelectedThings() {
        int[] selectedRows = this.thingSelectionTable.getSelectedRows();
        List<Thing> selectedHardware = new ArrayList<>();
        ComponentCellHashedByName selectedPartName;
        for (int selectedRow : selectedRows) {
            if (this.thingSelectionTable.getValueAt(selectedRow, 0) instanceof ComponentCellHashedByName) {
                selectedPartName = (ComponentCellHashedByName) this.thingSelectionTable.getValueAt(selectedRow, 0);
                selectedHardware.addAll(this.thingMap.get(selectedPartName).getObservers());
            }
        }
        return selectedHardware;
    }

    /**
     * Selects every row whose first cell text equals the thing's description, so several rows can
     * match when groups share a description. addRowSelectionInterval extends the current
     * selection; changeSelection clears it first.
     */
    public void selectThing(Thing thing) {
        String descriptionOfThing = getDescriptionForThingForTable(thing);
        IntStream.range(0, this.thingSelectionTable.getRowCount())
                .filter(rowIdx -> this.thingSelectionTable.getValueAt(rowIdx, 0).toString().equals(descriptionOfThing))
                .forEach(idx ->
                        this.thingSelectionTable.addRowSelectionInterval(idx, idx));
    }

    public boolean isSelectionOccuringFromTable() {
        return this.selectionOccuringFromTable;
    }

    public JTable getTable() {
        return this.thingSelectionTable;
    }

    /**
     * Sets whether to use PEM side naming convention.
     */
    public void setUseRedGreenSideNotation(boolean useRedGreenSideNotation) {
        this.useRedGreenSideNotation = useRedGreenSideNotation;
    }

    /**
     * Builds a new model and a new sorter on every call, which drops the current row selection;
     * rows are sorted ascending on the Description column.
     */
    private void refreshTable() {
        if(null==this.thingSelectionTable) {
            initSelectionPane();
        }

        this.thingSelectionTable.setModel(createNewTableModelFromThingMap());
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(this.thingSelectionTable.getModel());
        this.thingSelectionTable.setRowSorter(sorter);
        List<RowSorter.SortKey> sortKeys = new ArrayList<>();

        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        ((DefaultTableModel) this.thingSelectionTable.getModel()).fireTableDataChanged();
        this.thingSelectionTable.repaint();
    }

    private DefaultTableModel createNewTableModelFromThingMap() {
        String[] columnNames = {"Description", "Quantity", "Side"};

        // One row per group plus one for Total; groups skipped below leave spare rows, which
        // copyOf trims.
        Object[][] rowdata = new Object[this.thingMap.keySet().size() + 1][columnNames.length];
        int entryIdx = 0;
        int total = 0;

        for(Map.Entry<ComponentCellHashedByName, WeakObservers<Thing>> entry : this.thingMap.entrySet()) {
            List<Thing> things = entry.getValue().getObservers();
            if(things.isEmpty()) {
                // Skips a group whose things have all been collected; it gets no row.
                continue;
            }
            rowdata[entryIdx][0] = entry.getKey();
            // Quantity and Side cells are new cells carrying the group's colour; the side comes
            // from the first thing only.
            rowdata[entryIdx][1] = new ComponentCellHashedByName("" + things.size(), entry.getKey().getCellColor());
            rowdata[entryIdx][2] = new ComponentCellHashedByName(getSideString(things.get(0)), entry.getKey().getCellColor());
            total += things.size();
            entryIdx++;
        }
        // Example: three groups with one empty gives a 4-row array and entryIdx 2, so copyOf keeps
        // 3 rows and row 2 becomes Total with the sum; its Side cell stays null.
        rowdata = Arrays.copyOf(rowdata, entryIdx + 1);
        rowdata[entryIdx][0] = "Total";
        rowdata[entryIdx][1] = "" + total;
        return new DefaultTableModel(rowdata, columnNames);
    }

    private void resizeColumnWidth(JTable table) {
        TableColumnModel columnModel = table.getColumnModel();
        // A row height of 50 leaves room for the multiline renderers on the first two columns.
        table.setRowHeight(50);
        columnModel.getColumn(0).setCellRenderer(new MultilineTableCellRenderer());
        columnModel.getColumn(0).setPreferredWidth(150);
        columnModel.getColumn(0).setMinWidth(150);
        columnModel.getColumn(1).setCellRenderer(new MultilineTableCellRenderer());
        columnModel.getColumn(1).setPreferredWidth(100);
        columnModel.getColumn(1).setMinWidth(100);
    }

    /**
     * Reads ShortDescription from the thing of interest, which is the parent assembly's footprint
     * or else the thing itself. Without it, falls back to the original thing's part number, then
     * its name. E.g. a thing inside an assembly whose footprint has ShortDescription "M4 stud" is
     * listed as "M4 stud".
     */
    private String getDescriptionForThingForTable(Thing thing) {
        return getThingOfInterestFrom(thing)
                .getProperties()
                .getValueFor("ShortDescription", String.class)
                .orElseGet(() -> {
                    if(null!=thing.getPartnumber()) {
                        return thing.getPartnumber();
                    }
                    return thing.getName();
                });
    }

    /**
     * Called by a thing to get the thing that represents this element in the
     * feature table: the footprint of its parent assembly if there is one,
     * otherwise the thing itself.
     */
    private Thing getThingOfInterestFrom(Thing thing) {
        Optional<Assembly> a = thing.getParentAssembly();
        if(a.isPresent()) {
            Optional<Footprint> fp = a.get().getParentFootprint();
            if(fp.isPresent()) {
                return fp.get();
            }
        }
        return thing;
    }

    /**
     * puts the components of the stream into the thingMap
     */
    private void putInThingsMap(Stream<Thing> unsortedThings) {
        // Null things, Thing2D instances the draw options hide, and Callouts are dropped; things
        // with an empty description get no group.
        unsortedThings
                .filter(thing -> null!=thing)
                .filter(thing ->
                        !(thing instanceof Thing2D) ||
                                this.drawOptions.doDraw((Thing2D)thing))
                .filter(thing -> !(thing instanceof Callout))
                .forEach(thing -> {
                    ComponentCellHashedByName cell = this.getDescriptionCellFor(thing);
                    if (!cell.getCellName()
                            .isEmpty()) {
                        // Keys match on name and colour, so a second thing with an equal cell
                        // joins the first one's group instead of making a new row.
                        if (this.thingMap.containsKey(cell)) {
                            this.thingMap.get(cell).addObserver(thing);
                        } else {
                            WeakObservers<Thing> things = new WeakObservers<>();
                            things.addObserver(thing);
                            this.thingMap.put(cell, things);
                        }
                    }
                });
    }

    // fired when item(s) selected in table
    private void onThingSelectionChangedEvent() {
        // While this is true, any selection change echoed back to FeatureTableEventHandler during
        // the firing is ignored, so the table's own selection is not cleared and rewritten.
        this.selectionOccuringFromTable = true;
        List<Thing> selectedHardware = getSelectedThings();
        eventHandler.fireThingSelectionChangeListeners(selectedHardware);


        this.selectionOccuringFromTable = false;
    }

    // creates a String in correct notation for side that the thing appears on
    private String getSideString(Thing thing) {
        // Non-2D things, tapped circles and things without a parent part get an empty string, and
        // PEMs take their own wording. Otherwise panels give Front or Back and other parts Outside
        // or Inside, chosen by isOnBottom; e.g. a bottom feature on a non-panel part reads
        // "Outside".
        if (!(thing instanceof Thing2D)) {
            return "";
        }
        Thing2D thing2d = (Thing2D) thing;
        if (thing instanceof PEM) {
            return getPemSideString((PEM) thing);
        }
        if ((thing instanceof Circle) && ((Circle) thing).hasTappedHole()) {
            return "";
        }
        Optional<Part> part = thing2d.getParentPart();
        if (!part.isPresent()) {
            return "";
        }
        boolean partIsPanel = ThingInterrogator.isPanel(part.get());
        String onBottomStr = partIsPanel ? "Front" : "Outside";
        String onTopStr = partIsPanel ? "Back" : "Inside";
        return thing2d.isOnBottom() ? onBottomStr : onTopStr;
    }

    /**
     * A missing or empty part number yields "bad pem". Hex nuts start with "HEX ON ", others with
     * "STICKS OUT ", and without a parent part only that prefix is returned. With red-green
     * notation the part's tag for the PEM's side goes before " SIDE"; otherwise, e.g., a top-side
     * hex nut on a panel reads "HEX ON Back".
     */
    private String getPemSideString(PEM pem) {
        if (null == pem.getPartnumber() || pem.getPartnumber().isEmpty()) {
            return "bad pem";
        }
        String sideName = "STICKS OUT ";
        if (PEMInterrogator.isHexNut(pem)) {
            sideName = "HEX ON ";
        }
        Optional<Part> p = pem.getParentPart();
        if (!p.isPresent()) {
            return sideName;
        }
        if(useRedGreenSideNotation) {
            return sideName + p.get().getRedGreenTag(pem.isOnBottom()) + " SIDE";
        } else {
            boolean partIsPanel = ThingInterrogator.isPanel(p.get());
            String onBottomStr = partIsPanel ? "Front" : "OutSide";
            String onTopStr = partIsPanel ? "Back" : "Inside";
            return sideName + (pem.isOnBottom() ? onBottomStr : onTopStr);
        }
    }

    /**
     * Every thing gets white, so the colour part of a key never separates groups built here.
     */
    private Color getCellColorFor(Thing thing) {
        return Color.WHITE;
    }


    /**
     * returns the description cell under which the thing is grouped in the table
     *
     * @param thing the thing to describe
     */
    private ComponentCellHashedByName getDescriptionCellFor(Thing thing) {
        // Thing2D things get a FeatureTableCell that is also given their isOnBottom flag; other
        // things get a plain cell.
        if(thing instanceof Thing2D) {
            return new FeatureTableCell(getDescriptionForThingForTable(thing), getCellColorFor(thing), ((Thing2D)thing).isOnBottom());
        } else {
            return new ComponentCellHashedByName(getDescriptionForThingForTable(thing), getCellColorFor(thing));
        }

    }
}
