package com.melrivel.occjava;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Hinge;
import com.melrivel.things.solids.faces.PathBend;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * A sheet part tries the thick face converter on each face before the bend converter, so the
 * thick face converter must leave bends and hinges alone.
 */
class ThickFaceToShapeConverterTest {

    @Test
    void bendsAndHingesAreLeftToTheOtherConverters() {
        ThickFaceToShapeConverter converter = new ThickFaceToShapeConverter();
        // An empty result means "not mine", which lets the bend and hinge converters handle these
        // faces.
        assertEquals(Optional.empty(), converter.convert(new PathBend(), Connectable.CONNECTION_TYPE.AS_IS, Optional.empty()));
        assertEquals(Optional.empty(), converter.convert(new Hinge(), Connectable.CONNECTION_TYPE.AS_IS, Optional.empty()));
        // The relative-to-self call must decline a bend as well.
        assertEquals(Optional.empty(), converter.convertRelativeToSelf(new PathBend(), Optional.empty()));
    }
}
