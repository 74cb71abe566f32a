/*
 * Models an assembly as a node in a tree of 3D things whose children hang off its connections, and
 * adds metal settings, an optional alternate 3D view and a camera point. The static importers pick
 * a reader by the XML element's file version. Each reader builds a formula parser first, then
 * reads metal, transforms, camera, IDs and the exist flag, and, unless only a summary is wanted,
 * components and connections. Queries such as parts, PEMs, colors, counts and extents walk the
 * child connections recursively and treat a non-existing assembly as empty. After import,
 * conversionsAfterImport drops derived connections and turns an assembly holding only faces, or an
 * extruded side, into a Part_v6, moving its connections onto that part.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateTransform;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.utils.UUID;
import com.melrivel.viewer.rendering.DisplayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the class that holds the parts, etc. to form a design
 *
 */
public class Assembly_v6 extends Thing3D_v6 {
	//metal
	private MetalInfo metal;

	@Override
	public MetalInfo getMetal() {
		return metal;
	}

	/**
	 * Hands the assembly's current parser to the metal so its formulas resolve against this
	 * assembly's parameters. The metal is dereferenced, so null is not accepted. The importers
	 * call setParser before setMetal so the metal receives the imported parser.
	 */
	public void setMetal(MetalInfo metal) {
		this.metal = metal;
		this.metal.setParser(getParser());
	}

	@Override
	public String getDescriptiveLabel() {
		return "assembly";
	}

	//alternate 3d view
	private CoordinateTransform view3D;
	//points to camera eye
	private ValuePoint3D initialCameraPt;
	//XYZ axis display list
	private final DisplayList axisDispList = new DisplayList();
	//designer version read from the "designer" attribute
	private String pdVersion = "";

	/**
	 * Holds the value of the "designer" attribute when an importer finds one; otherwise it stays
	 * at its initial value.
	 */
	public String getPdVersion() {
		return pdVersion;
	}

	public void setPdVersion(String pdVersion) {
		this.pdVersion = pdVersion;
	}

	/**
	 * Builds a fresh HashSet and lets addSubParts fill it recursively, so a part reached through
	 * more than one path appears once, as decided by its equals and hashCode.
	 */
	public Set<Part_v6> getParts() {
		Set<Part_v6> parts = new HashSet<Part_v6>();
		this.addSubParts(parts);
		return parts;
	}

	/**
	 * A non-existing assembly adds nothing, which hides its whole subtree. Otherwise every 3D
	 * child adds itself or its own sub-parts, so nested assemblies are descended into.
	 */
	@Override
	public void addSubParts(Set<Part_v6> partList) {
		if (this.isExist()) {
			for (Thing3D_v6 child : get3DChildren()) {
				child.addSubParts(partList);
			}
		}
	}

	/**
	 * Collects the map that Face_v6.addPEMs fills; what the keys and counts mean is decided there.
	 */
	public Map<String, Integer> getPEMs() {
		Map<String, Integer> pemList = new HashMap<String, Integer>();
		this.addPEMs(pemList);
		return pemList;
	}

	/**
	 * Returns the number of the display list that holds the XYZ axis drawing.
	 */
	public int getAxisDispList() {
		return axisDispList.getListNum();
	}

	/**
	 * Only Face_v6 and nested Assembly_v6 children contribute; children of any other type are
	 * skipped. This differs from addSubParts, which recurses into every 3D child.
	 */
	private void addPEMs(Map<String, Integer> pemList) {
		if (this.isExist()) {
			for (Connectable_v6 connection : this.getChildConnections()) {
				if (connection.getChild() != null) {
					if (connection.getChild() instanceof Face_v6) {
						((Face_v6) connection.getChild()).addPEMs(pemList);
					} else if (connection.getChild() instanceof Assembly_v6) {
						((Assembly_v6) connection.getChild()).addPEMs(pemList);
					}
				}
			}
		}
	}

	/**
	 * The set merges colors that appear on more than one face, so each color string is returned
	 * once.
	 */
	public Set<String> getUniqueSilkscreenColors() {
		Set<String> colorStrings = new HashSet<String>();
		this.addColorStrings(colorStrings);
		return colorStrings;
	}

	/**
	 * Uses the same walk as addPEMs: faces add their colors, nested assemblies recurse, and all
	 * other children are ignored.
	 */
	private void addColorStrings(Collection<String> colorStrings) {
		if (this.isExist()) {
			for (Connectable_v6 connection : this.getChildConnections()) {
				if (connection.getChild() != null) {
					if (connection.getChild() instanceof Face_v6) {
						((Face_v6) connection.getChild()).addColorStrings(colorStrings);
					} else if (connection.getChild() instanceof Assembly_v6) {
						((Assembly_v6) connection.getChild()).addColorStrings(colorStrings);
					}
				}
			}
		}
	}

	public ValuePoint3D getInitialCameraPt() {
		return initialCameraPt;
	}

	public void setInitialCameraPt(ValuePoint3D initialCameraPt) {
		this.initialCameraPt = initialCameraPt;
	}

	/**
	 * Returns null for a non-existing assembly, so callers must check for it. The call unflattens
	 * the whole subtree first, which changes its state, so that the children report extents from
	 * their 3D form.
	 */
	public double[] get3DExtents() {
		if (this.isExist()) {
			this.unflatten();
			// Six values start at zero; add3DExtents on each child decides their layout and widens
			// them, taking this assembly as the reference frame.
			double[] extents = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
			for (Connectable_v6 connection : this.getChildConnections()) {
				if (connection.getChild() != null && (connection.getChild() instanceof Face_v6
						|| connection.getChild() instanceof Assembly_v6
						|| connection.getChild() instanceof Part_v6)) {
					connection.getChild().add3DExtents(extents, this);
				}
			}
			return extents;
		} else {
			return null;
		}
	}

	/**
	 * Although isExist is not checked here, a non-existing assembly still returns 0, because
	 * getParts finds no parts for it through addSubParts.
	 */
	@Override
	public int getNumBends() {
		int numBends = 0;
		for (Part_v6 part : getParts()) {
			numBends += part.getNumBends();
		}
		return numBends;
	}

	/**
	 * @return the view3D
	 */
	public CoordinateTransform getView3D() {
		return view3D;
	}

	/**
	 * @param view3D the view3D to set
	 */
	public void setView3D(CoordinateTransform view3D) {
		this.view3D = view3D;
	}

	public Assembly_v6() {
		super();
		this.setName("Un-named Assembly");
		// Every new assembly gets its own fresh parser; setParser is called with true, as the
		// importers also do when they install an imported parser.
		this.setParser(new Parser(), true);
		this.view3D = null;
		this.initialCameraPt = null;
	}

	public Assembly_v6(String name) {
		super();
		this.setName(name);
		this.setParser(new Parser(), true);
		this.view3D = null;
		this.initialCameraPt = null;
	}

	//copy constructor
	private Assembly_v6(Assembly_v6 a) {
		// The view and the metal are copied through their copy constructors only when the source
		// has them. The camera point is always reset to null. Child connections are rebuilt
		// afterwards by copy() through deepCopyConnections.
		super(a);
		if (a.view3D != null) {
			this.view3D = new CoordinateTransform(a.view3D);
		}
		if (a.metal != null) {
			this.metal = new MetalInfo(a.metal);
		}
		this.initialCameraPt = null;
	}

	@Override
	public Assembly upgradeFromV6() {
		// Wraps this object in the current Assembly type, whose constructor reads from it.
		return new Assembly(this);
	}

	/**
	 * Import an assembly, choosing the importer by the file version of the element.
	 * Returns null if the element is not an assembly or its version is unknown.
	 */
	public static Assembly_v6 importVany(Thing3D_v6 parent, Element assem, Parser parser, boolean summary, int parentVer) {
		// Stays null, and is returned as null, when the element is not named assembly or its
		// version is not 2 through 6.
		Assembly_v6 result = null;
		// The name is matched case-insensitively, so "Assembly" and "ASSEMBLY" both pass.
		if (assem.getNodeName().equalsIgnoreCase("assembly")) {
			int ver = Thing3D_v6.getFileVersion(assem);
			if (ver == 2) {
				result = importV2(parent, assem, parser, summary);
			} else if (ver == 3) {
				result = importV3(parent, assem, parser, summary);
			} else if (ver == 4) {
				result = importV4(parent, assem, parser, summary);
			} else if (ver == 5) {
				result = importV5(parent, assem, parser, summary);
			} else if (ver == 6) {
				// Version 6 files are read with the version 5 reader.
				result = importV5(parent, assem, parser, summary);
			} else {
				// Unknown versions are only logged; the caller receives null and must handle it.
				Logger.getInstance().addEntry("minor", "Unable to figure out version for assembly: " + assem.getAttribute("version"));
			}
		}
		return result;
	}

	public static Assembly_v6 importV2(Thing3D_v6 parent, Element assem, Parser parentParser, boolean summary) {
		NodeList nodes = assem.getChildNodes();

		Node node = null;
		Element paramsNode = null;
		Element compsNode = null;
		Element descNode = null;
		Element manNode = null;
		Element pnNode = null;
		Element conNode = null;
		Element apNode = null;
		Element idNode = null;
		Element dIdNode = null;
		Element metalNode = null;
		Element manPartUrlNode = null;
		Assembly_v6 main = null;

		if (assem.getNodeName().equalsIgnoreCase("Assembly")) {
			String name = assem.getAttribute("name");
			main = new Assembly_v6(name);
			if (assem.hasAttribute("designer")) {
				main.pdVersion = assem.getAttribute("designer");
			}

			Thing3D_v6.importIsTemplate(main, assem);
			// Any value of the "template" attribute other than "true" (in any case) sets the flag
			// to false. This overrides whatever importIsTemplate set just above.
			if (assem.getAttribute("template").equalsIgnoreCase("true")) {
				main.setTemplate(true);
			} else {
				main.setTemplate(false);
			}

			// Scans only the direct children. If a tag appears more than once, the last one wins.
			// Text and comment nodes have names such as "#text", so they match no branch and are
			// never cast to Element.
			for (int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if (node.getNodeName().equalsIgnoreCase("parameters")) {
					paramsNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("components")) {
					compsNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("description")) {
					descNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("manufacturer")) {
					manNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("partnumber")) {
					pnNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("connections")) {
					conNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("DesignID")) {
					dIdNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("ID")) {
					idNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("MetalInfo")) {
					metalNode = (Element) node;
				} else if (node.getNodeName().equalsIgnoreCase("ManufacturerPartUrl")) {
					manPartUrlNode = (Element) node;
				}
			}
			Parser parser;

			// With a parameters block, the new parser is linked to the parent's parser. Without
			// one, a standalone empty parser is used.
			if (paramsNode != null) {
				parser = Parser.importV2(paramsNode, parentParser);
			} else {
				parser = new Parser();
			}
			// The parser must be installed before setMetal below, because setMetal passes
			// getParser() on to the metal.
			main.setParser(parser, true);


			if (descNode != null) {
				Thing3D_v6.importDescriptionV2(main, descNode);
			}

			if (pnNode != null) {
				Thing3D_v6.importPartNumV2(main, pnNode);
			}

			if (manNode != null) {
				Thing3D_v6.importManufacturerV2(main, manNode);
			}

			if (manPartUrlNode != null) {
				Thing3D_v6.importManufacturerPartUrlV2(main, manPartUrlNode);
			}

			// A bad or missing MetalInfo is logged and replaced by a default MetalInfo. After
			// import getMetal is therefore never null, and components can always receive a metal.
			if (metalNode != null) {
				try {
					main.setMetal(MetalInfo.importV2(metalNode, parser));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "assembly", "importV2", "Bad MetalInfo in assembly " + main.getName());
					main.setMetal(new MetalInfo());
				}
			} else {
				Logger.getInstance().addEntry("minor", "assembly", "importV2", "No MetalInfo in assembly " + main.getName());
				main.setMetal(new MetalInfo());
			}

			// In summary mode, components, attach points and connections are skipped, so only
			// header data such as names, IDs and metal are loaded.
			if (!summary) {
				if (compsNode != null) {
					Thing3D_v6.importComponentsV2(main, compsNode, parser, main.getMetal());
				}
				if (apNode != null) {
					Thing3D_v6.importAttachPtsV2(main, apNode, parser);
				}
				// Connections are attached to the parent, so they are skipped when there is none.
				if ((conNode != null) && (parent != null)) {
					Thing3D_v6.importConnectionsV2(parent, main, conNode, parser);
				}
			}

			if (idNode != null) {
				Thing3D_v6.importIDV2(main, idNode);
			}
			// The random ID must be assigned after importIDV2; otherwise the imported ID would
			// overwrite it. A template is then given an ID separate from the one stored in the
			// file.
			if (main.isTemplate()) {
				// we need new IDs if we are a template (ie part/assy/face)
				main.setID(UUID.randomUUID().toString());
			}

			if (dIdNode != null) {
				Thing3D_v6.importDIDV2(main, dIdNode);
			}
		}

		return main;
	}

	public static Assembly_v6 importV3(Thing3D_v6 parent, Element assem, Parser parentParser, boolean summary) {
		NodeList nodes = assem.getChildNodes();

		Node node = null;
		Element paramsNode = null;
		Element compsNode = null;
		Element conNode = null;
		Element apNode = null;
		Element dIdNode = null;
		Element metalNode = null;
		Element transformsNode = null;
		Element cameraPtNode = null;
		Element notesEl = null;
		Assembly_v6 main = null;

		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			if (node.getNodeName().equalsIgnoreCase("parameters")) {
				paramsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("components")) {
				compsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("connections")) {
				conNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("DesignID")) {
				dIdNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("MetalInfo")) {
				metalNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("Transforms")) {
				transformsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("CameraPt")) {
				cameraPtNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("Notes")) {
				notesEl = (Element) node;
			}
		}

		// Unlike importV2, the parser is built before the name check, so it is created even when
		// the element turns out not to be an Assembly and null is returned.
		Parser parser;

		if (paramsNode != null) {
			parser = Parser.importV3(paramsNode, parentParser);
		} else {
			parser = new Parser();
		}

		if (assem.getNodeName().equalsIgnoreCase("Assembly")) {
			String name = assem.getAttribute("name");
			main = new Assembly_v6(name);
			if (assem.hasAttribute("designer")) {
				main.pdVersion = assem.getAttribute("designer");
			}

			main.setParser(parser, true);
			// importHelperV3 reads the common attributes of a thing, after the parser is installed
			// so that it can use it.
			Thing3D_v6.importHelperV3(main, assem);

			if (metalNode != null) {
				try {
					main.setMetal(MetalInfo.importV3(metalNode, parser));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "assembly", "importV3", "Bad MetalInfo in assembly " + main.getName());
					main.setMetal(new MetalInfo());
				}
			} else {
				Logger.getInstance().addEntry("minor", "assembly", "importV3", "No MetalInfo in assembly " + main.getName());
				main.setMetal(new MetalInfo());
			}

			if (transformsNode != null) {
				main.importTransforms(transformsNode);
			}
			// A camera point that fails to parse is logged and left null, and import continues.
			if (cameraPtNode != null) {
				try {
					main.setInitialCameraPt(ValuePoint3D.importV3(cameraPtNode, parser));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "assembly", "importV3", "Unable to import camera point");
				}
			}
			if (dIdNode != null) {
				Thing3D_v6.importDIDV3(main, dIdNode);
			}

			// If the exist formula is bad, the exist setting is cleared with null instead of
			// failing the whole import.
			try {
				main.importExists(assem);
			} catch (BadFormulaException ex) {
				main.setExist(null);
			}

			Thing3D_v6.importIsTemplate(main, assem);

			if (!summary) {
				if (compsNode != null) {
					Thing3D_v6.importComponentsV3(main, compsNode, parser, main.getMetal());
				}
				if (apNode != null) {
					Thing3D_v6.importAttachPtsV3(main, apNode, parser);
				}
				// Unlike the other versions, connections are imported here even when parent is
				// null.
				if (conNode != null) {
					Thing3D_v6.importConnectionsV3(parent, main, conNode, parser);
				}
				if (notesEl != null) {
					importNotesV3(main, notesEl);
				}
			}
		}

		return main;

	}

	/**
	 * Uses the last View3D child found. If there is none, view3D keeps its previous value. The
	 * transform is built with this assembly's parser, so setParser must already have run.
	 */
	private void importTransforms(Element transEl) {
		NodeList nodes = transEl.getChildNodes();

		Node node = null;
		Element vEl = null;

		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			if (node.getNodeName().equalsIgnoreCase("View3D")) {
				vEl = (Element) node;
			}
		}
		if (vEl != null) {
			this.view3D = CoordinateTransform.importV3(vEl, this.getParser());
		}
	}

	/**
	 * Follows the same order as importV3 but uses the version 4 readers. Connections are imported
	 * only when a parent exists.
	 */
	public static Assembly_v6 importV4(Thing3D_v6 parent, Element assem, Parser parentParser, boolean summary) {
		NodeList nodes = assem.getChildNodes();

		Node node = null;
		Element paramsNode = null;
		Element compsNode = null;
		Element conNode = null;
		Element apNode = null;
		Element dIdNode = null;
		Element metalNode = null;
		Element transformsNode = null;
		Element cameraPtNode = null;
		Element notesEl = null;
		Assembly_v6 main = null;

		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			if (node.getNodeName().equalsIgnoreCase("parameters")) {
				paramsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("components")) {
				compsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("connections")) {
				conNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("DesignID")) {
				dIdNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("MetalInfo")) {
				metalNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("Transforms")) {
				transformsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("CameraPt")) {
				cameraPtNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("Notes")) {
				notesEl = (Element) node;
			}
		}

		Parser parser;

		// Same rule as in the other readers: link to the parent's parser when parameters exist,
		// otherwise start a standalone parser.
		if (paramsNode != null) {
			parser = Parser.importV4(paramsNode, parentParser);
		} else {
			parser = new Parser();
		}

		if (assem.getNodeName().equalsIgnoreCase("Assembly")) {
			String name = assem.getAttribute("name");
			main = new Assembly_v6(name);
			if (assem.hasAttribute("designer")) {
				main.pdVersion = assem.getAttribute("designer");
			}

			main.setParser(parser, true);
			Thing3D_v6.importHelperV4(main, assem);

			if (metalNode != null) {
				try {
					main.setMetal(MetalInfo.importV4(metalNode, parser));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "assembly", "importV3", "Bad MetalInfo in assembly " + main.getName());
					main.setMetal(new MetalInfo());
				}
			} else {
				Logger.getInstance().addEntry("minor", "assembly", "importV3", "No MetalInfo in assembly " + main.getName());
				main.setMetal(new MetalInfo());
			}

			if (transformsNode != null) {
				main.importTransforms(transformsNode);
			}
			if (cameraPtNode != null) {
				try {
					main.setInitialCameraPt(ValuePoint3D.importV4(cameraPtNode, parser));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "assembly", "importV3", "Unable to import camera point");
				}
			}
			if (dIdNode != null) {
				Thing3D_v6.importDIDV4(main, dIdNode);
			}

			try {
				main.importExists(assem);
			} catch (BadFormulaException ex) {
				main.setExist(null);
			}

			Thing3D_v6.importIsTemplate(main, assem);

			if (!summary) {
				if (compsNode != null) {
					Thing3D_v6.importComponentsV4(main, compsNode, parser, main.getMetal());
				}
				if (apNode != null) {
					Thing3D_v6.importAttachPtsV4(main, apNode, parser);
				}
				if ((conNode != null) && (parent != null)) {
					Thing3D_v6.importConnectionsV4(parent, main, conNode, parser);
				}
				if (notesEl != null) {
					importNotesV4(main, notesEl);
				}
			}
		}

		return main;

	}

	/**
	 * Follows the same order as importV4 with the version 5 readers. It also serves version 6
	 * elements through importVany.
	 */
	public static Assembly_v6 importV5(Thing3D_v6 parent, Element assem, Parser parentParser, boolean summary) {
		NodeList nodes = assem.getChildNodes();

		Element paramsNode = null;
		Element compsNode = null;
		Element conNode = null;
		Element apNode = null;
		Element dIdNode = null;
		Element metalNode = null;
		Element transformsNode = null;
		Element cameraPtNode = null;
		Element notesEl = null;
		Assembly_v6 main = null;

		for (int i = 0; i < nodes.getLength(); i++) {
			// The node variable is scoped to the loop here, but the last-one-wins rule for
			// repeated tags is the same.
			Node node = nodes.item(i);
			if (node.getNodeName().equalsIgnoreCase("parameters")) {
				paramsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("components")) {
				compsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("connections")) {
				conNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("DesignID")) {
				dIdNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("MetalInfo")) {
				metalNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("Transforms")) {
				transformsNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("CameraPt")) {
				cameraPtNode = (Element) node;
			} else if (node.getNodeName().equalsIgnoreCase("Notes")) {
				notesEl = (Element) node;
			}
		}

		Parser parser;

		if (paramsNode != null) {
			parser = Parser.importV5(paramsNode, parentParser);
		} else {
			parser = new Parser();
		}

		if (assem.getNodeName().equalsIgnoreCase("Assembly")) {
			String name = assem.getAttribute("name");
			main = new Assembly_v6(name);
			if (assem.hasAttribute("designer")) {
				main.pdVersion = assem.getAttribute("designer");
			}

			main.setParser(parser, true);
			// importHelperV5 reads the common thing attributes and runs after the parser is set,
			// as in the earlier readers.
			Thing3D_v6.importHelperV5(main, assem);

			if (metalNode != null) {
				try {
					main.setMetal(MetalInfo.importV5(metalNode, parser));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "Bad MetalInfo in assembly " + main.getName());
					main.setMetal(new MetalInfo());
				}
			} else {
				Logger.getInstance().addEntry("minor", "No MetalInfo in assembly " + main.getName());
				main.setMetal(new MetalInfo());
			}

			if (transformsNode != null) {
				main.importTransforms(transformsNode);
			}
			if (cameraPtNode != null) {
				try {
					main.setInitialCameraPt(ValuePoint3D.importV5(cameraPtNode, parser));
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "Unable to import camera point");
				}
			}
			if (dIdNode != null) {
				Thing3D_v6.importDIDV5(main, dIdNode);
			}

			try {
				main.importExists(assem);
			} catch (BadFormulaException ex) {
				main.setExist(null);
			}

			Thing3D_v6.importIsTemplate(main, assem);

			// As in the other readers, summary mode stops before the components and notes are
			// read.
			if (!summary) {
				if (compsNode != null) {
					Thing3D_v6.importComponentsV5(main, compsNode, parser, main.getMetal());
				}
				if (apNode != null) {
					Thing3D_v6.importAttachPtsV5(main, apNode, parser);
				}
				if ((conNode != null) && (parent != null)) {
					Thing3D_v6.importConnectionsV5(parent, main, conNode, parser);
				}
				if (notesEl != null) {
					Thing3D_v6.importNotesV5(main, notesEl);
				}
			}
		}

		return main;

	}

	@Override
	public void conversionsAfterImport() {
		// The superclass conversions run first, so the connection list seen below is already in
		// the state they leave.
		super.conversionsAfterImport();

		//an assembly that holds only faces (or an extruded side) is converted into a part

		boolean foundFace = false;
		boolean foundNotFace = false;
		boolean foundSomething = false;
		boolean foundExtrudedSide = false;
		Connectable_v6 parentC = null;
		List<Connectable_v6> connections = this.getConnections();
		// Walks the list backwards so that removing the current entry does not shift the entries
		// not yet visited.
		int i = connections.size();
		while (--i >= 0) {
			Connectable_v6 connection = connections.get(i);
			// A derived connection is unhooked from its child point, then removed from the list
			// returned by getConnections, so it plays no part in the checks below.
			if (connection.isDerived()) {
				//derived connections are dropped
				((RelativePlace_v6) connection).getChildPt().setConnection(null);
				connections.remove(connection);
			} else if (connection.isParent(this)) {
				if (connection.getChild() != null) {
					foundSomething = true;
					if (connection.getChild() instanceof Face_v6) {
						foundFace = true;
					} else {
						foundNotFace = true;
					}
					if (connection.getChild() instanceof Sweep_v6) {
						// A Sweep_v6 child counts as an extruded side only when the connection's
						// parent name contains "Side Extrusion".
						if (connection.getParent() != null && connection.getParent().getName().contains("Side Extrusion")) {
							foundExtrudedSide = true;
						}
					}
				}
			} else if (connection.getParent() != null) {
				parentC = connection;
			}
		}

		// Example: two face children give foundFace with no foundNotFace, so the assembly
		// converts. A face plus a part does not convert unless an extruded side was found. No
		// children at all never converts.
		if (foundSomething && ((foundFace && !foundNotFace) || foundExtrudedSide)) {
			Part_v6 part = Part_v6.upgradeAssemblyToPart(this);
			//reconnect all the subitems to this part, retrying the ones that failed while progress is made
			connections = this.getConnections();
			i = connections.size();
			List<Connectable_v6> deferredConnections = new ArrayList<Connectable_v6>();
			// Starting at Integer.MAX_VALUE guarantees that the first pass runs.
			int lastSize = Integer.MAX_VALUE;
			// The condition checks only the last remembered parent connection. If it links to an
			// assembly, both the child-side and the parent-side connections are moved over to the
			// part.
			if (parentC != null && parentC.getParent() instanceof Assembly_v6) {
				//the parent is an assembly: move both child and parent connections over to the part
				while (i > 0 && lastSize > i) {
					lastSize = i;
					while (--i >= 0) {
						Connectable_v6 connection = connections.get(i);
						if (connection.isParent(this)) {
							// A connection where this is the parent keeps its child and gets the
							// part as its new parent.
							if (!connection.moveTo(part, connection.getChild())) {
								deferredConnections.add(connection);
							}
						} else {
							// For other connections the part takes this assembly's place as the
							// child.
							if (!connection.moveTo(connection.getParent(), part)) {
								deferredConnections.add(connection);
							}
						}
					}
					// Only the connections that failed in this pass are carried into the next one.
					connections = deferredConnections;
					i = connections.size();
					deferredConnections = new ArrayList<Connectable_v6>();
				}
			} else {
				//first try to get all the parents to the part
				while (i > 0 && i < lastSize) {
					lastSize = i;
					while (--i >= 0) {
						Connectable_v6 connection = connections.get(i);
						if (connection.isParent(this)) {
							if (!connection.moveTo(part, connection.getChild())) {
								deferredConnections.add(connection);
							}
						}
					}
					connections = deferredConnections;
					i = connections.size();
					deferredConnections = new ArrayList<Connectable_v6>();
				}
				//add a connection that represents 'this'
				new AbsolutePlace_v6(this, part,
						new ValuePoint3D(0d, 0d, 0d, getParser()),
						new ValuePoint3D(1d, 0d, 0d, getParser()),
						new ValuePoint3D(0d, 1d, 0d, getParser()),
						null);
			}
		}
	}

	/**
	 * Lists only the direct children. It does not recurse and ignores isExist, unlike the counting
	 * methods.
	 */
	public List<Thing3D_v6> getThings() {
		ArrayList<Thing3D_v6> things = new ArrayList<Thing3D_v6>();
		for (Connectable_v6 connection : this.getChildConnections()) {
			if (connection.getChild() != null) {
				things.add(connection.getChild());
			}
		}
		return things;
	}

	/**
	 * Counts over the distinct parts from getParts, so a part reachable through two paths is
	 * counted once. A non-existing assembly gives 0.
	 */
	@Override
	public int getNumCutouts(boolean All) {
		int num = 0;
		if (isExist()) {
			for (Part_v6 part : this.getParts()) {
				num += part.getNumCutouts(All);
			}
		}
		return num;
	}

	/**
	 * Sums the PEMs of the parts. This works from the part set, unlike getPEMs, which walks faces
	 * and builds a map.
	 */
	@Override
	public int getNumPEMs(boolean All) {
		int num = 0;
		if (isExist()) {
			for (Part_v6 part : this.getParts()) {
				num += part.getNumPEMs(All);
			}
		}
		return num;
	}

	/**
	 * Uses the same summation over distinct parts as the other counters.
	 */
	@Override
	public int getNumHardwares(boolean All) {
		int num = 0;
		if (isExist()) {
			for (Part_v6 part : this.getParts()) {
				num += part.getNumHardwares(All);
			}
		}
		return num;
	}

	/**
	 * Concatenates the lists of the parts, so a name that is missing in two parts appears twice.
	 */
	@Override
	public List<String> getCutoutsNotLoaded() {
		List<String> missingCutouts = new ArrayList<String>();
		if (isExist()) {
			for (Part_v6 part : this.getParts()) {
				missingCutouts.addAll(part.getCutoutsNotLoaded());
			}
		}
		return missingCutouts;
	}

	/**
	 * Sums the silkscreen sides over the distinct parts; the result is 0 when the assembly does
	 * not exist.
	 */
	@Override
	public int getNumSilkscreenSides() {
		int num = 0;
		if (isExist()) {
			for (Part_v6 part : this.getParts()) {
				num += part.getNumSilkscreenSides();
			}
		}
		return num;
	}

	@Override
	public void flatten() {
		// Flattens this node first, then every child, so the call cascades through the whole
		// subtree. isExist is not checked here.
		super.flatten();
		for (Connectable_v6 connection : this.getChildConnections()) {
			if (connection.getChild() != null) {
				connection.getChild().flatten();
			}
		}
	}

	@Override
	public void unflatten() {
		// Mirrors flatten. get3DExtents relies on it to bring the whole subtree back to its 3D
		// form.
		super.unflatten();
		for (Connectable_v6 connection : this.getChildConnections()) {
			if (connection.getChild() != null) {
				connection.getChild().unflatten();
			}
		}
	}

	@Override
	public AttachPt_v6 findSubAttachPt(String name) {
		// Searches this assembly's own attach points first, then goes depth-first through the
		// children in connection order. The first match wins. A non-existing assembly returns
		// null.
		AttachPt_v6 attachPt = null;
		if (isExist()) {
			attachPt = this.findAttachPt(name);
			if (attachPt == null) {
				for (Connectable_v6 connection : this.getChildConnections()) {
					if (connection.getChild() != null) {
						attachPt = connection.getChild().findSubAttachPt(name);
						if (attachPt != null) {
							break;
						}
					}
				}
			}
		}
		return attachPt;
	}

	@Override
	public Assembly_v6 copy() {
		// The private constructor copies the assembly's own fields. deepCopyConnections must then
		// rebuild the child connections on the copy.
		Assembly_v6 copied = new Assembly_v6(this);
		copied.deepCopyConnections(this);
		return copied;
	}

	@Override
	public void copyNonThingAttributes(Thing_v6 thing) {
		// Only an Assembly_v6 source also passes on metal, view and camera point, each through its
		// copy constructor. Other thing types get only the superclass attributes.
		super.copyNonThingAttributes(thing);
		if (thing instanceof Assembly_v6) {
			Assembly_v6 assembly = (Assembly_v6) thing;
			this.metal = new MetalInfo(assembly.metal);
			this.view3D = new CoordinateTransform(assembly.view3D);
			this.initialCameraPt = new ValuePoint3D(assembly.initialCameraPt);
		}
	}
}
