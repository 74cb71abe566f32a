package com.melrivel.cad.recognition;

import com.melrivel.cad.model.CadShape;
import com.melrivel.things.Thing;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the things, such as hardware, that an unknown solid could stand for. This version
 * recognises no hardware from geometry (as SheetMetalReconstruction.tryToCreateHardware), so it
 * suggests nothing and the user picks a part, or a TBD placeholder, by hand.
 */
public class GeometryRecognition {

    /**
     * Builds a new list on each call, so every call returns an empty list that the caller may
     * fill.
     */
    public List<Thing> determinePossible(CadShape shape) {
        return new ArrayList<>();
    }
}
