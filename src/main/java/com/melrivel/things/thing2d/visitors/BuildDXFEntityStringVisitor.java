/*
 * Builds DXF text by walking a tree of things and appending one entity per exported Thing2D to a
 * single shared StringBuilder. For a 3D tree the walk is depth-first: a node's followed children
 * are visited first, then the node itself. A Part replaces the offset in the shared DXFOptions
 * with its flat bounds, and this happens only after that Part's children have been exported, so
 * only things exported afterwards can see the new offset. A ThickFace exports its flats through
 * the 2D walk, then either its cut-operation subjects or its whole outline on the outer layer.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.io.dxf.exporters.IThing3DDxfExporter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.List;
import java.util.Optional;

public class BuildDXFEntityStringVisitor extends AbstractTopDownThing2DVisitor {

  /**
   * Every exporter appends into this one builder, so entities accumulate in visit order for the
   * life of the visitor.
   */
  private final StringBuilder dxfEntity = new StringBuilder();
  private final DXFOptions dxfOptions;

  /**
   * Returns the builder itself, so appends made by later visits show up in what the caller holds.
   */
  public StringBuilder getDXFEntity() {
    return dxfEntity;
  }

  /**
   * Creates a visitor that builds DXF entities using the given options.
   *
   * @param dxfOptions
   */
  public BuildDXFEntityStringVisitor(DXFOptions dxfOptions) {
    super(true, dxfOptions.getFaceOptions().isUseMergedFlats());
    this.dxfOptions = dxfOptions;
  }

  /**
   * The checks run in a fixed order, and the first failing one rejects the attachment. Snap points
   * are rejected before the base filter runs.
   */
  @Override
  protected boolean followThisAttachment2D(Attachment2D attachment2D) {
    // always skip snap points
    if (attachment2D.getChild() instanceof SnapPtFootprint) {
      return false;
    }

    // common filter, based on isExist()
    if (!super.followThisAttachment2D(attachment2D)) {
      return false;
    }

    // check additional DXFOptions rules
    Thing2D child = attachment2D.getChild();
    if (ThingInterrogator.isProfileCutout(child)) {
      if (!dxfOptions.isExportProfileCutout()) {
        return false;
      }
    }
    // A construct named exactly "View origin" skips the construct option, but it still has to pass
    // the customer or template check below.
    if (child.getType() == PathType.CONSTRUCT) {
      if (!"View origin".equals(child.getName())) {
        if (!dxfOptions.isExportConstructs()) {
          return false;
        }
      }
    }
    // Example: a template child that was not added by the customer is followed only when
    // exportTemplates is on.
    return Thing2DInterrogator.wasAddedByCustomer(attachment2D.getChild()) || dxfOptions.isExportTemplates();
  }

  @Override
  protected void visitOneThing2D(Thing2D thing2DToVisit) {
    if (thing2DToVisit != null) {
      try {
        // A fresh exporter is made for each thing, so the layer set here cannot leak into the next
        // export.
        IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
        exporter.setDxfOptions(dxfOptions);
        // Only EXCLUSION paths go to the exclusion layer; every other path type, constructs
        // included, goes to the cutout layer.
        if (thing2DToVisit.getType() == PathType.EXCLUSION) {
          exporter.setDxfLayer(dxfOptions.getExclusionLayer());
        } else {
          exporter.setDxfLayer(dxfOptions.getCutoutLayer());
        }
        exporter.appendTo(thing2DToVisit, dxfEntity);
      } catch (Exception ex) {
        Logger.getInstance().addEntry("error", "There was an exception trying to export the object " + thing2DToVisit.toString());
        Logger.getInstance().addEntry("error", ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void visitThing3Ds(Thing3D topLevelThing3D) {
    // A node that does not exist is skipped together with its whole subtree, because its children
    // are never read.
    if (topLevelThing3D.isExist()) {
      // first visit the children of this node (depth-first search)
      List<Connectable> childConnections;
      // existsOnly comes from the base class and decides whether the children that do not exist
      // are also listed.
      if (existsOnly) {
        childConnections = topLevelThing3D.getChildConnections();
      } else {
        childConnections = topLevelThing3D.getAllChildConnections();
      }
      childConnections.stream()
      .filter(this::followThisConnection)
      .map(Connectable::getChild)
      .forEachOrdered(this::visitThing3Ds);
      // then visit this node itself
      visitOneThing3D(topLevelThing3D);
    }
  }
  
  @Override
  protected boolean followThisConnection(Connectable connectable) {
    // check additional exporter rules
    return !connectable.isDerived() && dxfOptions.isExportChildren();
  }
  
  @Override
  protected void visitOneThing3D(Thing3D thing3DToVisit) {
    if (thing3DToVisit instanceof Part) {
      // Example: flat bounds with xMax 12.5 and yMin -3 set the offset to {12.5, -3, 0}. A Part
      // with no boundary component leaves the offset unchanged.
      thing3DToVisit.getBoundaryComponent()
      .map(boundary -> boundary.getFlat3DBounds(new SolidsToNotDraw()))
      .map(bounds -> new double[] {bounds.getxMax(), bounds.getyMin(), 0.0d})
      .ifPresent(dxfOptions::setOffset);
    } else if (thing3DToVisit instanceof ThickFace) {
      // Types other than Part and ThickFace are visited for their children only and export nothing
      // themselves.
      visitAFace((ThickFace)thing3DToVisit);
    }
  }
  
  private void visitAFace(ThickFace face) {
    if (face.getFlats() != null) {
      // The flats are exported through the 2D walk first, so they come before the cut subjects or
      // outline in the text.
      visitThing2Ds(face.getFlats());
    }
    // With no outer layer set, each cut subject is exported on its own. With an outer layer, the
    // 3D exporter writes the whole face instead and the cut subjects are not visited.
    if (dxfOptions.getOuterLayer() == null) {
      visitFaceOperations(face);
    } else {
      IThing3DDxfExporter exporter = Guicer.make(IThing3DDxfExporter.class);
      exporter.setDxfOptions(dxfOptions);
      exporter.setDxfLayer(dxfOptions.getOuterLayer());
      exporter.appendTo(face, dxfEntity);
    }
  }

  public void visitFaceOperations(ThickFace face) {
    // Only CutFaceOperations with a subject present after the operation are exported, in the
    // face's operation order.
    face.getFaceOperations().stream()
        .filter(CutFaceOperation.class::isInstance)
        .map(CutFaceOperation.class::cast)
        .map(FaceOperation::getSubjectAfterOp)
        .filter(Optional::isPresent)
        .map(Optional::get)
        .forEachOrdered(subject -> visitCutSubject(subject, face));
  }

  public void visitCutSubject(Thing2D subject, ThickFace face) {
    Attachment2D attachment = subject.getAttach2D();
    if (null == attachment) {
      return;
    }
    // temporarily re-parent the subject onto the face's flats while exporting it
    Thing2D subjectParent = attachment.getParent();
    // visitOneThing2D is called directly, so the attachment filters in followThisAttachment2D do
    // not apply to cut subjects. The old parent can be restored afterwards because visitOneThing2D
    // catches its own exceptions.
    attachment.setParent(face.getFlats());
    visitOneThing2D(subject);
    attachment.setParent(subjectParent);
  }

  /**
   * Builds the DXF entities for the subtree rooted at the given top-level node.
   *
   * @param topLevelThing3D
   * @param dxfOptions
   * @return the dxfEntity built from the subtree rooted at topLevelThing3D
   */
  public static StringBuilder performOn(Thing3D topLevelThing3D, DXFOptions dxfOptions) {
    // Each call uses a new visitor, so output from separate calls is never mixed in one builder.
    BuildDXFEntityStringVisitor visitor = new BuildDXFEntityStringVisitor(dxfOptions);
    visitor.visitThing3Ds(topLevelThing3D);
    return visitor.getDXFEntity();
  }

  /**
   * Builds the DXF entities for the subtree rooted at the given top-level node.
   *
   * @param topLevelThing2D
   * @param dxfOptions
   * @return the dxfEntity built from the subtree rooted at topLevelThing2D
   */
  public static StringBuilder performOn(Thing2D topLevelThing2D, DXFOptions dxfOptions) {
    BuildDXFEntityStringVisitor visitor = new BuildDXFEntityStringVisitor(dxfOptions);
    visitor.visitThing2Ds(topLevelThing2D);
    return visitor.getDXFEntity();
  }
}
