package com.melrivel.io.dxf;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.svg.FaceSVGDrawable;
import com.melrivel.space.FaceRotations;
import com.melrivel.space.OrthographicProjection;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.BuildDXFEntityStringVisitor;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.dialogs.status.StatusCollector;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class DXFFaceProjection implements OrthographicProjection
{
    private final Set<ThickFace> faces;
    private final Set<ThickFace> processedFaces;

    private StringBuilder dxfDoc;
    private final DXFOptions options;
    private final LayerDrawOptions drawOptions;
    private final double separation;
    private DXFView leftView, rightView, topView, bottomView, frontView, backView;
    private Optional<IStatusCollector> opStatus;

    private final boolean isPanel;

    public DXFFaceProjection(Assembly assembly, LayerDrawOptions drawOptions, IStatusCollector statusDialog)
    {
        super();
        this.opStatus = Optional.ofNullable(statusDialog);
        this.drawOptions = drawOptions;
        this.processedFaces = new HashSet<>();
        this.isPanel = ThingInterrogator.isPanel(assembly);

        this.faces = ThingInterrogator.getNonSubAssemblyFaces(assembly).stream()
                .filter(Solid::isPickable)
                .filter(PathFace.class::isInstance)
                .collect(Collectors.toSet());

        // add a bit of blank space between the views
        this.separation = assembly.getBoundaryComponent()
                                .map(bounds->bounds.get3DBounds().getMaxWidth() * 0.05)
                                .orElse(0.25);

        DXFFaceExportOption dXFFaceExportOption = new DXFFaceExportOption();
        dXFFaceExportOption.setIncludeFaceBoundary(true);
        dXFFaceExportOption.includeExclusions = true;
        dXFFaceExportOption.includeViewOrigin = true;

        this.options = DXFExportUtils.setupTheDXFOptions(dXFFaceExportOption);
        this.options.setExportTemplates(true);
        this.options.setUseOffsets(true);
        this.options.setExportSurroundingBends(true);
        this.options.setExportProfileCutout(false);
    }

    public void setStatus(StatusCollector status)
    {
        this.opStatus = Optional.ofNullable(status);
    }

    @Override
    public void generateView()
    {
        dxfDoc = new StringBuilder();

        // Init must run for every view before any view is generated, because the shift getters
        // read frontView and topView sizes. A new DXFView also resets mirroring on the shared
        // options object.
        initFrontView();
        initLeftView();
        initRightView();
        initBottomView();
        initBackView();
        initTopView();

        // The order matters. Left and top shifts use the front view size, and back shifts use the
        // top and front sizes, so front has to be filled before left and top, and top before back.
        opStatus.ifPresent(status->status.appendStatus("Creating Front View"));
        addFrontView();

        opStatus.ifPresent(status->status.appendStatus("Creating Left View"));
        addLeftView();

        opStatus.ifPresent(status->status.appendStatus("Creating Right View"));
        addRightView();

        opStatus.ifPresent(status->status.appendStatus("Creating Bottom View"));
        addBottomView();

        opStatus.ifPresent(status->status.appendStatus("Creating Top View"));
        addTopView();

        opStatus.ifPresent(status->status.appendStatus("Creating Back View"));
        addBackView();

        opStatus.ifPresent(status->status.appendStatus("Finalizing View"));
    }

    public StringBuilder getDXFEntity()
    {
        // Each call rebuilds the document from scratch. processedFaces is never cleared, though,
        // so on a second call on the same instance every face has already been processed and the
        // non-panel views come out empty.
        this.generateView();

        return dxfDoc;
    }

    DXFView getLeftView()
    {
        return leftView;
    }

    DXFView getRightView()
    {
        return rightView;
    }

    DXFView getTopView()
    {
        return topView;
    }

    DXFView getBottomView()
    {
        return bottomView;
    }

    DXFView getFrontView()
    {
        return frontView;
    }

    DXFView getBackView()
    {
        return backView;
    }

    private void addTopView()
    {
        this.generateTopView();
        dxfDoc.append(topView.getDXFEntity());
    }

    private void addBackView()
    {
        this.generateBackView();
        dxfDoc.append(this.backView.getDXFEntity());
    }

    private void addBottomView()
    {
        this.generateBottomView();
        dxfDoc.append(bottomView.getDXFEntity());
    }

    private void addRightView()
    {
        this.generateRightView();
        dxfDoc.append(rightView.getDXFEntity());
    }

    private void addFrontView()
    {
        this.generateFrontView();
        dxfDoc.append(frontView.getDXFEntity());
    }

    private void addLeftView()
    {
        this.generateLeftView();
        dxfDoc.append(leftView.getDXFEntity());
    }

    @Override
    public void generateLeftView()
    {
        // The offset is set before the panel early return, so a blank view still has a defined
        // origin.
        this.leftView.setOffset(getLeftShifts());

        final double[] leftNormal = {-1d, 0d, 0d};

        if(isPanel) {
            return; // left view is blank for panels
        }

        // All views share one DXFOptions instance, so each generate method has to set both mirror
        // flags itself rather than rely on the previous view's settings.
        this.options.setMirrorX(true);
        this.options.setMirrorY(false);

        // Faces already placed by an earlier view are skipped, so a face appears only in the first
        // view, in generation order, whose rotation test it passes. Only faces that need a pure Z
        // rotation of strictly between -90 and 90 degrees are drawn here, sorted by ascending
        // rotation so they are laid out in a stable order.
        this.faces.stream()
                .filter(f->!processedFaces.contains(f))
                .map(f -> FaceRotations.createAssemblyRotations(f, leftNormal))
                .filter(FaceRotations::isZOnlyRotation)
                .filter(R->R.getZRot() < 90 && R.getZRot() > -90)
                .sorted((f1, f2) -> Double.compare(f1.getZRot(), f2.getZRot()))
                .map(FaceRotations::getFace)
                .map(f->new FaceSVGDrawable(f, this.drawOptions))
                .forEachOrdered(svg->appendFaceView(this.leftView, svg));
    }

    private void initLeftView()
    {
        // Faces in this view are laid out from right to left, so the x offset only ever decreases.
        // The view box width is the total distance covered so far.
        this.leftView = new DXFView(this.options)
        {
            @Override
            public void update(FaceSVGDrawable faceSVGDrawable)
            {
                Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(), faceSVGDrawable.getDrawOptions());

                // we want the origin of the next section to be the bottom left edge of the faceBounds since it is mirrored
                // the face is pointed to the left so we are always incrementing the width on the left edge
                this.getOffsets()[0] -= faceBox.getWidth(); // update the x value for the next shift
                // This uses getHeight(), which is the view box height, so it matches the
                // viewBox-based comparison in the other views.
                double height = (faceBox.getHeight() > this.getHeight()) ? faceBox.getHeight(): this.getHeight();
                // Negating the offset gives a positive width. For example, faces 10 and 5 wide
                // with a separation of 0.5 give an offset of -15.5 after the second face and a box
                // width of 15.5.
                this.getViewBox().setRect(0., 0, -this.getOffsets()[0], height);

                // make a bit of blank space before the next view
                this.getOffsets()[0] -= DXFFaceProjection.this.separation; // update the x value for the next shift
            }
        };
    }

    @Override
    public void generateRightView()
    {
        this.rightView.setOffset(getRightShifts());

        final double[] rightNormal = {1d, 0d, 0d};

        if(isPanel){
            return; // right view is blank for panels
        }

        this.options.setMirrorX(true);
        this.options.setMirrorY(false);

        // Same selection rule as the left view, but the normal points the other way, so the set of
        // matching faces differs.
        this.faces.stream()
                .filter(f->!processedFaces.contains(f))
                .map(f -> FaceRotations.createAssemblyRotations(f, rightNormal))
                .filter(FaceRotations::isZOnlyRotation)
                .filter(R->R.getZRot() < 90 && R.getZRot() > -90)
                .sorted((f1, f2) -> Double.compare(f1.getZRot(), f2.getZRot()))
                .map(FaceRotations::getFace)
                .map(f->new FaceSVGDrawable(f, this.drawOptions))
                .forEachOrdered(svg->appendFaceView(this.rightView, svg));
    }

    private void initRightView()
    {
        // Faces here run left to right from a start of -separation, and the box width follows the
        // growing x offset.
        this.rightView = new DXFView(this.options)
        {
            @Override
            public void update(FaceSVGDrawable faceSVGDrawable)
            {
                Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(), faceSVGDrawable.getDrawOptions());

                // we want the origin of the next section to be the bottom right edge of the faceBounds since it is mirrored
                // the face is pointed to the right so we are always incrementing the width on the right edge
                this.getOffsets()[0] += faceBox.getWidth(); // update the x value for the next shift
                double height = (faceBox.getHeight() > this.getViewBox().getHeight()) ? faceBox.getHeight(): this.getViewBox().getHeight();
                this.getViewBox().setRect(0., 0, this.getOffsets()[0], height);

                // make a bit of blank space before the next view
                this.getOffsets()[0] += DXFFaceProjection.this.separation; // update the x value for the next shift
            }
        };
    }

    @Override
    public void generateBackView()
    {
        this.backView.setOffset(this.getBackShifts());

        final double[] backNormal = {0d, 1d, 0d};
        if(isPanel){
            return; // back view is blank for panels
        }

        // mirror along Y axis
        this.options.setMirrorY(true);
        this.options.setMirrorX(false);

        // Front, back, top and bottom views select faces by pure X rotation.
        this.faces.stream()
                .filter(f->!processedFaces.contains(f))
                .map(f -> FaceRotations.createAssemblyRotations(f, backNormal))
                .filter(FaceRotations::isXOnlyRotation)
                .filter(R->R.getXRot() < 90 && R.getXRot() > -90)
                .sorted((f1, f2) -> Double.compare(f1.getXRot(), f2.getXRot()))
                .map(FaceRotations::getFace)
                .map(f->new FaceSVGDrawable(f, this.drawOptions))
                .forEachOrdered(svg->appendFaceView(this.backView, svg));
    }

    private void initBackView()
    {
        // Faces stack downward from the back shift, so the y offset decreases and the box height
        // is its negation.
        this.backView = new DXFView(this.options)
        {
            @Override
            public void update(FaceSVGDrawable faceSVGDrawable)
            {
                Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(), faceSVGDrawable.getDrawOptions());

                // we want the origin of the next section to be the top left edge of the faceBounds since it is mirrored
                // the face is pointed facing down so we are always incrementing the width on the top edge
                this.getOffsets()[1] -= faceBox.getHeight(); // update the y value for the next shift

                double width = (faceBox.getWidth() > this.getViewBox().getWidth()) ? faceBox.getWidth(): this.getViewBox().getWidth();
                // origin y moves down so the bounds are that negative
                this.getViewBox().setRect(0., 0, width, -this.getOffsets()[1]);

                // make a bit of blank space before the next view
                this.getOffsets()[1] -= DXFFaceProjection.this.separation;
            }
        };
    }

    @Override
    public void generateFrontView()
    {
        this.frontView.setOffset(this.getFrontShifts());

        final double[] frontNormal = {0d, -1d, 0d};
        if(isPanel) {
            return; // front view is blank for panels
        }

        this.options.setMirrorX(true);
        this.options.setMirrorY(false);

        this.faces.stream()
                .filter(f->!processedFaces.contains(f))
                .map(f -> FaceRotations.createAssemblyRotations(f, frontNormal))
                .filter(FaceRotations::isXOnlyRotation)
                .filter(R->R.getXRot() < 90 && R.getXRot() > -90)
                .sorted((f1, f2) -> Double.compare(f1.getXRot(), f2.getXRot()))
                .map(FaceRotations::getFace)
                .map(f->new FaceSVGDrawable(f, this.drawOptions))
                .forEachOrdered(svg->appendFaceView(this.frontView, svg));
    }

    private void initFrontView()
    {
        this.frontView = new DXFView(this.options)
        {
            @Override
            public void update(FaceSVGDrawable faceSVGDrawable)
            {
                // Unlike the top view, separation is added before the box is set, so the front
                // view height includes the trailing gap. getLeftShifts and getTopShifts add
                // another separation on top of that.
                Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(), faceSVGDrawable.getDrawOptions());

                // we want the origin of the next section to be the top left edge of the faceBounds since it is mirrored
                // the face is pointed facing down so we are always incrementing the width on the top edge
                this.getOffsets()[1] += faceBox.getHeight(); // update the y value for the next shift

                double width = (faceBox.getWidth() > this.getViewBox().getWidth()) ? faceBox.getWidth(): this.getViewBox().getWidth();

                // make a bit of blank space before the next view
                this.getOffsets()[1] +=  DXFFaceProjection.this.separation;

                // The front view height is read by getLeftShifts, getTopShifts and getBackShifts,
                // so changing how it is computed moves three other views.
                this.getViewBox().setRect(0., 0, width, this.getOffsets()[1]);
            }
        };
    }

    @Override
    public void generateTopView()
    {
        this.topView.setOffset(getTopShifts());

        final double[] topNormal = {0d, 0d, 1d};
        this.options.setMirrorX(true);
        this.options.setMirrorY(false);

        // A panel shows only one face, taken from a Set, so the choice is arbitrary if there are
        // several. The top view shows its bottom side, and the bottom view turns that flag back
        // off.
        if(isPanel) {
            this.faces.stream()
                    .findFirst()
                    .ifPresent(f->{
                        // This mutates the shared drawOptions, which every later FaceSVGDrawable
                        // also sees. The bottom view resets it to false.
                        this.drawOptions.setShowingBottom(true);
                        this.appendFaceView(this.topView, new FaceSVGDrawable(f, this.drawOptions));
                    });
        } else {
            this.faces.stream()
                    .filter(f->!processedFaces.contains(f))
                    .map(f -> FaceRotations.createAssemblyRotations(f, topNormal))
                    .filter(FaceRotations::isXOnlyRotation)
                    .filter(R->R.getXRot() < 90 && R.getXRot() > -90)
                    .sorted((f1, f2) -> Double.compare(f1.getXRot(), f2.getXRot()))
                    .map(FaceRotations::getFace)
                    .map(f->new FaceSVGDrawable(f, this.drawOptions))
                    .forEachOrdered(svg->appendFaceView(this.topView, svg));
        }
    }

    private void initTopView()
    {
        this.topView = new DXFView(this.options)
        {
            @Override
            public void update(FaceSVGDrawable faceSVGDrawable)
            {
                Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(), faceSVGDrawable.getDrawOptions());

                // we want the origin of the next section to be the top left edge of the faceBounds since it is mirrored
                // the face is pointed facing down so we are always incrementing the width on the top edge
                this.getOffsets()[1] += faceBox.getHeight(); // update the y value for the next shift
                double width = (faceBox.getWidth() > this.getViewBox().getWidth()) ? faceBox.getWidth(): this.getViewBox().getWidth();
                this.getViewBox().setRect(0., 0, width, this.getOffsets()[1]);

                // make a bit of blank space before the next view
                this.getOffsets()[1] +=  DXFFaceProjection.this.separation;
            }
        };
    }

    @Override
    public void generateBottomView()
    {
        // The bottom view starts at y = separation and grows downward through negative y.
        this.bottomView.setOffset(getBottomShifts());

        final double[] bottomNormal = {0d, 0d, -1d};

        this.options.setMirrorX(false);
        this.options.setMirrorY(true);

        if(isPanel) {
            this.faces.stream()
                    .findFirst()
                    .ifPresent(f->{
                        this.drawOptions.setShowingBottom(false);
                        this.appendFaceView(this.bottomView, new FaceSVGDrawable(f, this.drawOptions));
                    });
        } else {
            this.faces.stream()
                    .filter(f->!processedFaces.contains(f))
                    .map(f -> FaceRotations.createAssemblyRotations(f, bottomNormal))
                    .filter(FaceRotations::isXOnlyRotation)
                    .filter(R->R.getXRot() < 90 && R.getXRot() > -90)
                    .sorted((f1, f2) -> Double.compare(f1.getXRot(), f2.getXRot()))
                    .map(FaceRotations::getFace)
                    .map(f->new FaceSVGDrawable(f, this.drawOptions))
                    .forEachOrdered(svg->appendFaceView(this.bottomView, svg));
        }
    }

    private void initBottomView()
    {
        this.bottomView = new DXFView(this.options)
        {
            @Override
            public void update(FaceSVGDrawable faceSVGDrawable)
            {
                Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(), faceSVGDrawable.getDrawOptions());

                // Faces stack downward, so the box height is the magnitude of the negative y
                // offset.
                this.getOffsets()[1] -= faceBox.getHeight(); // update the y value for the next shift
                double width = (faceBox.getWidth() > this.getViewBox().getWidth()) ? faceBox.getWidth(): this.getViewBox().getWidth();
                this.getViewBox().setRect(0., 0, width, -this.getOffsets()[1]);

                // make a bit of blank space before the next view
                this.getOffsets()[1] -=  DXFFaceProjection.this.separation;
            }
        };
    }

    private void appendFaceView(DXFView view, FaceSVGDrawable faceSvgDrawable)
    {
        ThickFace face = faceSvgDrawable.getFace();
        // Recorded before export, so later views filter this face out even if exporting it throws.
        this.processedFaces.add(face);

        this.opStatus.ifPresent(status->status.appendStatus("Adding Face To View " + face.getDisplayName()));
        // Views laid out in the negative direction, or mirrored on Y, need the face shifted by its
        // own size so that it lands on the near side of the running offset. The shift is undone
        // before update() advances the offset.
        if(view == this.bottomView)
        {
            Rectangle2D faceBox = getFaceRectInStandardView(faceSvgDrawable.getFace(), faceSvgDrawable.getDrawOptions());
            double oldOffset = view.getOffsets()[0];
            view.getOffsets()[0] -= faceBox.getWidth(); // shift x for this export only
            // exportFace ends by writing the view's offsets into the options, so the temporary
            // shift must also be restored afterwards, otherwise the next face is placed from the
            // shifted value.
            view.exportFace(faceSvgDrawable);
            view.getOffsets()[0] = oldOffset;
        }
        else if (view == this.backView)
        {
            Rectangle2D faceBox = getFaceRectInStandardView(faceSvgDrawable.getFace(), faceSvgDrawable.getDrawOptions());
            double oldOffsetX = view.getOffsets()[0];
            double oldOffsetY = view.getOffsets()[1];
            view.getOffsets()[0] -= faceBox.getWidth();
            view.getOffsets()[1] -= faceBox.getHeight();
            view.exportFace(faceSvgDrawable);
            view.getOffsets()[0] = oldOffsetX;
            view.getOffsets()[1] = oldOffsetY;
        }
        else if (view == this.rightView)
        {
            Rectangle2D faceBox = getFaceRectInStandardView(faceSvgDrawable.getFace(), faceSvgDrawable.getDrawOptions());
            double oldOffset = view.getOffsets()[0];
            view.getOffsets()[0] -= faceBox.getWidth();
            view.exportFace(faceSvgDrawable);

            view.getOffsets()[0] = oldOffset;
        }
        else
        {
            view.exportFace(faceSvgDrawable);
        }
        // Called after export, so each face is drawn at the offset that was current before its own
        // size was added.
        view.update(faceSvgDrawable);
    }

    private double[] getLeftShifts()
    {
        // Starts one separation to the right of the front view's width. The left view's x offset
        // is then decremented from there as faces are added.
        return new double[]{this.frontView.getWidth() + this.separation, 0};
    }

    private double[] getTopShifts()
    {
        return new double[]{0, this.frontView.getHeight() + this.separation};
    }

    private double[] getFrontShifts()
    {
        return new double[]{0, 0};
    }

    private double[] getBottomShifts()
    {
        return new double[]{0, separation};
    }

    private double[] getBackShifts()
    {
        // Places the back view below the top and front views by their combined height plus a gap.
        // topView must already be filled, or this reads a zero height.
        return new double[]{0, -(this.topView.getHeight() + this.frontView.getHeight() + this.separation)};
    }

    private double[] getRightShifts()
    {
        return new double[]{-this.separation, 0};
    }

    /**
     * Bounds of the face's surrounding rect after transforming it into the standard view, with Y flipped.
     */
    public static Rectangle2D getFaceRectInStandardView(ThickFace face, LayerDrawOptions drawOptions)
    {
        // The Y flip turns standard-view coordinates into the DXF/SVG y direction, so heights come
        // out positive after getBounds2D.
        AffineTransform at = AffineTransform.getScaleInstance(1.0, -1.0);
        at.concatenate(face.getFlats().getFaceTrans().getOrientationAffineTransformFaceToStandardView(drawOptions.isShowingBottom()));

        // This copy is built but not passed to anything below, so the bounds come from the
        // boundary component only.
        LayerDrawOptions noViewThing3DDrawOptions = drawOptions.copy();
        noViewThing3DDrawOptions.showViewThing3Ds = false;
        noViewThing3DDrawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);

        Rectangle2D viewBox = face.getFlats().getLocalBoundaryComponent().getSurroundingRect();

        Rectangle2D rect = at.createTransformedShape(viewBox).getBounds2D();
        return rect;
    }

    /**
     * Each view owns its own entity builder and running offset, but shares the outer DXFOptions.
     * Setting an offset or mirror flag here changes every view's output from then on.
     */
    abstract class DXFView
    {
        private final Rectangle2D viewBox;
        private final BuildDXFEntityStringVisitor dxfBuilder;
        private final DXFOptions options;
        private double[] offsets;

        public DXFView(DXFOptions options)
        {
            // The offset starts at the origin, and setOffset replaces the array itself, so callers
            // of getOffsets() get the live array and writes to it move the next export.
            this.offsets = new double[2];
            this.viewBox = new Rectangle2D.Double();
            this.options = options;

            this.options.setFlipZ(false);

            // mirror x so that the mirrored drawing on the face comes out with correct geometry
            this.options.setMirrorX(true);

            this.dxfBuilder = new BuildDXFEntityStringVisitor(options);
        }

        public abstract void update(FaceSVGDrawable faceSVGDrawable);

        public void exportFace(FaceSVGDrawable faceSVGDrawable)
        {
            Attachment2D viewOriginAttachment = null;
            ThickFace face = faceSVGDrawable.getFace();

            // add view origin
            if (this.options.getFaceOptions().isIncludeViewOrigin())
            {
                // The origin marker is attached only for the duration of this export, so it must
                // be removed even though the visitor has already captured it.
                viewOriginAttachment = ExportFactory.addViewOrigin(face.getFlats());
            }

            // use a visitor to append all dxf content
            this.dxfBuilder.visitThing3Ds(face);

            // remove view origin if added
            if(null != viewOriginAttachment)
            {
                face.getFlats().removeAttach2DQuietly(viewOriginAttachment);
                // Children are changed notification so that cached geometry of the flats does not
                // keep the removed attachment.
                Thing2DModifier.onChildrenChanged(face.getFlats());
            }

            // reset offset in options
            options.setOffset(offsets);
        }

        public StringBuilder getDXFEntity()
        {
            return this.dxfBuilder.getDXFEntity();
        }

        public Rectangle2D getViewBox()
        {
            return this.viewBox;
        }

        public double[] getOffsets()
        {
            return this.offsets;
        }

        public double getWidth()
        {
            return this.viewBox.getWidth();
        }

        public double getHeight()
        {
            return this.viewBox.getHeight();
        }

        public boolean isEmpty()
        {
            return this.getViewBox().isEmpty();
        }

        public BuildDXFEntityStringVisitor getDxfBuilder()
        {
            return this.dxfBuilder;
        }

        public void setOffset(double[] offset)
        {
            // The array is shared, not copied, so the options and the view see the same offsets
            // until exportFace or another setOffset call.
            this.offsets = offset;
            this.options.setOffset(offset);
        }
    }

}
