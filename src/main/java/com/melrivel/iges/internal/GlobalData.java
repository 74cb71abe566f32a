/*
 * Produces the global section record of an IGES file. getStringData feeds a
 * ParameterSectionBuilder tagged G with fields in the fixed order that section needs. These fields
 * mix per-instance product and file names, static version constants, the current unit type,
 * customer details from Config, a time stamp and a resolution value. writeToIges writes that
 * string unchanged. Each call builds the record afresh, so the time stamp reflects the moment of
 * writing.
 */
package com.melrivel.iges.internal;

import com.melrivel.config.Config;
import com.melrivel.things.Units;
import com.melrivel.utils.Constants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlobalData implements IgesWritable{
	public final static String code = "G";
	
	private final static String parameterDelimeterChar = ",";
	private final static String recordDelimeterChar = ";";

	private String productName;
	private String igesFileName;
	private static final String systemID;
	private static final String preprocessorVersion;

	static{
		// The version text is split on its comma, and the two pieces are appended, dot-separated,
		// after the fixed numeric prefix; systemID then reuses the whole preprocessor version.
		String version = "May29,19";
		String[] dateSplit = version.split(",");
		preprocessorVersion="4.8.5."+dateSplit[0]+"."+dateSplit[1];
		systemID="Examplecorp.ExamplecorpStudio."+preprocessorVersion;
	}
	
	private static final Integer numBitsForInt=32;
	private static final Integer maxPowerOfTenFloat=38;
	private static final Integer numSignificantDigitsFloat=18;
	private static final Integer maxPowerOfTenDouble=308;
	private static final Integer numSignificantDigitsDouble=18;
	private static final Integer igesDocumentFileVersion=11;

	public GlobalData() {
		this.productName="";
		this.igesFileName="";
	}
	
	public GlobalData(String productName, String igesFileName){
		this.productName=productName;
		this.igesFileName=igesFileName;
	}
	
	@Override
	public void writeToIges(BufferedWriter out) throws IOException{
		out.write(getStringData());
	}
	
	public String getStringData(){
		ParameterSectionBuilder builder = new ParameterSectionBuilder(code);
		// IGES global fields are positional, so adding, dropping or reordering any call here
		// shifts every later field; empty strings leave a field empty so readers apply the
		// format's default.
		builder.addParameter("");
		builder.addParameter("");
		builder.addParameter(productName);
		builder.addParameter(igesFileName);
		builder.addParameter(systemID);
		builder.addParameter(preprocessorVersion);	
		
		builder.addParameter(numBitsForInt.toString());
		builder.addParameter(maxPowerOfTenFloat.toString());
		builder.addParameter(numSignificantDigitsFloat.toString());
		builder.addParameter(maxPowerOfTenDouble.toString());
		builder.addParameter(numSignificantDigitsDouble.toString());
		
		builder.addParameter("");
		builder.addParameter("");
		
		builder.addParameter(ModelUnits.getCurrentUnitType().getCode().toString());
		builder.addParameter(ModelUnits.getCurrentUnitType().getUnitName());
		
		builder.addParameter("");
		builder.addParameter("1");
		
		builder.addParameter(makeDateParameter());
		
		builder.addParameter(getMinResolutionInUnits());
		
		builder.addParameter("0.0");
		
		builder.addParameter(Config.Instance().getCustomerName());
		builder.addParameter(Config.Instance().getCustomerCompany());
		builder.addParameter(igesDocumentFileVersion.toString());
		
		builder.addParameter("");
		builder.addParameter("");
		builder.addParameter("");
		
		return builder.toString();
	}

	public String getIgesFileName(){
		return igesFileName;
	}
	
	/* use format:15H20070620.163051 */
	private static String makeDateParameter(){
		//Transform date and time to  IGES format  
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd.HHmmss");
		// 15H is the Hollerith count for the 15 characters of yyyyMMdd.HHmmss (8 + 1 + 6), so
		// changing the pattern means changing the prefix; the time uses the default time zone.
		return "15H"+formatter.format(new Date());
	}
	
	private static String getMinResolutionInUnits(){
		// Converts Constants.eps with INCHES.convert into the configured display units and prints
		// it with Double.toString.
		return Double.toString(Units.UNITS.INCHES.convert(Constants.eps, Config.Instance().getDisplayUnits()));
	}
}
