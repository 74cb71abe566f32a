/*
 * Builds one weld setup configuration by grouping welds by the face they lie on. Each face group
 * becomes one setup, capped by the number of segments in that face's profile. A shared weld pool
 * tracks the welds not yet assigned, so each weld lands in at most one setup, and any welds left
 * over are logged as an error. The returned pool holds one configuration, or none when no setup
 * was formed, because addConfiguration rejects empty ones.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericWeldSetupCreatorStrategy implements WeldSetupCreatorStrategy2 {

  @Override
  public WeldSetupConfigurations getAllValidWeldSetupConfigurations(List<? extends Weld> welds) {
    Map<ThickFace, List<Weld>> weldFaces = getAllWeldFaces(welds);
    
    // A copy, so removing assigned welds leaves the caller's list untouched.
    List<Weld> weldPool = new ArrayList<>(welds);
    List<WeldSetup> validWeldSetups = getValidWeldSetups(weldFaces, weldPool);
    
    WeldSetupConfiguration validWeldConfiguration = new WeldSetupConfiguration(validWeldSetups);
    
    WeldSetupConfigurations validWeldSetupConfigurations = new WeldSetupConfigurations();
    validWeldSetupConfigurations.addConfiguration(validWeldConfiguration);
    
    return validWeldSetupConfigurations;
  }
  
  private Map<ThickFace, List<Weld>> getAllWeldFaces(List<? extends Weld> welds) {
    Map<ThickFace, List<Weld>> weldFaces = new HashMap<>();
    
    welds.stream()
      .forEach((Weld weld) -> addWeldTo(weldFaces, weld));
    
    return weldFaces;
  }
  
  private void addWeldTo(Map<ThickFace, List<Weld>> weldFaces, Weld weld) {
    // A weld needs both a face and a closest face to be grouped; any other weld stays in the pool
    // and triggers the error log later.
    if (weld.getFace().isPresent() && null != weld.getClosestFace()) {
      addWeldFaceTo(weldFaces, weld.getFace().get(), weld);
    } else {
      Logger.getInstance().addEntry("silly", "Had a weld with no face.");
    }
  }
  
  private void addWeldFaceTo(Map<ThickFace, List<Weld>> weldFaces, ThickFace face, Weld weld) {
    if (!weldFaces.containsKey(face)) {
      weldFaces.put(face, new ArrayList<>());
    }

    // A weld listed twice for a face is stored once.
    if (!weldFaces.get(face).contains(weld)) {
      weldFaces.get(face).add(weld);
    }
  }

  private List<WeldSetup> getValidWeldSetups(Map<ThickFace, List<Weld>> weldFaces, List<Weld> weldPool) {
    List<WeldSetup> weldSetups = new ArrayList<>();
    
    // Faces are visited in HashMap order, so the order of the resulting setups is not stable
    // between runs.
    Map<ThickFace, List<Weld>> weldFacesTemp = new HashMap<>(weldFaces);
    for (Map.Entry<ThickFace, List<Weld>> weldFace : weldFacesTemp.entrySet()) {
      // Stops early once every weld has been placed.
      if (weldPool.isEmpty()) {
        break;
      }
      
      ThickFace face = weldFace.getKey();
      List<Weld> welds = weldFace.getValue();
      
      // For example, a face with 4 base segments passes 3, and the inclusive bound in
      // getValidWelds then admits indices 0 to 3, so at most 4 welds.
      int numberFaceSegments = face.getProfileComponent()
        .getAdjustedProfile()
        .getBaseSegments()
        .size();
      //The max number of welds will be the number of segments that make up the face.
      List<Weld> validWelds = getValidWelds(welds, numberFaceSegments - 1, weldPool);
      weldPool.removeAll(validWelds);
      
      // Face groups whose welds were all already taken produce no setup.
      if (!validWelds.isEmpty()) {
        weldSetups.add(new WeldSetup(validWelds));
      }
    }
    
    if (!weldPool.isEmpty()) {
      Logger.getInstance().addEntry("error", "Failed to use all welds in the creation of a ValidWeldSetups");
    }
    
    return weldSetups;
  }
  
  /**
   * Takes welds from the front of the list up to index numberValid inclusive and skips any no
   * longer in the pool. Skipped entries do not widen the window, so with 5 welds on a 4-segment
   * face the fifth stays in the pool.
   */
  private List<Weld> getValidWelds(List<Weld> welds,
                                        int numberValid,
                                        List<Weld> weldPool) {
    List<Weld> validWelds = new ArrayList<>();
    for (int i = 0; i <= numberValid && i < welds.size(); i++) {
      if (weldPool.contains(welds.get(i))) {
        validWelds.add(welds.get(i));
      }
    }
    return validWelds;
  }
  
}
