/*
 * Models a 2D annotation that ties a text label to one or more elements (things or snap points)
 * named by ID. An ordered map holds each element ID with its anchor offset, the callout location
 * minus the element location. The IDs are resolved against a root thing2D or a given parent into
 * CalloutElement objects, and those results are cached until a mutation raises the shared regen
 * flag. Location setters recompute the offsets, the label child is found lazily or rebuilt from
 * the part number, and interference checks compare labels and element paths between callouts for
 * layout. Drawing hands the leader lines to a swappable strategy and turns the rest red when the
 * strategy reports a bad element.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.id.parser.IDParser;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.HasStandardOrientation;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.CalloutLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.CalloutRelativeAreaCalculator;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsByLayerDrawOptionsCollector;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.HasEditableText;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SilkscreenColorTool;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Lookups go through getCalloutElementsByIDs or getCalloutElementByID, which rebuild the cached
 * CalloutElement lists on demand from calloutElementIDs. That means mutators must set
 * regenCurrentElements after changing the map.
 */
public class Callout extends Thing2D implements IsCallout, IsDPIDependent, HasStandardOrientation, HasEditableText
{
    /**
     * Only the first makeText call on an instance may push the label off intersecting geometry, so
     * later rebuilds keep the label where it already is.
     */
    private boolean makeTextFirstTime = true;
    protected CalloutText calloutText;         // the text used with this callout
    /**
     * Stored, copied and imported here; applyCanvasRotation sets it to the negated canvas
     * rotation.
     */
    private double textRotation;

    /**
     * Insertion order matters: setAnchorLocationFromCalloutElements uses the first key, and the
     * cached lists follow key order. Nulls are kept out of the map by addCalloutElement,
     * addCalloutElementID and setCalloutElements.
     */
    private Map<String,double[]> calloutElementIDs;	// ids of the elements this callout points at, mapped to their anchor offsets
    /**
     * Elements resolved against getRoot2D(). initCurrentElementsIfNeeded rebuilds this list when
     * the regen flag is set or the list is empty.
     */
    private List<CalloutElement> currentElements;
    /**
     * Per-parent cache of resolved elements, keyed by the hashCode of the parent's ID, so parents
     * whose IDs share a hashCode share one entry. It is only cleared when
     * getCalloutElementsByIDs(parent) sees the regen flag.
     */
    private final Map<Integer,List<CalloutElement>> currentElementsMap;
    /**
     * Shared by both caches. getCalloutElementsByIDs(parent) also clears currentElements when it
     * resets the flag, so the isEmpty check in initCurrentElementsIfNeeded still forces that cache
     * to rebuild.
     */
    private boolean regenCurrentElements;
    /**
     * Defaults to a dashed strategy; copies, clones and unClone share the same strategy instance
     * instead of making a new one.
     */
    private CalloutLineDrawStrategy lineDrawStrategy;

    /**
     * When set through setRootThing2D, this overrides the tree's own root for every lookup that
     * has no explicit parent.
     */
    private Thing2D rootThing2D;

    /**
     * Only stored and copied by this class.
     */
    private boolean snapToBoundingBox;

    public Callout()
    {
        super( "Callout" );
        regenCurrentElements = true;
        calloutElementIDs = new LinkedHashMap<>();
        currentElements = new ArrayList<>();
        currentElementsMap = new LinkedHashMap<>();
        setType( PathType.CALLOUT );
        snapToBoundingBox = true;
        snapPtComponent = Optional.empty();
        lineDrawStrategy = new DashedLineCalloutDrawStrategy();
    }

    public Callout( Parser parser )
    {
        super( "Callout", parser );
        calloutElementIDs = new LinkedHashMap<>();
        currentElements = new ArrayList<>();
        currentElementsMap = new LinkedHashMap<>();
        regenCurrentElements = true;
        this.setType( PathType.CALLOUT );
        snapToBoundingBox = true;
        snapPtComponent = Optional.empty();
        lineDrawStrategy = new DashedLineCalloutDrawStrategy();
    }

    /**
     * Both caches start fresh so the copy never reuses the source's resolved elements. calloutText
     * is left unset, so getCalloutText resolves it lazily on first use.
     */
    public Callout( Callout callout )
    {
        super( callout );
        this.setType( PathType.CALLOUT );
        currentElements = new ArrayList<>();
        currentElementsMap = new LinkedHashMap<>();
        regenCurrentElements = true;
        // The offset arrays are put into the new map as they are, so source and copy hold the same
        // double[] instances.
        copyCalloutElementIDs( callout.calloutElementIDs );
        snapToBoundingBox = callout.snapToBoundingBox;
        this.textRotation = callout.textRotation;
        snapPtComponent = Optional.empty();
        lineDrawStrategy = callout.lineDrawStrategy;
    }

    @Override
    protected void initComponents()
    {
        super.initComponents();

        // Area calculators are swapped for callout-specific ones, which work from this callout's
        // text and element geometry rather than the generic calculators.
        localGeometryComponent.setLocalAreaCalculator( new CalloutLocalAreaCalculator( this ) );
        relativeGeometryComponent.setRelativeAreaCalculator( new CalloutRelativeAreaCalculator( this ) );
    }

    @Override
    public Callout copy()
    {
        return new Callout( this );
    }


    /**
     * A new map is made first because the copy constructor reaches here with the field still null
     * and addCalloutElement writes straight into it.
     */
    private void copyCalloutElementIDs( Map<String,double[]> calloutElementIDs )
    {
        this.calloutElementIDs = new LinkedHashMap<>();

        for ( Map.Entry<String, double[]> entry : calloutElementIDs.entrySet() )
        {
            this.addCalloutElement( entry.getKey(), entry.getValue() );
        }
    }

    public static Callout importYAML( Map<String, Object> attributeMap, Parser parser, boolean summary )
    {
        Callout callout = new Callout();

        importCalloutHelperYAML( callout, attributeMap, parser );

        return callout;
    }

    /**
     * Generic attributes and flats are read before the elements, because importCalloutElementsYAML
     * chooses its entry format from getFileVersion().
     */
    protected static void importCalloutHelperYAML( Callout callout, Map<String, Object> attributeMap, Parser parser )
    {
        Thing2DImportHelper.importHelperYAML( callout, attributeMap, parser );

        if ( attributeMap.containsKey( "TextRotation" ) )
        {
            // The value is parsed from its string form, so a non-numeric entry throws
            // NumberFormatException.
            callout.setTextRotation( Double.parseDouble( attributeMap.get( "TextRotation" ).toString() ) );
        }

        // import flats
        if ( attributeMap.containsKey( "Attachment2Ds" ) && attributeMap.get( "Attachment2Ds" ) != null )
        {
            // Guarded against a present-but-null entry, which containsKey alone would let through
            // to the unchecked cast.
            Thing2DImportHelper.importFlatsYAML( callout, (List<Map<String, Object>>)attributeMap.get( "Attachment2Ds" ) );
        }

        importCalloutElementsYAML( attributeMap, callout );
    }

    private static void importCalloutElementsYAML( Map<String, Object> attributeMap, Callout callout )
    {
        // import callout elements
        if ( attributeMap.containsKey( "CalloutElements" ) && attributeMap.get( "CalloutElements" ) instanceof List )
        {
            // Before 9.4 each entry is a bare ID string; from 9.4 on each is a map with the ID and
            // its anchorDelta vector.
            if ( callout.getFileVersion() < 9.4 )
            {
                List<String> calloutElements = (List<String>)attributeMap.get("CalloutElements");
                calloutElements.forEach( calloutElement -> importCalloutElementYAMLOld( callout, calloutElement ) );
            }
            else
            {
                List<Map<String, Object>> calloutElements = (List<Map<String, Object>>)attributeMap.get("CalloutElements");

                calloutElements.forEach( calloutElement -> importCalloutElementYAML( callout, calloutElement ) );
            }
        }
    }

    /**
     * Old-format elements have no stored anchor delta, so each ID is recorded with a zero offset
     * that is rebuilt after import.
     */
    private static void importCalloutElementYAMLOld( Callout callout, String calloutElement )
    {
        callout.addCalloutElementID( calloutElement );
    }

    private static void importCalloutElementYAML( Callout callout, Map<String, Object> calloutElement )
    {
        // import callout element id
        String id = "";
        // Each field is optional; a missing anchorDelta leaves the offset at zero, as in the old
        // format.
        if ( calloutElement.containsKey("calloutElementID") )
        {
            id = calloutElement.get("calloutElementID").toString();
        }

        // import callout element portion of callout
        double[] anchorDelta = { 0, 0 };
        if ( calloutElement.containsKey("anchorDelta") )
        {
            anchorDelta = VecMath.importVector( (List<String>)calloutElement.get("anchorDelta"));
        }

        callout.addCalloutElement( id, anchorDelta );
    }

    /**
     * Applies version dependent conversions after import and removes
     * any extra CalloutText children beyond the first one.
     * @return Set of objects that have actually been modified in some way by the conversion.
     */
    @Override
    public Set<IDParsable> conversionsAfterImport()
    {
        // Insertion-ordered set, so this callout comes before anything the superclass reports.
        Set<IDParsable> parsables = new LinkedHashSet<>();

        if ( getFileVersion() < 9.4 )
        {
            // Old files stored no offsets, so they are rebuilt now from current positions as
            // callout location minus element location.
            updateCalloutElementAnchorDeltas();
        }

        if ( getFileVersion() < 10.2 )
        {
            // Files older than 10.2 always report this callout as modified, even if nothing else
            // changed.
            parsables.add( this );
        }

        List<CalloutText> calloutTexts = this.getByClassIn2D( CalloutText.class );
        // The pre-decrement visits indexes size-1 down to 1 and keeps index 0. For example, three
        // texts remove indexes 2 and 1, and an empty list removes nothing because --idx gives -1.
        int idx = calloutTexts.size();
        while ( --idx > 0 )
        {
            //If we have more than 1 CalloutText, something seems wrong.
            //So we just get rid of them.
            calloutTexts.get(idx).removeFromParent();
        }

        doDegreeCorrectionsOnIds();


        parsables.addAll( super.conversionsAfterImport() );

        return parsables;
    }

    @Override
    public void parseID()
    {
        IDParser.parseCalloutID( this );
    }


    /**
     * The label gets the same visibility entries. The cached elements are marked stale so the next
     * lookup resolves them again.
     */
    public void addToVisibility( VisibilityList visibilityList )
    {
        getVisibilityList().addAll( visibilityList );
        if ( null != this.getCalloutText() )
        {
            getCalloutText().getVisibilityList().addAll( visibilityList );
        }
        regenCurrentElements = true;
    }

    /**
     * Returns the live map; editing it directly does not set the regen flag, so cached elements
     * can go stale.
     */
    public Map<String,double[]> getCalloutElements()
    {
        return calloutElementIDs;
    }

    /**
     * Entries with a null key or value are removed from the caller's map itself before the
     * remaining entries are copied in.
     */
    public void setCalloutElements( Map<String,double[]> calloutElements )
    {
        this.clearCalloutElementIDs();
        calloutElements.entrySet().removeIf( entry -> entry.getKey() == null || entry.getValue() == null );
        calloutElementIDs.putAll( calloutElements );
        regenCurrentElements = true;
    }

    /**
     * A fresh list in insertion order, so callers may modify it freely.
     */
    public List<String> getCalloutElementIDs()
    {
        return ListHelpers.asArrayList( calloutElementIDs.keySet() );
    }

    public Optional<CalloutElement> getCalloutElementByID( String ID )
    {
        return getCalloutElementByID( ID, getRoot2D() );
    }

    /**
     * An element that is this callout itself is rejected, so a callout can never point at itself.
     */
    private Optional<CalloutElement> createCalloutElement( Optional<? extends ICalloutThing> calloutThingOp )
    {
        if ( !calloutThingOp.isPresent() )
        {
            return Optional.empty();
        }

        ICalloutThing calloutThing = calloutThingOp.get();

        if ( calloutThing == this )
        {
            return Optional.empty();
        }

        CalloutElement calloutElement = new CalloutElement( calloutThing );
        calloutElement.setCallout( this );
        return Optional.of( calloutElement );
    }

    /**
     * Get the Root Thing2D for this thing2d
     * If rootThing2D is not null, return that.
     * Else get the Root Thing2D by using method on superclass.
     * @return thing2d - the root thing2d for a thing2d child
     */
    public Thing2D getRoot2D()
    {
        if ( null != rootThing2D )
        {
            return rootThing2D;
        }

        return this.getRootThing2D();
    }

    /**
     * Things are searched before snap points, and the first match wins, so a thing and a snap
     * point with the same ID resolve to the thing. Each call builds a new CalloutElement linked to
     * this callout, and a null parent or ID gives an empty result.
     */
    public Optional<CalloutElement> getCalloutElementByID( String ID, Thing2D parent )
    {
        if ( null == parent )
        {
            return Optional.empty();
        }

        if ( ID != null )
        {
            Optional<Thing2D> thingByID = parent.streamExistingNonTransientIn2D()
                    .filter( thing -> thing.getID().equals( ID ) )
                    .findFirst();

            if ( thingByID.isPresent() )
            {
                return createCalloutElement( thingByID );
            }

            Optional<SnapPoint2D> snapPtByID = parent.streamSnapPts()
                    .filter( snapPt -> snapPt.getSelectableID().equals( ID ) )
                    .findFirst();


            if ( snapPtByID.isPresent() )
            {
                return createCalloutElement( snapPtByID );
            }
        }

        return Optional.empty();
    }

    public List<CalloutElement> getCalloutElementsByIDs()
    {
        // Returns a copy so callers cannot change the cache.
        initCurrentElementsIfNeeded();

        return new ArrayList<>( currentElements );
    }

    public List<CalloutElement> getCalloutElementsByIDs( Thing2D parent )
    {
        if ( regenCurrentElements )
        {
            currentElementsMap.clear();
            currentElements.clear();
            regenCurrentElements = false;
        }

        if ( null == parent )
        {
            return new ArrayList<>();
        }
        int key = parent.getID().hashCode();

        if ( !currentElementsMap.containsKey( key ) )
        {
            currentElementsMap.put( key,
                    getCalloutElementIDs().stream()
                    .map( id -> getCalloutElementByID( id, parent ) )
                    .filter( Optional::isPresent )
                    .map( Optional::get )
                    .collect( Collectors.toList() ) );
        }
        // A copy is returned for the same reason as the no-argument version.
        return new ArrayList<>( currentElementsMap.get( key ) );
    }

    /**
     * Returns true only when the ID is new; an existing ID keeps its current offset, and a new one
     * starts with a zero offset.
     */
    public boolean addCalloutElementID( String ID )
    {
        if ( null == ID )
        {
            return false;
        }
        if ( !calloutElementIDs.containsKey( ID ) )
        {
            calloutElementIDs.put( ID, new double[]{ 0, 0 } );
            this.regenCurrentElements = true;
            return true;
        }
        return false;
    }

    /**
     * Clears first and then adds each ID; null and duplicate entries are skipped, and every offset
     * starts at zero.
     */
    public void setCalloutElementIDs( List<String> calloutElementIDs )
    {
        this.clearCalloutElementIDs();

        for ( String calloutElementID : calloutElementIDs )
        {
            addCalloutElementID( calloutElementID );
        }
    }

    public void clearCalloutElementIDs()
    {
        calloutElementIDs.clear();
        regenCurrentElements = true;
    }

    public void addCalloutElement( String elementID, double[] anchorDelta )
    {
        if ( null == elementID || null == anchorDelta )
        {
            return;
        }

        // The key is removed before put because put on an existing key keeps its old position in a
        // LinkedHashMap. Removing first moves the ID to the end, so with keys A, B, re-adding A
        // gives the order B, A.
        if ( calloutElementIDs.containsKey( elementID ) )
        {
            calloutElementIDs.remove( elementID );
        }
        calloutElementIDs.put( elementID, anchorDelta );
        regenCurrentElements = true;
    }

    /**
     * This returns true when any ID equals "Dangling".
     */
    public boolean hasDanglingElement()
    {
        return this.getCalloutElementIDs()
                .stream()
                .anyMatch( element -> element.equals( "Dangling" ) );
    }

    /**
     * If oldElementID is absent, remove returns null and addCalloutElement ignores the null
     * offset, so nothing is added. Otherwise the new ID takes over the old offset at the end of
     * the order.
     */
    public void replaceCalloutElement( String oldElementID, String newElementID )
    {
        double[] anchorDelta = calloutElementIDs.remove( oldElementID );
        addCalloutElement( newElementID, anchorDelta );
    }

    /**
     * Returns the live offset array when present, so writing to it changes the stored offset.
     */
    public double[] getAnchorOffsetFor( String elementID )
    {
        if ( null != elementID && calloutElementIDs.containsKey( elementID ) )
        {
            return calloutElementIDs.get( elementID );
        }

        // default to no offset
        return new double[]{ 0, 0 };
    }

    /**
     * Cached paths and end points are cleared so each element recomputes them on its next draw or
     * query.
     */
    public void doClearOnCalloutElementPaths()
    {
        getCalloutElementsByIDs().stream().forEach( calloutElement -> {
            calloutElement.clearGeneralPath();
            calloutElement.clearStartNEndPts();
        });
    }

    /**
     * Counts only IDs that resolved, so it can be less than the number of stored IDs.
     */
    public int getElementCount()
    {
        initCurrentElementsIfNeeded();
        return currentElements.size();
    }

    private void initCurrentElementsIfNeeded()
    {
        // An empty list also triggers a rebuild, so a callout whose IDs resolve to nothing looks
        // them up again on every call.
        if ( regenCurrentElements || currentElements.isEmpty() )
        {
            currentElements = getCalloutElementIDs().stream()
                    .map( this::getCalloutElementByID )
                    .filter( Optional::isPresent )
                    .map( Optional::get )
                    .collect( Collectors.toList() );

            this.regenCurrentElements = false;
        }
    }

    @Override
    public PathType getType()
    {
        return PathType.CALLOUT;
    }



    /**
     * The part number is taken from the first resolved element; with none resolved it is an empty
     * string, which getCalloutText treats as having no part number.
     */
    @Override
    public String getPartnumber()
    {
        List<CalloutElement> calloutElements = this.getCalloutElementsByIDs();
        if ( calloutElements != null && !calloutElements.isEmpty() )
        {
            return calloutElements.get( 0 ).getElementPartnumber();
        }
        else
        {
            return "";
        }
    }

    @Override
    public CalloutText getCalloutText()
    {
        // The label is searched for in order: an existing CalloutText child, then a plain Text2D
        // child (wrapped and removed from the tree), then a new label made from the part number.
        // If none of these exist the result stays null after logging.
        if ( calloutText == null )
        {
            Optional<CalloutText> children = this.streamExistingNonTransientIn2D( CalloutText.class ).findAny();
            if ( children.isPresent() )
            {
                this.setCalloutText( children.get() );
            }
            else
            {
                Optional<Text2D> text2D = this.streamExistingNonTransientIn2D( Text2D.class ).findAny();

                if ( text2D.isPresent() )
                {
                    this.setCalloutText( text2D.get() );
                    text2D.get().removeFromParent();
                }
                else if ( StringHelpers.isNonEmptyString( getPartnumber() ) )
                {
                    this.makeText( getPartnumber(), "18" );
                }
                else
                {
                    Logger.getInstance().addEntry( "debug", "this callout has no child! id:" + getID() );
                }
            }
        }

        return calloutText;
    }

    /**
     * The old label is detached first, and the wrapped text is always set to a bold font style.
     */
    public void setCalloutText( Text2D text2D )
    {
        this.clearCalloutText();
        this.calloutText = new CalloutText( text2D );
        this.calloutText.getTextAttributes().setFontStyle( Font.BOLD );
    }

    private void setCalloutText( CalloutText calloutText )
    {
        this.clearCalloutText();
        this.calloutText = calloutText;
    }

    private void clearCalloutText()
    {
        // A label without an attachment is not in the tree, so only attached labels are removed
        // from their parent.
        if ( calloutText != null && calloutText.getAttach2D() != null )
        {
            this.calloutText.removeFromParent();
        }
        this.calloutText = null;
    }

    /**
     * Moves the callout to the average attach location of its resolved elements. For example,
     * elements at (0,0) and (4,2) sum to (4,2), and scaling by 1/2 gives (2,1). With no elements,
     * a new attachment at the origin replaces any existing one.
     */
    public void setLocationToCenterOfCalloutLocations( Thing2D parent )
    {
        // A null parent still gets an attachment, built with a fresh Parser.
        Parser parser = ( parent == null ) ? new Parser() : parent.getParser();
        List<CalloutElement> calloutElements = getCalloutElementsByIDs( parent );

        if ( calloutElements != null && !calloutElements.isEmpty() )
        {
            int size = calloutElements.size();
            double[] center = calloutElements.stream()
                    .map( CalloutElement::getElement )
                    .filter( Optional::isPresent )
                    .map( Optional::get )
                    .map( ICalloutThing::getGeometry )
                    .map( ICalloutGeometry::getLocationOfAttach2D )
                    .reduce( new double[]{0, 0}, VecMath::add );

            center = VecMath.scale( center, 1.0 / size);

            Attachment2D attach2D = getAttach2D();
            if (attach2D == null)
            {
                setAttach2D( new Attachment2D( parent, this, 0, 0, 0, parser ) );
            }

            // This goes through the setLocation override, so the anchor offsets are recomputed for
            // the new centre.
            setLocation( center );
        }
        else
        {
            setAttach2D( new Attachment2D( parent, this, 0, 0, 0, parser ) );
        }
    }

    /**
     * Paths are cleared first. The callout is re-centred only when it lies on a face, and the
     * label is rebuilt with that face's transform, or null when there is no face.
     */
    public void recalcLocationAndText()
    {
        doClearOnCalloutElementPaths();
        ThickFace parentFace = this.getContainingFace();

        if ( parentFace != null )
        {
            setLocationToCenterOfCalloutLocations( parentFace.getFlats() );
        }

        ToViewCoordinateTransform faceTrans = ( parentFace == null ) ? null : parentFace.getFaceTrans();

        remakeText2D( faceTrans );
    }

    private static void recalcLocationAndText( List<Callout> callouts )
    {
        for ( Callout callout : callouts )
        {
            callout.recalcLocationAndText();
        }
    }

    @Override
    public void updateLocation( double x, double y )
    {
        // After any move the offsets are recomputed, so each stays equal to callout location minus
        // element location.
        super.updateLocation( x, y );

        updateCalloutElementAnchorDeltas();
    }

    @Override
    public void setLocation( double[] loc )
    {
        super.setLocation( loc );

        updateCalloutElementAnchorDeltas();
    }

    /**
     * Each offset is callout minus element; a callout at (10,5) and an element at (7,1) give
     * (3,4). Every re-added ID moves to the end of the map, so resolved IDs end up after
     * unresolved ones, still in their original order. The re-adds also set the regen flag.
     */
    private void updateCalloutElementAnchorDeltas()
    {
        double[] calloutAnchor = getDLocation();
        for ( CalloutElement calloutElement : getCalloutElementsByIDs() )
        {
            calloutElement.clearGeneralPath();
            calloutElement.clearStartNEndPts();

            double[] calloutElementAnchor = calloutElement.getLocationInParent();

            double[] anchorDelta = VecMath.subtract( calloutAnchor, calloutElementAnchor );
            String elementID = calloutElement.getElementID();
            calloutElementIDs.remove( elementID );
            addCalloutElement( elementID, anchorDelta );
        }
    }

    /**
     * The inverse of updateCalloutElementAnchorDeltas, using only the first ID in the map: element
     * location (7,1) plus offset (3,4) puts the callout back at (10,5).
     */
    public void setAnchorLocationFromCalloutElements()
    {
        if ( !calloutElementIDs.isEmpty() )
        {
            String id = calloutElementIDs.keySet().iterator().next();

            Optional<CalloutElement> element =  getCalloutElementByID( id );
            if ( element.isPresent() )
            {
                double[] calloutAnchor = element.get().getLocationInParent();
                double[] anchorDelta = calloutElementIDs.get( id );
                double[] anchor = VecMath.add( calloutAnchor, anchorDelta );

                Thing2DModifier.updateLocation( this, anchor );
            }
            else
            {
                Logger.getInstance().addEntry( "error", "Could not find callout element with ID: " + id );
            }
        }
    }

    public boolean isSnapToBoundingBox()
    {
        return snapToBoundingBox;
    }

    public void setSnapToBoundingBox( boolean snapToBoundingBox )
    {
        this.snapToBoundingBox = snapToBoundingBox;
    }

    /**
     * Restores IDs, offsets, a copy of the label and the draw strategy from the given callout. The
     * offset arrays are shared, as in the copy constructor.
     */
    @Override
    public void unClone( Object object )
    {
        super.unClone( object );
        if ( object instanceof Callout )
        {
            Callout callout = (Callout)object;
            calloutElementIDs = new LinkedHashMap<>();

            for ( Map.Entry<String, double[]> entry : callout.calloutElementIDs.entrySet() )
            {
                this.addCalloutElement( entry.getKey(), entry.getValue() );
            }

            if ( null != callout.calloutText )
            {
                this.calloutText = callout.calloutText.copy();
            }

            lineDrawStrategy = callout.lineDrawStrategy;
        }
    }

    @Override
    public Callout clone() throws CloneNotSupportedException
    {
        Callout cloned = (Callout) super.clone();

        // A fresh map keeps later edits to the clone from reaching this callout's map.
        cloned.calloutElementIDs = new LinkedHashMap<>();

        for ( Map.Entry<String, double[]> entry : calloutElementIDs.entrySet() )
        {
            cloned.addCalloutElement( entry.getKey(), entry.getValue() );
        }

        cloned.lineDrawStrategy = lineDrawStrategy;

        return cloned;
    }

    @Override
    public Callout backUpClone() throws CloneNotSupportedException
    {
        // The backup keeps the IDs only; because addCalloutElementID is used, every offset in the
        // backup is reset to zero.
        Callout backUp = (Callout)super.backUpClone();
        cloneCalloutElements( backUp );
        return backUp;
    }

    private void cloneCalloutElements( Callout target )
    {
        target.calloutElementIDs = new LinkedHashMap<>();
        for ( String calloutElementID : this.getCalloutElementIDs() )
        {
            target.addCalloutElementID( calloutElementID );
        }
    }

    @Override
    public boolean isAnnotation()
    {
        return true;
    }

    @Override
    public void onPrinciplePlacementInRootThing2D( ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom )
    {
        super.onPrinciplePlacementInRootThing2D( faceTrans, placedFromEditor, placedOnBottom );

        doClearOnCalloutElementPaths();
    }

    /**
     * Starts from the label's path and adds one segment per resolved element, from this callout's
     * origin to the element location minus this callout's offset in root coordinates. The
     * calloutText field is read directly, so the label must already be resolved.
     */
    @Override
    public Path2D.Double getGeneralPath()
    {
        Path2D.Double gp = calloutText.getGeneralPath();

        double[] rootOffset = toRoot2DCoords();
        for ( CalloutElement calloutElement : getCalloutElementsByIDs() )
        {
            gp.moveTo( 0, 0 );
            double[] anchor = calloutElement.getLocationInParent();
            double[] offset = VecMath.subtract( anchor, rootOffset );
            gp.lineTo( offset[0], offset[1] );
        }

        return gp;
    }

    public boolean hasInterferenceWith( List<Callout> callouts )
    {
        for ( Callout callout : callouts )
        {
            if ( hasInterferenceWith( callout ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports interference when the other callout's label or any of its element lines collides
     * with this callout.
     */
    public boolean hasInterferenceWith( Callout other )
    {
        if ( !hasInterferenceWithCalloutText( other.getCalloutText() )
                && !hasInterferenceWithCalloutElements( other.getCalloutElementsByIDs() ) )
        {
            return false;
        }
        return true;
    }

    /**
     * Checks this callout's own label first, then each of its element lines, against the other
     * label.
     */
    public boolean hasInterferenceWithCalloutText( Text2D otherText2D )
    {
        if ( Thing2DGeometryInterrogator.doPathsIntersect( calloutText, otherText2D ) )
        {
            return true;
        }

        List<CalloutElement> calloutElements = getCalloutElementsByIDs();
        for ( CalloutElement calloutElement : calloutElements )
        {
            if ( calloutElement.hasInterferenceWithCalloutText( otherText2D ) )
            {
                return true;
            }
        }
        return false;
    }

    // true if any of this callout's own arrows cannot be drawn
    public boolean hasInterferferenceWithItsOwn( LayerDrawOptions drawOptions )
    {
        return getCalloutElementsByIDs().stream()
                .anyMatch( calloutElement -> !calloutElement.canDrawArrow( getFaceTrans(), drawOptions ) );
    }

    public boolean hasInterferenceWithCalloutElements( List<CalloutElement> calloutElements )
    {
        for ( CalloutElement calloutElement : calloutElements )
        {
            if ( hasInterferenceWithCalloutElement( calloutElement ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the given element against this callout's label first, then against each of its own
     * element lines.
     */
    public boolean hasInterferenceWithCalloutElement( CalloutElement calloutElement )
    {
        if ( calloutElement.hasInterferenceWithCalloutText( calloutText ) )
        {
            return true;
        }

        List<CalloutElement> calloutElements = getCalloutElementsByIDs();
        for ( CalloutElement ownElement : calloutElements )
        {
            if ( ownElement.hasInterferenceWith( calloutElement ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the given element from this callout. The element is added to another
     * callout of the same type if possible, otherwise a new callout is made for it.
     * @return false if this callout has fewer than two elements
     */
    public boolean unGroupAt( String calloutElementID )
    {
        // Requires at least two IDs, so the last element is never split off.
        if ( calloutElementIDs != null && !calloutElementIDs.isEmpty() && calloutElementIDs.size() != 1 )
        {
            ThickFace parentFace = getContainingFace();
            if ( parentFace != null )
            {
                // The ID leaves the map before re-centring, so the callout moves to the centre of
                // the remaining elements.
                calloutElementIDs.remove( calloutElementID );
                regenCurrentElements = true;
                setLocationToCenterOfCalloutLocations( parentFace.getFlats() );
                correctTextLocationIfNecessary();
                doClearOnCalloutElementPaths();

                List<Callout> calloutsOfSameType = CalloutUtils.getCalloutsOfTypeMinus( parentFace.getFlats(), getPartnumber(), this );
                List<Callout> calloutsToNeglect = new ArrayList<>();
                calloutsToNeglect.add( this );

                // The removed ID still resolves here because lookup searches the tree, not the ID
                // map.
                Optional<CalloutElement> calloutElement = getCalloutElementByID( calloutElementID );
                if ( calloutElement.isPresent() )
                {
                    boolean addedSuccessfully = calloutElement.get().addElementToCallout( calloutsOfSameType );
                    if ( !addedSuccessfully )
                    {
                        // The new callout is excluded from the final recalculation because it was
                        // just placed and labelled.
                        Callout newCallout = makeCalloutFromUngrouping( this, calloutElementID );
                        calloutsToNeglect.add( newCallout );
                    }
                }

                // Every other callout on the face is then re-centred and relabelled, since the
                // moved element changes the layout.
                recalcLocationAndText( CalloutUtils.getAllCalloutsMinus( parentFace.getFlats(), calloutsToNeglect ) );
            }
            return true;
        }
        return false;
    }

    /**
     * The new callout copies the source's label text, font size and size-corrected flag, and is
     * placed on the same side as the source.
     */
    private Callout makeCalloutFromUngrouping( Callout unGroupedCallout, String unGroupedElementID )
    {
        ThickFace parentFace = unGroupedCallout.getContainingFace();
        Callout callout = new Callout( parentFace.getParser() );
        callout.addCalloutElementID( unGroupedElementID );
        callout.setLocationToCenterOfCalloutLocations( parentFace.getFlats() );
        callout.onPrinciplePlacementInRootThing2D( parentFace.getFaceTrans(), false, isOnBottom() );
        callout.makeText( unGroupedCallout.getText(), unGroupedCallout.getCalloutText().getFontSize().getValStr() );
        callout.getCalloutText().setSizeCorrected( unGroupedCallout.getCalloutText().isSizeCorrected() );
        return callout;
    }

    /**
     * Uses options covering every layer and puts the label on the same side.
     */
    public void makeText( String label, String sizeStr )
    {
        LayerDrawOptions options = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING );
        makeText( label, sizeStr, options, true );
    }

    public void makeText( String label, String sizeStr, LayerDrawOptions options, boolean showingBottom )
    {
        try
        {
            setCalloutText( new CalloutText( label, "Arial", "Bold", sizeStr, this.getParser() ) );
            calloutText.setType( PathType.CALLOUT );
            // The constructor's result is not kept; the next line reads it back through
            // calloutText.getAttach2D().
            new Attachment2D( this, calloutText, 0, 0, 0, this.getParser() );
            calloutText.getAttach2D().setOnSameSide( showingBottom );
            calloutText.getVisibilityList().setToList( this.getVisibilityList().copy() );
            if ( makeTextFirstTime )
            {
                // Interactive callouts keep their label where it is, even on the first call.
                if ( !(this instanceof InteractiveCallout) )
                {
                    correctTextLocationIfNecessary( options, showingBottom );
                }
                makeTextFirstTime = false;
            }
            calloutText.getColorComponent().setColorStr( "(0, 0, 0)" );

            doClearOnCalloutElementPaths();
        }
        catch ( InvalidFinishException ice )
        {
            Logger.getInstance().addEntry("minor", "bad color choice");
            Logger.getInstance().addEntry("minor", ice.getMessage() );
        }
        catch ( BadFormulaException bfe )
        {
            Logger.getInstance().addEntry("minor", "could not create callout text");
            Logger.getInstance().addEntry("minor", bfe.getMessage() );
        }
    }

    public void remakeText2D( ToViewCoordinateTransform faceTrans )
    {
        LayerDrawOptions options = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING );
        remakeText2D( faceTrans, options );
    }

    /**
     * The text, size and side of the old text are read before makeText replaces it. The new text
     * keeps whether the old size was in points, so the size is measured the same way.
     */
    public void remakeText2D(  ToViewCoordinateTransform faceTrans, LayerDrawOptions options )
    {
        Text2D oldText2D = getCalloutText();

        String text = oldText2D.getText();
        String fontSize = oldText2D.getFontSize().getValStr();
        // A label with no attachment counts as being on the same side.
        boolean onSameSide = null == oldText2D.getAttach2D() || oldText2D.getAttach2D().isOnSameSide();
        this.makeText( text, fontSize, options, onSameSide );
        getCalloutText().setSizeCorrected( oldText2D.isSizeCorrected() );
    }

    @Override
    public String getText()
    {
        if ( calloutText != null )
        {
            return calloutText.getText();
        }

        return "";
    }

    /**
     * Does nothing when there is no label. Otherwise cached arrow widths and paths are cleared so
     * they are recomputed for the new text, and observers are notified.
     */
    @Override
    public void setText( String text )
    {
        if ( calloutText != null )
        {
            calloutText.setText( text );
            this.getCalloutElementsByIDs().forEach( calloutElement -> {
                calloutElement.clearArrowWidth();
                calloutElement.clearGeneralPath();
            });
            changeObservers.notify( this );
        }
    }

    private void correctTextLocationIfNecessary()
    {
        LayerDrawOptions drawOptions = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING );
        this.correctTextLocationIfNecessary( drawOptions, true );
    }

    /**
     * Steps the callout by the label height until the label no longer intersects anything in the
     * FaceFlats parent, for at most 100 steps. A height of 12 with y scale 0.5 gives steps of 6,
     * so at most 600 in all. A zero step is skipped because it could never clear an intersection.
     */
    private void correctTextLocationIfNecessary( LayerDrawOptions drawOptions, boolean showingBottom )
    {
        Attachment2D attach2D = this.getAttach2D();

        if ( attach2D != null && attach2D.getParent() instanceof FaceFlats )
        {
            Thing2D parent = attach2D.getParent();

            double deltaY = getDeltaY( drawOptions );
            int maxIterations = 100;
            int numIterations = 0;
            if ( !ScalarMath.isExactlyZero( Math.abs( deltaY ) ) )
            {
                while (  IntersectingThing2DsByLayerDrawOptionsCollector.has2DIntersects( parent, calloutText, this, drawOptions, showingBottom )
                        && numIterations < maxIterations )
                {
                    // The callout's own attachment moves, not the label's, so the label moves with
                    // the callout.
                    attach2D.getLocation().getY().addInPlace( deltaY );
                    numIterations++;
                }
            }
        }
    }

    private double getDeltaY( LayerDrawOptions drawOptions )
    {
        // The step is the label's local boundary height, scaled by the callout's y scale when
        // attached.
        double deltaY =  calloutText.getLocalBoundaryComponent().getRect( drawOptions ).height;
        if ( getAttach2D() != null )
        {
            deltaY *= getAttach2D().getScaleFactor().getY().getVal();
        }
        return deltaY;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel( Editor editor )
    {
        EditorPropertiesPanel props = new EditorPropertiesPanel( 1, editor );

        props.addFixedTool( new AssemblyNameTool( editor, false ) );
        props.addFixedTool( new EditAssemblyThing2DTool( editor, false ) );
        props.addFixedTool( new SilkscreenColorTool( "Callout Text2D Color", editor, true ) );
        props.addFixedTools( EditorPropertiesFactory.getAttach2DProperties( editor ) );

        return props;
    }

    @Override
    public void drag( Drag drag )
    {
        // After a move each cached element is re-linked to this callout so its paths follow the
        // new position.
        super.drag( drag );

        this.getCalloutElementsByIDs().forEach( calloutElement -> {
            calloutElement.setCallout( this );
        });
    }

    @Override
    public void OnDoneDrag( Editor editor )
    {
        super.OnDoneDrag( editor );

        for ( CalloutElement calloutElement : this.getCalloutElementsByIDs() )
        {
            calloutElement.setCallout( this );
        }
    }

    /**
     * Returns 0 when no element resolves.
     */
    public double getFirstCalloutArrowHeight( ToViewCoordinateTransform faceTrans )
    {
        List<CalloutElement> calloutElements = this.getCalloutElementsByIDs();
        if ( !calloutElements.isEmpty() )
        {
            return calloutElements.get( 0 ).getArrowHeight( faceTrans );
        }
        else
        {
            return 0;
        }
    }

    @Override
    public void draw( CanvasDrawAction drawAction )
    {
        Graphics2D g = drawAction.getGraphics();

        LayerDrawOptions options = drawAction.getDrawOptions();

        if ( isDrawn( options ) )
        {
            Color color = g.getColor();
            Stroke stroke = g.getStroke();

            // The strategy draws the leader lines first and reports whether any element is bad;
            // the stroke it changed is restored afterwards.
            boolean hasBadCalloutElement = lineDrawStrategy.actuallyDrawCallout( drawAction, this.getCalloutElementsByIDs() );

            g.setStroke( stroke );

            // The rest of the callout is drawn red when an element is bad, and the caller's color
            // is restored afterwards.
            g.setColor( ( hasBadCalloutElement ? Color.RED : Color.BLACK ) );
            super.draw( drawAction );
            g.setColor( color );
        }
    }

    public void scaleTextForDraw( boolean onThisSide )
    {
        if (calloutText != null && calloutText.getAttach2D() != null )
        {
            // Mirrors the label's x scale and x location when viewed from the other side; calling
            // it twice flips the label back.
            if ( !onThisSide )
            {
                calloutText.getAttach2D().getScaleFactor().getX().scale( -1.0 );
                calloutText.getAttach2D().getLocation().getX().scale( -1.0 );
            }
        }
    }

    protected double[] getText2DLocationInCallout( ToViewCoordinateTransform faceTrans, boolean viewingBottom )
    {
        Text2D text = getCalloutText();

        Rectangle2D rect = text.getRelativeBoundaryComponent().getStandardViewRect( faceTrans, viewingBottom );
        // The x value centres the label horizontally. The y value is half the height minus the
        // first line's height in DPI-scaled units. For width 40, height 20 and first line height
        // 30 at DPI 3, the result is (-20, -10 + 10) = (-20, 0).
        return new double[]{ -0.5 * (rect.getWidth()), -TextUtils.getFirstLineHeight( text.getTextFont(), text.getText() ) / text.calcDPI() +  0.5 * (rect.getHeight()) };
    }

    @Override
    public boolean isValidForEmptyAreaCheck()
    {
        return false;
    }

    @Override
    public Shape getShapeForIntersection( DisplayManager displayManager )
    {
        return localBoundaryComponent.getRect();
    }

    @Override
    public List<double[]> createBounds()
    {
        List<double[]> bounds = new ArrayList<>();

        Text2D text = getCalloutText();

        if ( null != text )
        {
            List<double[]> textBounds;

            // An empty label would measure no size, so "H" is set just long enough to measure a
            // one-letter box and is then cleared again.
            if ( text.isEmpty() )
            {
                text.setText( "H" );
                textBounds = getCalloutText().createBounds();
                text.setText( "" );
            }
            else
            {
                textBounds = getCalloutText().createBounds();
            }

            if ( !textBounds.isEmpty() )
            {
                // Points 0, 1 and 2 are read as consecutive corners. Each side is padded by a
                // tenth of the average dimension: w 40 and h 20 give a pad of 3 and corners at
                // (±23, ±13) around the origin.
                double w = Math.abs( textBounds.get( 1 )[0] - textBounds.get( 0 )[0] );
                double h = Math.abs( textBounds.get( 2 )[1] - textBounds.get( 1 )[1] );
                double avgDim = (w + h) / 2;
                double padAmount = avgDim / 10.0;
                bounds.add( new double[]{ -w / 2 - padAmount, -h / 2 - padAmount } );
                bounds.add( new double[]{  w / 2 + padAmount, -h / 2 - padAmount } );
                bounds.add( new double[]{  w / 2 + padAmount,  h / 2 + padAmount } );
                bounds.add( new double[]{ -w / 2 - padAmount,  h / 2 + padAmount } );
            }
        }

        return bounds;
    }

    /**
     * Adds the IDs of resolved elements without clearing the existing ones; new IDs start with a
     * zero offset and existing ones keep theirs.
     */
    public void setCalloutElements( List<CalloutElement> calloutElements )
    {
        calloutElements.stream()
                .map( CalloutElement::getElement )
                .filter( Optional::isPresent )
                .map( Optional::get )
                .map( IReferable::getID )
                .forEach( this::addCalloutElementID );
    }

    public void setCalloutElement( CalloutElement calloutElement )
    {
        calloutElement.getElement()
                .map( (IReferable referable) -> referable.getID() )
                .ifPresent( this::addCalloutElementID );
    }

    public void setRootThing2D( Thing2D rootThing2D )
    {
        this.rootThing2D = rootThing2D;
    }

    // whenever the dpi changes, the text of the callout needs to update
    @Override
    public void onDPIChanged( double resizeFactor, LayerDrawOptions drawOptions, ToViewCoordinateTransform faceTrans )
    {
        Text2D text = getCalloutText();
        if ( null != text )
        {
            // The text is resized with twice the resize factor. The callout is only repositioned
            // when the font size actually changed.
            boolean fontSizeWasUpdated = text.updateFontSizeIfNecessary( resizeFactor * 2 );

            if ( fontSizeWasUpdated )
            {
                CalloutUtils.performPostCalloutMove( this, drawOptions );
            }
        }
    }

    @Override
    public boolean isSnapPtDependent()
    {
        return true;
    }

    public void setLineDrawStrategy( CalloutLineDrawStrategy lineDrawStrategy )
    {
        this.lineDrawStrategy = lineDrawStrategy;
    }

    @Override
    public void applyCanvasRotation( double canvasRotation )
    {
        // The label counter-rotates, so a canvas rotated by 90 sets a text rotation of -90.
        this.setTextRotation( -canvasRotation );
    }

    @Override
    public double getTextRotation()
    {
        return textRotation;
    }

    @Override
    public void setTextRotation( double textRotation )
    {
        this.textRotation = textRotation;
    }

    @Override
    public Font getFont()
    {
        return getCalloutText().getFont();
    }

    @Override
    public Value getFontSize()
    {
        return getCalloutText().getFontSize();
    }

    @Override
    public void setFontSize( Double size )
    {
        getCalloutText().setFontSize( size );
        this.changeObservers.notify( this );
    }

    @Override
    public void setFontSize( Integer size )
    {
        getCalloutText().setFontSize( size );
        this.changeObservers.notify( this );
    }

    @Override
    public boolean isUserEditedFontSize()
    {
        return getCalloutText().isUserEditedFontSize();
    }

    @Override
    public void setUserEditedFontSize( boolean userEditedFontSize )
    {
        getCalloutText().setUserEditedFontSize( userEditedFontSize );
    }

    @Override
    public boolean validParentForDraw()
    {
        // An unattached callout, or one whose attachment has no parent, may always be drawn.
        // Otherwise, if any ID is a flatpattern ID, it is drawn only under a FlatpatternThing2D
        // root.
        final Attachment2D attach2D = this.getAttach2D();
        if ( null == attach2D )
        {
            return true;
        }

        if ( attach2D.getParent() == null )
        {
            return true;
        }
        else
        {
            return this.getCalloutElementIDs()
                .stream()
                .anyMatch( IdInterrogator::isFlatpatternId ) ?
                this.getRootThing2D() instanceof FlatpatternThing2D : true;
        }
    }
}
