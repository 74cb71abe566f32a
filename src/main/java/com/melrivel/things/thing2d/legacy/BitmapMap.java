/*
 * Holds a table from ID strings to image strings, filled from XML elements whose "bitmapPair"
 * children carry "id" and "imageStr". The constructor uses a LinkedHashMap, so lookups by value
 * and the values array follow insertion order. addPair keeps the first image string stored for an
 * ID.
 */
package com.melrivel.things.thing2d.legacy;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapMap 
{
	public HashMap<String, String> map;
	
	/**
	 * Fills the map passed in, not this instance, and reads pairs only from direct children.
	 */
	public void importBitmaps(org.w3c.dom.Element doc, BitmapMap map)
	{
		int i;
		org.w3c.dom.NodeList nodes = doc.getChildNodes();
		org.w3c.dom.Node n = null;
		
		for(i=0;i<nodes.getLength();i++)
		{
		  n = nodes.item(i);
		  if (n.getNodeName().equalsIgnoreCase("bitmapPair")) 
		  {
			  importPair((org.w3c.dom.Element)n, map);
		  }
		}		
	}
	
	public void importPair(org.w3c.dom.Element doc, BitmapMap map)
	{
		String ID="";
		String imageStr = "";
		
		// getNamedItem returns null for a missing attribute, so an element lacking either
		// attribute throws a NullPointerException here.
		ID = doc.getAttributes().getNamedItem("id").getNodeValue();
		imageStr = doc.getAttributes().getNamedItem("imageStr").getNodeValue();
		
		map.addPair(ID,imageStr);
	}
	
	/**
	 * Reads the pair from child elements named id and imageStr, each holding its value in an
	 * attribute of the same name. A missing one leaves an empty string, which addPair's assertion
	 * rejects when assertions are enabled.
	 */
	public void importPair2(org.w3c.dom.Element doc, BitmapMap map)
	{
		 int j;
		 String ID="";
		 String imageStr = "";
		  
		 org.w3c.dom.NodeList nodes2 = doc.getChildNodes();
		 org.w3c.dom.Node n2 = null;
		  
		 for(j=0;j<nodes2.getLength();j++)
		 {
			n2 = nodes2.item(j);
			if (n2.getNodeName().equalsIgnoreCase("id")) 
			{
				ID = ((org.w3c.dom.Element)n2).getAttribute("id");
			} 
			else if (n2.getNodeName().equalsIgnoreCase("imageStr")) 
			{
				imageStr = ((org.w3c.dom.Element)n2).getAttribute("imageStr");
			}
		}
		
		map.addPair(ID,imageStr);
	}
	
	public BitmapMap importBitmaps(org.w3c.dom.Element doc)
	{
		BitmapMap bitmapMap = new BitmapMap();
		
		int i;
		org.w3c.dom.NodeList nodes = doc.getChildNodes();
		org.w3c.dom.Node n = null;
		
		for(i=0;i<nodes.getLength();i++)
		{
			n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("bitmapPair")) 
			{
				// getAttribute yields an empty string for a missing attribute instead of failing.
				bitmapMap.addPair(((org.w3c.dom.Element)n).getAttribute("id"),((org.w3c.dom.Element)n).getAttribute("imageStr"));
			}
		}
		
		return bitmapMap;
	}
	
	public void addPair(String ID, String imageStr)
	{
		assert !((ID.equalsIgnoreCase("")) || (imageStr.equalsIgnoreCase(""))) : "trying to add empty bitmap string";
		
			// Repeated IDs are ignored, so the first image string stored for an ID wins.
			if (!map.containsKey(ID))
			{
				map.put(ID, imageStr);
			}
	}
	
	public BitmapMap() { map = new LinkedHashMap<String,String>(); }
	
	public HashMap<String, String> getMap() { return map; }
	public void setMap(HashMap<String, String> map) { this.map = map; }
	
	public String getID(String imageStr) 
	{
		// Scans entries linearly and returns the first matching ID in insertion order, or null if
		// none matches.
		for (Object entry : map.entrySet()) 
		{
		    if (((Map.Entry)entry).getValue().equals(imageStr)) 
		    { 
		        return (String)((Map.Entry)entry).getKey();		        
		    }
	    }
	    return null; 
	}
	
	public String getImageStr(String ID) 
	{
		// An unknown ID gives an empty string, not null.
		String imageStr = "";		
		if (map.containsKey(ID))
		{
			imageStr = map.get(ID);
		}
		
		return imageStr;
	}
	
	public String[] getImageStrs()
	{
		Collection<String> allC = map.values();
		int j, count = allC.size();
		
		String[] cStrs = new String[count];
		
		for(j=0;j<count;j++)
			cStrs[j] = (String)(allC.toArray()[j]);
		
		return cStrs;
	}
	
	
}
