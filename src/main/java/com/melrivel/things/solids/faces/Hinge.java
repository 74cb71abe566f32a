/*
 * A ThickFace reduced to a straight strip. It is defined by a length together with the face's
 * width and metal thickness, and lies along x from the origin. Corners, top corners and the
 * general path are all derived from those values, while snap points are empty for every connection
 * type. importPD builds a hinge from a document element and links its components, attach points
 * and connections. Several geometry and export operations return null or throw
 * UnsupportedOperationException.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Hinge extends ThickFace
{
	/**
	 * Null until set; getCorners, getTopCorners and getGeneralPath read it without a check, so it
	 * must be set first.
	 */
	private Value length;

	public Value getLength() {
		return length;
	}

	public void setLength(Value length) {
		this.length = length;
	}

	/**
	 * The formula is parsed against p and throws BadFormulaException when it cannot be read.
	 */
	public void setLength(String length, Parser p) throws BadFormulaException {
		this.length = new Value(length,p);
	}

        public Hinge() {
            super();
            this.length = null;
        }
	
	/**
	 * The copy shares the same length Value object as its source.
	 */
	private Hinge(Hinge b){
	    super(b);
	    this.length = b.length;
	}
	
	/**
	 * The element's own parser is used only when it defines parameters; otherwise the caller's
	 * parser is used. An unreadable Exists formula falls back to 1.0.
	 */
	public static Hinge importPD(Thing3D parent, Element doc, Parser parser, MetalInfo metal)
	{
		NodeList nodes = doc.getChildNodes();
                Element compElem = null,apNode = null,conEl = null;
		Hinge f = new Hinge();
    	Parser p = Parser.importV3(doc, parser);
    	if (p.getParameterSet().size()>0)
    	{
    		f.setParser(p, true);
    	}
    	else
    	{
    		f.setParser(parser, true);
    	}

		try
		{
			f.importExists(doc);
		}
		catch(BadFormulaException ex)
		{
			Logger.getInstance().addEntry("minor","bend","importV3","Bad Formula Exception importing Exists in bend: " + ex.getMessage());
			f.setExist(new Value(1.0,f.getParser()));
		}

		importIsTemplate(f,doc); 

    	// Direct child elements are matched by name, ignoring case. If a name appears more than
    	// once, the last match wins.
    	for (int i=0;i<nodes.getLength();i++)
        {
	        Node n = nodes.item(i);
	        if (n.getNodeName().equalsIgnoreCase("Components"))
	        {
	            compElem = (Element)n;
	        }		        
                else if (n.getNodeName().equalsIgnoreCase("Connections")) 
                {
	            conEl = (Element)n;
	        }
	        else if (n.getNodeName().equalsIgnoreCase("AttachPts"))
	        {
	            apNode = (Element)n;
	        }
        }

        // Components come first, then attach points, then connections. Attach points are imported
        // onto the parent, not onto the hinge.
        if(compElem!=null)
        {
        	importComponentsPD(f,compElem,f.getParser());
        }
        if(apNode!=null)
        {   	        	
        	importAttachPtsPD(parent,apNode,f.getParser());
        }

        if(conEl!=null)
        {
        	importConnectionsPD(parent,f,conEl,f.getParser());
        }

     	return f;
	}
	
	/**
	 * Connections are deep-copied onto the new hinge after the fields are copied.
	 */
	@Override
	public Hinge copy(){
	    Hinge h = new Hinge(this);
	    h.deepCopyConnections(this);
	    return h;
	}
	
	@Override
	public List<SnapPoint3D> getProfileSnapPt3Ds(Connectable.CONNECTION_TYPE connectionType) {
		return new ArrayList<>();
	}

	@Override
	public List<SnapPoint3D> getTopProfileSnapPt3Ds(Connectable.CONNECTION_TYPE connectionType,double zOffset) {
		return new ArrayList<>();
	}
	/**
	 * The connection type is ignored. For example, a length of 20 gives (0,0,0) and (20,0,0).
	 */
	@Override
	public List<double[]> getCorners(Connectable.CONNECTION_TYPE connectionType) {
		List<double []> corners = new ArrayList<>();
		corners.add(new double[]{0.0,0.0,0.0});
		corners.add(new double[]{length.getVal(),0.0,0.0});
		return corners;
	}
	
	/**
	 * These are the same two points as getCorners, raised to the metal thickness in z.
	 */
	@Override
	public List<double[]> getTopCorners(Connectable.CONNECTION_TYPE connectionType) {
		List<double []> corners = new ArrayList<>();
		corners.add(new double[]{0.0,0.0,getMetal().getThickness()});
		corners.add(new double[]{length.getVal(), 0.0, getMetal().getThickness()});
		return corners;
	}

	@Override
	public Rotation3D getRotation(Connectable.CONNECTION_TYPE type) {
		return null;
	}

	@Override
        public double[] getLocOnEdge(Integer edgeNum, double whereAt,
			boolean Outgoing, Connectable.CONNECTION_TYPE type) {
		return null;
	}

	@Override
	public boolean isEdgeAttached(Integer edgeNum) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
	}

	@Override
	public Rectangle2D.Double getFlatViewBounds() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * A closed rectangle of length by width, ending with an explicit line back to the origin. For
	 * example, l=20 and w=5 trace (0,0), (20,0), (20,5), (0,5).
	 */
	@Override
	public Path2D.Double getGeneralPath() {
		double l = getLength().getVal();
		double w = getWidth();
		Path2D.Double gp = new Path2D.Double();
		gp.moveTo(0.0,0.0);
		gp.lineTo(l,0.0);
		gp.lineTo(l,w);
		gp.lineTo(0.0,w);
		gp.lineTo(0.0,0.0);
		return gp;
	}

	@Override
	public CompositePath makeCompositePath() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void exportOutlineSVG(Document doc, Node parentN, IsDrawable2D editor, SVGExportOption options) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void onParserModified(Parser p)
        {
            super.onParserModified(p);
	}
}
