/*
 * Models an assembly of 3D things and carries its own formula parser, welds, weld setups, template
 * image overrides, design-check records and a history of designer version strings. Assemblies are
 * built by importPD from XML elements or by importYAML from parsed YAML maps; the summary flag
 * keeps only header data and skips components, connections and other detail. After import,
 * conversionsAfterImport gathers IDParsable objects into the parsables set, and
 * conversionsAfterFirstTimeRender parses and clears them, but only on the top-level assembly. The
 * view-coordinate methods rotate, mirror and shift vectors using view3D and do nothing to the
 * vector while view3D is null.
 */
package com.melrivel.things;

import com.melrivel.datamodel.TopLevelInstructionData;
import com.melrivel.designcheck.DesignCheckRecords;
import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.TemplateImageOverride;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.space.CoordinateTransform;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.annotation.Annotation3DManager;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.conversionsafterimport.AssemblyConversionAfterImporter;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.setups.WeldSetup;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Assembly extends Thing3D {

    /**
     * Optional view transform; while it is non-null, the orient and translate methods below apply
     * its rotation, axis inversions and shift.
     */
    private CoordinateTransform view3D;
    private ValuePoint3D initialCameraPt;
    /**
     * Holds the axis display lists for each draw state; they are deleted in finalize.
     */
    private final DisplayListManager axisDispList = new DisplayListManager();
    //these cannot be final because YAML needs to set them before they are used
    private TreeMap<String, String> pdVersion;
    /**
     * Maps a fixed key to a commit string and is filled by savePdCommitHash or imported from the
     * YAML "commits" map.
     */
    private TreeMap<String, String> pdCommitHash;
    @PersistList(refName = "templateImageOverrides", argType = TemplateImageOverride.class)
    private final List<TemplateImageOverride> templateImageOverrides;
    private Units.UNITS pdUnits = null;
    private boolean silkscreeningWarningSeen = false;
    private boolean autogenerateExclusionZones = false;
    private boolean useMergedFlats = true;
    private ThingInterrogator.USER_SCREW_CHOICES userScrewChoice;
    /**
     * IDParsable objects gathered by conversionsAfterImport; insertion order is kept and
     * duplicates are dropped by addIDParsable.
     */
    private final Set<IDParsable> parsables;

    @PersistList(refName = "welds", argType = Weld.class)
    private List<Weld> welds = new ArrayList<>();
    @PersistList(refName = "weldSetups", argType = WeldSetup.class)
    private List<WeldSetup> weldSetups = new ArrayList<>();

    @Persist
    private DesignCheckRecords designCheckRecords = new DesignCheckRecords();
    @PersistList(argType = String.class)
    private final LinkedHashMap<String, String> versionIds = new LinkedHashMap<>();

    /**
     * Set by importYAML whenever the key "solidWorksConverted" is present, whatever its value.
     */
    protected boolean solidworksConverted = false;
    private final AssemblyConversionAfterImporter conversionAfterImporter = new AssemblyConversionAfterImporter();

    public List<Weld> getWelds() {
        return welds;
    }

    public Stream<Weld> streamExistingWelds() {
        // Keeps only welds whose isExist is true; the stored list itself is not filtered.
        return welds.stream().filter(Thing::isExist);
    }

    public void setWelds(List<Weld> welds) {
        // Replaces the list reference directly, so unlike addWeld it does not set the parent
        // assembly or parser on the given welds.
        this.welds = welds;
    }

    public void addWelds(List<Weld> welds) {
        welds.forEach(this::addWeld);
    }

    /**
     * Ignores null; there is no duplicate check, so adding the same weld twice stores it twice.
     */
    public void addWeld(Weld weld) {
        if (null != weld) {
            weld.setParentAssembly(this);
            // Hands the weld this assembly's parser with deepSet false before it joins the list.
            weld.setParser(getParser(), false);
            welds.add(weld);
        }
    }

    public boolean removeWeld(Weld weld) {
        return welds.remove(weld);
    }

    public void clearWelds() {
        welds.clear();
    }

    public List<TemplateImageOverride> getTemplateImageOverrides() {
        return templateImageOverrides;
    }

    public void addTemplateImageOverrides(List<TemplateImageOverride> templateImageOverrides) {
        templateImageOverrides.stream().forEach(templateImageOverride -> this.addTemplateImageOverride(templateImageOverride));
    }

    public void addTemplateImageOverride(TemplateImageOverride templateImageOverride) {
        // Ignores null and any override already equal to one in the list, so repeated imports do
        // not pile up duplicates.
        if (null != templateImageOverride && !this.templateImageOverrides.contains(templateImageOverride)) {
            this.templateImageOverrides.add(templateImageOverride);
        }
    }

    public boolean removeTemplateImageOverride(TemplateImageOverride templateImageOverride) {
        return this.templateImageOverrides.remove(templateImageOverride);
    }

    public void clearTemplateImageOverrides() {
        templateImageOverrides.clear();
    }

    public List<WeldSetup> getWeldSetups() {
        return weldSetups;
    }

    public void setWeldSetups(List<WeldSetup> weldSetups) {
        // Routes through addWeldSetup, so each setup gets this assembly as parent and nulls and
        // duplicates are dropped.
        clearWeldSetups();
        addWeldSetups(weldSetups);
    }

    public void addWeldSetup(WeldSetup weldSetup) {
        // Null and equal-already-present setups are skipped; only accepted setups get their parent
        // set.
        if (null != weldSetup && !weldSetups.contains(weldSetup)) {
            weldSetup.setParentAssembly(this);
            weldSetups.add(weldSetup);
        }
    }

    public void addWeldSetups(List<WeldSetup> weldSetups) {
        weldSetups.stream().forEach(weldSetup -> {
            addWeldSetup(weldSetup);
        });
    }

    public void clearWeldSetups() {
        weldSetups.clear();
    }

    public boolean useMergedFlats() {
        return useMergedFlats;
    }

    public void setUseMergedFlats(boolean useMergedFlats) {
        this.useMergedFlats = useMergedFlats;
    }

    public boolean isSolidworksConverted() {
        return solidworksConverted;
    }

    public void setSoldiworksConverted(boolean swConverted) {
        this.solidworksConverted = swConverted;
    }

    public boolean isSilkscreeningWarningSeen() {
        return silkscreeningWarningSeen;
    }

    public void setSilkscreeningWarningSeen(boolean silkscreeningWarningSeen) {
        this.silkscreeningWarningSeen = silkscreeningWarningSeen;
    }

    @Override
    public String getDescriptiveLabel() {
        return "assembly";
    }

    public TreeMap<String, String> getPdVersion() {
        return pdVersion;
    }

    public void addPdVersionStringWithDate(String versionString) {
        // Keys are medium date plus long time in the Canadian locale; because TreeMap orders keys
        // as strings, two saves within the same formatted second share a key and the later one
        // overwrites the earlier.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.CANADA);
        pdVersion.put(df.format(new Date()), versionString);
    }

    public void addPdVersionStringWithEmptyDate(String versionString) {
        // The empty key sorts before any dated key, so a legacy entry is never returned by
        // getPdVersionString once a dated entry exists.
        pdVersion.put("", versionString);
    }

    public void setPdVersion(TreeMap<String, String> pdVersion) {
        this.pdVersion = pdVersion;
    }

    public String getPdVersionString() {
        // Returns the value under the greatest key in string order; lastEntry returns null on an
        // empty map, so at least one version must be stored first.
        return pdVersion.lastEntry().getValue();
    }

    /**
     * Same entry as getPdVersionString, giving its key, which is empty for a version imported
     * without a date.
     */
    public String getLastSaveDate() {
        return pdVersion.lastEntry().getKey();
    }

    public void savePdVersion() {
        // Joins two fixed strings with a space and records the result under the current timestamp
        // through addPdVersionStringWithDate.
        final StringBuilder sb = new StringBuilder();
        sb.append("5.8.0.10");
        sb.append(" ");
        sb.append("Mar, 21");
        addPdVersionStringWithDate(sb.toString());
    }

    public TreeMap<String, String> getPdCommitHash() {
        return pdCommitHash;
    }

    public void savePdCommitHash() {
        // Writes under a fixed key, so repeated calls overwrite one entry rather than adding
        // history.
        pdCommitHash.put("Mar, 21", "2aa7f98a43b698b18df498b026f72e7e88975e31");
    }

    public Units.UNITS getPdUnits() {
        return pdUnits;
    }

    public void setPdUnits(Units.UNITS pdUnits) {
        this.pdUnits = pdUnits;
    }

    public DisplayList getAxisDispList(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        return axisDispList.getDispLists(gLDrawState);
    }

    public int getAxisListNum(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        // Returns the list number of the axis display list for the given draw state.
        return getAxisDispList(gLDrawState).getListNum();
    }

    public ValuePoint3D getInitialCameraPt() {
        return initialCameraPt;
    }

    public void setInitialCameraPt(ValuePoint3D initialCameraPt) {
        this.initialCameraPt = initialCameraPt;
    }

    public CoordinateTransform getView3D() {
        return view3D;
    }

    public void setView3D(CoordinateTransform view3D) {
        // Reuses the parent connection when it is already an AbsolutePlace; otherwise creates one,
        // makes this assembly its child and adds it as a connection.
        Connectable c = getParentConnection();
        AbsolutePlace ap;
        //make an absolute place
        if (c instanceof AbsolutePlace) {
            ap = (AbsolutePlace) c;
        } else {
            ap = new AbsolutePlace();
            ap.setChild(this);
            this.addConnection(ap);
        }
        // Folds the inverse of the current view3D's value transforms into the placement and then
        // clears view3D, so afterwards the view methods take their view3D-null path.
        if (view3D != null) {
            ap.addTransforms(Transform3DFactory.getInverseValueTransforms(view3D.getValueTransforms()));
        }

        this.view3D = null;
    }

    public boolean isAutogenerateExclusionZones() {
        return autogenerateExclusionZones;
    }

    public void setAutogenerateExclusionZones(boolean autogenerateExclusionZones) {
        this.autogenerateExclusionZones = autogenerateExclusionZones;
    }

    public void setUserScrewChoice(ThingInterrogator.USER_SCREW_CHOICES usc) {
        this.userScrewChoice = usc;
    }

    public ThingInterrogator.USER_SCREW_CHOICES getUserScrewChoice() {
        return userScrewChoice;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the axis display lists before normal finalization.
        axisDispList.deleteAllDispLists();
        super.finalize();
    }

    public Assembly() {
        setName("Un-named Assembly");
        // Each new assembly gets a fresh parser, pushed down to its contents by deepSet true.
        setParser(new Parser(), true);
        view3D = null;
        initialCameraPt = null;
        pdVersion = new TreeMap<>();
        pdCommitHash = new TreeMap<>();
        templateImageOverrides = new ArrayList<>();
        parsables = new LinkedHashSet<>();
    }

    public Assembly(String name) {
        setName(name);
        setParser(new Parser(), true);
        view3D = null;
        initialCameraPt = null;
        pdVersion = new TreeMap<>();
        pdCommitHash = new TreeMap<>();
        templateImageOverrides = new ArrayList<>();
        parsables = new LinkedHashSet<>();
    }

    private Assembly(Assembly a) {
        super(a);
        // The copy shares the version maps and the override list with the source rather than
        // holding its own instances.
        this.pdVersion = a.pdVersion;
        this.pdCommitHash = a.pdCommitHash;
        this.templateImageOverrides = a.templateImageOverrides;
        if (a.view3D != null) {
            view3D = new CoordinateTransform(a.view3D);
        }
        initialCameraPt = null;

        // The parsables set is copied into a new set, so later additions to either assembly do not
        // affect the other.
        parsables = new LinkedHashSet<>(a.parsables);
        solidworksConverted = a.solidworksConverted;

        //do not call a.deepCopySubthings, they are copied at caller level, except the top of the copy stack
        //the same goes for the parent connection BUT, the parent connection has a link to the parent thing
        //that we have to connect to this new assembly

        copyParentConnection(a);

    }

    /**
     * Converts a legacy assembly; superclass construction copies the contents first, which the
     * metal fill-in below relies on.
     */
    public Assembly(Assembly_v6 a) {
        super(a);

        if (a.getView3D() != null) {
            view3D = new CoordinateTransform(a.getView3D());
        }
        //set the combined metal
        if (a.getMetal() != null) {
            // Parts without a metal inherit the legacy assembly's metal; parts that already have
            // one keep it.
            List<Part> parts = ClassCollector.getThingsByClassIn(this, Part.class);
            parts.stream().filter(p -> p.getMetal() == null).forEach(p -> p.setMetal(a.getMetal()));
        }
        pdVersion = new TreeMap<>();
        // The legacy version string is stored under the empty key because the legacy form has no
        // save date.
        addPdVersionStringWithEmptyDate(a.getPdVersion());
        pdCommitHash = new TreeMap<>();
        templateImageOverrides = new ArrayList<>();
        parsables = new LinkedHashSet<>();
        initialCameraPt = null;
    }

    /**
     * Returns null when the element is not named Assembly, compared ignoring case; otherwise
     * builds the assembly, reading only header data when summary is true.
     */
    public static Assembly importPD(Thing3D parent, Element assem, Parser p, boolean summary) {
        NodeList nodes = assem.getChildNodes();

        Element paramsNode = null;
        Element compsNode = null;
        Element conNode = null;
        Element apNode = null;
        Element dIdNode = null;
        Element transformsNode = null;
        Element cameraPtNode = null;
        Element notesEl = null;
        Assembly main = null;
        String name;

        // Scans direct children by case-insensitive name; if a name appears more than once, the
        // last such child wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("components")) {
                compsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("connections")) {
                conNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("DesignID")) {
                dIdNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Transforms")) {
                transformsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("CameraPt")) {
                cameraPtNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        //make the parser here because it might not be present at PD level
        Parser parser;
        // Parser choice: a parameters child is imported with p as parent, else p itself is reused,
        // else a new empty parser is made.
        if (paramsNode != null) {
            parser = Parser.importV5(paramsNode, p);
        } else if (p != null) {
            parser = p;
        } else {
            parser = new Parser();
        }

        if (assem.getNodeName().equalsIgnoreCase("Assembly")) {
            name = assem.getAttribute("name");
            main = new Assembly(name);

            if (assem.hasAttribute("designer")) {
                main.addPdVersionStringWithEmptyDate(assem.getAttribute("designer"));
            }
            main.setParser(parser, true);

            Thing3D.importHelperPD(main, assem);

            if (transformsNode != null) {
                main.importTransforms(transformsNode);
            }
            if (cameraPtNode != null) {
                try {
                    main.setInitialCameraPt(ValuePoint3D.importV5(cameraPtNode, parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Unable to import camera point");
                }
            }
            if (dIdNode != null) {
                Thing3D.importDIDV5(main, dIdNode);
            }

            // A formula that cannot be read for existence leaves the existence value null instead
            // of aborting the import.
            try {
                main.importExists(assem);
            } catch (BadFormulaException ex) {
                main.setExist(null);
            }
            Thing3D.importIsTemplate(main, assem);

            if (!summary) {
                if (compsNode != null) {
                    Thing3D.importComponentsPD(main, compsNode, parser);
                }
                if (apNode != null) {
                    Thing3D.importAttachPtsPD(main, apNode, parser);
                }
                // Connections are only imported when a parent is given, because they are resolved
                // against that parent.
                if (conNode != null && parent != null) {
                    Thing3D.importConnectionsPD(parent, main, conNode, parser);
                }
                if (notesEl != null) {
                    Thing3D.importNotesV5(main, notesEl);
                }
            }
        }

        return main;
    }

    /**
     * Reads the View3D child, taking the last one if there are several, and passes it to setView3D
     * using this assembly's parser.
     */
    private void importTransforms(Element transEl) {
        NodeList nodes = transEl.getChildNodes();
        Node n = null;
        Element vEl = null;
        //get desired elements - if there are multiple, the last one wins
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("View3D")) {
                vEl = (Element) n;
            }
        }

        if (vEl != null) {
            this.setView3D(CoordinateTransform.importV3(vEl, this.getParser()));
        }
    }

    /**
     * Requires a "name" entry; the parser falls back from the map's Parser entry to parentParser
     * to a new Parser when the entry is absent, null or not a map.
     */
    public static Assembly importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parentParser, boolean summary) {
        Parser parser = null;

        //make the parser here because it might not be present at PD level
        if (attributeMap.containsKey("Parser")) {
            if (attributeMap.get("Parser") != null) {
                try {
                    parser = Parser.importYAML((Map) attributeMap.get("Parser"), parentParser);
                } catch (ClassCastException ex) {
                    Logger.getInstance().addEntry("minor", "could not import parser for assembly " + attributeMap.get("name").toString());
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
            }
        }
        if (parser == null) {
            if (parentParser != null) {
                parser = parentParser;
            } else {
                parser = new Parser();
            }
        }

        Assembly child = new Assembly(attributeMap.get("name").toString());

        // A "designer" map is copied whole as the dated history; any other value becomes a single
        // undated entry.
        if (attributeMap.containsKey("designer")) {
            if (attributeMap.get("designer") instanceof Map) {
                //dated versions: take the whole date-to-version map
                child.pdVersion =new TreeMap<>((Map) attributeMap.get("designer"));
            } else {
                //file saved before dates were added: store the old version with an empty date
                child.addPdVersionStringWithEmptyDate(attributeMap.get("designer").toString());
            }
         } else {
            child.pdVersion = new TreeMap<>();
        }

        importVersionIdsYAML(attributeMap, child);

        // Commit history is only taken when "commits" is a map; otherwise the empty map from the
        // constructor stays.
        if (attributeMap.containsKey("commits") && attributeMap.get("commits") instanceof Map) {
            child.pdCommitHash = new TreeMap<>((Map) attributeMap.get("commits"));
        }

        if (attributeMap.containsKey("User Fonts")) {
            FontFamilies.importUserFontsYAML(attributeMap);
        }

        if (attributeMap.containsKey("solidWorksConverted")) {
            child.solidworksConverted = true;
        }
        
        if (attributeMap.containsKey("QuotedUnits")) {
            // Units.UNITS.valueOf throws IllegalArgumentException for a name that is not one of
            // the enum's constants.
            child.pdUnits = Units.UNITS.valueOf(attributeMap.get("QuotedUnits").toString());
        }
        
        // The parser is set before the helper imports so that formulas read afterwards resolve
        // against it.
        child.setParser(parser, true);

        Thing.importHelperYAML(child, attributeMap);

        if (attributeMap.containsKey("DesignID")) {
            Thing3D.importDIDYAML(child, attributeMap);
        }

        try {
            child.importExistsYAML(attributeMap);
        } catch (BadFormulaException ex) {
            child.setExist(null);
        }

        //imported for summaries as well
        if (attributeMap.containsKey("templateImageOverrides")) {
            importTemplateImageOverridesYAML(attributeMap, child);
        }

        if (!summary) {

            if (attributeMap.containsKey("Components")) {
                try {
                    Thing3D.importComponentsYAML(child, (List) attributeMap.get("Components"), parser);
                } catch (ClassCastException ex) {
                    Logger.getInstance().addEntry("minor", "tried to import a " + attributeMap.get("Components").getClass().getName() + " as a list");
                    Thing3D.importComponentsYAML(child, (List) attributeMap.get("Components"), parser);
                }
            }
            if (attributeMap.containsKey("AttachPts")) {
                Thing3D.importAttachPtsYAML(child, (List) attributeMap.get("AttachPts"), parser);
            }
            if (attributeMap.containsKey("AssemblyWorkInstruction")) {
                importTopLevelInstructionYAML(child, (Map) attributeMap.get("AssemblyWorkInstruction"));
            }
            DimensionedViewManager.importDimensionedViewManagerYAML(child, attributeMap, parser);
            Thing3D.importViewThing3DManagerYAML(child, attributeMap, parser);
            child.annotation3DManager = Annotation3DManager.importYAML(attributeMap, child);
            if (attributeMap.containsKey("Connections")) {
                Thing3D.importConnectionsYAML(parent, child, (List) attributeMap.get("Connections"), parser);
            }
            if (attributeMap.containsKey("Transforms")) {
                child.importTransformsYAML((Map) attributeMap.get("Transforms"));
            }
            if (attributeMap.containsKey("CameraPt") && attributeMap.get("CameraPt") != null) {
                try {
                    child.setInitialCameraPt(ValuePoint3D.importYAML((Map) attributeMap.get("CameraPt"), parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Unable to import camera point");
                }
            }

            // "AssemblyPremadeWorkInstructions" takes precedence; "PremadeWorkInstructions" is
            // read only when the first key is missing.
            Map<String, List<Map<String, Object>>> premadeWIs = new LinkedHashMap<>();
            if (attributeMap.containsKey("AssemblyPremadeWorkInstructions")) {
                premadeWIs = (Map<String, List<Map<String, Object>>>) attributeMap.get("AssemblyPremadeWorkInstructions");
            } else if (attributeMap.containsKey("PremadeWorkInstructions")) {
                premadeWIs = (Map<String, List<Map<String, Object>>>) attributeMap.get("PremadeWorkInstructions");
            }
            if (!premadeWIs.isEmpty()) {
                importPremadeInstructionsYAML(child, premadeWIs);
            }
            if (attributeMap.containsKey("welds")) {
                importWeldsYAML(attributeMap, child);
            }
            if (attributeMap.containsKey("weldSetups")) {
                importWeldSetupsYAML(attributeMap, child);
            }
            if (attributeMap.containsKey("designCheckRecords")) {
                importDesignCheckRecordsYAML(attributeMap, child);
            }
        }

        return child;
    }

    private static void importVersionIdsYAML(Map<String, Object> attributeMap, Assembly child) {
        // Only a map value is used; it is copied into a LinkedHashMap so entry order is kept.
        if (attributeMap.containsKey("versionIds") && attributeMap.get("versionIds") instanceof Map) {
            child.setVersionIds(new LinkedHashMap<>((Map) attributeMap.get("versionIds")));
        }
    }

    private static void importTemplateImageOverridesYAML(Map<String, Object> attributeMap, Assembly child) {
        List<Object> templateImageOverrides = (List) attributeMap.get("templateImageOverrides");
        if (null != templateImageOverrides) {
            // Each entry that is a map is run through the YAML persister; only a non-empty result
            // whose first element is a TemplateImageOverride is added, and any further elements
            // are ignored.
            templateImageOverrides.stream()
                    .filter(templateImageOverrideEntry -> templateImageOverrideEntry instanceof Map)
                    .map(doYAMLPersisterImportOnMap())
                    .filter(importedTemplateImageOverrides -> !importedTemplateImageOverrides.isEmpty() && importedTemplateImageOverrides.get(0) instanceof TemplateImageOverride)
                    .forEach(importedTemplateImageOverride -> {
                        child.addTemplateImageOverride((TemplateImageOverride) importedTemplateImageOverride.get(0));
                    });
        }
    }

    private static void importWeldsYAML(Map<String, Object> attributeMap, Assembly child) {
        List<Object> welds = (List) attributeMap.get("welds");
        if (null != welds) {
            // Same filtering as the overrides: non-map entries and results whose first element is
            // not a Weld are skipped, and accepted welds go through addWeld to get parent and
            // parser.
            welds.stream()
                    .filter(Map.class::isInstance)
                    .map(doYAMLPersisterImportOnMap())
                    .filter(importedWelds -> !importedWelds.isEmpty() && importedWelds.get(0) instanceof Weld)
                    .forEach(importedWeld -> {
                        child.addWeld((Weld) importedWeld.get(0));
                    });
        }
    }

    /**
     * Shared mapper for the list imports; it turns one YAML map into the list of objects the
     * persister factory builds from it.
     */
    private static Function<Object, List<Object>> doYAMLPersisterImportOnMap() {
        return (importMap) -> YAMLPersisterFactory.Instance().importFromYAML((Map) importMap);
    }

    private static void importWeldSetupsYAML(Map<String, Object> attributeMap, Assembly child) {
        List<Object> weldSetups = (List) attributeMap.get("weldSetups");
        if (null != weldSetups) {
            // Accepted setups go through addWeldSetup, so duplicates and nulls are dropped and
            // parents are set.
            weldSetups.stream()
                    .filter(weldSetupEntry -> weldSetupEntry instanceof Map)
                    .map(doYAMLPersisterImportOnMap())
                    .filter(importedWeldSetups -> !importedWeldSetups.isEmpty() && importedWeldSetups.get(0) instanceof WeldSetup)
                    .forEach(importedWeldSetup -> {
                        child.addWeldSetup((WeldSetup) importedWeldSetup.get(0));
                    });
        }
    }

    private static void importDesignCheckRecordsYAML(Map<String, Object> attributeMap, Assembly child) {
        Object designCheckRecords = attributeMap.get("designCheckRecords");
        if (null != designCheckRecords) {
            // An empty result from DesignCheckRecords.importYAML falls back to a fresh, empty
            // record set.
            child.designCheckRecords = DesignCheckRecords.importYAML((Map<String, Object>) designCheckRecords).orElse(new DesignCheckRecords());
        }
    }

    private void importTransformsYAML(Map<String, Object> map) {
        if (map.containsKey("View3D")) {
            Map<String, Object> coMap = (Map) map.get("View3D");
            if (coMap != null) {
                try {
                    // A NullPointerException while importing the transform is caught and a blank
                    // View3D transform with no parser is used instead.
                    this.setView3D(CoordinateTransform.importYAML(coMap, "View3D", this.getParser()));
                } catch (NullPointerException ex) {
                    //if it is null - set it to a blank view3D
                    this.setView3D(new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.View3D, null));
                }
            }
        }
    }

    @Override
    public Set<IDParsable> conversionsAfterImport() {
        // Runs the assembly-specific conversions first, then merges the superclass's parsables
        // into this set and returns the whole set, including any gathered earlier.
        conversionAfterImporter.convertAfterImport(this);
        addIDParsables(super.conversionsAfterImport());
        return parsables;
    }

    public void clearParsables() {
        parsables.clear();
    }

    public Set<IDParsable> getIDParsables() {
        return parsables;
    }

    public void setIDParsables(Set<IDParsable> parsables) {
        clearIDParsables();
        addIDParsables(parsables);
    }

    public void addIDParsables(Set<IDParsable> parsables) {
        parsables.forEach(parsable -> addIDParsable(parsable));
    }

    public void clearIDParsables() {
        parsables.clear();
    }

    public void addIDParsable(IDParsable parsable) {
        // Ignores null and parsables already in the set.
        if (null != parsable && !parsables.contains(parsable)) {
            parsables.add(parsable);
        }
    }

    public LinkedHashMap<String, String> getVersionIds() {
        return versionIds;
    }

    public void setVersionIds(LinkedHashMap<String, String> newVersionIds) {
        // Clears and refills the existing map, so references obtained from getVersionIds see the
        // new contents.
        versionIds.clear();
        versionIds.putAll(newVersionIds);
    }

    /**
     * Copies the assembly together with its connections.
     * @return a copy of this assembly
     */
    @Override
    public Assembly copy() {
        // The private constructor copies attributes and the parent placement; deepCopyConnections
        // then copies the remaining connections from this assembly.
        Assembly a = new Assembly(this);
        a.deepCopyConnections(this);
        return a;
    }

    //shallow copyConnections clones this Thing's parent connection if it is an AbsolutePlace
    //if this method decides we need to copy parent connections other than AbsolutePlace, it will have to be revised
    private void copyParentConnection(Assembly old) {
        // Only an AbsolutePlace parent connection is reproduced; any other kind leaves the copy
        // without a parent connection here.
        if (old.getParentConnection() instanceof AbsolutePlace) {
            AbsolutePlace oldAP = (AbsolutePlace) old.getParentConnection();
            // Transforms are copied with copyList and existence with copy, so editing the copy's
            // placement does not reach the original's.
            List<ValueTransform3D> transforms = ValueTransform3D.copyList(oldAP.getTransforms());
            Value exist = old.getExist();
            if (exist == null) {
                // The new AbsolutePlace is created with null parent and this assembly as child;
                // its reference is not kept here.
                new AbsolutePlace(null, this, transforms, null);
            } else {
                new AbsolutePlace(null, this, transforms, exist.copy());
            }
        }
    }

    //note that we don't copy parser

    /**
     * Copy method helper. Copies the view transform and the initial camera
     * point from the given assembly.
     *
     * @param t the Thing to copy attributes from
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Assembly) {
            Assembly a = (Assembly) t;
            view3D = new CoordinateTransform(a.view3D);

            // A missing camera point in the source becomes a default ValuePoint3D in this assembly
            // rather than null.
            if (a.initialCameraPt != null) {
                initialCameraPt = new ValuePoint3D(a.initialCameraPt);
            } else {
                initialCameraPt = new ValuePoint3D();
            }
        }
    }

    //// TRANSFORMATION METHODS
    //fromViewCoords and toViewCoords get the (x,y,z) coords,
    //translateFromView and traslateToView get the the dx, dy, dz (not including Z rotations)
    public double[] toViewCoords(double[] v) {
        // Orients first, then shifts by view3D's x, y and z shift, and finally asks the coordinate
        // transformer for the location relative to this assembly using a BENT connection type.
        if (view3D != null) {
            v = orientToView(v);
            double sX = view3D.getShiftXDouble();
            double sY = view3D.getShiftYDouble();
            double sZ = view3D.getShiftZDouble();
            Translation3D trans = new Translation3D(new double[]{sX, sY, sZ});
            v = trans.applyToVector(v);
        }

        return transformationComponent.getCoordinateTransformerD().getLocationRelativeTo(v, this, Connectable.CONNECTION_TYPE.BENT, true);
    }

    public double[] fromViewCoords(double[] v) {
        // Undoes the shift before undoing the orientation, the reverse order of toViewCoords.
        if (view3D != null) {
            double sX = view3D.getShiftXDouble();
            double sY = view3D.getShiftYDouble();
            double sZ = view3D.getShiftZDouble();
            Translation3D trans = new Translation3D(new double[]{sX, sY, sZ});
            v = trans.applyInverseToVector(v);
            // The orientation is undone after the shift, the reverse of toViewCoords.
            v = this.orientFromView(v);
        }
        return v;
    }

    public double[] translateToView(double[] v) {
        // Applies only the view shift, with no rotation or inversion, for use on offsets rather
        // than full coordinates.
        if (view3D != null) {
            double sX = view3D.getShiftXDouble();
            double sY = view3D.getShiftYDouble();
            double sZ = view3D.getShiftZDouble();
            Translation3D trans = new Translation3D(new double[]{sX, sY, sZ});
            v = trans.applyToVector(v);
        }

        return v;
    }

    public double[] translateFromView(double[] v) {
        // Inverse of translateToView: removes the view shift and leaves orientation untouched.
        if (view3D != null) {
            double sX = view3D.getShiftXDouble();
            double sY = view3D.getShiftYDouble();
            double sZ = view3D.getShiftZDouble();
            Translation3D trans = new Translation3D(new double[]{sX, sY, sZ});
            v = trans.applyInverseToVector(v);
        }
        return v;
    }

    //keep the orient from/to view straight here
    //always pre-re-orient to view for pre-viewCoord internal vectors
    //always post-re-orient from view for post-viewCoord external vectors
    //ultimately, all vectors are in view-coordinates and then orient from-view before shipping off
    public double[] orientToView(double[] v, Thing t, Connectable.CONNECTION_TYPE connectionType) {
        // Orients v from thing t's frame relative to this assembly, using the given connection
        // type.
        return t.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(v, this, connectionType, true);
    }

    public double[] orientToView(double[] v) {
        if (view3D != null) {
            // The rotation axis is negative z when invertZ is set, so the same angle turns the
            // other way around z.
            double iZ = (view3D.isInvertZ()) ? -1.0 : 1.0;
            double r = view3D.getRotationDouble();
            Rotation3D rotation = new Rotation3D(r, new double[]{0.0, 0.0, iZ});
            v = rotation.applyToVector(v);
            double iX = (view3D.isInvertX()) ? -1.0 : 1.0;
            double iY = (view3D.isInvertY()) ? -1.0 : 1.0;
            // Mirrors each axis whose invert flag is set; for example with only invertX set and
            // rotation 0, (1,2,3) becomes (-1,2,3).
            Scale3D scale = new Scale3D(new double[]{iX, iY, iZ});
            v = scale.applyToVector(v);
        }
        return v;
    }

    public double[] orientFromView(double[] v) {
        if (view3D != null) {
            double iX = (view3D.isInvertX()) ? -1.0 : 1.0;
            double iY = (view3D.isInvertY()) ? -1.0 : 1.0;
            double iZ = (view3D.isInvertZ()) ? -1.0 : 1.0;
            // Undoes the mirroring before the rotation, reversing orientToView; with only invertX
            // set and rotation 0, (-1,2,3) returns to (1,2,3).
            Scale3D scale = new Scale3D(new double[]{iX, iY, iZ});
            v = scale.applyInverseToVector(v);

            double r = view3D.getRotationDouble();
            Rotation3D rotation = new Rotation3D(r, new double[]{0.0, 0.0, iZ});
            v = rotation.applyInverseToVector(v);
        }
        return v;
    }

    public DesignCheckRecords gatherAllDesignCheckRecords() {
        // Builds a fresh record set and combines into it the records of each Assembly that
        // streamExistingByClass yields, so no stored record set is modified.
        DesignCheckRecords combinedRecords = new DesignCheckRecords();

        streamExistingByClass(Assembly.class)
                .map(assem -> assem.designCheckRecords)
                .forEach(records -> combinedRecords.combine(records));

        return combinedRecords;
    }

    public DesignCheckRecords getDesignCheckRecords() {
        return this.designCheckRecords;
    }

    public String getDisplayNameForReconciliation() {
        return "Assembly (" + getDisplayName() + ")";
    }

    public void setDesignCheckRecords(DesignCheckRecords designCheckRecords
    ) {
        this.designCheckRecords = designCheckRecords;
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);
    }

    public void checkListeners() {
        // Checks listeners on the assembly parser and, when view3D is set, on the view transform's
        // own parser as well.
        Parser p = getParser();
        if (p != null) {
            p.checkListeners();
        }
        if (view3D != null) {
            view3D.getParser().checkListeners();
        }
    }

    public boolean isHardware() {
        // Delegates to the base part found by ThingInterrogator, so the answer follows that part.
        return ThingInterrogator.getBasePart(this).isHardware();
    }

    @Override
    public HashCodeBuilder createConfigurationHashBuilder(SolidsToNotDraw solidsToNotDraw) {
        // Appends each sheet part's configuration hash, so the assembly hash changes when any
        // sheet part's configuration changes.
        HashCodeBuilder assemblyBuilder = super.createConfigurationHashBuilder(solidsToNotDraw);
        ThingInterrogator.getSheetParts(this).stream().forEach(part -> assemblyBuilder.append(part.createConfigurationHashBuilder(solidsToNotDraw)));
        return assemblyBuilder;
    }

    @Override
    public Stream<IReferable> gatherReferables() {
        // Without welds the superclass stream is returned as is; otherwise each weld's referables
        // are appended after it.
        if (getWelds().isEmpty()) {
            return super.gatherReferables();
        }
        Stream<IReferable> weldReferables = getWelds().stream().flatMap(Thing::gatherReferables);
        return Stream.concat(super.gatherReferables(), weldReferables);
    }

    @Override
    public Stream<IReference> gatherReferences() {
        // References come from the superclass, then welds, then the top-level instruction when one
        // is present.
        Stream<IReference> weldReferences = getWelds().stream().flatMap(Weld::gatherReferences);
        Stream<IReference> references = Stream.concat(super.gatherReferences(), weldReferences);
        if (null == topLevelInstruction) {
            return references;
        }
        Stream<IReference> instructionRefs = topLevelInstruction.map(TopLevelInstructionData::gatherReferences).orElse(Stream.empty());
        return Stream.concat(references, instructionRefs);
    }

    @Override
    public void gatherFeatures(SolidsToNotDraw solidsToNotDraw, List<ThingFeature> features
    ) {
        super.gatherFeatures(solidsToNotDraw, features);
        //also gather the features of the sheet parts
        ThingInterrogator.getSheetParts(this).forEach(p -> p.gatherFeatures(solidsToNotDraw, features));
    }

    @Override
    public void conversionsAfterFirstTimeRender() {
        // Non-top-level assemblies do nothing here, including skipping the superclass step.
        if (ThingInterrogator.isTopLevelAssembly(this)) {
            // Each collected ID is parsed once and the set is cleared, so a later call does not
            // parse the same IDs again.
            parsables.forEach(IDParsable::parseID);
            clearIDParsables();
            super.conversionsAfterFirstTimeRender();
        }
    }

    @Override
    public boolean isSubassembly() {
        // An assembly counts as a subassembly exactly when it has a parent footprint.
        return hasParentFootprint();
    }

}
