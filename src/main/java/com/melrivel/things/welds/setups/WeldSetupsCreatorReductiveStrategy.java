/*
 * Builds a minimal weld setup configuration by trying up to twelve view points in turn: the six
 * axis views of the first weld's assembly, each also with its up direction turned 180 degrees. For
 * each view point, every non-empty subset of the welds still in the list becomes a WeldSetup. The
 * configuration validates, sorts and deduplicates these setups, and the welds in its setups are
 * then removed from the list, so later view points work on fewer welds. The collected
 * configurations are sorted and the first one is returned.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.formula.Conversions;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class WeldSetupsCreatorReductiveStrategy implements WeldSetupsCreatorStrategy {

    @Override
    public WeldSetupConfiguration calcMinimalSetupConfiguration(List<? extends Weld> welds) {
        
        if(welds.isEmpty()) {
            return new WeldSetupConfiguration();
        }
        
        // The assembly comes from the first weld only; if it is absent, no view points are made
        // and the result is an empty configuration.
        Optional<Assembly> a = welds.get(0).getAssembly();
        
        List<WeldViewPoint> viewPoints = getAllWeldViewPoints(a);
        
        return getMinimalSetupConfigurationForViewPoints(welds, viewPoints);
    }
    
    private WeldSetupConfiguration getMinimalSetupConfigurationForViewPoints(
            List<? extends Weld> welds,
            List<WeldViewPoint> viewPoints) {
        WeldSetupConfiguration minimalConfiguration = new WeldSetupConfiguration();
        
        WeldSetupConfigurations configurations = getSetupConfigurationsForViewPoints(welds, viewPoints);
        // With no view points there are no configurations, and the empty configuration made above
        // is returned.
        if(configurations.hasConfigurations()) {
            configurations.sortConfigurations();
            Optional<WeldSetupConfiguration> firstConfig = configurations.getFirst();
            if(firstConfig.isPresent()) {
                minimalConfiguration = firstConfig.get(); 
            }

        }
        return minimalConfiguration;
    }
    
    private WeldSetupConfigurations getSetupConfigurationsForViewPoints(
            List<? extends Weld> welds,
            List<WeldViewPoint> viewPoints) {
        WeldSetupConfigurations configurations = new WeldSetupConfigurations();
        // Order matters: view points earlier in the list see more welds, because each pass removes
        // welds from the shared list.
        viewPoints
                .stream()
                .forEach(viewPoint -> {
                    WeldSetupConfiguration configuration = calcSetupConfigurationForViewPoint(welds, viewPoint);
                    configurations.addConfiguration(configuration);
                    configuration
                            .getStream()
                            .forEach(weldSetup ->
                                    weldSetup
                                            .getWeldObjects()
                                            .stream()
                                            .forEach(weld -> welds.remove(weld)));
                });
        
        return configurations;
    }
    
    private static List<WeldViewPoint> getAllWeldViewPoints(Optional<Assembly> oAssembly) {
        List<WeldViewPoint> viewPoints = new ArrayList<>();
        
        if(oAssembly.isPresent()) {
            Assembly a = oAssembly.get();
            addToViewPoints(viewPoints, ViewPointBuilder.makeRightViewPoint(a));
            addToViewPoints(viewPoints, ViewPointBuilder.makeLeftViewPoint(a));
            addToViewPoints(viewPoints, ViewPointBuilder.makeFrontViewPoint(a));
            addToViewPoints(viewPoints, ViewPointBuilder.makeBackViewPoint(a));
            addToViewPoints(viewPoints, ViewPointBuilder.makeTopViewPoint(a));
            addToViewPoints(viewPoints, ViewPointBuilder.makeBottomViewPoint(a));
        }
        
        return viewPoints;
    }
    
    // Adds the view point itself and a copy with its up direction turned 180 degrees about the normal.
    private static void addToViewPoints(List<WeldViewPoint> viewPoints, ViewPoint viewPoint) {
        viewPoints.add(new WeldViewPoint(viewPoint));
        double[] normal = Arrays.copyOf(viewPoint.getNormal(), viewPoint.getNormal().length);
        double[] upDir = Arrays.copyOf(viewPoint.getUpDir(), viewPoint.getUpDir().length);
        // The copies mean the source ViewPoint's own arrays are never passed to the rotation.
        double[] newUpDir = VecMath.applyRotationDegrees(180.0, normal, upDir);
        viewPoints.add(new WeldViewPoint(normal, newUpDir));
    }
    
    @Override
    public WeldSetupConfiguration calcSetupConfigurationForViewPoint(List<? extends Weld> welds, WeldViewPoint viewPoint) {
        WeldSetupConfiguration configuration = new WeldSetupConfiguration(
                createAllWeldSetupCombinations(welds, viewPoint));
             
        configuration.validate();
        configuration.sortSetups();
        configuration.removeSetupDuplication();
                
        return configuration;
    }

    /**
     * Requires passesNormalValidation to hold for each pair of normals that differ under
     * Arrays.equals; an empty list fails, and identical normals are never compared with each
     * other.
     */
    private static <WeldExtension extends Weld> boolean validateWeldsAsSetup(List<WeldExtension> welds) {
        
        if(welds.isEmpty()) {
            return false;
        }
        
        List<double[]> weldNormals = WeldUtils.getAllNormalsInWeldSetup(welds);
        
        return weldNormals
                .stream()
                .allMatch(outerNormal -> weldNormals
                        .stream()
                        .filter(innerNormal -> ! Arrays.equals(outerNormal, innerNormal))
                        .allMatch(innerNormal -> passesNormalValidation(outerNormal, innerNormal)));
    }
    
    private static boolean passesNormalValidation(double[] n1, double[] n2) {
        // Keeps angles of at least 270 or at most 90 after mod360; for example, normals 60 degrees
        // apart pass and normals 120 degrees apart fail.
        double angle = Conversions.mod360(VecMath.angleDegrees(n1, n2), true);
        return ScalarMath.greaterThanEqual(angle, 270.0, Constants.eps)
                || ScalarMath.lessThanEqual(angle, 90.0, Constants.eps);
    }

    private static <WeldExtension extends Weld> List<WeldSetup> createAllWeldSetupCombinations(
            List<WeldExtension> welds,
            WeldViewPoint viewPoint) {
        // A power set of n welds has 2^n subsets; for example, 3 welds give 8, and dropping the
        // empty one leaves 7 setups, so the work doubles with each added weld.
        List<List<WeldExtension>> weldCombinations = ListHelpers.createPowerSet(welds);
        
        return weldCombinations
                .stream()
                .filter(weldCombo -> ! weldCombo.isEmpty())
                .map(weldCombo -> new WeldSetup(weldCombo.stream().map(t -> (Weld) t).collect(Collectors.toList()), viewPoint))
                .collect(Collectors.toList());
    }

    
    
}
