/*
 * Reports a warning for a single-color silkscreened graphic on unfinished bare metal that also
 * uses a non-stock color. The message and the severity are filled in lazily. Each getter replaces
 * an absent value with a fixed default and stores it in the inherited field, so later calls see
 * the same value, and so do copies made after that. copy() goes through the copy constructor, so
 * the duplicate keeps this subclass type.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenNoFinishNonStockSingleColorResult extends Thing2DDesignCheckResult {
	
	public SilkscreenNoFinishNonStockSingleColorResult() {
		
	}
	
	public SilkscreenNoFinishNonStockSingleColorResult(SilkscreenNoFinishNonStockSingleColorResult errorToCopy) {
		super(errorToCopy);
	}
	
	@Override
	public SilkscreenNoFinishNonStockSingleColorResult copy() {
		return new SilkscreenNoFinishNonStockSingleColorResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		// A non-empty message set by the caller wins. Only null or "" triggers the HTML default,
		// which joins the bare-metal finish advice with the non-stock color notice.
		if (errorMessage == null || errorMessage.isEmpty()) {
			errorMessage = "Silkscreening does not look ideal on unfinished bare metal, because there will be surface scratches, swirl marks and minor blemishes. "
					+ "If you wish to use silkscreening in your design and want to use a bare-metal finish, we recommend choosing Grained Finish, or switching to powdercoat paint instead of bare-metal finish. "
					+ "Additionally, a color within your graphic that you have selected for silkscreening "
					+ "is a non-stock color. This may result in additional costs, as well as lead time when manufacturing your order. We recommend either switching to digital print, "
					+ "or converting your graphic's color to a silkscreen color that we stock.<br /><br />"
					+ "Learn more about our Bare Metal Finish options here: <a href=\"https://www.vendor.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a><br /><br />"
					+ "Learn more about our Powdercoat options here: <a href=\"https://www.vendor.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
		} 
		return errorMessage;
	}
	
	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}
	
}
