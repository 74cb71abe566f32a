/*
 * Base SVG exporter that walks a Thing2D tree and writes it into one shared DOM document. doExport
 * is the entry point. It builds a view-transformed wrapper for the drawn thing, adds the optional
 * background, bends and face outline, recurses into the children, then exports any attached 3D
 * view. Recursion goes through exportSubLevels, which syncs each child's exporter and calls its
 * exportOneLevel; that call either wraps a group or descends again. Document, drawable, options
 * and alignment type are the shared state, copied down through syncWith before every child call.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.AffineTransformParamExtractor;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefaultSvgExporter
    extends AbstractThing2DOperator implements ISvgExporter {

  /**
   * Every element is created from this document, so all exporters in one run must share it through
   * syncWith.
   */
  protected Document doc;
  protected IsDrawable2D drawable2D;
  /**
   * Starts at NONE. doExport recomputes it, and subclasses read it to decide whether cutouts
   * export.
   */
  protected SILKSCREEN_ALIGNMENT_TYPE alignType = SILKSCREEN_ALIGNMENT_TYPE.NONE;
  protected SVGExportOption options = new SVGExportOption();

  public DefaultSvgExporter(final Thing2D thing) {
    super(thing);
  }

  @Override
  public void doExport(final Element parentE) {
    final String msg = "Total Memory Before Any Exporting of SVG Happens: " + (Runtime.getRuntime().totalMemory() / 1048576) + "MB "
        + "Free Memory: " + (Runtime.getRuntime().freeMemory() / 1048576) + "MB "
        + "Max Memory: " + (Runtime.getRuntime().maxMemory() / 1048576);

    Logger.getInstance().addEntry("debug", msg);
    // Nothing is written when the referenced thing is absent or does not exist. drawable2D must
    // already be set, because it is read without a check inside.
    thingRef.getObserver()
        .filter(Thing2D::isExist)
        .ifPresent(ref -> {
          final Thing2D thingToDraw = drawable2D.getThing2DToDraw();
          Logger.getInstance().addEntry("silly", "adding child " + ref.getName() + " to " + parentE.toString());
          // Computed before any content is written, because the face-outline test and every child
          // export read it.
          alignType = SVGExportUtils.calcAlignType(thingToDraw, options);
          final Element childE = SVGExportUtils.appendViewTransforms(drawable2D, doc);
          // The background goes in first so that, in SVG painting order, everything added later is
          // drawn over it.
          if (options.isDrawBackground()) {
            final ThickFace f = thingToDraw.getContainingFace();
            f.exportBackgroundSVG(doc, childE, drawable2D);
          }

          if (options.isExportSurroundingBends()) {
            exportSurroundingBends(thingToDraw, childE);
          }
          // Once the face outline is written the alignment type drops to NONE. After that,
          // children no longer export cutouts through the ANY_CUTOUT rule, and only the
          // draw-option check applies.
          if (SVGExportUtils.exportFaceBoundary(alignType, options)) {
            final ThickFace f = thingToDraw.getContainingFace();
            f.exportOutlineSVG(doc, childE, drawable2D, options);
            alignType = SILKSCREEN_ALIGNMENT_TYPE.NONE;
          }

          // The children fill childE before childE is attached to parentE.
          exportSubLevels(childE);
          parentE.appendChild(childE);

          // export an attached 3D view, then detach it
          final Optional<ViewThing3D> opViewThing3d = ref.streamAllIn2D()
              .filter(ViewThing3D.class::isInstance)
              .map(viewThing3D -> (ViewThing3D)viewThing3D)
              .findAny();
          if (opViewThing3d.isPresent()){
            final ViewThing3D viewThing3D = opViewThing3d.get();
            // The view's exporter is synced first, so it writes into this document with the
            // current alignment type. It adds to childE even though childE is already attached.
            final ISvgExporter exporter = viewThing3D.getSvgExporter();
            exporter.syncWith(this);
            exporter.exportSubLevels(childE);
            viewThing3D.removeFromParent();
          }
        });
  }

  /**
   * Draws each existing bend joined to the containing face by a seam, as its own group of profile
   * fills placed by that seam's transforms.
   */
  private void exportSurroundingBends(final Thing2D thingToDraw, final Element childE) {
    final ThickFace f = thingToDraw.getContainingFace();
    f.getConnections().stream()
        .filter(Seam.class::isInstance)
        .map(Seam.class::cast)
        .forEach(seam -> {
          // When this face is the seam's parent, the bend is the child and the forward
          // transforms are used; otherwise the bend is the parent and the inverse transforms are
          // used. Either way, the cast assumes the bend is a PathBend.
          final boolean faceIsParent = seam.getParent().equals(f);
          final Thing3D other = faceIsParent ? seam.getChild() : seam.getParent();
          // A seam whose other side does not exist is skipped, so no empty group is added for it.
          if (other.isExist()) {
            final PathBend bend = (PathBend) other;
            final List<Transform3D> transforms = faceIsParent
                ? seam.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS)
                : seam.getInverseTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            final boolean showingBottom = drawable2D.getDrawOptions().isShowingBottom();
            final List<CompositePath> compositePathProfiles = bend.getBendProfiles(seam, showingBottom);
            final Element bendView = doc.createElement("g");
            // Each profile's exporter is synced to this one and writes its level into bendView. A
            // fill in the face's metal color is then appended after it, so the fill paints over
            // that level.
            for (final CompositePath path : compositePathProfiles) {
              final CompositePathSvgExporter exporter = (CompositePathSvgExporter) path.getSvgExporter();
              exporter.syncWith(this);
              exporter.exportOneLevel(bendView);
              final Color metalColor = f.getMetal().getColor();
              bendView.appendChild(exporter.exportFill(path, metalColor));
            }
            // The seam transforms are composed into one affine transform and split into
            // translation, rotation and scale. SVG applies the resulting list to points right to
            // left: scale, then rotate, then translate.
            final AffineTransform transform = Transform3DHelpers.getTransform(transforms);
            final AffineTransformParamExtractor transformExtractor = new AffineTransformParamExtractor(transform);
            // When the top side is shown, the X scale is negated to mirror the bend; a scale of 1,
            // 1 becomes scale(-1.000000,1.000000).
            if (!showingBottom) {
              bendView.setAttribute("transform",
                  String.format(Locale.ROOT, "translate(%f,%f)rotate(%f)scale(%f,%f)",
                      transformExtractor.getTranslationX(),
                      transformExtractor.getTranslationY(),
                      transformExtractor.getRotationInDeg(),
                      -transformExtractor.getScaleX(),
                      transformExtractor.getScaleY()));
            } else {
              bendView.setAttribute("transform",
                  String.format(Locale.ROOT, "translate(%f,%f)rotate(%f)scale(%f,%f)",
                      transformExtractor.getTranslationX(),
                      transformExtractor.getTranslationY(),
                      transformExtractor.getRotationInDeg(),
                      transformExtractor.getScaleX(),
                      transformExtractor.getScaleY()));
            }
            childE.appendChild(bendView);
          }
        });
  }

  /**
   * Only existing things whose attachment passes Attachment2D.validate are exported; anything else
   * returns NONE and writes nothing. Groups, templates included, get a wrapping element; other
   * things go straight to exportSubLevels.
   */
  @Override
  public SILKSCREEN_ALIGNMENT_TYPE exportOneLevel(final Node node) {
    return thingRef.getObserver()
        .filter(Thing2D::isExist)
        .filter(thing -> Attachment2D.validate(thing.getAttach2D()))
        .map(thing -> Thing2DInterrogator.isGroupIncludingTemplates(thing) ? exportGroup(thing, node) : exportSubLevels(node))
        .orElse(SILKSCREEN_ALIGNMENT_TYPE.NONE);
  }

  /**
   * The id comes from the first child's type, so a type whose name() is X gives "X Group"; with no
   * children or a null type it is just Group. Children fill the group before the group is attached
   * to node.
   */
  private SILKSCREEN_ALIGNMENT_TYPE exportGroup(final Thing2D thing, final Node node) throws DOMException {
    final Element groupNode = doc.createElement("g");
    final List<Thing2D> children = Thing2DExplorer.getChildren(thing);
    if (!children.isEmpty() && null != children.get(0).getType()) {
      groupNode.setAttribute("id", children.get(0).getType().name() + " Group");
    } else {
      groupNode.setAttribute("id", "Group");
    }
    SVGExportUtils.appendAttachmentTransforms(groupNode, thing.getAttach2D());
    final SILKSCREEN_ALIGNMENT_TYPE alignType = exportSubLevels(groupNode);
    node.appendChild(groupNode);
    return alignType;
  }

  @Override
  public SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(final Node node) {
    Logger.getInstance().addEntry("debug", "Total Memory: "
        + (Runtime.getRuntime().totalMemory() / 1048576) + "MB "
        + "Free Memory: " + (Runtime.getRuntime().freeMemory() / 1048576) + "MB "
        + "Max Memory: " + (Runtime.getRuntime().maxMemory() / 1048576));
   
    // Children come from SVGExportUtils.getSvgChildren; an absent or non-existing thing yields an
    // empty list, and then nothing is written.
    final List<Thing2D> children = thingRef.getObserver()
        .filter(Thing2D::isExist)
        .map(SVGExportUtils::getSvgChildren)
        .orElse(new ArrayList<>());
    if (!children.isEmpty()) {
      children.stream()
          .map(Thing2D::getSvgExporter)
          .forEach(exporter -> {
            // Syncing before each child passes down this exporter's current document, drawable,
            // options and alignment type. The children's return values are dropped, so the value
            // returned below is this exporter's own field.
            exporter.syncWith(this);
            exporter.exportOneLevel(node);
          });
    }
    return alignType;
  }

  @Override
  public Document getDocument() {
    return doc;
  }

  @Override
  public IsDrawable2D getDrawable2D() {
    return drawable2D;
  }

  @Override
  public SILKSCREEN_ALIGNMENT_TYPE getAlignType() {
    return alignType;
  }

  @Override
  public SVGExportOption getOptions() {
    return options;
  }

  @Override
  public void setDocument(final Document doc) {
    this.doc = doc;
  }

  @Override
  public void setDrawable2D(final IsDrawable2D drawable2D) {
    this.drawable2D = drawable2D;
  }

  @Override
  public void setAlignType(final SILKSCREEN_ALIGNMENT_TYPE alignType) {
    this.alignType = alignType;
  }

  @Override
  public void setOptions(final SVGExportOption options) {
    this.options = options;
  }
}
