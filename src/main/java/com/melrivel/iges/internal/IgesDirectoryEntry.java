/*
 * Holds and writes one IGES directory entry, the two-line record that indexes an entity. The
 * constructor fills every field with defaults except the entity type, the parameter pointer and
 * the two sequence fields. Callers adjust fields through the setters or through the returned
 * PaddedVariable objects. writeToIges emits ten fields per line in the order the format fixes, and
 * setSequence fills both sequence fields.
 */
package com.melrivel.iges.internal;

import com.melrivel.utils.Constants;

import java.io.BufferedWriter;
import java.io.IOException;

public class IgesDirectoryEntry implements IgesWritable{
	public final static String code = "D";

	/**
	 * Passed in by the caller and written at the start of both lines, so one change to this object
	 * shows on both.
	 */
	private final PaddedVariable entityType;
	private final PaddedVariable parameterData;
	private final PaddedVariable structure;
	private final PaddedVariable lineFontPattern;
	private final PaddedVariable level;
	private final PaddedVariable view;
	
	private final PaddedVariable transformationMat;
		
	private final PaddedVariable lableDisplayAssoc;

	/**
	 * Not final, unlike the other fields, because setStatus can swap the whole object.
	 */
	private IgesDirectoryEntryStatus status;
	
	private final PaddedVariable sequence;
	
	private final PaddedVariable lineWeight;
	private final PaddedVariable color;
	private final PaddedVariable parameterLineCount;
	private final PaddedVariable form;
	private final PaddedVariable reserved1;
	private final PaddedVariable reserved2;
	private final PaddedVariable entityLabel;
	private final PaddedVariable entitySubscript;
	
	private final PaddedVariable sequence2;
	
	public IgesDirectoryEntry(PaddedVariable entityType) {
		this.entityType=entityType;
		// The parameter pointer and both sequence fields get no value here; setParameterData and
		// setSequence fill them.
		this.parameterData=new PaddedVariable();
		this.structure=new PaddedVariable("0");
		this.lineFontPattern=new PaddedVariable("0");
		this.level=new PaddedVariable("0");
		this.view=new PaddedVariable("0");
		this.transformationMat=new PaddedVariable("0");
		this.lableDisplayAssoc=new PaddedVariable("0");
		this.status=new IgesDirectoryEntryStatus();
		this.sequence=new PaddedVariable();
		
		this.lineWeight=new PaddedVariable("1");
		this.color=new PaddedVariable("0");
		this.parameterLineCount=new PaddedVariable("0");
		this.form=new PaddedVariable("0");
		this.reserved1=new PaddedVariable("0");
		this.reserved2=new PaddedVariable("0");
		this.entityLabel=new PaddedVariable("0");
		this.entitySubscript=new PaddedVariable("0");
		this.sequence2=new PaddedVariable();
	}
	
	@Override
	public void writeToIges(BufferedWriter out) throws IOException{
		entityType.writeToIges(out);
		parameterData.writeToIges(out);
		structure.writeToIges(out);
		lineFontPattern.writeToIges(out);
		level.writeToIges(out);
		view.writeToIges(out);
		/*match the transformation matrix to the blank status*/
		if (status.getBlankStatus() ==IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE)
			transformationMat.writeToIges(out);
		else
			out.write("        ");

		lableDisplayAssoc.writeToIges(out);
		status.writeToIges(out);
		sequence.writeToIges(out);
	    out.append(Constants.eol);

	     /* Second line of the directory entry */
	    entityType.writeToIges(out);
	    lineWeight.writeToIges(out);
	    color.writeToIges(out);
		parameterLineCount.writeToIges(out);
		form.writeToIges(out);
		
		reserved1.writeToIges(out);
		reserved2.writeToIges(out);
		
		entityLabel.writeToIges(out);
		entitySubscript.writeToIges(out);
		
	    sequence2.writeToIges(out);
		out.write(Constants.eol);
	}

	/**
	 * Getters hand out the mutable PaddedVariable itself, so setting a value on the result changes
	 * what writeToIges emits.
	 */
	public PaddedVariable getEntityType() {
		return entityType;
	}
	
	public void setParameterData(int value) {
		parameterData.setValStr(value);
	}
	
	public PaddedVariable getParameterData() {
		return parameterData;
	}

	public PaddedVariable getStructure() {
		return structure;
	}

	public PaddedVariable getLineFontPattern() {
		return lineFontPattern;
	}

	public PaddedVariable getLevel() {
		return level;
	}

	public PaddedVariable getView() {
		return view;
	}

	public PaddedVariable getTransformationMat() {
		return transformationMat;
	}

	public void setTransformationMatVal(String valStr) {
		transformationMat.setValStr(valStr);
	}

	public PaddedVariable getLableDisplayAssoc() {
		return lableDisplayAssoc;
	}

	public void setStatus(String status){
		// Builds a fresh status object, so any IgesDirectoryEntryStatus previously given to the
		// other overload is left unchanged; that overload keeps the caller's object by reference.
		this.status=new IgesDirectoryEntryStatus();
		this.status.setValStr(status);
	}

	public void setStatus(IgesDirectoryEntryStatus status) {
		this.status = status;
	}

	public IgesDirectoryEntryStatus getStatus() {
		return status;
	}

	public void setSequence(int sequenceNumber){
		// Each entry spans two sequence numbers: setSequence(5) gives D0000005 and D0000006, so
		// the next entry starts at 7; a value of 9999999 or more makes the second field longer
		// than eight characters.
		this.sequence.setValStr(code+String.format("%07d", sequenceNumber));
		this.sequence2.setValStr(code+String.format("%07d", sequenceNumber+1));
	}

	public PaddedVariable getSequence() {
		return sequence;
	}

	public PaddedVariable getSequence2() {
		return sequence2;
	}

	public PaddedVariable getLineWeight() {
		return lineWeight;
	}

	public PaddedVariable getColor() {
		return color;
	}

	public PaddedVariable getParameterLineCount() {
		return parameterLineCount;
	}

	public void setForm(int formCode) {
		form.setValStr(formCode);
	}

	public PaddedVariable getForm() {
		return form;
	}

	public PaddedVariable getReserved1() {
		return reserved1;
	}

	public PaddedVariable getReserved2() {
		return reserved2;
	}

	public PaddedVariable getEntityLabel() {
		return entityLabel;
	}

	public PaddedVariable getEntitySubscript() {
		return entitySubscript;
	}
}
