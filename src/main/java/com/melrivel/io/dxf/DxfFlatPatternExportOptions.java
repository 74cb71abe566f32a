/*
 * Holds three independent on/off choices for a flat-pattern DXF export (laser, router and folder
 * output). A copy constructor and copy() let callers edit a duplicate without changing the
 * original.
 */
package com.melrivel.io.dxf;

public class DxfFlatPatternExportOptions
{
    private boolean laserFile;
    private boolean routerFile;
    private boolean folderFile;
    
    public DxfFlatPatternExportOptions(boolean laserFile, boolean routerFile, boolean folderFile)
    {
        this.laserFile = laserFile;
        this.routerFile = routerFile;
        this.folderFile = folderFile;
    }

    public DxfFlatPatternExportOptions(boolean laserFile, boolean routerFile, boolean folderFile, boolean onlyFacesWithGraphics)
    {
        this.laserFile = laserFile;
        this.routerFile = routerFile;
        this.folderFile = folderFile;
    }
    
    /**
     * With no arguments, every output is switched off.
     */
    public DxfFlatPatternExportOptions()
    {
        laserFile = false;
        routerFile = false;
        folderFile = false;
    }
    
    /**
     * Copies all three flags one by one. Because booleans are values, the copy shares no state
     * with oldExportOptions, which must not be null.
     */
    public DxfFlatPatternExportOptions(DxfFlatPatternExportOptions oldExportOptions)
    {
        laserFile = oldExportOptions.laserFile;
        routerFile = oldExportOptions.routerFile;
        folderFile = oldExportOptions.folderFile;
    }

    public boolean hasLaserFile()
    {
        return laserFile;
    }

    public void setLaserFile(boolean laserFile)
    {
        this.laserFile = laserFile;
    }

    public boolean hasRouterFile()
    {
        return routerFile;
    }

    public void setRouterFile(boolean routerFile)
    {
        this.routerFile = routerFile;
    }

    public boolean hasFolderFile()
    {
        return folderFile;
    }

    public void setFolderFile(boolean folderFile)
    {
        this.folderFile = folderFile;
    }
    
    public DxfFlatPatternExportOptions copy()
    {
        return new DxfFlatPatternExportOptions(this);
    }
}
