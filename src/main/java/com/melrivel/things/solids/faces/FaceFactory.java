/*
 * Builds flat faces that are ready to use: rectangular faces from a width and length, and path
 * faces from a composite profile. Each builder binds the face to a parser and gives it a new view
 * transform on that parser. It then builds the face's profile, syncs its flats and makes it
 * pickable. The WithAssembly and WithPart variants also create a surrounding part, and for the
 * WithAssembly ones an assembly, with fixed metal info and a template KFactor parameter. They
 * attach the face with absolute placements so that it shares a parser with the objects above it.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

public class FaceFactory
{
  /**
   * Uses a new parser of its own, so the face's values are not tied to any other object's
   * parameter set.
   */
  public static RectFace buildFace(double width, double length)
  {
    return buildFace(new Parser(), width, length);
  }

  public static RectFace buildFace(Parser parser, double width, double length)
  {
    RectFace face = new RectFace();
    ToViewCoordinateTransform trans = new ToViewCoordinateTransform( parser );

    face.setParser(parser, true);

    // Set values of face parameters
    face.setWidth(new Value(width, parser));
    face.setLength(new Value(length, parser));
    face.setFaceTrans(trans);

    // create the FaceProfile associated with this face.
    face.getProfileComponent().getAdjustedProfile();
    face.syncFlats();
    face.setPickable(true);

    return face;
  }

  public static PathFace buildPathFace(Parser parser, CompositePath profile)
  {
    PathFace face = new PathFace(parser, profile);
    ToViewCoordinateTransform trans = new ToViewCoordinateTransform( parser );

    face.setParser(parser, true);
    face.setFaceTrans(trans);

    // create the FaceProfile associated with this face.
    face.getProfileComponent().getAdjustedProfile();
    face.syncFlats();
    face.setPickable(true);

    return face;
  }

  
  /**
   * Same steps as the parser overload, but the parser comes from the given metal, so the face's
   * values resolve against that metal's parameter set.
   */
  public static RectFace buildFace(MetalInfo metal, double width, double length)
  {
    Parser parser = metal.getParser();
    RectFace face = new RectFace();
    ToViewCoordinateTransform trans = new ToViewCoordinateTransform( parser );

    face.setParser(parser, true);

    // Set values of face parameters
    face.setWidth(new Value(width, parser));
    face.setLength(new Value(length, parser));
    face.setFaceTrans(trans);

    // create the FaceProfile associated with this face.
    face.getProfileComponent().getAdjustedProfile();
    face.syncFlats();
    face.setPickable(true);

    face.getMetal();

    return face;
  }

  /**
   * The part and the face both use the assembly's parser, so the template KFactor added to it is
   * visible to all three objects. An InvalidOperatorException from this setup reaches the caller.
   */
  public static RectFace buildFaceWithAssembly(double width, double length) throws InvalidOperatorException{

        Assembly assembly = new Assembly();
        assembly.setName("New Assembly");
        assembly.updateMetalInfo("18","Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
        Parameter param = new Parameter("KFactor", ".42");
        param.setTemplate(true);
        Parser parser = assembly.getParser();
	parser.getParameterSet().add(param);
	Part part = new Part("part");
        part.setParser(parser, true);
	part.setMetal(assembly.getMetal());
	RectFace face = FaceFactory.buildFace(parser, width, length);
        // These placements link the assembly to the part and the part to the face.
        new AbsolutePlace(assembly, part);
	new AbsolutePlace(part, face);
	return face;
  }

  /**
   * Works like buildFaceWithAssembly but without an assembly: the template KFactor goes into the
   * part's own parser, and the face is built on that parser.
   */
  public static RectFace buildFaceWithPart(double width, double length) throws InvalidOperatorException{

        Part part = new Part("part");
	part.updateMetalInfo("18","Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
	Parameter param = new Parameter("KFactor", ".42");
	param.setTemplate(true);
	part.getParser().getParameterSet().add(param);
        RectFace face = FaceFactory.buildFace(part.getParser(), width, length);
	new AbsolutePlace(part, face);
	return face; 
  }

  /**
   * The face is first built on a new parser and later switched to the assembly's parser. On
   * InvalidOperatorException the entry is logged and the face is still returned, on whichever
   * parser it held when the exception came and possibly without placement.
   */
  public static PathFace buildPathFaceWithAssembly(CompositePath profile){
        Parser parser = new Parser();
        PathFace face = FaceFactory.buildPathFace(parser, profile);

        try
        {
	Assembly assembly = new Assembly();
        assembly.setName("New Assembly");
        assembly.updateMetalInfo("18","Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
        Parameter param = new Parameter("KFactor", ".42");
        param.setTemplate(true);
        parser = assembly.getParser();
	parser.getParameterSet().add(param);
	Part part = new Part("part");
        part.setParser(parser, true);
	part.setMetal(assembly.getMetal());
        // Rebinds the face so its parameters resolve against the same parameter set as the part
        // and the assembly.
        face.setParser(parser, true);
        new AbsolutePlace(assembly, part);
	new AbsolutePlace(part, face);
	} 
        catch (InvalidOperatorException ex)
        {
          Logger.getInstance().addEntry("silly", "message");
        }

	return face;
  }

  /**
   * Follows the same pattern as buildPathFaceWithAssembly without an assembly: the face ends up on
   * the part's parser, and a failure during setup is logged in the same way.
   */
  public static PathFace buildPathFaceWithPart(CompositePath profile){
        Parser parser = new Parser();
        PathFace face = FaceFactory.buildPathFace(parser, profile);
	try
        {
        Part part = new Part("part");
	part.updateMetalInfo("18","Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
	Parameter param = new Parameter("KFactor", ".42");
	param.setTemplate(true);
	part.getParser().getParameterSet().add(param);
        face.setParser(part.getParser(), true);
	new AbsolutePlace(part, face);
	} 
	catch (InvalidOperatorException ex)
	{
    	  Logger.getInstance().addEntry("silly", "message");
        }
	return face;
  }

}
