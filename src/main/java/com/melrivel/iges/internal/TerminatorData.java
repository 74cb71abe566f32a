/*
 * Writes the terminate line. Each section letter, S, G, D and P, is followed by that section's
 * count as a padded string, then 40 spaces, then "T" with sequence 1. Callers set the counts
 * through the getters before writing.
 */
package com.melrivel.iges.internal;

import java.io.BufferedWriter;
import java.io.IOException;

public class TerminatorData implements IgesWritable 
{
	private final PaddedVariable startLength;
	private final PaddedVariable globalLength;
	private final PaddedVariable directoryLength;
	private final PaddedVariable parameterLength;
	
	public TerminatorData()
	{
		// Each count is a PaddedVariable built with width 7.
		startLength = new PaddedVariable(7);
		globalLength = new PaddedVariable(7);
		directoryLength = new PaddedVariable(7);
		parameterLength = new PaddedVariable(7);
	}
	
	public PaddedVariable getStartLength()
	{
		return startLength;
	}
	
	public PaddedVariable getGlobalLength()
	{
		return globalLength;
	}
	
	public PaddedVariable getDirectoryLength()
	{
		return directoryLength;
	}
	
	public PaddedVariable getParameterLength()
	{
		return parameterLength;
	}
	
	@Override
	public void writeToIges(BufferedWriter writer) throws IOException
	{
		writer.write("S");
		writer.write(startLength.getPaddedString());
		
		writer.write("G");
		writer.write(globalLength.getPaddedString());
		
		writer.write("D");
		writer.write(directoryLength.getPaddedString());
		
		writer.write("P");
		writer.write(parameterLength.getPaddedString());
		
		// Four letter-plus-count groups of 8 chars take 32 columns; these 40 spaces bring "T" to
		// column 73, and "T" with its seven-char number ends the line at column 80.
		for(int i = 0; i < 40; i++)
		writer.write(" ");
		
		writer.write("T");
		writer.write("      1");
	}
}
