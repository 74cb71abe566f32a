/*
 * Groups welds that are handled together, stored as WeldIDReference entries rather than weld
 * objects, along with an optional WeldViewPoint and ID references to extra parts to show. The
 * three fields carry @Persist annotations. setParentAssembly passes the assembly to every
 * reference, and the weld and part queries only see welds whose reference currently returns a
 * weld. The main part, other parts, station name and ID string are all worked out again from those
 * resolved welds on each call.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.ID;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldIDReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Persist
public class WeldSetup {

  @PersistList(refName = "welds", argType = WeldIDReference.class)
  private List<WeldIDReference<Weld>> welds;
  @Persist(refName = "viewPoint")
  private WeldViewPoint viewPoint;

  @PersistList(refName = "otherPartsToShow", argType = ThingIDReference.class)
  private List<ThingIDReference> otherPartsToShow;

  /**
   * A setup made this way fails validate until at least one weld is added.
   */
  public WeldSetup() {
    this.welds = new ArrayList<>();
    this.otherPartsToShow = new ArrayList<>();
    this.viewPoint = null;
  }

  public WeldSetup(List<Weld> welds) {
    this.viewPoint = null;
    this.otherPartsToShow = new ArrayList<>();

    initWelds(welds);
  }

  public WeldSetup(List<Weld> welds,
                   WeldViewPoint viewPoint) {
    this.viewPoint = viewPoint;
    this.otherPartsToShow = new ArrayList<>();

    initWelds(welds);
  }

  /**
   * distinct uses Weld equality, so duplicate welds become a single reference while list order is
   * kept.
   */
  private void initWelds(List<Weld> weldsToSet) {
    welds = weldsToSet.stream()
      .distinct()
      .map((Weld weld) -> new WeldIDReference<>(weld))
      .collect(Collectors.toList());
  }

  /**
   * Checks the view point and weld presence directly, whereas isValid delegates to
   * WeldSetupValidator.
   */
  public static boolean validate(WeldSetup weldSetup) {
    return WeldViewPoint.validate(weldSetup.viewPoint)
      && weldSetup.hasWelds();
  }

  public boolean isValid() {
    return WeldSetupValidator.validateSetup(this);
  }

  /**
   * Returns the live list, so changes made by callers alter this setup.
   */
  public List<WeldIDReference<Weld>> getWelds() {
    return welds;
  }

  public List<Weld> getWeldObjects() {
    return getWeldStream()
      .collect(Collectors.toList());
  }

  public void setParentAssembly(Assembly parentAssembly) {
    getWelds()
      .forEach((WeldIDReference weldIDRef) -> weldIDRef.setParentAssembly(parentAssembly));

    getOtherPartsToShow()
      .forEach((ThingIDReference partToShowRef) -> partToShowRef.setParentThing(parentAssembly));
  }

  /**
   * Counts references, including ones that no longer resolve, so it can exceed
   * getWeldObjects().size().
   */
  public int getNumWelds() {
    return welds.size();
  }

  public boolean hasWelds() {
    return !welds.isEmpty();
  }

  public void setWelds(List<WeldIDReference<Weld>> welds) {
    this.welds = welds;
  }

  /**
   * Null welds, and welds already present by selectable ID, are ignored.
   */
  public void addWeld(Weld weld) {
    if (null != weld && !containsWeld(weld)) {
      welds.add(new WeldIDReference<>(weld));
    }
  }

  public void removeWeld(Weld weld) {
    Optional<WeldIDReference<Weld>> oWeldIDRef = findWeldIDRef(weld);
    if (oWeldIDRef.isPresent()) {
      welds.remove(oWeldIDRef.get());
    }
  }

  /**
   * Matches on selectable ID; references with no weld ID never match, and only the first match is
   * returned.
   */
  public Optional<WeldIDReference<Weld>> findWeldIDRef(Weld weld) {
    return welds.stream()
      .filter((WeldIDReference<Weld> weldIDRef) -> weldIDRef.getWeldID().isPresent())
      .filter((WeldIDReference<Weld> weldIDRef) -> weldIDRef.getWeldID().get().equals(weld.getSelectableID()))
      .findFirst();
  }

  public boolean containsWeld(Weld weld) {
    return findWeldIDRef(weld).isPresent();
  }

  public WeldViewPoint getViewPoint() {
    return viewPoint;
  }

  public void setViewPoint(WeldViewPoint viewPoint) {
    this.viewPoint = viewPoint;
  }

  private Stream<Weld> getWeldStream() {
    return welds.stream()
      .filter((WeldIDReference weldIDRef) -> weldIDRef.getWeld().isPresent())
      .map((WeldIDReference weldIDRef) -> (Weld) weldIDRef.getWeld().get());
  }

  /**
   * Taken from the first resolved weld that has a part, so it depends on the order of the weld
   * list.
   */
  public Optional<Part> getMainPart() {
    return getWeldStream()
      .filter((weld) -> weld.getPart().isPresent())
      .map((weld) -> weld.getPart().get())
      .findFirst();
  }

  /**
   * Duplicates are dropped by Part equality, keeping first-seen order.
   */
  public List<Part> getOtherParts() {
    return getWeldStream()
      .filter((weld) -> weld.getOtherPart().isPresent())
      .map((weld) -> weld.getOtherPart().get())
      .distinct()
      .collect(Collectors.toList());
  }

  /**
   * The main part is appended last; if it is also another weld's other part, it appears twice.
   */
  public List<Part> getPartsInvolved() {
    List<Part> parts = getOtherParts();

    getMainPart().ifPresent((Part mainPart) -> parts.add(mainPart));

    return parts;
  }

  private String[] getOtherPartDisplayNames() {
    List<String> displayNames = getOtherParts()
      .stream()
      .map((Part part) -> part.getDisplayName())
      .collect(Collectors.toList());

    return displayNames.toArray(new String[displayNames.size()]);
  }

  public Optional<Assembly> getMainAssembly() {
    return getMainPart()
      .map(Thing::getParentAssembly)
      .filter(Optional::isPresent)
      .map(Optional::get);
  }

  /**
   * For example, main part "A" with other parts "B" and "C" gives "WeldSetup: Main Part: A, Other
   * Parts: [B, C]". With no main part the result is just "WeldSetup: ".
   */
  public String getStationName() {
    Optional<Part> mainPart = getMainPart();
    StringBuilder sb = new StringBuilder("WeldSetup: ");

    if (mainPart.isPresent()) {
      sb.append("Main Part: ");
      sb.append(mainPart.get().getDisplayName());
      sb.append(", Other Parts: ");
      sb.append(Arrays.toString(getOtherPartDisplayNames()));
    }

    return sb.toString();
  }

  /**
   * Joins the selectable IDs of resolved welds in list order; welds whose IDs print as 7 and 9
   * give "WeldSetup: 7, 9".
   */
  public String getID() {
    List<Weld> weldsToGetId = getWeldObjects();

    String id = "WeldSetup: ";

    if (!weldsToGetId.isEmpty()) {
      id += weldsToGetId.get(0).getSelectableID();

      for (int i = 1; i < weldsToGetId.size(); i++) {
        id += ", " + weldsToGetId.get(i).getSelectableID();
      }

      return id;
    }

    return id;
  }

  public List<ThingIDReference> getOtherPartsToShow() {
    return otherPartsToShow;
  }

  public void setOtherPartsToShow(List<ThingIDReference> otherPartsToShow) {
    this.otherPartsToShow = otherPartsToShow;
  }

  /**
   * The duplicate check relies on ThingIDReference equality between a freshly built reference and
   * the stored ones.
   */
  public void addOtherPartsToShow(ID id, Thing parentThing) {
    ThingIDReference refThing = new ThingIDReference<>(id, parentThing);
    if (!otherPartsToShow.contains(refThing)) {
      otherPartsToShow.add(refThing);
    }
  }

  /**
   * Removes by equality with a newly built reference, so nothing happens when no stored reference
   * is equal to it.
   */
  public void removeOtherPartsToShow(ID id, Thing3D parentThing) {
    otherPartsToShow.remove(new ThingIDReference(id, parentThing));
  }

}
