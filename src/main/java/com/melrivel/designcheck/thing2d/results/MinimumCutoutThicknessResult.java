package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

/**
 * Error result for a cutout narrower than half the metal thickness.
 */
public class MinimumCutoutThicknessResult extends Thing2DDesignCheckResult
{

	/**
	 * The metal thickness the checker measured the cutout against; the cutout itself may have no
	 * metal of its own.
	 */
	private double metalThickness;

	public MinimumCutoutThicknessResult()
	{}
	
	public MinimumCutoutThicknessResult(double metalThickness)
	{
		this.metalThickness = metalThickness;
	}
	
	public MinimumCutoutThicknessResult(MinimumCutoutThicknessResult other)
	{
		super(other);
		this.metalThickness = other.metalThickness;
	}

	@Override
	public MinimumCutoutThicknessResult copy()
	{
		return new MinimumCutoutThicknessResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// The class's simple name is used as the label, not the subject's own name.
			String name = getFirstErrorSubject().getClass().getSimpleName();
			
			// The limit shown is half the checked metal thickness, e.g. 0.06 gives 0.03.
			this.errorMessage = name + " minimum dimension cannot be less than half the metal thickness: (" + metalThickness/2 + "'').";
		}
		return errorMessage;
	}
	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			// An unset or NONE type becomes ERROR on first read.
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Minimum Cutout";
	}



}
