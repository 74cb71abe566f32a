/*
 * Generates the coordinate transform of a single ThickFace, or of each face streamed from any
 * other Thing3D.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;

public class GenerateAllFaceCoordinateTransformsStrategy {
	public static void performOn(Thing3D thing3D) {
		if (thing3D instanceof ThickFace) {
			FaceCoordinateTransformGenerator.generateForFaceOnly((ThickFace) thing3D);
		} else {
			ThingExplorer.streamFaces(thing3D).forEach(FaceCoordinateTransformGenerator::generateForFaceOnly);
		}
	}
}
