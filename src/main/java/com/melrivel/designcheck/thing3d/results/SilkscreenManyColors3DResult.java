/*
 * Warning result for silkscreen graphics with many colors, shown under the name from
 * getDisplayName. The copy constructor and copy duplicate through the base class, and both getters
 * fill an unset field with a default and keep it.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenManyColors3DResult extends Thing3DDesignCheckResult
{
	
	public SilkscreenManyColors3DResult()
	{
		super();
	}
	
	public SilkscreenManyColors3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
	{
		super(errorType, errorMessage, errorSubject);
	}
	
	public SilkscreenManyColors3DResult(SilkscreenManyColors3DResult other)
	{
		super(other);
	}
	
	@Override
	public SilkscreenManyColors3DResult copy()
	{
		return new SilkscreenManyColors3DResult(this);
	}
	
	@Override
	public String getDisplayName()
	{
		return "Many Silkscreen Colors";
	}
	
	@Override
	public String getErrorMessage()
	{
		// The default text is the same whatever the error subjects are; a non-empty message given
		// at construction is returned unchanged.
		if((null == errorMessage) || errorMessage.isEmpty())
		{
			errorMessage = "It appears your silkscreen graphic contains more than 10 colors. "
					+ "Silkscreening is ideal for graphics with a limited number of colors, "
					+ "as each color will need to be silkscreened seperately. "
					+ "This will mean extra silkscreen setups, significantly increasing the "
					+ "lead time and cost. We recommend changing your graphics"
					+ " to direct digital printing. "
					+ "<br /><br />Learn more about our digital print and silkscreen here: "
					+ "<a href=\"https://www.examplecorp.example/products/materials-components-finishes/finishes/digital-silkscreen.php\">Please Click Here</a>";
		}
		return errorMessage;
	}
	
	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE becomes WARNING rather than ERROR, so this result ranks as a warning unless
		// a caller set another type.
		if((null == errorType) || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
			errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
		return errorType;
	}
}
