/*
 * Warns that a silkscreened graphic has several colors, possibly a gradient, and at least one
 * non-stock color, and points the user toward digital print. copy() builds a new instance of this
 * subclass through the copy constructor. The getters fill in a fixed HTML message and WARNING
 * severity the first time they find the fields unset.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenNonStockMultiColorResult extends Thing2DDesignCheckResult {
	
	public SilkscreenNonStockMultiColorResult() {
		
	}
	
	public SilkscreenNonStockMultiColorResult(SilkscreenNonStockMultiColorResult errorToCopy) {
		super(errorToCopy);
	}
	
	@Override
	public SilkscreenNonStockMultiColorResult copy() {
		return new SilkscreenNonStockMultiColorResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// The text carries HTML breaks and a link, so it is meant for a view that renders
			// markup.
			errorMessage = "Your graphic contains multiple colors, and may contain a gradient. Gradients are best suited for our direct digital printing, rather than silkscreening. We "
					+ "recommend switching to direct digital printing. Additionally, one of the colors within your graphic is non stock, which may increase your cost and lead "
					+ "time when manufacturing your order. We recommend converting it to one of our stocked silkscreen colors, or, if you wish to proceed with this color, we "
					+ "recommend switching to digital print."
					+ "<br /><br />For a comparison of our digital printing and silkscreening: <a href=\"https://www.vendor.example/products/materials-components-finishes/finishes/digital-silkscreen.php\">Please Click Here</a>";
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
