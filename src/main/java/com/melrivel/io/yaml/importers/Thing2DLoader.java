/*
 * Builds a Thing2D subclass from a YAML attribute map. The parent loader first creates the general
 * thing from the whole map. The 2D helper then fills in 2D data. Subclasses fix the concrete type
 * through the constructor.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.things.loaders.ThingLoader;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.List;
import java.util.Map;

public abstract class Thing2DLoader<T extends Thing2D> extends ThingLoader<T> {

	public Thing2DLoader( Class<T> clazzToLoad ) {
		super( clazzToLoad );
	}

	@Override
	public T importYAML( Thing parent, Map<String, ?> attributeMap, Parser parser, boolean summary ) {
		
		T thing2D;
		thing2D =  super.importYAML( parent, attributeMap, parser, summary );

      // When the data is nested under this loader's key, the inner map replaces the outer one for
      // the 2D steps below. The super call above has already seen the outer map.
      if( attributeMap.containsKey( mapKey() ) ) {
         attributeMap = (Map<String, ?>)attributeMap.get( mapKey() );
      }
		
		Thing2DImportHelper.importHelperYAML( thing2D,  (Map<String, Object>) attributeMap, parser);

		// A summary import stops after the general fields. Attachments and bounds are read only on
		// a full import, and each only when its key is present.
		if( !summary ) {
			if( attributeMap.containsKey("Attachment2Ds") )
				Thing2DImportHelper.importFlatsYAML( thing2D, (List<Map<String, Object>>) attributeMap.get("Attachment2Ds") );
			if( attributeMap.containsKey( "Bounds" ))
				Thing2DImportHelper.importBoundsYAML( thing2D, (Map<String,Object>) attributeMap.get("Bounds") );
		}
      
      return thing2D;
	}
}
