/*
 * Function "JigThickness" picks a jig stock thickness for a part. The jig metal is the opposite of
 * the part's metal. That metal's MetalThickness gauge table is sorted by value, and the first
 * value thicker than the part is returned. With no table, the part thickness comes back unchanged.
 * With no thicker value, or one reaching the metal's cap, the cap is returned.
 */
package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.text.ParseException;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class JigThickness extends AbstractBinaryOp
{
	/**
	 * These caps are used by getMaxJigThickness and isBiggerThanMax, and Double.toString renders
	 * them as "0.12" and "0.1285".
	 */
	private static final double STEEL_JIG_MAX_THICKNESS = 0.120 ;
	private static final double AL_JIG_MAX_THICKNESS = 0.1285 ;
	public JigThickness()
	{
		setLabel("JigThickness");
		setPriority(90);
		isFunction=true;
	}

	@Override
	public String operate(String actualPartThickness, String metalType) throws ParseException, BadFormulaException, NumberFormatException {
		MetalType.METAL_TYPE jigMetalType = getJigMetalType(metalType) ;
		return getJigThickness(actualPartThickness , jigMetalType) ;
	}

	private String getJigThickness(String thickness, MetalType.METAL_TYPE jigMetal) {
		Map<String, String> jigMetalGaugeMap =  MetalThickness.gaugeToThicknessByMetalType.get(jigMetal.getSimpleName()) ;
		if (null == jigMetalGaugeMap)
			return thickness ;

		Optional<String> nextThicknessUp = getThickness(thickness , jigMetalGaugeMap) ;
		// Suppose the sorted steel values are 0.075, 0.105 and 0.135. A 0.09 part gives "0.105". A
		// 0.11 part picks 0.135, which is at or above 0.120, so "0.12" is returned.
		if (!nextThicknessUp.isPresent() || isBiggerThanMax(nextThicknessUp.get() , jigMetal))
		    return getMaxJigThickness(jigMetal) ;


		return nextThicknessUp.get() ;
	}


	private Optional<String> getThickness(String thicknessOfPart, Map<String, String> thicknessMap) {
		double partThickness = Double.parseDouble(thicknessOfPart) ;

		// Sorting ascending makes findFirst return the smallest qualifying value rather than
		// whichever value the table lists first.
		Map<String, String> sortedMap = getSortedMap(thicknessMap) ;
		return getNextThicknessUp(partThickness, sortedMap) ;
	}

	private Optional<String> getNextThicknessUp(double thickness, Map<String, String> sortedGuageToThicknessMap) {
		return sortedGuageToThicknessMap.entrySet().stream()
                .filter(e -> {
                    double mapThickness = Double.parseDouble(e.getValue()) ;
                    // A value qualifies only if ScalarMath.greaterThan, with tolerance
                    // Constants.eps, judges it above the part thickness. Every value must parse as
                    // a double.
                    return ScalarMath.greaterThan(mapThickness, thickness, Constants.eps);})
                .map(e -> e.getValue()).findFirst() ;
	}

	private Map<String, String> getSortedMap(Map<String, String> thicknessMap) {
		// A LinkedHashMap keeps the sorted order that a default toMap result would lose.
		return thicknessMap.entrySet().stream()
				.sorted(new ValueComparator())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
						(oldValue, newValue) -> oldValue, LinkedHashMap::new));
	}

	// the jig is made of the other metal than the part
	private MetalType.METAL_TYPE getJigMetalType(String metalType) {
		// This is a case-insensitive substring test, so "Aluminum 5052" counts as aluminum and
		// gets a steel jig.
		boolean isAluminum = metalType.toLowerCase().contains("aluminum") ;
		return isAluminum ? MetalType.METAL_TYPE.STEEL : MetalType.METAL_TYPE.ALUMINUM ;
	}

	private String getMaxJigThickness(MetalType.METAL_TYPE jigMetal) {
		return jigMetal == MetalType.METAL_TYPE.ALUMINUM ? Double.toString(AL_JIG_MAX_THICKNESS) : Double.toString(STEEL_JIG_MAX_THICKNESS) ;
	}

	class ValueComparator implements Comparator<Map.Entry<String, String>> {

		@Override
		public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
			double thickness1 = Double.parseDouble(o1.getValue());
			double thickness2 = Double.parseDouble(o2.getValue());
			// Orders entries by parsed thickness, ascending, via ScalarMath.signum of the
			// difference with Constants.eps.
			return ScalarMath.signum(thickness1 - thickness2, Constants.eps);
		}
	}

	private boolean isBiggerThanMax(String thickness, MetalType.METAL_TYPE jigMetal) {
    	double dThickness = Double.parseDouble(thickness) ;
    	return jigMetal == MetalType.METAL_TYPE.ALUMINUM ? ScalarMath.greaterThanEqual(dThickness, AL_JIG_MAX_THICKNESS, Constants.eps) : ScalarMath.greaterThanEqual(dThickness, STEEL_JIG_MAX_THICKNESS, Constants.eps) ;
	}
}
