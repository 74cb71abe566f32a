/*
 * Holds one result of a part's DXF flat-pattern export: a map from string keys to lists of DXF
 * creation warnings, plus a type string. The no-argument constructor leaves both null, and the
 * setters can replace either one later.
 */
package com.melrivel.designerAPI.Folder;

import com.melrivel.io.dxf.DXFCreationWarnings;

import java.util.List;
import java.util.Map;

public class DxfFileReturn {
  private Map<String, List<DXFCreationWarnings>> dxfFileInfo;
  private String dxfFileType;

  public DxfFileReturn() {
    dxfFileInfo = null;
    dxfFileType = null;
  }

  public DxfFileReturn(Map<String, List<DXFCreationWarnings>> dxfFileInfo, String dxfFileType) {
    this.dxfFileInfo = dxfFileInfo;
    this.dxfFileType = dxfFileType;
  }

  public Map<String, List<DXFCreationWarnings>> getDxfFileInfo() {
    return dxfFileInfo;
  }

  public void setDxfFileInfo(Map<String, List<DXFCreationWarnings>> dxfFileInfo) {
    this.dxfFileInfo = dxfFileInfo;
  }

  public String getDxfFileType() {
    return dxfFileType;
  }

  public void setDxfFileType(String dxfFileType) {
    this.dxfFileType = dxfFileType;
  }
}
