/*
 * Represents one SECTION of a DXF file and the objects collected into it. The section name comes
 * from the group value: the constructors and setGroupVal map it through a fixed table to a
 * SECTION_NAME, falling back to EMPTY for unknown names, and the enum then supplies a handler and
 * a priority. consume pops objects off the shared stack until it meets one rated 100000 or more,
 * such as another section, and keeps only those carrying the section's leading group code. The
 * remaining methods filter, extract or convert the collected list.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToThing2D;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.io.dxf.objects.lists.ListOfDXFObjects;
import com.melrivel.io.dxf.sectionhandlers.DXFACDSDATASectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFBlocksSectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFClassesSectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFEmptySectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFEntitiesSectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFHeaderSectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFObjectsSectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFSectionHandler;
import com.melrivel.io.dxf.sectionhandlers.DXFTablesSectionHandler;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * A section of a DXF file. This section class encapsulates the list of
 * objects read into it.
 * 
 */
public class DXFSection extends DXFObject implements DXFConsumer, UsesDXFUnits {
	/**
	 * The constants match the group values that name a section, and EMPTY stands for a missing or
	 * unknown name.
	 */
	public enum SECTION_NAME {
		EMPTY, HEADER, BLOCKS, TABLES, OBJECTS, CLASSES, ENTITIES, ACDSDATA;

		public String getNameStr() {
			switch (this) {
			case HEADER:
				return "HEADER";
			case BLOCKS:
				return "BLOCKS";
			case TABLES:
				return "TABLES";
			case OBJECTS:
				return "OBJECTS";
			case CLASSES:
				return "CLASSES";
			case ENTITIES:
				return "ENTITIES";
			case ACDSDATA:
				return "ACDSDATA";
			case EMPTY:
				return "";
			default:
				Logger.getInstance().addEntry("minor",
						"programmer forgot SECTION_NAME enum");
				return "";
			}
		}

		/**
		 * Builds a new handler on every call, so sections do not share handler state.
		 */
		public DXFSectionHandler getSectionHandler() {
			switch (this) {
			case HEADER:
				return new DXFHeaderSectionHandler();
			case BLOCKS:
				return new DXFBlocksSectionHandler();
			case TABLES:
				return new DXFTablesSectionHandler();
			case OBJECTS:
				return new DXFObjectsSectionHandler();
			case CLASSES:
				return new DXFClassesSectionHandler();
			case ENTITIES:
				return new DXFEntitiesSectionHandler();
			case ACDSDATA:
				return new DXFACDSDATASectionHandler();
			case EMPTY:
				return new DXFEmptySectionHandler();
			default:
				Logger.getInstance().addEntry("minor",
						"programmer forgot SECTION_NAME enum");
				return new DXFEmptySectionHandler();
			}
		}

		/**
		 * The priorities rank HEADER 800, TABLES 700, BLOCKS 600, ENTITIES 500, OBJECTS 400,
		 * CLASSES 300, ACDSDATA 200 and EMPTY 100; the default branch returning 0 is reached only
		 * by a constant not listed here.
		 */
		public int getSectionPriority() {
			switch (this) {
			case HEADER:
				return 800;
			case BLOCKS:
				return 600;
			case TABLES:
				return 700;
			case OBJECTS:
				return 400;
			case CLASSES:
				return 300;
			case ENTITIES:
				return 500;
			case ACDSDATA:
				return 200;
			case EMPTY:
				return 100;
			default:
				Logger.getInstance().addEntry("silly", "programmer forgot enum");
				return 0;
			}
		}
	}

	/**
	 * Keys are exact and case-sensitive, so a lowercase name such as header falls through to EMPTY
	 * in setSectionName.
	 */
	private static final Map<String, SECTION_NAME> sectionNameMap = new HashMap<String, SECTION_NAME>();
	static {
		sectionNameMap.put("HEADER", SECTION_NAME.HEADER);
		sectionNameMap.put("BLOCKS", SECTION_NAME.BLOCKS);
		sectionNameMap.put("TABLES", SECTION_NAME.TABLES);
		sectionNameMap.put("OBJECTS", SECTION_NAME.OBJECTS);
		sectionNameMap.put("CLASSES", SECTION_NAME.CLASSES);
		sectionNameMap.put("ENTITIES", SECTION_NAME.ENTITIES);
		sectionNameMap.put("ACDSDATA", SECTION_NAME.ACDSDATA);
		sectionNameMap.put("", SECTION_NAME.EMPTY);
	}

	/**
	 * Holds the kept objects in the order they were popped. getEntities hands out this live list,
	 * so a caller's edits change the section itself.
	 */
	private final List<DXFObject> entities = new ArrayList<DXFObject>();

	public List<DXFObject> getEntities() {
		return entities;
	}

	public List<DXFEntity> getOnlyDXFEntities() {
		List<DXFEntity> dxfEntities = new ArrayList<DXFEntity>();
		for (DXFObject dxfObject : entities) {
			if (dxfObject instanceof DXFEntity) {
				dxfEntities.add((DXFEntity) dxfObject);
			}
		}
		return dxfEntities;
	}

	public void addEntity(DXFObject entity) {
		// A null argument is ignored, and duplicates are kept.
		if (entity != null) {
			entities.add(entity);
		}
	}

	public void addAllEntities(List<? extends DXFObject> otherEntities) {
		for (DXFObject entity : otherEntities) {
			this.addEntity(entity);
		}
	}

	public void removeEntity(DXFObject entity) {
		entities.remove(entity);
	}

	public void clearEntities() {
		entities.clear();
	}

	private SECTION_NAME sectionName;

	/**
	 * Overridden so that changing the value also re-derives sectionName, keeping the two in step.
	 */
	@Override
	public void setGroupVal(String groupVal) {
		super.setGroupVal(groupVal);
		setSectionName(groupVal);
	}

	public SECTION_NAME getSectionName() {
		return sectionName;
	}

	private void setSectionName(String groupVal) {
		if (sectionNameMap.containsKey(groupVal)) {
			this.sectionName = sectionNameMap.get(groupVal);
		} else {
			this.sectionName = SECTION_NAME.EMPTY;
		}
	}

	/**
	 * A default section has code 0, an empty value and the EMPTY name.
	 */
	public DXFSection() {
		super("0");
		this.sectionName = SECTION_NAME.EMPTY;
	}

	public DXFSection(String groupCode, String groupVal) {
		super(groupCode, groupVal);
		setSectionName(groupVal);
	}

	/**
	 * For EMPTY the value becomes an empty string, which isEmpty treats as an unnamed section.
	 */
	public DXFSection(String groupCode, SECTION_NAME sectionName) {
		super(groupCode, sectionName.getNameStr());
		this.sectionName = sectionName;
	}

	@Override
	public Integer getConsumableRating() {
		return 100000;
	}

	@Override
	public void consume(Stack<DXFObject> objectQueue) {
		while (!objectQueue.isEmpty()
				&& (objectQueue.peek().getConsumableRating() < 100000)) {
			this.consume(objectQueue.pop());
		}
	}

	private void consume(DXFObject dxfObject) {
		// HEADER variables start with code 9, and objects in other sections start with code 0. A
		// popped pair with any other code is dropped rather than kept; for example, a code-9 pair
		// popped inside ENTITIES is discarded.
		String groupCode = (sectionName == SECTION_NAME.HEADER) ? "9" : "0";
		if (dxfObject.getGroupCode().equals(groupCode)) {
			entities.add(dxfObject);
		}
	}

	@Override
	public boolean equals(Object other) {
		// super.equals already requires the same runtime class, code and value; the two object
		// lists are then compared through ListOfDXFObjects.
		return super.equals(other) && (other instanceof DXFSection)
				&& equalSections((DXFSection) other);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * this.sectionName.hashCode();
	}

	private boolean equalSections(DXFSection other) {
		ListOfDXFObjects list1 = new ListOfDXFObjects(this.entities);
		ListOfDXFObjects list2 = new ListOfDXFObjects(other.entities);
		return list1.equals(list2);
	}

	@Override
	public boolean isEmpty() {
		// A section counts as empty only when it has neither a name string nor any objects.
		return this.getGroupVal().equals("") && this.entities.isEmpty();
	}

	public List<DXFEntity> removeLoopableEntities() {
		List<DXFEntity> loopableEntities = new ArrayList<DXFEntity>();
		// Walks backward so that removing index idx does not shift the indices still to be
		// visited, and inserting at 0 keeps the original order in the result. For example, [A,
		// B(loopable), C(loopable)] leaves [A] in the section and returns [B, C].
		for (int idx = entities.size(); --idx >= 0;) {
			DXFObject entity = entities.get(idx);
			if (entity.isLoopable()) {
				if (entity instanceof DXFEntity) {
					loopableEntities.add(0, (DXFEntity) entities.remove(idx));
				} else {
					Logger.getInstance().addEntry(
							"debug",
							"wow, found a loopable entity which is not a DXFEntity!");
				}
			}
		}
		return loopableEntities;
	}

	public List<Thing2D> convertEntitiesToThing2Ds() {
		List<Thing2D> thing2Ds = new ArrayList<Thing2D>();
		for (DXFObject entity : entities) {
			// Objects that cannot be converted, or that convert to null, are skipped.
			if (entity instanceof IsConvertableToThing2D) {
				Thing2D thing2D = ((IsConvertableToThing2D) entity)
						.convertToThing2D();
				if (thing2D != null) {
					thing2Ds.add(thing2D);
				}
			}
		}
		return thing2Ds;
	}

	public <T extends DXFObject> List<T> getEntitiesByClass(
			Class<T> classToCollect) {
		List<T> collection = new ArrayList<T>();
		for (DXFObject entity : entities) {
			// Requires an exact class match, so subclasses of classToCollect are not collected.
			if (entity.getClass().getName().equals(classToCollect.getName())
					&& entity.getClass().equals(classToCollect)) {
				collection.add((T) entity);
			}
		}
		return collection;
	}

	public <T extends DXFObject> List<T> getEntitiesByClassAndGroupVal(
			Class classToCollect, String groupVal) {
		List<T> collection = new ArrayList<T>();
		for (DXFObject entity : entities) {
			// Uses the same exact-class rule as getEntitiesByClass and also requires an exact
			// value match.
			if (entity.getClass().getName().equals(classToCollect.getName())
					&& entity.getClass().equals(classToCollect)
					&& entity.getGroupVal().equals(groupVal)) {
				collection.add((T) entity);
			}
		}
		return collection;
	}

	public List<DXFEntity> getEntitiesByLayer(String layerName) {
		List<DXFEntity> collection = new ArrayList<DXFEntity>();
		for (DXFObject dxfObject : entities) {
			// Objects that are not DXFEntity instances are skipped.
			if (dxfObject instanceof DXFEntity) {
				DXFEntity entity = (DXFEntity) dxfObject;
				if (entity.getLayerName().equals(layerName)) {
					collection.add(entity);
				}
			}
		}
		return collection;
	}

	@Override
	public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
		// Inches and unitless drawings need no scaling, so the walk is skipped. Otherwise each
		// object that uses units converts itself in place.
		if ((fromUnits == DXFUnit.DXF_UNITS.UNITLESS)
				|| (fromUnits == DXFUnit.DXF_UNITS.INCHES)) {
			return;
		}
		for (DXFObject object : entities) {
			if (object instanceof UsesDXFUnits) {
				((UsesDXFUnits) object).convertToInches(fromUnits);
			}
		}
	}

}
