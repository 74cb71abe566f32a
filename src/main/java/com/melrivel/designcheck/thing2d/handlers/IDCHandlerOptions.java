/*
 * Table of dialog labels for the interactive design-check handlers: choice constants hold a button
 * label, title constants hold a dialog title, and placement constants hold the ordered array of
 * button labels a dialog offers. Handlers read getPlacementOptions for buttons and toString for
 * titles, and findChoose maps a chosen label back to a constant. Placement arrays are built from
 * choice constants declared above them, which Java has already constructed at that point.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.logger.Logger;

public enum IDCHandlerOptions
{
	/**
	 * Choice constants set only value, so getPlacementOptions returns null for them.
	 */
	OkChoice ("Ok"),
	AcceptChoice ("Accept"),
	RejectChoice ("Reject"),
	NotchChoice  ("Notch"),
	CutFaceChoice ("Accept and Cut Face"),
	DoNotCutFaceChoice ("Accept and Do Not Cut Face"),
	DigitalPrintChoice ("Switch to Digital Print"),
	LeaveAsIs ("Leave As Is"),
	/**
	 * Has the same label as DigitalPrintChoice, so findChoose on that label returns
	 * DigitalPrintChoice, which is declared first.
	 */
	SwitchToDigitalPrint ("Switch to Digital Print"),

	GenericResultTitle ("Usage Suggestion"),
	/**
	 * Array constants set only placementOptions, so toString returns null for them; array order is
	 * button order, here index 0 is "Accept" and 1 is "Reject".
	 */
	AcceptRejectPlacement (new String[]{AcceptChoice.toString(), RejectChoice.toString()}),
	AcceptRejectNotchPlacement(new String[]{AcceptChoice.toString(), RejectChoice.toString(), NotchChoice.toString()}),
	OkPlacement(new String[]{OkChoice.toString()}),
	AcceptPlacement(new String[]{AcceptChoice.toString()}),
	RejectPlacement(new String[]{RejectChoice.toString()}),
	NotchPlacement(new String[]{RejectChoice.toString()}),
	SwitchToDigitalPrintLeaveAsIsPlacemnt(new String[]{DigitalPrintChoice.toString(), LeaveAsIs.toString()}),

	/**
	 * Built with the copy constructor, so it holds the same array object as AcceptRejectPlacement
	 * and takes its null value.
	 */
	DigitalPrintConcentricShapesPlacement(AcceptRejectPlacement),
	DigitalPrintConcentricShapesWarningTitle("Concentric graphic Warning"),
	DigitalPrintConcentricShapesErrorTitle("Concentric graphic Error"),
	
	DigitalPrintOnFaceWithMaskPlacement(OkPlacement),
	DigitalPrintOnFaceWithMaskTitle("Warning Digital Print Problem"),

	DigitalPrintDimensionalConstraintPlacement(OkPlacement),
	DigitalPrintDimensionalConstraintTitle("Graphic Warning"),

	DigitalPrintOnMatteBlackPlacement(AcceptRejectPlacement),
	DigitalPrintOnMatteBlackTitle("Graphic Warning"),
	
	DigitalPrintWithMaskingPlacement(OkPlacement),
	DigitalPrintWithMaskingTitle("Warning Digital Print Problem"),

	DigitalPrintOnBareMetalPlacement(new String[]{AcceptChoice.toString(), RejectChoice.toString()}),
	DigitalPrintOnBareMetalTitle("Warning Digital Print Problem"),		

	EmptyAreaPlacement(OkPlacement),
	EmptyAreaTitle("Usage Suggestion"),

	EmptyPathPlacement(OkPlacement),
	EmptyPathTitle("Usage Suggestion"),
	
	GraphicPlanarConstraintsPlacement(AcceptRejectPlacement),
	GraphicPlanarConstraintsTitle("Graphic Warning"),

	MinimumSilkscreenSizePlacement(new String[]{AcceptChoice.toString(), RejectChoice.toString(), DigitalPrintChoice.toString()}),
	MinimumSilkscreenSizeTitle("Silkscreen Warning"),
	
	MinimumDigitalPrintSizePlacement(AcceptRejectPlacement),
	MinimumDigitalPrintSizeTitle("Digital Print Warning"),
	
	PocketPlanarConstraintsPlacement(AcceptRejectPlacement),
	PocketPlanarConstraintsTitle("Pocket Warning"),
	
	InterferencePlacement(AcceptRejectPlacement),
	InterferenceNotchPlacement(AcceptRejectNotchPlacement),
	InterferanceTitle("Interference Warning"),
	
	MaskingPlacement(IDCHandlerOptions.OkPlacement),
	MaskingTitle("Masking Warning"),
	
	MinimumCutoutThicknessPlacement(AcceptRejectPlacement),
	MinimumCutoutThicknessTitle("Cutout Error"),
	
	MachinablePlacement(AcceptRejectPlacement),
	MachinableTitle("Machinable"),
	
	MinimumMetalThicknessPlacement(AcceptRejectPlacement),
	MinimumMetalThicknessTitle("Minimum Metal Thickness Error"),
	
	NullAreaPlacement(IDCHandlerOptions.OkPlacement),
	NullAreaTitle("Usage Suggestion"),

	NullPathPlacement(IDCHandlerOptions.OkPlacement),
	NullPathTitle("Usage Suggestion"),
	
	OutsideBoundaryPlacement(AcceptRejectPlacement),
	OutsideBoundaryTitle("Out Side Warning"),
	
	SilkScreenNoFinishMetalPlacement(AcceptRejectPlacement),
	SilkScreenNoFinishMetalTitle("Warning Silkscreening Problem"),
	
	SilkScreenWithSVGGradient(SwitchToDigitalPrintLeaveAsIsPlacemnt),
	SilkScreenWithSVGGradientTitle("Warning Silkscreening Problem"),

	SilkscreenWithInvalidSVGTextSize(SwitchToDigitalPrintLeaveAsIsPlacemnt),
	SilkscreenWithInvalidSVGTextSizeTitle("Warning Silkscreening Problem"),

	DigitalPrintWithInvalidSVGTextSize(AcceptPlacement),
	DigitalPrintWithInvalidSVGTextSizeTitle("Warning Digital Print Problem"),

	SmallUserFontsSilkscreenedPlacement(AcceptRejectPlacement),
	SmallUserFontsSilkscreenedTitle("Warning Silkscreening Problem"),

	SmallFontsPlacement(AcceptRejectPlacement),
	SmallFontsPlacementTitle("Small Fonts"),
	
	IntersectBoundaryTitle("Warning Intersection Problem"),
	IntersectBoundaryPlacement(new String[]{CutFaceChoice.toString(), 
									DoNotCutFaceChoice.toString(), 
									AcceptChoice.toString(),
									RejectChoice.toString()}),

	GroupIntersectBoundaryTitle("Warning Intersection Problem"),
	GroupIntersectBoundaryPlacement(new String[]{AcceptChoice.toString(), RejectChoice.toString()});


	/**
	 * placementOptions is set by the array and copy constructors, value by the string and copy
	 * constructors; whichever one a constructor does not set stays null.
	 */
	String[] placementOptions;
	String value;

	IDCHandlerOptions(String[] placementOptions)
	{
		this.placementOptions = placementOptions;
	}
	
	/**
	 * Reuses the source constant's array reference, so a change to an element through either
	 * constant shows in both.
	 */
	IDCHandlerOptions(IDCHandlerOptions copy)
	{
		this.placementOptions = copy.getPlacementOptions();
		this.value = copy.toString();
	}
	
	IDCHandlerOptions(String value)
	{
		this.value = value;
	}

	public String[] getPlacementOptions()
	{
		return this.placementOptions;
	}
	
	public String toString()
	{
		return this.value;
	}
	
	/**
	 * Compares choice with each constant's toString in declaration order and returns the first
	 * equal one; constants whose value is null never match. Repeated labels resolve to the
	 * earliest, e.g. "Usage Suggestion" gives GenericResultTitle. An unknown label is logged at
	 * debug level and mapped to OkChoice.
	 */
	public static IDCHandlerOptions findChoose(String choice)
	{
		for( IDCHandlerOptions option : IDCHandlerOptions.values() )
		{
			if( choice.equals( option.toString() ) )
				return option;
		}

		Logger.getInstance().addEntry("debug", "A enum was addded without this case being updated");
		return OkChoice;
	}
}
