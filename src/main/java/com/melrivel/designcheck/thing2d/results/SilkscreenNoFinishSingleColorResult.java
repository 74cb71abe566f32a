/*
 * Warns that silkscreen on unfinished bare metal shows scratches and blemishes, without the
 * non-stock color note that its sibling result carries. Both getters fill in their default lazily
 * and write it back into the inherited field. A value set through the parent stays unless it is
 * null, empty or NONE.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenNoFinishSingleColorResult extends Thing2DDesignCheckResult {
	
	public SilkscreenNoFinishSingleColorResult() {
		
	}
	
	public SilkscreenNoFinishSingleColorResult(SilkscreenNoFinishSingleColorResult errorToCopy) {
		super(errorToCopy);
	}
	
	@Override
	public SilkscreenNoFinishSingleColorResult copy() {
		return new SilkscreenNoFinishSingleColorResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			errorMessage = "Silkscreening does not look ideal on unfinished bare metal, because there will be surface scratches, swirl marks and minor blemishes. "
					+ "If you wish to use silkscreening in your design and want to use a bare-metal finish, we recommend choosing Grained Finish, or switching to powdercoat paint instead of bare-metal finish. "
					+ "<br /><br />"
					+ "Learn more about our Bare Metal Finish options here: <a href=\"https://www.vendor.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a><br /><br />"
					+ "Learn more about our Powdercoat options here: <a href=\"https://www.vendor.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
		} 
		return errorMessage;
	}
	
	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		// NONE counts as unset here, so this result never reports NONE; it becomes WARNING.
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}
	
}
