/*
 * Creates a single ERROR result whose message is an HTML body that sets the router message and the
 * CNC message side by side in floated divs. Both strings are placed into the markup exactly as
 * given, with no escaping.
 */
package com.melrivel.designcheck;

import com.melrivel.utils.Constants;

/**
 * Class for showing if a design can pass the requirments for either the router or the cnc.
 *
 */
public class MachinableResult extends DesignCheckResult {

	public MachinableResult(String routerMessage, String cncMessage) {
		super(DESIGN_CHECK_ERROR_TYPE.ERROR, "");// No error subjects needed

		// The fixed intro text is joined straight onto the first floated div with no Constants.eol
		// between them; each tool's message sits inside its own paragraph.
		this.errorMessage = "<body>"+Constants.eol+
    "  <div style=\"height:100%; width:100%;\">"+Constants.eol+
  	"In order for us to create your pockets, we must use either the router or the CNC mill. " +
  	"There are currently issues preventing us from using either of these tools to create your pockets. " +
  	"Please correct the issues for either the router or the CNC mill to proceed." +
    "    <div style=\"float:left;\">"+Constants.eol+
    "      <h1>Router</h1>"+Constants.eol+
    "      <p>"+ routerMessage +"</p>"+Constants.eol+
    "    </div>"+Constants.eol+
    "    <div style=\"float:right;\">"+Constants.eol+
    "      <h1>CNC Mill</h1>"+Constants.eol+
    "      <p>"+cncMessage+"</p>"+Constants.eol+
    "    </div>"+Constants.eol+
    "  </div>"+Constants.eol+
    "</body>";
}

}
