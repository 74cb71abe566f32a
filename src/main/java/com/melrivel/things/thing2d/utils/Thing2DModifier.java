package com.melrivel.things.thing2d.utils;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.HasTexturableObjects;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.compositePaths.MultiStatePath;
import com.melrivel.utils.Constants;

import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Utilities to help manage Thing2D
 */
public class Thing2DModifier { 

  /**
   * Remove the children and add them to newThing.
   * @param oldThing
   * @param newThing
   */
  public static void transferChildren(Thing2D oldThing, Thing2D newThing){
    // Walking from the last index down to zero while inserting each attachment at position 0 keeps
    // the original order in newThing. For example, old [A,B,C] moves C, then B, then A, and
    // newThing starts with A,B,C ahead of anything it already held.
    int idx = Thing2DExplorer.getChildren(oldThing).size();
    while( --idx >= 0 ){
      Attachment2D a = oldThing.getAttachment2Ds().get(idx);
      oldThing.removeAttach2DQuietly( a );
      newThing.addAttach2DQuietlyAt( a, 0);
    }
    // Both sides are regenerated only after the whole move, so each one is regenerated and its
    // parents invalidated once, not once per child.
    Thing2DModifier.onChildrenChanged( oldThing );
    Thing2DModifier.onChildrenChanged( newThing );  
  }

  /**
   * Sets the correct parser. If a parser is set for the main then set it as a
   * parent of the new parser else set the parser.
   *
   * @param main Thing2D main
   * @param p new replacement parser
   */
  public static void setCorrectParser(Thing2D main, Parser p) {
    // A parser that already holds parameters is kept, and p becomes its parent so those parameters
    // stay visible. An empty parser is simply replaced.
    if (!main.getParser().getParameterSet().isEmpty()) {
      main.getParser().setParent(p);
    } else {
      main.setParser(p, true);
    }
  }

  /**
   * Fire listeners from footprints that are children of the passed in Thing
   *
   * @param thing Thing2D to call listeners
   */
  public static void fireFootprintParserListeners(Thing2D thing) {
    // A HashSet is used so that footprints sharing one assembly parser fire that parser's
    // listeners only once. Footprints with no assembly, and assemblies with no parser, are
    // skipped.
    HashSet<Parser> footprintAssemParsers = thing.getExistingByClassIn2D(Footprint.class)
            .stream()
            .map(Footprint::getAssembly)
            .filter(Objects::nonNull)
            .map(Thing::getParser)
            .filter(Objects::nonNull)
            .collect(Collectors.toCollection(HashSet::new));
    footprintAssemParsers.forEach(Parser::checkListeners);
  }
  
  /**
   * The bottomness of this thing has just changed.
   * Clear is on bottom for this thing and everything beneath it.
   */
  public static void clearIsOnBottom(Thing2D thing) {
    // This clears the cached bottomness on thing and on every existing descendant, because a
    // change of side affects the whole subtree.
    thing.streamExistingIn2D().forEach(Thing2DModifier::clearOnlyThisIsOnBottom);
  }

  /**
   * Clear is on bottom only from this thing. Updates attach2D too.
   */
  public static void clearOnlyThisIsOnBottom(Thing2D thing) {
    thing.getModelCache().clearIsOnBottom();
    Attachment2D attach2D = thing.getAttach2D();
    if (null != attach2D) {
      // The attachment's transform depends on bottomness, so it is rebuilt after the cache is
      // cleared.
      attach2D.regenTransformComponent();
    }
  }

  /**
   * If any MultiPaths are our children then their path entities are removed
   * from their parents in the DrawList.
   */
  public static void removeMultiPathEntities(Thing2D thing) {
    // These are the IDs of the path entities that the MultiStatePaths under thing have merged.
    // Matching children are detached so that they are not drawn twice.
    List<String> pathEntities = thing.streamExistingByClass( MultiStatePath.class )
            .flatMap(mergedThing2D -> mergedThing2D.getPathEntities().stream())
            .collect(Collectors.toList());
    //if there are no pathentities, don't do anything
    if( !pathEntities.isEmpty() ){
      //If any of the path entities exist in the drawlist then remove them from their parents
      List<Thing2D> children = thing.getExistingNonTransientIn2D();
      // A LinkedHashSet means each affected parent is regenerated once, in the order it was first
      // met.
      Set<Thing2D> parents = new LinkedHashSet<>();
      // Iterating backwards keeps the remaining indices stable while children are removed.
      for( int idx = children.size(); --idx >= 0; ){
        if( pathEntities.contains( children.get(idx).getID() )){
          children.get(idx).removeFromParentQuietly().ifPresent( parents::add );
        }
      }
      parents.forEach( Thing2DModifier::onChildrenChanged );      
    }
  }

  /**
   * This thing has just had its entities set. Remove any drawObjs from the drawlist.
   * it is assumed that all other things are ok.
   */
  public static void clearDrawObjects(Thing2D thing){
    // Only attachments whose child has a draw-object type are removed. Attachments with a null
    // child are kept.
    thing.getAttachment2Ds().stream()
          .filter( a -> null != a.getChild())
          .filter( a -> Thing2DInterrogator.hasDrawObjType( a.getChild() ))
          .forEach( thing::removeAttach2DQuietly );
    // This runs even when nothing was removed, so the thing is always regenerated and its parents
    // always invalidated.
    Thing2DModifier.onChildrenChanged( thing );      
  }

  /**
   * Move this thing by the delta amount.
   * @param thing
   * @param dx
   * @param dy
   */
  public static void moveDelta(Thing2D thing, double dx, double dy) {
    double[] pt = thing.getDLocation();
    // The delta is added to the thing's current location. For example, (2,3) moved by (1,-1)
    // becomes (3,2).
    double x = dx + pt[0];
    double y = dy + pt[1];
    thing.updateLocation(x, y);
  }

  /**
   * Update the location of this given a delta from parent units 
   */
  public static void moveDelta(Thing2D thing, double[] delta) {
    Attachment2D a = thing.getAttach2D();
    if (a != null) {
      // The delta is in parent units and is applied through the attachment. A thing with no
      // attachment does not move.
      a.moveDelta(delta[0], delta[1]);
    }
  }

  /**
   * Change the scales of this.
   * @param scales is double[2]: scaleX, scaleY
   */
  public static void setScaleFactors(Thing2D thing, double[] scales) {
    Attachment2D a = thing.getAttach2D();
    if (a != null) {
      a.getScaleFactor().getX().setValStr(scales[0]);
      a.getScaleFactor().getY().setValStr(scales[1]);
    }
  }

  /**
   * The view that this thing will be drawn into is flipped.
   * Determine where the local coordinate system is after being flipped
   * and fix the scaleFactors so that local x is right and local y is up.
   * @param thing
   * @param trans
   * @param inverted
   * @param flipAngle
   * @param adjustLocation
   * @return true if angle is to be flipped by caller
   */
  public static boolean adjustScaleFactorsForViewToFace(Thing2D thing, 
                                                 ToViewCoordinateTransform trans, 
                                                 boolean inverted, 
                                                 boolean flipAngle, 
                                                 boolean adjustLocation) {

    Attachment2D a = thing.getAttach2D();
    if (null == a) return false;

    //unapply angle to view directions
    double angle = a.getDRotCCW();
    if (flipAngle) angle = -angle;
    double[] xv = new double[]{inverted ? -1 : 1, 0};
    double[] yv = new double[]{0, 1};
    xv = VecMath.apply2DRotationDegrees(-angle, xv);
    yv = VecMath.apply2DRotationDegrees(-angle, yv);

    //convert from view to local
    Point2D origin = new Point2D.Double(0, 0);
    // The view origin is mapped into root space, and the unit axis tips are offset from it. That
    // way only direction survives the round trip back to view space.
    origin = trans.convertPointFromViewToRoot(origin);
    Point2D xView = new Point2D.Double(xv[0] + origin.getX(), xv[1] + origin.getY());
    Point2D yView = new Point2D.Double(yv[0] + origin.getX(), yv[1] + origin.getY());
    xView = trans.convertPointFromRootToView(xView);
    yView = trans.convertPointFromRootToView(yView);

    // A leftover cross-axis component means the axes were not axis-aligned after the rotation was
    // removed. This is only logged, and the sign checks below still run.
    if (Math.abs(xView.getY()) > Constants.eps) {
      Logger.getInstance().addEntry("debug", "unrotated x is not along x");
    }
    if (Math.abs(yView.getX()) > Constants.eps) {
      Logger.getInstance().addEntry("debug", "unrotated y is not along y");
    }

    boolean flipAttachmentRotation = false;
    // A local axis that comes out pointing the wrong way in the view is mirrored by negating its
    // scale factor.
    if (xView.getX() < 0) {
      a.getScaleFactor().getX().scale( -1.0);
      if (adjustLocation) {
        a.getLocation().getX().scale(-1.0);
        // Each mirrored axis with a relocated position toggles the flag. Mirroring both axes
        // equals a 180° rotation, so it leaves the flag false.
        flipAttachmentRotation = true;
      }
    }
    if (yView.getY() < 0) {
      a.getScaleFactor().getY().scale(-1.0);
      if (adjustLocation) {
        a.getLocation().getY().scale(-1.0);
        flipAttachmentRotation = !flipAttachmentRotation;
      }
    }
    return flipAttachmentRotation;

  }


  /**
   * Transfer the template flag of thing to to all of its children.
   * Applies to all children recursively.
   * @param thing
   */
  public static void transferTemplateFlagToChildren( Thing2D thing ){
    // Things that are roots for DXF export keep their children's template flags unchanged.
    if( null == thing || thing instanceof IsRootThing2DForDXFExport) return;    
    boolean isTemplate = thing.getDesignTraits().isTemplate();
    // streamAllIn2D includes every descendant, so the flag spreads to the whole subtree and not
    // just direct children.
    thing.streamAllIn2D().map( Thing::getDesignTraits )
                         .forEach( designTraits -> designTraits.setTemplate( isTemplate ));
  }

  /**
   * Remove all children where DesignTraits.isTemplate() is false.
   * @param thing
   */
  public static void removeNonTemplateChildren( Thing2D thing ){
    Set<Thing2D> parents = new LinkedHashSet<>();    
    List<Thing2D> children = Thing2DExplorer.getChildren(thing);
    // Iterating backwards keeps the indices valid while children are removed from the same parent.
    for( int childIdx = children.size(); --childIdx >= 0; ){
      if( !children.get( childIdx ).getDesignTraits().isTemplate() ){
        children.get( childIdx ).removeFromParentQuietly().ifPresent( parents::add );
      }
    }
    parents.forEach( Thing2DModifier::onChildrenChanged );      
  }

  /**
   * Move the object to the back of the stack.
   * @param parent thing that contains the child to modify
   * @param child thing to move to the back of the parent's stack
   */
  public static boolean moveObjectToBack( Thing2D parent, Thing2D child ){
    // This delegates to moveObjectToTopOfDrawStack, which appends the attachment to the end of the
    // list.
    return moveObjectToTopOfDrawStack( parent, child );
  }

  /**
   * Move the object to the top of the stack (back the DrawList).
   * @param parent thing that contains the child to modify
   * @param child thing to move to the top of the parent's stack
   */
  public static boolean moveObjectToTopOfDrawStack( Thing2D parent, Thing2D child ){
    // The return value only reports whether the attachment was present before. It is re-added
    // either way.
    boolean attachmentRemoved = parent.removeAttach2DQuietly( child.getAttach2D() );
    addAttach2DToEnd( parent, child.getAttach2D() );
    return attachmentRemoved;
  }

  /**
   * Move the object to the bottom of stack (front of the DrawList).
   * @param parent thing that contains the child to modify
   * @param child thing to move to the bottom of the parent's stack
   */
  public static boolean moveObjectToBottomOfDrawStack( Thing2D parent, Thing2D child ){
    boolean attachmentRemoved = parent.removeAttach2DQuietly( child.getAttach2D() );
    Thing2DModifier.addAttach2D( parent, child.getAttach2D() );  
    return attachmentRemoved;
  }

  /**
   * Move the child.getAttach2D() to attachment idx
   * @param parent
   * @param child
   * @param idx and index to the attachments or idx > drawlist.size()
   * @return true if the attachment was removed from parent
   */
  public static boolean moveObjectTo( Thing2D parent, Thing2D child, int idx ){
    boolean attachmentRemoved = parent.removeAttach2DQuietly( child.getAttach2D() );
    // The removal happens before the insertion, so idx is counted in the list after the child has
    // been taken out.
    addAttach2DAt( parent, child.getAttach2D(), idx );
    return attachmentRemoved;
  }

  
 /**
   * Convert the colors of all graphic things under thing, recursively and
   * including thing itself, to the stock silkscreen colors. Only things that
   * have an attachment and whose bottomness matches onBottom are converted.
   */
  public static void convertColorsToStockSilkscreenColors( Thing2D thing, boolean onBottom ){
    if( null == thing ) return;    
    // Children are converted before their parent, so the recursion works from the bottom up.
    Thing2DExplorer.streamChildren( thing ).forEach( t -> Thing2DModifier.convertColorsToStockSilkscreenColors( t, onBottom ));

    //apply on the way back up
    if( Thing2DInterrogator.isGraphicType( thing )
            && null != thing.getAttach2D()
            && onBottom == thing.isOnBottom() 
            ){
      thing.convertThisColorsToStockSilkscreenColors();
    }
  }

  /**
   * Quietly adds the attachment to end of attachment list and invalidates parents.
   * @param thing
   * @param attachment
   */
  public static void addAttach2DToEnd(Thing2D thing, Attachment2D attachment) {
    // Passing the current count as the index appends the attachment. onChildrenChanged then runs
    // only if the add succeeded.
    addAttach2DAt( thing, attachment, thing.getNumAttachments() );
  }

  /**
   * Quietly attempts to add the attachment to end of attachment list; parents are not invalidated.
   * @param thing
   * @param attachment 
   */
  public static void addAttach2DToEndQuietly(Thing2D thing, Attachment2D attachment) {
    if( null == thing ) return;
    thing.addAttach2DQuietlyAt( attachment, thing.getNumAttachments() );
  }

  /**
   * Quietly adds the attachment to start of attachment list and invalidates parents.
   * @param thing
   * @param attachment
   */
  public static void addAttach2DToStart(Thing2D thing, Attachment2D attachment) {
    addAttach2DAt( thing, attachment, 0 );
  }

  /**
   * Quietly attempts to add the attachment to start of attachment list; parents are not invalidated.
   * @param thing
   * @param attachment 
   */
  public static void addAttach2DToStartQuietly(Thing2D thing, Attachment2D attachment) {
    if( null == thing ) return;
    thing.addAttach2DQuietlyAt( attachment, 0 );
  }
  
  /**
   * Quietly adds the attachment to start of attachment list and invalidates parents.
   * @param thing
   * @param attachment
   */
  public static void addAttach2D(Thing2D thing, Attachment2D attachment){
    addAttach2DAt( thing, attachment, 0 );
  }

  /**
   * Quietly adds the attachment at the given position and invalidates parents.
   * @param thing
   * @param attachment
   * @param idx
   */
  public static void addAttach2DAt(Thing2D thing, Attachment2D attachment, int idx) {
    // A null thing is ignored. Regeneration and invalidation happen only when the quiet add
    // reports success.
    if( null == thing ) return;    
    boolean attachmentAdded = thing.addAttach2DQuietlyAt( attachment, idx );
    if (attachmentAdded) {
      Thing2DModifier.onChildrenChanged( thing );
    }
  }

  /**
   * Quietly adds the thing2D.getAttach2D()s in the given order to the end of the thing
   * and finally invalidates parents.
   * @param thing to add attach2Ds to
   * @param thing2Ds list of things to acquire Attachment2Ds to be added to thing
   */
  public static final void addAttach2Ds( Thing2D thing, List<Thing2D> thing2Ds ){
    // Things without an attachment are skipped. The single onChildrenChanged at the end avoids a
    // regeneration for each added item.
    thing2Ds.stream()
            .map( Thing2D::getAttach2D ).filter( Objects::nonNull )
            .forEach( a -> Thing2DModifier.addAttach2DToEndQuietly( thing, a ));    
    Thing2DModifier.onChildrenChanged( thing );
  }
  
  /**
   * Quietly removes the attachment and invalidates parents.
   * @param thing
   * @param attachment
   */
  public static void removeAttach2D(Thing2D thing, Attachment2D attachment) {
    if( null == thing ) return;    
    boolean attachmentRemoved = thing.removeAttach2DQuietly( attachment );
    if (attachmentRemoved == true) {
      Thing2DModifier.onChildrenChanged( thing );
    }  
  }

  /**
   * Set an identity attachment on thing
   * and no invalidation occurs.
   */
  public static void setIdentityAttach2D(Thing2D thing) {
    if( null != thing ){
      // This is a zero offset and zero rotation that shares the thing's parser. It is set without
      // invalidating anything.
      thing.setAttach2DOnly(new Attachment2D( 0, 0, 0, thing.getParser() ));
    }
  }

  /**
   * The model has just been set. Remove any components that are autogenerated
   * and attached to this formerly. The model uses these components.
   */
  public static void removeAutoGeneratedChildren(Thing2D thing) {
    Thing2DExplorer.getNonTransientChildren(thing)
                    .stream()
                    .filter( child -> child.getAutoGeneratedType().equals(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED) )
                    .map( Thing2D::removeFromParentQuietly )
                    .filter( Optional::isPresent )
                    .map( Optional::get )
                    .distinct()
                    .forEach( Thing2DModifier::onChildrenChanged );      
  }

  /**
   * Regen all of the children under this and invalidate parents.
   * @param thing
   */
  public static void onChildrenChanged(Thing2D thing){
    if( null == thing ) return;    
    // The cache is regenerated for thing itself and for every existing descendant before the
    // parents are told to invalidate.
    thing.streamExistingIn2D().forEach( Thing2D::regenCache );
    thing.invalidateParents();
  }

    /**
   * If this thing is a texturableObject then tell
   * the root texturable to remove the texture object.
   *
   * @param thing
   * @param attachment
   */
  public static void removeTexturableObjects(Thing2D thing, Attachment2D attachment) {
    Thing2D child = attachment.getChild();
    if (null != child) {
      // The texture is held by the child's 2D root, not by thing. Roots that cannot hold textures
      // are ignored.
      Thing2D root = child.get2DRoot();
      if (root instanceof HasTexturableObjects) { // can this thing hold a texture
        ((HasTexturableObjects) root).tryRemoveFromTexturableObject(child);
      }
    }
  }
  
    /**
   * Copy all of the Attach2Ds from oldThing to and just add them to
   * the end of the attachment stack in newThing.
   */
  public static void copyAttachment2Ds(Thing2D newThing, Thing2D oldThing) {
    if (null != oldThing.getAttachment2Ds()){
      // Each child is deep-copied and appended to the back of newThing quietly, so the caller must
      // regenerate or invalidate afterwards.
      oldThing.getAttachment2Ds().stream()
              .filter( Thing2DModifier::copyAttachmentsFilter )
              .forEach( a -> a.copyToBackQuietly( newThing, a.getChild().copy() ) );
    }
  }

  /**
   * Filter for copyAttachment2Ds()
   * @param a
   * @return true if a is to be copied
   */
  private static boolean copyAttachmentsFilter( Attachment2D a ){
     // Null attachments, attachments without a child, and transient attachments are never copied.
     return null != a && null != a.getChild() && !a.isTransientAttachment();
  }
  
  public static void setLocation(Thing2D thing, double x, double y) {
    thing.setLocation(new double[]{x, y});
  }

  public static void updateLocation( Thing2D thing, double[] newLoc) {
    thing.updateLocation(newLoc[0], newLoc[1]);
  }  
  
  public static void checkAndFixCloseBackgroundColors( Thing2D thing, ThickFace face ){
    Thing2DExplorer.streamAllNonTransientChildren( thing )
                   .filter( Bitmap.class::isInstance )
                   .map( Bitmap.class::cast )
                   .forEach( bitmap -> checkAndFixCloseBackgroundColorsOn( bitmap, face ) );
  }

  private static void checkAndFixCloseBackgroundColorsOn(Bitmap bitmap, ThickFace face) {
    boolean onBottom = bitmap.isOnBottom();
    // Background fixing only happens when the face's side is not printed with direct colour. It
    // uses the metal colour as the reference.
    if( !face.isDirectColorPrinting( onBottom ))  {
      // The value is rounded to an int because fixBackgroundColor takes an integer threshold.
      int threshold = (int) Math.round( 19507.500000000004 );
      bitmap.fixBackgroundColor( face.getMetal().getColor(), threshold );
    }
  }
 
  
}
