/*
 * Defines a relief cut where two bend lines meet. It keeps a formula-based relief size, a cached
 * relief width, and a main bend and an incident bend. Each bend is held both as an object and as
 * an ID, so the object can be looked up lazily among the inherited bend line part operations. The
 * XML and YAML imports pick a subclass from the reliefShape attribute and pass the other
 * attributes to a shared import helper. update(Part) finds the unprocessed pair of bends whose
 * center lines cross at this relief's attach point, in root-face coordinates. Clones, copies and
 * unClone carry size, remnant and bends between instances.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.compositePaths.InfiniteLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.awt.geom.Area;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Element;

public abstract class CornerRelief extends BendRelief {

  /**
   * This relief registers itself as a change listener on this value, so replace it only through
   * setReliefSize or initReliefSize. Those two methods keep the listener registration matched to
   * the current value.
   */
  private Value reliefSize;

  /**
   * Filled directly, by update, or lazily by getMainBend from mainBendID when only the ID is
   * known, as after a YAML import.
   */
  private BendLine mainBend;
  private String mainBendID;

  private BendLine incidentBend;
  private String incidentBendID;

  /**
   * Stays null until known; getReliefWidth computes it only while it is null.
   */
  protected Double reliefWidth;
  
  public String getIncidentBendID(){
    return incidentBendID;
  }
  
  public void setIncidentBendID(String str){
    incidentBendID = str;
  }

  public String getMainBendID(){
    return mainBendID;
  }
  
  public void setMainBendID(String str){
    mainBendID = str;
  }
  
  /**
   * Width is the larger of the two bend allowances plus the relief size. For allowances 1.5 and
   * 2.0 and a size of 0.8, the width is 2.8. Calling the getters first resolves the bends from
   * their IDs, so the fields read on the next line are filled. Returns null when either bend or
   * the size is missing.
   */
  public Double getReliefWidth(){
    if (reliefWidth == null){
      if (getMainBend() != null && getIncidentBend() != null && reliefSize != null){
        reliefWidth = Math.max(mainBend.getBendAllowance(), incidentBend.getBendAllowance()) + this.reliefSize.getVal();
      }    
    }
    return reliefWidth;
  }
  
  public void setReliefWidth(Double r){
    reliefWidth = r;
  }
  
  
  public Value getReliefSize() {
    return reliefSize;
  }
  
  /**
   * Detaches this listener from the old value before attaching it to the new one, so the old value
   * stops notifying this relief. Passing null clears the size.
   */
  public void setReliefSize(Value value){
    if (null != reliefSize){
      reliefSize.removeValueChangedListener(this);
    }
    initReliefSize(value);
  }
  
  /**
   * Used by constructors and clones, where there is no earlier value to detach.
   */
  private void initReliefSize(Value value){
    reliefSize = value;
    if (null != reliefSize){
      reliefSize.addValueChangedListener(this);
    }
  }

  /**
   * Caches the subject of the first bend line part op whose ID equals mainBendID. If none matches,
   * it returns null and scans again on the next call. Without an ID it logs and returns null.
   */
  public BendLine getMainBend() {
    if (mainBend == null) {
      if (null != mainBendID){
        for (BendLinePartOp bLPO : bendLinePartOps){
          if (bLPO.getSubject().getID().equals(mainBendID)){
            mainBend = bLPO.getSubject();
            break;
          }
        }
      } else {
        Logger.getInstance().addEntry("minor", "Cannot get bendLine without bendID");
      }
    }
    return mainBend;
  }

  /**
   * The first call fills the main slot and each later call overwrites the incident slot; neither
   * ID is changed.
   */
  public void setBend(BendLine bl) {
    if (mainBend == null) {
      mainBend = bl;
    } else {
      incidentBend = bl;
    }
  }
  
  public void setMainBend(BendLine n){
    mainBend = n;
  }  

  /**
   * Same lazy lookup as getMainBend, keyed on incidentBendID.
   */
  public BendLine getIncidentBend() {
    if (incidentBend == null) {
      if (null != incidentBendID){
        for (BendLinePartOp bLPO : bendLinePartOps){
          if (bLPO.getSubject().getID().equals(incidentBendID)){
            incidentBend = bLPO.getSubject();
            break;
          }
        }
      } else {
        // Logs under this class's canonical name and this method's name, both read from anonymous
        // classes.
        Logger.getInstance().addEntry("minor", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Cannot get bendLine without bendID");
      }
    }
    return incidentBend;
  }

  public void setIncidentBend(BendLine n) {
    incidentBend = n;
  }

  
  /**
   * Corner reliefs report no shape by default; subclasses such as RoundCornerRelief override it.
   */
  @Override
  public RELIEF_SHAPE getReliefShape() {
    return RELIEF_SHAPE.NONE;
  }

  @Override
  public RELIEF_TYPE getReliefType() {
    return RELIEF_TYPE.CORNER;
  }

  @Override
  public int getReliefPriority() {
    return 1;
  }

  /**
   * Constructors that take no bends leave the bends and IDs null, so the getters return null until
   * IDs are set or update runs.
   */
  public CornerRelief() {
    super();
    reliefSize = null;
    mainBend = null;
    mainBendID = null;
    incidentBend = null;
    incidentBendID = null;
    minimumRemnant = null;
    reliefWidth = null;
  }

  public CornerRelief(String name, Parser parser) {
    super(name, parser);
    reliefSize = null;
    mainBend = null;
    mainBendID = null;
    incidentBend = null;
    incidentBendID = null;
    minimumRemnant = null;
    reliefWidth = null;
  }

  /**
   * The size and remnant strings are parsed as formulas by the parser; a bad formula throws
   * BadFormulaException.
   */
  public CornerRelief(String name, Parser parser, String reliefSize, String minimumRemnant) throws BadFormulaException {
    super(name, parser);
    initReliefSize(new Value(reliefSize, parser));
    initMinimumRemnant(new Value(minimumRemnant, parser));
    mainBend = null;
    mainBendID = null;
    incidentBend = null;
    incidentBendID = null;
    reliefWidth = null;
  }  
  
  /**
   * Takes only bend IDs, so the BendLine objects are resolved later from blpoList by the getters.
   */
  public CornerRelief(String n,
          Parser p,
          BendReliefPartOp brfo,
          List<BendLinePartOp> blpoList,
          String k,
          String l,
          String mainBendID,
          String incidentBendID) throws BadFormulaException {
    super(n, p, brfo, blpoList);
        
    initReliefSize(new Value(k, p));
    initMinimumRemnant(new Value(l, p));
    mainBend = null;
    this.mainBendID = mainBendID;
    incidentBend = null;
    this.incidentBendID = incidentBendID;
    reliefWidth = null;
  } 
    
  /**
   * Receives the bends themselves, so the width is computed at once; b1 and b2 must not be null.
   */
  public CornerRelief(String n, Parser p, BendReliefPartOp brfo, List<BendLinePartOp> blpoList, BendLine b1, BendLine b2, String k, String depth) throws BadFormulaException {
    super(n, p, brfo, blpoList);
    mainBend = b1;
    mainBendID = b1.getID();
    incidentBend = b2;
    incidentBendID = b2.getID();
    initReliefSize(new Value(k, p));
    initMinimumRemnant(new Value(depth, p));
    reliefWidth = Math.max(b1.getBendAllowance(), b2.getBendAllowance()) + this.reliefSize.getVal();
  }

  public CornerRelief(String name, Parser p, BendLine b1, BendLine b2, String k, String depth) throws BadFormulaException {
    super(name, p);
    this.mainBend = b1;
    mainBendID = b1.getID();
    this.incidentBend = b2;
    incidentBendID = b2.getID();
    initReliefSize(new Value(k, p));
    initMinimumRemnant(new Value(depth, p));
    reliefWidth = Math.max(b1.getBendAllowance(), b2.getBendAllowance()) + this.reliefSize.getVal();    
  }  

  /**
   * The relief size defaults to twice the main bend's thickness. With thickness 1 and allowances
   * 1.6 and 1.7, the width is 1.7 + 2 = 3.7.
   */
  public CornerRelief(Parser p, BendReliefPartOp r, List<BendLinePartOp> b, BendLine b1, BendLine b2, double depth) {
    super("CornerRelief", p, r, b);
    mainBend = b1;
    mainBendID = b1.getID();
    incidentBend = b2;
    incidentBendID = b2.getID();
    this.initReliefSize(new Value(2 * b1.getThickness().getVal(), p));
    this.initMinimumRemnant(new Value(depth, p));
    reliefWidth = Math.max(b1.getBendAllowance(), b2.getBendAllowance()) + this.reliefSize.getVal();
  }
  
  /**
   * Reading the source through its getters resolves its bends from their IDs before they are
   * copied. Each bend is copied with copy() when present and left null otherwise.
   */
  public CornerRelief(CornerRelief cornerRelief) {
    super(cornerRelief);
    this.initReliefSize(new Value(cornerRelief.getReliefSize()));
    mainBendID = cornerRelief.getMainBendID();
    mainBend = (cornerRelief.getMainBend() == null ?  cornerRelief.getMainBend(): cornerRelief.getMainBend().copy());
    incidentBendID = cornerRelief.getIncidentBendID();
    incidentBend = (cornerRelief.getIncidentBend() == null ?  cornerRelief.getIncidentBend(): cornerRelief.getIncidentBend().copy());
    this.initMinimumRemnant(new Value(cornerRelief.getMinimumRemnant()));
  } 

  /**
   * Looks up both bends by ID as PathBends in the parent's assembly. If the assembly or either
   * bend is absent, it returns null. "square" builds a SquareCornerRelief from the attribute
   * strings, and "round" builds a bare RoundCornerRelief that only the import helper fills. Any
   * other shape is logged and gives null. On a bad formula it returns whatever was assigned before
   * the failure.
   */
  public static CornerRelief importPD(Thing2D parent, Element elem, Parser p) {
    CornerRelief sr = null;
    try {
      String mainBendID = elem.getAttribute("mainBend");
      String incidentBendID = elem.getAttribute("incidentBend");
      String minimumRemnant = elem.getAttribute("minimumRemnant");
      // The "reliefShape" attribute chooses the subclass.
      String reliefShape = elem.getAttribute("reliefShape");
      String reliefSize = elem.getAttribute("reliefSize");

      Optional<Assembly> assembly = parent.getParentAssembly();
      if (assembly.isPresent()){
        Optional i = ThingByIDRetriever.getThingByID(assembly.get(),new DesignerID(mainBendID),PathBend.class);
        Optional j = ThingByIDRetriever.getThingByID(assembly.get(),new DesignerID(incidentBendID),PathBend.class);

        if (i.isPresent() && j.isPresent()){
          BendLine b1 = ((PathBend) i.get()).getBendLine();
          BendLine b2 = ((PathBend) j.get()).getBendLine();

          if (reliefShape.equalsIgnoreCase("square")) {
            sr = new SquareCornerRelief("CornerRelief", p, b1, b2, reliefSize, minimumRemnant);
          } else if (reliefShape.equalsIgnoreCase("round")) {
            sr = new RoundCornerRelief();
          } else {
            Logger.getInstance().addEntry("silly", "reliefShape is NONE");
          }
          // An unknown shape leaves no relief, so there is nothing to set up.
          if (sr != null) {
            PathObjectFactory.importHelper(sr, elem, p);        
          }
        }
      }
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("silly", "could not import StandardRelief");
      Logger.getInstance().addEntry("silly", ex.getMessage());
    }
    return sr;
  }

  /**
   * Unlike importPD, this passes only the bend IDs and the part's bend line part ops, so the bends
   * are resolved lazily. It also accepts "triangular". Every key must be present, since toString
   * on a missing entry throws NullPointerException.
   */
  public static CornerRelief importYAML(Part parent, Map<String, Object> attrMap) {
    CornerRelief cornerRelief = null;
    try {
      String mainBendID = attrMap.get("mainBend").toString();
      String incidentBendID = attrMap.get("incidentBend").toString();
      String reliefShape = attrMap.get("reliefShape").toString();
      String reliefSize = attrMap.get("reliefSize").toString();
      String minimumRemnant = attrMap.get("minimumRemnant").toString();

      Parser p = parent.getParser();
      List<BendLinePartOp> blops = parent.getBendLinePartOps();

      if (reliefShape.equalsIgnoreCase("square")){
        cornerRelief = new SquareCornerRelief("CornerRelief", p, (BendReliefPartOp) null, blops, reliefSize, minimumRemnant, mainBendID, incidentBendID);        
      } else if (reliefShape.equalsIgnoreCase("round")){
        cornerRelief = new RoundCornerRelief();
      } else if (reliefShape.equalsIgnoreCase("triangular")){
        cornerRelief = new TriangularCornerRelief("CornerRelief", p, (BendReliefPartOp) null, blops, reliefSize, minimumRemnant, mainBendID, incidentBendID);
      } else {
        Logger.getInstance().addEntry("silly", "reliefShape is NONE");        
      }     
      
      // An unknown shape leaves no relief, so there is nothing to set up.
      if (cornerRelief != null) {
        PathObject.importHelperYAML(cornerRelief, attrMap, parent.getParser());
      }
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "failed import " + attrMap);
      Logger.getInstance().addEntry("minor", ex.getMessage());      
    }
    return cornerRelief;
  }

  /**
   * Finds the two bend lines of the part that intersect at the attach2D, in the
   * coordinates of the root face, and stores them as mainBend and incidentBend.
   *
   * @param p the part whose bends are searched
   */
  @Override
  public void update(Part p) {
    
    // The root face is the initial face of the part reached through the attach point's parent
    // chain, or null without such a part. Every bend end is converted into its coordinates.
    ThickFace rootFace = this.getAttach2D().getParent().getParentFace().getParentPart()
        .map(Thing3D::getInitialFace).orElse(null); // need to convert things into its coordinate system
    double[] attach2DInRootCoords = this.getAttach2D().getDLocation(); // all vectors will be in Object Coords
    // Widened to three components with z 0 so it has the same form as the converted bend ends.
    attach2DInRootCoords = new double[]{attach2DInRootCoords[0], attach2DInRootCoords[1], 0};    
    // Both bends are cleared first, so if no crossing pair is found they stay null while the IDs
    // keep their old values.
    mainBend = null;
    incidentBend = null;

    List<PathBend> pbList = ThingExplorer.getBends(p);
    // Each pair is tested once, because j starts after i. Bends already marked processed are
    // skipped, and a match marks both bends, so a claimed pair is not matched again.
    for (int i = 0; i < pbList.size(); i++) {
      //find the two PathBends, store them in mainBend and incidentBend
      PathBend pBI = pbList.get(i);
      if (!pBI.isProcessed()) {
        // All bend ends are converted as FLAT connections.
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        // get the location of the given PathBend
        LineSegmentAbsolute bLC_i = pBI.getBendLine().getCenterLine().copy(); // bLC_i is a local path

        double[] bLC_i_s = bLC_i.getStart();
        // Padded with z 0 for the coordinate transformer; only x and y are written back into the
        // copied segment.
        bLC_i_s = new double[]{bLC_i_s[0], bLC_i_s[1], 0};

        bLC_i_s = pBI.getCoordinateTransformerD().getLocationRelativeTo(bLC_i_s, rootFace, connectionType);

        double[] bLC_i_e = bLC_i.getEnd();
        bLC_i_e = new double[]{bLC_i_e[0], bLC_i_e[1], 0};
        bLC_i_e = pBI.getCoordinateTransformerD().getLocationRelativeTo(bLC_i_e, rootFace, connectionType);

        bLC_i.setStart(new double[]{bLC_i_s[0], bLC_i_s[1]});
        bLC_i.setEnd(new double[]{bLC_i_e[0], bLC_i_e[1]});

        InfiniteLine infiniteLine_i = new InfiniteLine(bLC_i);

        // check this PathBend against the other PathBends
        for (int j = i + 1; j < pbList.size(); j++) {
          //find the two PathBends, store them in mainBend and incidentBend
          PathBend pBJ = pbList.get(j);
          if (!pBJ.isProcessed()) {
            // get the location of the given PathBend
            LineSegmentAbsolute bLC_j = pBJ.getBendLine().getCenterLine().copy(); // bLC_j is a local path

            double[] bLC_j_s = bLC_j.getStart();
            bLC_j_s = new double[]{bLC_j_s[0], bLC_j_s[1], 0};

            bLC_j_s = pBJ.getCoordinateTransformerD().getLocationRelativeTo(bLC_j_s, rootFace, connectionType);

            double[] bLC_j_e = bLC_j.getEnd();
            bLC_j_e = new double[]{bLC_j_e[0], bLC_j_e[1], 0};
            bLC_j_e = pBJ.getCoordinateTransformerD().getLocationRelativeTo(bLC_j_e, rootFace, connectionType);

            // Only tested further when both converted j ends have three components.
            if (bLC_j_s.length == 3 && bLC_j_e.length == 3) {
              bLC_j.setStart(new double[]{bLC_j_s[0], bLC_j_s[1]});
              bLC_j.setEnd(new double[]{bLC_j_e[0], bLC_j_e[1]});

              InfiniteLine infiniteLine_j = new InfiniteLine(bLC_j);

              List<double[]> tempPoints = infiniteLine_i.findIntersections(infiniteLine_j);
              // A non-intersecting pair, such as parallel bends, is skipped and the search goes on.
              if (tempPoints.isEmpty()) {
                Logger.getInstance().addEntry("silly", this.getName() + "'s mainBend and incidentBend do not intersect.");
                continue;
              }

              // Only the first intersection point is compared with the attach point. The bend
              // earlier in the list becomes mainBend and the later one incidentBend.
              double[] tempPoint = tempPoints.get(0);
              if (VecMath.equal2D(attach2DInRootCoords, tempPoint)) {
                //found the mainBend and incidentBend!
                pBI.setProcessed(true);
                pBJ.setProcessed(true);
                mainBend = pBI.getBendLine();
                mainBendID = pBI.getBendLine().getID();
                // Sets each bend as the child of its own attach point.
                mainBend.getAttach2D().setChild(mainBend); // confirm the relationship
                incidentBend = pBJ.getBendLine();
                incidentBendID = pBJ.getBendLine().getID();
                incidentBend.getAttach2D().setChild(incidentBend); // confirm the relationship

                // Returns at the first match, so other pairs crossing at the same point stay
                // unprocessed.
                return;
              }
            }
          }
        }// end of double for
      }
    }
  }

  /**
   * Builds this relief's area in part coordinates from the flats of face f. It then removes every
   * cut or bend relief face operation whose area overlaps that area, and keeps operations of other
   * kinds. The loop runs from the last index down, so removing an operation does not shift the
   * indices still to visit.
   */
  public void checkForIntersectingReliefs(ThickFace f) {
    Area partSolid = AreaFactory.makeArea(PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(this, f.getFlats(), Connectable.CONNECTION_TYPE.FLAT));
    
    int fOSize = f.getFaceOpsManager().size();
    for (int i = fOSize - 1; i >= 0 ; i--) {  // iterate this loop in reverse
      FaceOperation fOp = f.getFaceOpsManager().get(i);    
      Area partSolidDeletingMe = null; 
      
      if (fOp instanceof CutFaceOperation) {
        PathObject pO = (PathObject) ((CutFaceOperation) fOp).getSubject();
        partSolidDeletingMe = AreaFactory.makeArea(PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(pO, f.getFlats(), Connectable.CONNECTION_TYPE.FLAT));          
      } else if (fOp instanceof BendReliefFaceOp) {
        BendRelief bR = ((BendReliefFaceOp) fOp).getSubject();
        partSolidDeletingMe = AreaFactory.makeArea(PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(bR, f.getFlats(), Connectable.CONNECTION_TYPE.FLAT));          
      }
      if (partSolidDeletingMe != null) {
        partSolidDeletingMe.intersect(partSolid);             
      
        if (partSolidDeletingMe.isEmpty()) {
          // no problem - keep forging ahead
        } else {
          f.removeFaceOperation(fOp);          
        }
      }
    }
  }
  
  @Override
  public CornerRelief clone() throws CloneNotSupportedException {
    // Replaces the references shared by super.clone with new Value objects and with bend copies
    // made by copyWithAttach2D. initReliefSize registers the clone as the listener on its own size
    // value.
    CornerRelief cornerReliefClone = (CornerRelief) super.clone();
    this.cloneAttributes(cornerReliefClone);
    if (reliefSize != null) {
      cornerReliefClone.initReliefSize(reliefSize.clone());
    }
    if (reliefWidth != null) {
      cornerReliefClone.setReliefWidth(reliefWidth);
    }
    if (mainBend != null) {
      cornerReliefClone.setMainBend(mainBend.copyWithAttach2D());
    }
    if (mainBendID != null) {
      cornerReliefClone.setMainBendID(mainBendID);
    }    
    if (incidentBend != null) {
      cornerReliefClone.setIncidentBend(incidentBend.copyWithAttach2D());
    }
    if (incidentBendID != null) {
      cornerReliefClone.setIncidentBendID(incidentBendID);
    } 
    if (minimumRemnant != null) {
      cornerReliefClone.initMinimumRemnant( new Value(minimumRemnant) );
    }    
    return cornerReliefClone;
  }  
  
  @Override
  public CornerRelief backUpClone() throws CloneNotSupportedException {
    CornerRelief cornerReliefClone = (CornerRelief) super.backUpClone();
    this.cloneAttributes(cornerReliefClone);
    return cornerReliefClone;
  }  
  
  /**
   * Copies only non-null attributes, so a null field in this relief leaves whatever the clone
   * already holds.
   */
  private void cloneAttributes(CornerRelief cornerReliefClone) {
    if (reliefSize != null) {
      cornerReliefClone.initReliefSize( new Value(reliefSize) );
    }
    if (reliefWidth != null) {
      cornerReliefClone.setReliefWidth(reliefWidth);
    }
    if (mainBend != null) {
      cornerReliefClone.setMainBend(mainBend.copyWithAttach2D());
    }
    if (mainBendID != null) {
      cornerReliefClone.setMainBendID(mainBendID);
    }    
    if (incidentBend != null) {
      cornerReliefClone.setIncidentBend(incidentBend.copyWithAttach2D());
    }
    if (incidentBendID != null) {
      cornerReliefClone.setIncidentBendID(incidentBendID);
    } 
    if (minimumRemnant != null) {
      cornerReliefClone.initMinimumRemnant( new Value(minimumRemnant) );
    }    
  }
  
  @Override
  public void unClone(Object clonedObject){
    super.unClone(clonedObject);
    assert clonedObject instanceof CornerRelief: "Trying to unclone a CornerRelief from a non-CornerRelief";
    CornerRelief cRClone = (CornerRelief)clonedObject;
    this.mainBend = cRClone.getMainBend();
    this.mainBendID = cRClone.getMainBendID();
    this.incidentBend = cRClone.getIncidentBend();
    this.incidentBendID = cRClone.getIncidentBendID();
    this.setReliefSize( cRClone.getReliefSize());
    this.reliefWidth = cRClone.getReliefWidth();
    this.setMinimumRemnant(cRClone.getMinimumRemnant());
  }  
}
