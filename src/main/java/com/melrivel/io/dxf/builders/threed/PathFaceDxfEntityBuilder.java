/*
 * Writes a face's adjusted outline and, when surrounding bends are requested, the profiles of the
 * bends joined to it by seams, all on the outer layer through CompositePathDxfEntityBuilder. The
 * options are copied once, with the face as the profile face and its flats as the root. That one
 * copy serves the outline and every attached bend. Each bend profile is copied and given a 2D
 * attachment built from the seam transforms combined with the profile's own transform, then
 * exported.
 */
package com.melrivel.io.dxf.builders.threed;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.builders.twod.CompositePathDxfEntityBuilder;
import com.melrivel.space.AffineTransformParamExtractor;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Also serves as the base class of PathBendDxfEntityBuilder, which narrows canBuild to PathBend.
 */
public class PathFaceDxfEntityBuilder extends DefaultThing3DDxfEntityBuilder {

	@Override
	public boolean canBuild(Thing3D thing) {
		return thing instanceof PathFace;
	}

	@Override
	public void appendTo(Thing3D thing, StringBuilder entity) {
		PathFace f = (PathFace) thing;
		// A face that does not exist writes nothing, including its attached bends.
		if (!f.isExist()) {
			return;
		}

        DXFOptions opts = dxfOptions.copy();
		opts.setProfileFace(f);
		opts.setRootThing2D(f.getFlats());
		CompositePath adj = f.getProfileComponent().getAdjustedProfile();
		// A missing adjusted profile skips only the outline; seam bends are still exported.
		if (null != adj) {
			CompositePathDxfEntityBuilder compositePathExporter = new CompositePathDxfEntityBuilder();
			compositePathExporter.setDxfOptions(opts);
			compositePathExporter.setDxfLayer(opts.getOuterLayer());
			compositePathExporter.appendTo(adj, entity);
		}

		// Only seams that exist and whose parent and child both exist are exported. The other end of each seam is
		// cast to PathBend, so a seam to any other type fails the cast.
		if (dxfOptions.isExportSurroundingBends()) {
			f.getConnections().stream().filter(Seam.class::isInstance).map(Seam.class::cast).filter(s -> s.getChild().isExist() && s.getParent().isExist()).filter(s->s.isExist()).forEach(s->exportAttachedBend(s,f,opts,entity));
		}
	}

	private void exportAttachedBend(Seam seam, PathFace f, DXFOptions opts, StringBuilder entity){
		PathBend bend;
		List<Transform3D> transforms;
		// If the face is the seam's parent, the child is the bend and the forward transforms
		// apply; otherwise the parent is the bend and the inverse transforms map it back.
		if(seam.getParent().equals(f)){
			bend = (PathBend) seam.getChild();
			transforms = seam.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
		}else {
			bend = (PathBend) seam.getParent();
			transforms = seam.getInverseTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
		}
		boolean showingBottom = true;
		// Bottom-side profiles are requested, and the call can return several of them, each
		// exported in turn.
		List<CompositePath> compositePathProfiles = bend.getBendProfiles(seam,showingBottom);
		for(CompositePath bendProfile:compositePathProfiles){
			bendProfile = bendProfile.copyWithAttach2D();
			AffineTransform profileTransform = bendProfile.getAttach2D().getAffineTransform();
			// Concatenating puts the profile's own transform first and the seam transforms after
			// it when mapping points.
			AffineTransform bendTransform = Transform3DHelpers.getTransform(transforms);
            bendTransform.concatenate(profileTransform);
			// The combined matrix is broken down into rotation in degrees, translation and
			// per-axis scale, so it can be stored back as attachment values.
			AffineTransformParamExtractor transformExtractor = new AffineTransformParamExtractor(bendTransform);
			double rotation = transformExtractor.getRotationInDeg();
			double xTranslation = transformExtractor.getTranslationX();
			double yTranslation = transformExtractor.getTranslationY();

			double xScale = transformExtractor.getScaleX();
			double yScale = transformExtractor.getScaleY();

			Attachment2D attachment = bendProfile.getAttach2D();
			attachment.setRotCCW(new Value(rotation,new Parser()));
			attachment.setLocation(new ValuePoint2D(xTranslation,yTranslation,new Parser()));
			attachment.setScaleFactor(new ValuePoint2D(xScale,yScale,new Parser()));
			CompositePathDxfEntityBuilder compositePathExporter = new CompositePathDxfEntityBuilder();
			compositePathExporter.setDxfOptions(opts);
			compositePathExporter.setDxfLayer(opts.getOuterLayer());
			compositePathExporter.appendTo(bendProfile,entity);
		}
	}
}
