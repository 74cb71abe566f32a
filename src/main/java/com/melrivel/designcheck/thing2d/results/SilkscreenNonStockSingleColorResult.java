/*
 * Warns that a graphic color chosen for silkscreen is non-stock, which may add cost and lead time.
 * The message and the severity default lazily on first read, and copy() returns this subclass
 * through the copy constructor.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenNonStockSingleColorResult extends Thing2DDesignCheckResult {
	
	public SilkscreenNonStockSingleColorResult() {
		
	}
	
	public SilkscreenNonStockSingleColorResult(SilkscreenNonStockSingleColorResult errorToCopy) {
		super(errorToCopy);
	}
	
	@Override
	public SilkscreenNonStockSingleColorResult copy() {
		return new SilkscreenNonStockSingleColorResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			errorMessage = "One of the colors within your graphic is nonstock, "
					+ "which may increase your cost and lead time when manufacturing your order. We recommend converting it to one of our stocked silkscreen colors. If you wish to proceed with this "
					+ "color, we recommend switching to digital print. <br /><br />Learn more about our digital print and silkscreen here: <a href=\"https://www.vendor.example/products/materials-components-finishes/finishes/digital-silkscreen.php\">Please Click Here</a>";
		} 
		return errorMessage;
	}
	
	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		// Example: a copy of a result whose type was NONE reports WARNING, and the field keeps
		// WARNING from then on.
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}
	
}
