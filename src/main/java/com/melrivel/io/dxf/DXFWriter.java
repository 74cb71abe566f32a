/*
 * Fills DXF text templates, read line by line from classpath resources, with entity text generated
 * from 2D things, faces, assembly projections and part flat patterns. The result is then written
 * to a file or returned in a DxfFileReturn. Template lines that start with a marker are swapped
 * for generated content such as the entity block, the unit code, projection notes or POS3000
 * material data; every other line is copied and ended with el. Entity text comes either from an
 * injected IThing2DDxfExporter or from BuildDXFEntityStringVisitor, driven by a DXFOptions that
 * each method configures before the visitor runs. File writers report failure by logging and
 * returning false or a creation warning, so an IOException never reaches the caller.
 */
package com.melrivel.io.dxf;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.io.dxf.objects.DXFUnit;
import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.visitors.BuildDXFEntityStringVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

public class DXFWriter {


	static int units;
	static java.util.List boundingBox = new ArrayList();
	/**
	 * Line ending appended after every copied template line and after generated header pairs. It
	 * is public and not final, so reassigning it changes the output of every method here.
	 */
	public static String el = Constants.eol;

	/**
	 * Builds an in-memory DXF from blank.dxf by splitting the template at the entities marker and
	 * inserting the exporter's text there. No units marker is handled here, so this template's
	 * lines are copied unchanged apart from the marker.
	 */
	public static String makeDXF(Thing2D t) {
		boolean before = true;
		StringBuilder beforeText = new StringBuilder();
		StringBuilder afterText = new StringBuilder();

		// The absolute path makes the lookup start at the classpath root, so the class of t only
		// supplies the class loader.
		InputStream fis = t.getClass().getResourceAsStream("/com/melrivel/io/dxf/blank.dxf");
		Scanner scanner = new Scanner(fis);
		try {
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// The marker test runs before the before flag is checked, so the marker line
				// itself is never copied. Any later marker line is also dropped instead of landing
				// in afterText.
				if ( line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
					before = false;
				}
				else if (before) {
					beforeText.append(line).append(el);
				} else {
					afterText.append(line).append(el);
				}
			}
		} finally {
			scanner.close();
		}
		// The exporter's output goes after the template head; appending afterText next restores
		// the template order around it.
		beforeText.append(Guicer.make(IThing2DDxfExporter.class).buildFor(t));
		beforeText.append(afterText.toString());
		return(beforeText.toString());
	}

	public static boolean WriteDXF(Thing2D t, String fileName) {
		return(WriteDXF(t, new File(fileName)));
	}
	
	/**
	 * A null thing is logged and returns false without the file being touched. Only IOException is
	 * caught; success becomes true only after the whole template has been copied.
	 */
	public static boolean WriteDXF(Thing2D t, File dxfFile) {
		boolean success = false;
		if (t == null) {
			Logger.getInstance().addEntry("minor", "null object being written: " + dxfFile);
		} else {
			try {
				if (!dxfFile.exists()) {
					dxfFile.createNewFile();
				} 

				// Entity text is built before the FileWriter opens, and opening it truncates the
				// file, so an existing file keeps its content until there is text to write.
				String dxfEntity = Guicer.make(IThing2DDxfExporter.class).buildFor(t);
				
				BufferedWriter out = new BufferedWriter(new FileWriter(dxfFile));

				InputStream fis = t.getClass().getResourceAsStream("/com/melrivel/io/dxf/solidworks_blank.dxf");
				Scanner scanner = new Scanner(fis);

				try {
					
					while(scanner.hasNextLine()){
						String line = scanner.nextLine();
						if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
							out.write(dxfEntity);
						} else
						if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
							StringBuilder unitBuilder = new StringBuilder();
							unitBuilder.append("  ");
							unitBuilder.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
							unitBuilder.append(el);
							unitBuilder.append(el);
							out.write(unitBuilder.toString());
						} else {
							out.write(line);
							out.write(el);
						}
					}
					success = true;
					
				} finally {
					scanner.close();
				}
				out.close();
			} catch ( java.io.IOException ex ) {
						Logger.getInstance().addEntry("minor","failed to write dxf file");
			}
		}
		return(success);
	}

	/**
	 * Emits the $EXTMIN header variable as group code/value pairs: 9 for the name, 10 and 20 for
	 * the minimum x and y of the thing's rectangular bounds, and 30 for a fixed z of 0.0.
	 * Locale.ROOT keeps '.' as the decimal separator whatever the default locale is. %f gives six
	 * decimals, so a minimum x of 2.5 is written as 2.500000.
	 */
	public static String getEXTMIN(Thing2D t) {
		Rectangle2D.Double r = t.getRectBounds();

		return(String.format(Locale.ROOT,
		        "  9"+el+
				"$EXTMIN"+el+
				" 10"+el+
				"%f"+el+
				" 20"+el+
				"%f"+el+
				" 30"+el+
				"0.0"+el
				,r.getMinX(), r.getMinY()));
	}
	
	/**
	 * Same layout as getEXTMIN, but fills in the maximum corner of the bounds. For bounds from
	 * (0,0) to (12,4) it writes 12.000000 and 4.000000.
	 */
	public static String getEXTMAX(Thing2D t) {
		Rectangle2D.Double r = t.getRectBounds();

		return(String.format(Locale.ROOT,
				"  9"+el+
				"$EXTMAX"+el+
				" 10"+el+
				"%f"+el+
				" 20"+el+
				"%f"+el+
				" 30"+el+
				"0.0"+el
				,r.getMaxX(), r.getMaxY()));
	}


	/**
	 * The visitor turns the face into entity text using the caller's options before the file is
	 * opened. The template handling then matches WriteDXF.
	 */
	public static boolean writeFaceToDxf(ThickFace face, File dxfFile,DXFOptions opts) {
		boolean success = false;
		
		StringBuilder sb = BuildDXFEntityStringVisitor.performOn(face, opts);
		try {
			if (!dxfFile.exists()) {
				dxfFile.createNewFile();
			}

			BufferedWriter out = new BufferedWriter(new FileWriter(dxfFile));
			
			InputStream fis = face.getClass().getResourceAsStream("/com/melrivel/io/dxf/solidworks_blank.dxf");
			Scanner scanner = new Scanner(fis);

			try {
				while(scanner.hasNextLine()){
					String line = scanner.nextLine();
					if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
						out.write(sb.toString());
					} else
						if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
							StringBuilder unitBuilder = new StringBuilder();
							unitBuilder.append("  ");
							unitBuilder.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
							unitBuilder.append(el);
							unitBuilder.append(el);
							out.write(unitBuilder.toString());
						} else {
							out.write(line);
							out.write(el);
						}
				}
				success = true;
			} finally {
				scanner.close();
			}
			out.close();
		} catch ( java.io.IOException ex ) {
			Logger.getInstance().addEntry("minor","failed to write dxf file");
		}
		return(success);

	}

	/**
	 * Projects the assembly with the show-real-only draw options and fills blank_3rdAngle.dxf,
	 * which carries note, material and dimension markers as well as the entity and unit markers.
	 * It returns true unless an IOException occurs.
	 */
	public static boolean write3rdAngleDXF(Assembly assembly, File dxfFile,IStatusCollector statusCollector) {
		StringBuilder sb = new DXFFaceProjection(assembly,LayerDrawOptions.getShowRealOnlyDrawOptions(), statusCollector).getDXFEntity();
		try {
			if (!dxfFile.exists()) {
				dxfFile.createNewFile();
			}

			BufferedWriter out = new BufferedWriter(new FileWriter(dxfFile));

			InputStream fis = assembly.getClass().getResourceAsStream("/com/melrivel/io/dxf/blank_3rdAngle.dxf");
			Scanner scanner = new Scanner(fis);
			// The bounds and the last parameter subset are read once, before the loop, and shared
			// by the note position, height, width and depth markers.
			BoundaryComponent3D bc = assembly.getBoundaryComponent().get();
			Bounds3D b = bc.get3DBounds();
			ParameterSet paramterSet = assembly.getParser().getLastParameterSubSet();
			try {
				while(scanner.hasNextLine()){
					String line = scanner.nextLine();
					if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
						out.write(sb.toString());
					} else
						if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
							StringBuilder unitBuilder = new StringBuilder();
							// This template takes five spaces before the unit code and a single
							// line ending, unlike the two spaces and two line endings used with
							// solidworks_blank.dxf.
							unitBuilder.append("     ");
							unitBuilder.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
							unitBuilder.append(el);
							out.write(unitBuilder.toString());
						} else

							if (line.startsWith("<<NOTE X POSITION>>")) {

								// The note X position is the bounds' maximum width and the Y
								// position is its negative. A max width of 40 gives 40.0 and -40.0
								// in Double.toString form.
								out.write(Double.toString(b.getMaxWidth()));
								out.write(el);
							} else
								if (line.startsWith("<<NOTE Y POSITION>>")) {

									out.write(Double.toString(-b.getMaxWidth()));
									out.write(el);
								} else
									if (line.startsWith("<<GAGE>>")) {

										// One "name: material" entry per sheet part, each closed
										// by an MTEXT paragraph break, so two parts give A: m1\PB:
										// m2\P with a trailing break. With no sheet parts only the
										// line ending is written.
										StringBuilder metalInfo = new StringBuilder();
										List<Part> part_list = ThingInterrogator.getSheetParts(assembly);
										for (Part part : part_list) {
											metalInfo.append(part.getDisplayName());
											metalInfo.append(": ");
											metalInfo.append(part.getMetal().getBuildSheetMaterialName());
											// DXF MTEXT paragraph break
											metalInfo.append("\\P");
										}

										out.write(metalInfo.toString());
										out.write(el);
									} else 
										if (line.startsWith("<<TEMPLATE NAME>>")) {

											// The template name marker is replaced by the
											// assembly's part number.
											out.write(assembly.getPartnumber());
											out.write(el);
										} else
											if (line.startsWith("<<HEIGHT>>")) {

												// Uses the "Height" parameter when it parses to a
												// number. A NaN result or a BadFormulaException
												// falls back to index 2 of the bounds width vector.
												// For a width vector of [10, 20, 30] with no usable
												// parameter, the line is Height: 30.0.
												try {
													//Do qualityParameters have any parameter called "Height" so we don't have to do a bounds check?
													Double height = paramterSet.parse("Height");
													if (Double.isNaN(height)){
														out.write("Height: " +Double.toString(b.getWidthVector()[2]));
														}
														else {
														out.write("Height: " + Double.toString(height));
													};
													} catch ( BadFormulaException ex ) {
													out.write("Height: " +Double.toString(b.getWidthVector()[2]));

												}
												out.write(el);
											} else
												if (line.startsWith("<<WIDTH>>")) {
												// Same rule as height, with the "Width" parameter
												// and index 0 of the width vector as the fallback.
												try {
													//Do qualityParameters have any parameter called "Width" so we don't have to do a bounds check?
													Double height = paramterSet.parse("Width");
													if (Double.isNaN(height)){	
														out.write("Width: " +Double.toString(b.getWidthVector()[0]));
														}
														else {
														out.write("Width: " + Double.toString(height));
													};
													} catch ( BadFormulaException ex ) {
													out.write("Width: " +Double.toString(b.getWidthVector()[0]));

												}
												out.write(el);
											} else
												if (line.startsWith("<<DEPTH>>")) {

											// Same rule again, with the "Depth" parameter and
											// index 1 of the width vector as the fallback.
											try {
													//Do qualityParameters have any parameter called "Depth" so we don't have to do a bounds check?
													Double height = paramterSet.parse("Depth");
													if (Double.isNaN(height)){
														out.write("Depth: " + Double.toString(b.getWidthVector()[1]));
														}
														else {
														out.write("Depth: " +Double.toString(height));
													};
													} catch ( BadFormulaException ex ) {
													out.write("Depth: "+Double.toString(b.getWidthVector()[1]));

												}
												out.write(el);

												} else {
								// Any line without a recognised marker is copied through
								// unchanged.
								out.write(line);
								out.write(el);
							}
				}
			} finally {
				scanner.close();
			}
			out.close();
		} catch ( java.io.IOException ex ) {
			Logger.getInstance().addEntry("minor","failed to write dxf file");
			return(false);
		}
		return(true);

	}
	
	/**
	 * The export list goes through the two DXFExportUtils steps, in this order, before any
	 * entities are generated. One exporter, configured once with the options and their masking
	 * layer, then appends every thing in list order into a single builder. thing3D is only used to
	 * locate the template resource.
	 */
	public static boolean writeListToDxf(Thing3D thing3D, File dxfFile, List<Thing2D> exportList, DXFOptions opts){
		boolean success = false;
		
		DXFExportUtils.placeThingsOnFace(exportList);
		DXFExportUtils.arrangeThingsToExport(exportList);
		StringBuilder sb = new StringBuilder();
		
		DXFLayer layer = opts.getMaskingLayer();
		IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
		exporter.setDxfOptions(opts); 
        exporter.setDxfLayer(layer);
		exportList.stream().forEachOrdered(t -> exporter.appendTo(t, sb));
		
		try {
			if (!dxfFile.exists()) dxfFile.createNewFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(dxfFile));
			InputStream fis = thing3D.getClass().getResourceAsStream("/com/melrivel/io/dxf/solidworks_blank.dxf");
			Scanner scanner = new Scanner(fis);
			// Success comes from the helper, which returns true only after copying the whole
			// template.
			success = writeDXFUsingStringBuilder(sb, out, scanner);
				
			out.close();
		} catch (IOException ex) {
			Logger.getInstance().addEntry("minor","failed to write dxf file");
		}
		return success;
	}

	/**
	 * Shared template fill for solidworks_blank.dxf, using the same marker rules as WriteDXF. It
	 * closes the scanner but leaves the writer open, so the caller must close out. IOException
	 * propagates to the caller.
	 */
	private static boolean writeDXFUsingStringBuilder(StringBuilder sb, BufferedWriter out, Scanner scanner) throws IOException {
		boolean success = false;
		try {
			while(scanner.hasNextLine()){
				String line = scanner.nextLine();
				if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
					out.write(sb.toString());
				} else
				if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
					StringBuilder unitBuilder = new StringBuilder();
					unitBuilder.append("  ");
					unitBuilder.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
					unitBuilder.append(el);
					unitBuilder.append(el);
					out.write(unitBuilder.toString());
				} else {
					out.write(line);
					out.write(el);
				}
			}
			success = true;
		} finally {
			scanner.close();
		}
		return success;
	}
	
	// for laser sending
	public static com.melrivel.designerAPI.Folder.DxfFileReturn makeLaserFlatDXFString(Part part) {
		// A fresh options object is configured by makeLaserDXFInStringBuilder, and the warnings it
		// collects are returned alongside the text.
		DXFOptions opts = new DXFOptions();
		com.melrivel.designerAPI.Folder.DxfFileReturn dxfFileReturn = new com.melrivel.designerAPI.Folder.DxfFileReturn();
		
	  	StringBuilder sb = makeLaserDXFInStringBuilder(opts, part);
		
		// put resulting string builder content into the dxf template
		StringBuilder sb2 = new StringBuilder();
		// The template is filled into a StringBuilder rather than a file, with the same marker
		// handling as the file writers.
		InputStream fis = part.getClass().getResourceAsStream("/com/melrivel/io/dxf/solidworks_blank.dxf"); 
		Scanner scanner = new Scanner(fis);
		try {
			while(scanner.hasNextLine()){
				String line = scanner.nextLine();
				if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
					sb2.append(sb.toString());
				} else
					if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
						sb2.append("  ");
						sb2.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
						sb2.append(el);
						sb2.append(el);
					} else {
						sb2.append(line);
						sb2.append(el);
					}
			}
		} finally {
			scanner.close();
		}
		
		// The result map has exactly one entry: the key is the complete DXF text and the value is
		// the warnings list from the options.
		java.util.Map<String, java.util.List<DXFCreationWarnings>> dxfFileInfo = new HashMap<String, List<DXFCreationWarnings>>();
		dxfFileInfo.put(sb2.toString(),opts.getCreationWarnings());
		dxfFileReturn.setDxfFileInfo(dxfFileInfo);
		dxfFileReturn.setDxfFileType(el);
				
		return dxfFileReturn;
	}
	
	/**
	 * Generates the laser flat pattern and writes it into solidworks_blank.dxf. On an IOException
	 * it logs, prints the stack trace and adds a warning naming the part. Warnings from entity
	 * generation are returned either way.
	 */
	public static java.util.List<DXFCreationWarnings> writeLaserFlatDXF(Part part, File dxfFile) {
		DXFOptions opts = new DXFOptions();
	  	StringBuilder sb = makeLaserDXFInStringBuilder(opts, part);
		try {
			if (!dxfFile.exists()) dxfFile.createNewFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(dxfFile));
			InputStream fis = part.getClass().getResourceAsStream("/com/melrivel/io/dxf/solidworks_blank.dxf"); 
			Scanner scanner = new Scanner(fis);
			try {
				while(scanner.hasNextLine()){
					String line = scanner.nextLine();
					if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
						out.write(sb.toString());
					} else
					if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
						StringBuilder unitBuilder = new StringBuilder();
						unitBuilder.append("  ");
						unitBuilder.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
						unitBuilder.append(el);
						unitBuilder.append(el);
						out.write(unitBuilder.toString());
					} else {
						out.write(line);
						out.write(el);
					}
				}
			} finally {
				scanner.close();
			}
			out.flush();
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			Logger.getInstance().addEntry("minor","failed to write dxf file");
			opts.addCreationWarning(new DXFCreationWarnings("Failed to write Laser DXF file for " +part.getDisplayName()+". Write privileges may be locked by another program (e.g. DraftSight)",null));
		}
		return opts.getCreationWarnings();
	}
	
	/**
	 * Both cutouts and the outer outline go to the single white continuous layer "0", and bend
	 * lines get no layer. The offset is zero, templates are exported and coordinates are not
	 * absolute. The root is set on the options before the visitor runs over the part's flat
	 * pattern.
	 */
	private static StringBuilder makeLaserDXFInStringBuilder(DXFOptions opts, Part part) {
		DXFLayer defaultLayer = new DXFLayer();
		defaultLayer.setName("0");
		defaultLayer.setLineType("Continuous");
		defaultLayer.setPenColor(Color.white);
		DXFLayerTable table = new DXFLayerTable();
		table.addLayer(defaultLayer.getName(), defaultLayer);
		
		StringBuilder layerSB = new StringBuilder();
		table.buildDXFTableString(layerSB);
		
		opts.setFolderBendsLayer(null);
		opts.setCutoutLayer(defaultLayer);
		opts.setOuterLayer(defaultLayer);
		opts.setOffset(new double[]{0,0,0});
		opts.setExportTemplates(true);
		// with laser we want the face zero to always be oriented up
		// so we'll need to export it mirrored for the top/good side
		// and normal for the bottom/bad side.
		opts.setFlipZ(!part.isBadSideBottom());
		// Both flags follow the same value. With the bad side at the bottom, flipZ and
		// exportingBottom are both false; otherwise both are true.
		opts.setExportingBottom(!part.isBadSideBottom());
		opts.setUseAbsoluteCoords(false);
		
		FlatpatternThing2D flatpattern = part.getFlatpattern();
		opts.setRootThing2D(flatpattern);
		StringBuilder sb = BuildDXFEntityStringVisitor.performOn(flatpattern, opts);
		
		return sb;
	}

	/**
	 * Sets flipZ to the opposite of isBadSideBottom and exportingBottom to its value. A bad side
	 * at the bottom therefore gives flipZ false and exportingBottom true.
	 */
	public static com.melrivel.designerAPI.Folder.DxfFileReturn makeRouterFlatDXFStringGoodSide(Part part) {
		DXFOptions opts = new DXFOptions();

		opts.setFlipZ(!part.isBadSideBottom());
		opts.setExportingBottom(part.isBadSideBottom());
		
		com.melrivel.designerAPI.Folder.DxfFileReturn dxfFileReturn = makeRouterFlatDXFString(opts,part);
		return dxfFileReturn;
	}
	
	/**
	 * The mirror of the good-side settings: flipZ takes isBadSideBottom and exportingBottom takes
	 * its opposite. A bad side at the bottom gives flipZ true and exportingBottom false.
	 */
	public static com.melrivel.designerAPI.Folder.DxfFileReturn makeRouterFlatDXFStringBadSide(Part part) {
		DXFOptions opts = new DXFOptions();

		opts.setFlipZ(part.isBadSideBottom());
		opts.setExportingBottom(!part.isBadSideBottom());
		com.melrivel.designerAPI.Folder.DxfFileReturn dxfFileReturn = makeRouterFlatDXFString(opts,part);
		return dxfFileReturn;
	}

	/**
	 * Both flags take the opposite of isBadSideBottom, which matches the laser export settings.
	 */
	public static com.melrivel.designerAPI.Folder.DxfFileReturn makeRouterFlatDXFStringCurrentView(Part part) {
		DXFOptions opts = new DXFOptions();

		opts.setFlipZ(!part.isBadSideBottom());
		opts.setExportingBottom(!part.isBadSideBottom());
		com.melrivel.designerAPI.Folder.DxfFileReturn dxfFileReturn = makeRouterFlatDXFString(opts,part);
		return dxfFileReturn;
	}
	
	/**
	 * Turns on pockets, builds router entities with the caller's flip settings and fills
	 * solidworks_blank.dxf in memory. It returns a single-entry map from the DXF text to the
	 * option warnings.
	 */
	public static com.melrivel.designerAPI.Folder.DxfFileReturn makeRouterFlatDXFString(DXFOptions opts, Part part) {
		opts.getFaceOptions().setIncludePockets(true);

		com.melrivel.designerAPI.Folder.DxfFileReturn dxfFileReturn = new com.melrivel.designerAPI.Folder.DxfFileReturn();

		StringBuilder sb = makeRouterDXFInStringBuilder(opts, part);

		// put resulting string builder content into the dxf template
		StringBuilder sb2 = new StringBuilder();
		InputStream fis = part.getClass().getResourceAsStream("/com/melrivel/io/dxf/solidworks_blank.dxf"); 
		Scanner scanner = new Scanner(fis);
		try {
			while(scanner.hasNextLine()){
				String line = scanner.nextLine();
				if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
					sb2.append(sb.toString());
				} else
					if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
						sb2.append("  ");
						sb2.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
						sb2.append(el);
						sb2.append(el);
					} else {
						sb2.append(line);
						sb2.append(el);
					}
			}
		} finally {
			scanner.close();
		}
		
		java.util.Map<String, java.util.List<DXFCreationWarnings>> dxfFileInfo = new HashMap<String, List<DXFCreationWarnings>>();
		dxfFileInfo.put(sb2.toString(),opts.getCreationWarnings());
		dxfFileReturn.setDxfFileInfo(dxfFileInfo);
		dxfFileReturn.setDxfFileType(el);
				
		return dxfFileReturn;

	}
	
	/**
	 * Both flags take the opposite of isBadSideBottom, unlike makeRouterFlatDXFStringGoodSide,
	 * which sets exportingBottom to isBadSideBottom itself.
	 */
	public static java.util.List<DXFCreationWarnings> writeRouterFlatDXFGoodSide(Part part, File dxfFile) {
		DXFOptions opts = new DXFOptions();
		opts.setFlipZ(!part.isBadSideBottom());
		opts.setExportingBottom(!part.isBadSideBottom());
		return writeRouterFlatDXF(opts,part, dxfFile);
	}

	/**
	 * Both flags take isBadSideBottom directly, so a bad side at the bottom gives flipZ true and
	 * exportingBottom true.
	 */
	public static java.util.List<DXFCreationWarnings> writeRouterFlatDXFBadSide(Part part, File dxfFile) {
		DXFOptions opts = new DXFOptions();
		opts.setFlipZ(part.isBadSideBottom());
		opts.setExportingBottom(part.isBadSideBottom());
		return writeRouterFlatDXF(opts,part, dxfFile);
	}

	/**
	 * The caller's options are changed by the entity build, and their warnings are returned.
	 * try-with-resources closes the writer and scanner even when a write fails, and any failure
	 * adds a warning naming the part.
	 */
	public static java.util.List<DXFCreationWarnings> writeRouterFlatDXF(DXFOptions opts, Part part, File dxfFile) {
		StringBuilder sb = makeRouterDXFInStringBuilder(opts, part);
		try {
			if (!dxfFile.exists()) dxfFile.createNewFile();
			
			try (BufferedWriter out = new BufferedWriter(new FileWriter(dxfFile))) {
				InputStream fis = part.getClass().getResourceAsStream("/com/melrivel/io/dxf/solidworks_blank.dxf"); 
				try (Scanner scanner = new Scanner(fis)) {
					while(scanner.hasNextLine()){
						String line = scanner.nextLine();
						if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")) {
							out.write(sb.toString());
						} else
						if (line.startsWith("<<REPLACE_WITH_UNITS>>")) {
							StringBuilder unitBuilder = new StringBuilder();
							unitBuilder.append("  ");
							unitBuilder.append(new DXFUnit(Config.Instance().getDisplayUnits()).getUnitCode());
							unitBuilder.append(el);
							unitBuilder.append(el);
							out.write(unitBuilder.toString());
						} else {
							out.write(line);
							out.write(el);
						}
					}
				} 
			}
		} catch ( java.io.IOException ex ) {
			Logger.getInstance().addEntry("minor","failed to write dxf file");
			opts.addCreationWarning(new DXFCreationWarnings("Failed to write Router DXF file for " + part.getDisplayName() + ". Write privileges may be locked by another program (e.g. DraftSight)",null));
		}
		return opts.getCreationWarnings();
	}
	
	/**
	 * Layer, offset and coordinate settings match the laser build, but flipZ and exportingBottom
	 * are left as the caller set them. Pockets are always turned on here, so a caller's earlier
	 * setting does not matter.
	 */
	private static StringBuilder makeRouterDXFInStringBuilder(DXFOptions opts, Part part) {
		opts.getFaceOptions().setIncludePockets(true);
		
		DXFLayer defaultLayer = new DXFLayer();
		defaultLayer.setName("0");
		defaultLayer.setLineType("Continuous");
		defaultLayer.setPenColor(Color.white);
		DXFLayerTable table = new DXFLayerTable();
		
		table.addLayer(defaultLayer.getName(), defaultLayer);
		StringBuilder layerSB = new StringBuilder();
		table.buildDXFTableString(layerSB);
		
		opts.setFolderBendsLayer(null);
		opts.setCutoutLayer(defaultLayer);
		opts.setOuterLayer(defaultLayer);
		opts.setOffset(new double[]{0,0,0});
		opts.setExportTemplates(true);
		
		opts.setUseAbsoluteCoords(false);
		
		FlatpatternThing2D flatpattern = part.getFlatpattern();
		opts.setRootThing2D(flatpattern);
		StringBuilder sb = BuildDXFEntityStringVisitor.performOn(flatpattern, opts);
		
		return sb;
	}

	/**
	 * Builds the file contents in memory first and takes the map's only key as the text. Empty or
	 * null contents become an IOException, so they take the warning path before the file is
	 * created. The warning is added to the same list stored as the map value, which is why the
	 * returned list contains it. FileUtils.writeStringToFile without a charset uses the platform
	 * default encoding.
	 */
	public static java.util.List<DXFCreationWarnings> writePOS3000FlatDXF(Part part, File dxfFile) {
		com.melrivel.designerAPI.Folder.DxfFileReturn returnOb = writePOS3000FlatDXF(part);
		try {
			String dxfFileContentsStr = returnOb.getDxfFileInfo().keySet().iterator().next();
			// empty
			if (null == dxfFileContentsStr || dxfFileContentsStr.isEmpty()) throw new java.io.IOException("given dxf contents string was empty");

			if (!dxfFile.exists()) dxfFile.createNewFile();
			
			FileUtils.writeStringToFile(dxfFile, dxfFileContentsStr);
		} catch (java.io.IOException ex) {
			Logger.getInstance().addEntry("minor", "failed to write dxf file");
			java.util.List<DXFCreationWarnings> dxfCreationWarnings = (List<DXFCreationWarnings>) ((Map.Entry) returnOb.getDxfFileInfo().entrySet().iterator().next()).getValue();
			dxfCreationWarnings.add(new DXFCreationWarnings("Failed to write Folder DXF file for " + part.getDisplayName()+ ". Write privileges may be locked by another program (e.g. DraftSight)", null));
		}
		return (List<DXFCreationWarnings>) ((Map.Entry) returnOb.getDxfFileInfo().entrySet().iterator().next()).getValue();
	}
	
	/**
	 * Uses three layers: outlines in white on "Outline", cutouts in red on "InnerOutlines", and
	 * bends in green with CENTERX2 on "BendingLines". flipZ is fixed at false and exportingBottom
	 * is left at its default. Material extended data and entities replace their two markers in
	 * pos3000_blank.dxf. Neither replacement adds an extra line ending, because both texts already
	 * end with one.
	 */
	public static com.melrivel.designerAPI.Folder.DxfFileReturn writePOS3000FlatDXF(Part part) {
	    com.melrivel.designerAPI.Folder.DxfFileReturn dxfFileReturn = new com.melrivel.designerAPI.Folder.DxfFileReturn();
		
		DXFLayer outlineLayer = new DXFLayer();
		outlineLayer.setName("Outline");
		outlineLayer.setLineType("Continuous");
		outlineLayer.setPenColor(Color.white);

		java.util.List<String> datas = new ArrayList<>();
		// For material names A and B this gives MaterialId=Material(A,B). The thickness is
		// appended by string concatenation.
		datas.add("MaterialId=Material("+part.getMetal().getPOS3000MaterialName()+","+part.getMetal().getPOS3000MaterialSecondaryName()+")");
		datas.add("Thickness="+part.getMetal().getThickness());
		String materialData = CreatePOS3000ExtendedData("POS3000_V3_PRODUCT", datas);

		DXFLayer cutoutLayer = new DXFLayer();
		cutoutLayer.setName("InnerOutlines");
		cutoutLayer.setLineType("Continuous");
		cutoutLayer.setPenColor(Color.red);

		DXFLayer bendLayer = new DXFLayer();
		bendLayer.setName("BendingLines");
		bendLayer.setLineType("CENTERX2");
		bendLayer.setPenColor(Color.GREEN);

		DXFLayerTable table = new DXFLayerTable();
		table.addLayer(outlineLayer.getName(), outlineLayer);
		table.addLayer(cutoutLayer.getName(), cutoutLayer);
		table.addLayer(bendLayer.getName(), bendLayer);

		StringBuilder layerSB = new StringBuilder();
		table.buildDXFTableString(layerSB);

		DXFOptions opts = new DXFOptions();
		opts.setFolderBendsLayer(bendLayer);
		opts.setCutoutLayer(cutoutLayer);
		opts.setOuterLayer(outlineLayer);
		opts.setOffset(new double[]{0,0,0});
		opts.setExportTemplates(true);
		opts.setFlipZ(false);

		opts.setUseAbsoluteCoords(false);

		FlatpatternThing2D flatpattern = part.getFlatpattern();
		opts.setRootThing2D(flatpattern);
		StringBuilder sb = BuildDXFEntityStringVisitor.performOn(flatpattern, opts);

		// put resulting string builder content into the dxf template
		StringBuilder strBuilder = new StringBuilder();
		InputStream fis = part.getClass().getResourceAsStream("/com/melrivel/io/dxf/pos3000_blank.dxf"); 
		Scanner scanner = new Scanner(fis);
		try {
			while(scanner.hasNextLine()){
				String line = scanner.nextLine();
				if (line.startsWith("<---- MATERIAL ---->")) {
					strBuilder.append(materialData);
				} else if (line.startsWith("<---- ENTITIES ---->")) {
					strBuilder.append(sb.toString());
				} else {
					strBuilder.append(line);
					strBuilder.append(el);
				}
			}
		} finally {
			scanner.close();
		}
		
		java.util.Map<String, java.util.List<DXFCreationWarnings>> dxfFileInfo = new HashMap<String, List<DXFCreationWarnings>>();
		dxfFileInfo.put(strBuilder.toString(),opts.getCreationWarnings());
		dxfFileReturn.setDxfFileInfo(dxfFileInfo);
		dxfFileReturn.setDxfFileType(el);
				
		return dxfFileReturn;
	}
	
	/**
	 * Builds an extended-data block: group code 1001 with the given name, then group code 1000 and
	 * the text for each data line. Every line ends with el. For name X and lines a and b, the
	 * output is 1001, X, 1000, a, 1000, b. An empty list yields only the two header lines.
	 */
	public static String CreatePOS3000ExtendedData(String dataName, java.util.List<String> dataLines) {
		StringBuilder sb = new StringBuilder("1001");
		sb.append(el);
		sb.append(dataName);
		sb.append(el);
        for(String data : dataLines)
        {
        	sb.append("1000");
        	sb.append(el);
            sb.append(data).append(el);
        }
        return (sb.toString());
    }
}
