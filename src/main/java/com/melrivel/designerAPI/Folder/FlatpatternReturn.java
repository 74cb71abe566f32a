/*
 * Carries the outcome of an assembly flat-pattern export: the list of DXF files created and a map
 * from each file to its creation warnings. The no-argument constructor leaves both null, so
 * readers must check before use.
 */
package com.melrivel.designerAPI.Folder;

import com.melrivel.io.dxf.DXFCreationWarnings;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FlatpatternReturn {

  private Map<File, List<DXFCreationWarnings>> warnings;
  private List<File> flatpatternsCreated;

  public FlatpatternReturn() {
    this.warnings = null;
    this.flatpatternsCreated = null;
  }

  public FlatpatternReturn(Map<File, List<DXFCreationWarnings>> warnings, List<File> flatpatternsCreated) {
    this.warnings = warnings;
    this.flatpatternsCreated = flatpatternsCreated;
  }

  public Map<File, List<DXFCreationWarnings>> getWarnings() {
    return warnings;
  }

  public void setWarnings(Map<File, List<DXFCreationWarnings>> warnings) {
    this.warnings = warnings;
  }

  public List<File> getFlatpatternsCreated() {
    return flatpatternsCreated;
  }

  public void setFlatpatternsCreated(List<File> flatpatternsCreated) {
    this.flatpatternsCreated = flatpatternsCreated;
  }
}
