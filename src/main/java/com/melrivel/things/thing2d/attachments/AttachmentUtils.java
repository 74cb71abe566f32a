/*
 * Maps 2D points through a thing's attachment orientation transforms, padding each point to 3D
 * with z = 0 and dropping z from the result. With no attachment, the point comes back as a
 * two-element copy.
 */
package com.melrivel.things.thing2d.attachments;

import com.melrivel.space.Transform3D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Arrays;
import java.util.List;

public class AttachmentUtils {

	public static double[] pushThroughAttachmentOrientation(Thing2D t, double[] pt){
		return pushThroughAttachmentOrientation(t.getAttach2D(), pt);
	}

	public static double[] pushThroughAttachmentOrientation(Attachment2D a, double[] pt){
		if(null!=a){
			// The padded copy leaves the caller's array unchanged.
			pt = Arrays.copyOf(pt, 3);
			for(Transform3D transform : a.getOrientationTransforms()){
				pt = transform.applyInverseToVector(pt);
			}
		}
		return Arrays.copyOf(pt, 2);
	}

	public static double[] pullThroughAttachmentOrientation(Thing2D t, double[] pt){
		return pullThroughAttachmentOrientation(t.getAttach2D(), pt);
	}

	public static double[] pullThroughAttachmentOrientation(Attachment2D a, double[] pt){
		if(null!=a){
			pt = Arrays.copyOf(pt, 3);
			List<Transform3D> transforms = a.getOrientationTransforms();
			// Push applies inverses in list order, while pull applies each transform forward,
			// starting from the last one and ending with the first.
			for(int idx=transforms.size(); --idx>=0; ){
				pt = transforms.remove(idx).applyToVector(pt);
			}
		}
		return Arrays.copyOf(pt, 2);
	}
}
