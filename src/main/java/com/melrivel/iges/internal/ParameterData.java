/*
 * Builds and writes one entity's parameter-data record: the entity type, then the entity's values,
 * then an associativity pointer group and a property pointer group, all comma separated and ended
 * by ";". getEntityParamVarsStr assembles the record, getLines splits it into chunks of at most 64
 * chars, and writeToIges pads each chunk, adds the directory-entry back pointer, and numbers it
 * with "P" and a sequence counting up from the start sequence. calcLineCount reuses getLines, so
 * the count it reports matches the number of lines written. The value and pointer lists are
 * mutable and are filled through the add methods before writing.
 */
package com.melrivel.iges.internal;

import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.OptionalInt;

public class ParameterData implements IgesWritable 
{
	private final String code = "P";
	/**
	 * Values written after the entity type, in list order.
	 */
	private final LinkedList<PaddedVariable> entityParamVars;
	/**
	 * These three are read only when both the back pointer and the line count are non-null;
	 * otherwise writeToIges uses zero for all three.
	 */
	private final PaddedVariable directoryEntryLineCount;
	private final PaddedVariable directoryEntryBackPointer;
	private final PaddedVariable startSequence;
	private final PaddedVariable entityType;
	/**
	 * Lists given to the second constructor are kept by reference, so adding or clearing here also
	 * changes the caller's list.
	 */
	private final List<PaddedVariable> associativityPointers;
	private final List<PaddedVariable> propertyPointers;
	
	/**
	 * Starts with empty value and pointer lists.
	 */
	public ParameterData(PaddedVariable directoryEntryLineCount, PaddedVariable directoryEntryBackPointer, PaddedVariable startSequence, PaddedVariable entityType)
	{
		this.directoryEntryBackPointer = directoryEntryBackPointer;
		this.directoryEntryLineCount = directoryEntryLineCount;
		this.startSequence = startSequence;
		this.entityType = entityType;
		this.entityParamVars = new LinkedList<>();
		this.associativityPointers = new ArrayList<>();
		this.propertyPointers = new ArrayList<>();
	}
	
	public ParameterData(PaddedVariable directoryEntryLineCount, PaddedVariable directoryEntryBackPointer, PaddedVariable startSequence, PaddedVariable entityType, List<PaddedVariable> associativityPointers, List<PaddedVariable> propertyPointers)
	{
		this.directoryEntryBackPointer = directoryEntryBackPointer;
		this.directoryEntryLineCount = directoryEntryLineCount;
		this.startSequence = startSequence;
		this.entityType = entityType;
		this.entityParamVars = new LinkedList<>();
		this.associativityPointers = associativityPointers;
		this.propertyPointers = propertyPointers;
	}
	
	@Override
	public void writeToIges(BufferedWriter writer) throws IOException
	{
		// Defaults apply when either directory field is null: back pointer 0, sequence numbering
		// from 0, and no line-count check.
		int dEBackPointer = 0; 
		int dELineCount = 0;
		int startSequenceNum = 0;
		
		if(null != directoryEntryBackPointer && null != directoryEntryLineCount)
		{
			OptionalInt oDEBackPointer = directoryEntryBackPointer.getValNum();
			OptionalInt oDELineCount = directoryEntryLineCount.getValNum();
			OptionalInt oStartSequence = startSequence.getValNum();
			// If any of the three fields has no numeric value, an error is logged and nothing at
			// all is written.
			if(!oDEBackPointer.isPresent() || !oDELineCount.isPresent() || !oStartSequence.isPresent())
			{
				Logger.getInstance().addEntry("error", "Bad directory entries");
				return;
			}
			dEBackPointer = oDEBackPointer.getAsInt();
			dELineCount = oDELineCount.getAsInt();
			startSequenceNum = oStartSequence.getAsInt();
		}
		
		String entityParamVarsStr = getEntityParamVarsStr(); 
		
		int lengthParaStr = entityParamVarsStr.length();
		// Chars per line is record length over the declared line count; for example, 200 chars
		// over 2 lines gives 100, which is over 64 and is logged. Writing still goes ahead using
		// getLines' own split.
		if(dELineCount != 0) 
		{
			int numCharsPerLine = Math.round(lengthParaStr / dELineCount);
			if(numCharsPerLine > 64)
			{
				getEntityParamVarsStr();
				Logger.getInstance().addEntry("error", "Bad line count: exceeded char count for parameter");
			}
		}
		else
		{
			// A zero line count is only logged; the lines still come from getLines.
			Logger.getInstance().addEntry("error", "Bad line count set will automatically fill");
		}
			
		int sequenceNum = startSequenceNum;
		
		// Each output line is the content, then spaces, then the back pointer ending at column 72,
		// then "P" and a seven-digit sequence, giving 80 chars. For example, a 30-char chunk with
		// back pointer 5 gets 41 spaces. The padding loop adds nothing when the chunk and pointer
		// already fill 72 chars.
		for(String line : getLines())  
		{
			writer.write(line);  
			String deBackPointerStr = (dEBackPointer + "");
			for(int j = 0; j < 72 - line.length() - deBackPointerStr.length(); j++)
			{
				writer.write(" ");
			}
			writer.write(deBackPointerStr);
			writer.write("P" + String.format("%07d", sequenceNum));
			writer.write(Constants.eol);
			
			// Consecutive lines get consecutive sequence numbers.
			sequenceNum++;
		}//END writing Lines 
		
	}
	
	/**
	 * For example, entity type 110 with values 1 and 2 and no pointers gives "110,1,2,0,0;", where
	 * each ",0" is an empty pointer group.
	 */
	private String getEntityParamVarsStr()
	{
		//build whole string of contents
		String str = entityType.getValStr() + ",";//add entity type right away
		for(int i = 0; i < entityParamVars.size(); i++)
		{
			PaddedVariable var = entityParamVars.get(i);
			// A numeric value wins over the string value whenever one is present.
			if(var.getValNum().isPresent())//if number just append number. no value needed.
			{
				str += var.getValNum().getAsInt();
			}
			else //if not read the string value
			{
				str += var.getValStr();
			}
			
			// No comma is added after the last value, because each pointer field supplies its own
			// leading comma.
			if(i < entityParamVars.size() - 1) //if not last entry then append comma
			{
				str += ",";
			}
		}
		
		str += pointerField(getAssociativityPointers());
		str += pointerField(getPropertyPointers());

		str += ";";
		
		return str;
	}

	/**
	 * The count and then each pointer without its "D", every one after a comma, or ",0" when there
	 * are none.
	 */
	private static String pointerField(List<PaddedVariable> pointers)
	{
		// A null list is written the same way as an empty one.
		if(pointers == null || pointers.isEmpty())
		{
			return ",0";
		}
		// The reduce starts from the count, so pointers "D5" and "D7" give ",2,5,7". If a pointer
		// is still not an integer after its "D" characters are removed, parseInt throws
		// NumberFormatException.
		return pointers.stream().
		map(p -> "," + Integer.parseInt(p.getValStr().replaceAll("D", ""))).
		reduce("," + pointers.size(), String::concat);
	}
	
	/**
	 * Rebuilds the whole record on every call.
	 */
	public int calcLineCount()
	{
		return getLines().size();
	}
	
	/**
	 * Splits the record into chunks of at most 64 chars, each ending on a "," or ";" where possible,
	 * so no value is cut across lines unless it alone exceeds 64 chars. For example, a 70-char record whose last "," before position 64 is at
	 * index 59 gives a 60-char line and a 10-char line.
	 */
	public List<String> getLines()
	{
		String entityParamVarsStr = getEntityParamVarsStr();
		int lineOffset = 0;		
		int numCharsPerLine = 64;
		List<String> lines = new ArrayList<>();
		// Each pass cuts one chunk off the front of the remaining record until nothing is left.
		while(!entityParamVarsStr.isEmpty())
		{
			int actualNumCharsPerLine = numCharsPerLine;
			// A remainder shorter than 64 chars narrows the window, so the search for "," or ";"
			// starts at its last char.
			if(entityParamVarsStr.length() < numCharsPerLine)
				actualNumCharsPerLine = entityParamVarsStr.length();
			
			//find end of value so as not to split up number at lines 
			while(actualNumCharsPerLine > 0 && !entityParamVarsStr.startsWith(",", actualNumCharsPerLine - 1)  && 
					!entityParamVarsStr.startsWith(";", actualNumCharsPerLine - 1))
			{
				// Steps the window end back until its last char is a "," or ";".
				actualNumCharsPerLine--;
			}
			// If the first 64 chars hold no "," or ";", the chunk is a hard cut at 64 chars,
			// splitting the value.
			if(actualNumCharsPerLine == 0)
				actualNumCharsPerLine = Math.min(numCharsPerLine, entityParamVarsStr.length());
			
			//put line into list
			lines.add(entityParamVarsStr.substring(lineOffset, actualNumCharsPerLine));
			
			//offset for next split
			lineOffset = actualNumCharsPerLine;
			// The remainder becomes the new record; lineOffset is reset right after, so every
			// substring starts at index 0.
			entityParamVarsStr = entityParamVarsStr.substring(lineOffset);  
			lineOffset = 0;//reset after substring above
		}
		
		return lines;
	}
	
	public PaddedVariable getEntityType()
	{
		return entityType;
	}
	
	public List<PaddedVariable> getEntityParamVars()
	{
		return entityParamVars;
	}
	
	/**
	 * Null values are skipped, and so are values already present, as judged by equals through
	 * contains.
	 */
	public void addEntityParamVar(PaddedVariable var)
	{
		if(null != var && !entityParamVars.contains(var))
			this.entityParamVars.add(var);
	}
	
	/**
	 * An index beyond the list size makes the LinkedList throw IndexOutOfBoundsException.
	 */
	public void addEntityParamVar(PaddedVariable var, int index)
	{
		if(null != var && !entityParamVars.contains(var))
			this.entityParamVars.add(index, var);
	}
	
	/**
	 * Stores the entity's directory sequence as a value.
	 */
	public void addEntityParamVar(IgesEntity entity)
	{
		addEntityParamVar(entity.getDirectoryEntry().getSequence());
	}
	
	public void removeEntityParamVar(PaddedVariable var)
	{
		this.entityParamVars.remove(var);
	}
	
	public void clearEntityParamVars()
	{
		this.entityParamVars.clear();
	}
	
	public List<PaddedVariable> getAssociativityPointers()
	{
		return associativityPointers;
	}
	
	public void addAssociativityPointer(PaddedVariable var)
	{
		if(null != var && !associativityPointers.contains(var))
			this.associativityPointers.add(var);
	}
	
	public void addAssociativityPointer(PaddedVariable var, int index)
	{
		if(null != var && !associativityPointers.contains(var))
			this.associativityPointers.add(index, var);
	}
	
	public void addAssociativityPointer(IgesEntity entity)
	{
		addAssociativityPointer(entity.getDirectoryEntry().getSequence());
	}
	
	/**
	 * Each element passes through the single-item add, so nulls and duplicates are skipped; a null
	 * list throws NullPointerException.
	 */
	public void addAssociativityPointers(List<PaddedVariable> pointers)	
	{
		pointers.forEach(e -> addAssociativityPointer(e));
	}
	
	public void removeAssociativityPointer(PaddedVariable var)
	{
		this.associativityPointers.remove(var);
	}
	
	public void clearassociativityPointers()
	{
		this.associativityPointers.clear();
	}
	
	public List<PaddedVariable> getPropertyPointers()
	{
		return propertyPointers;
	}
	
	public void addPropertyPointer(PaddedVariable var)
	{
		if(null != var && !propertyPointers.contains(var))
			this.propertyPointers.add(var);
	}
	
	public void addPropertyPointer(PaddedVariable var, int index)
	{
		if(null != var && !propertyPointers.contains(var))
			this.propertyPointers.add(index, var);
	}
	
	/**
	 * Stores the entity's parameter-data back pointer, not its directory sequence.
	 */
	public void addPropertyPointer(IgesEntity entity)
	{
		addPropertyPointer(entity.getParameterData().getDirectoryEntryBackPointer());
	}
	
	public void addPropertyPointers(List<PaddedVariable> pointers)
	{
		pointers.forEach(e -> addPropertyPointer(e));
	}
	
	public void removePropertyPointer(PaddedVariable var)
	{
		this.propertyPointers.remove(var);
	}
	
	public void clearpropertyPointers()
	{
		this.propertyPointers.clear();
	}
	
	public PaddedVariable getDirectoryEntryLineCount()
	{
		return directoryEntryLineCount;
	}
	
	public PaddedVariable getDirectoryEntryBackPointer()
	{
		return directoryEntryBackPointer;
	}
	
	public PaddedVariable getStartSequence()
	{
		return startSequence;
	}
}
