/*
 * Holds the mutable switches and settings that steer an SVG export. The constructor loads defaults
 * through initDefaultOption, and a caller then picks one of the preset methods, which overwrite a
 * group of boolean flags together. The presets never touch the DPI, image size, scale, header
 * text, itar flag or inner file data. Only those values have their own setters, so the flags can
 * be changed only through the presets. Several presets leave exportHeader alone, so its value can
 * depend on which preset ran earlier.
 */
package com.melrivel.io.svg;

import java.util.HashMap;
import java.util.Map;

public class SVGExportOption {    
    
    private boolean withGuide;
    
    private boolean drawOutLineAlways;
    
    private boolean drawBackground;
    
    private boolean drawBitmapProceduralBoxs;
    
    private boolean exportFacesHavingGraphics;
    
    private boolean exportToAdobe;
    
    private boolean exportForPresentation;
    
    private boolean exportHeader;
    
    private boolean exportSurroundingBends;
    
    private int imageDpi;
    
    /**
     * A two-entry array, 1000 and 1000 by default. The getter and setter pass the same array
     * reference, so changes made by a caller show up here.
     */
    private int [] imageSize;
    
    private double imageScale;
    
    private boolean includePresentationBitmap;
       
    private String headerText;
    
    /**
     * The getter returns the live map and the setter stores the given map, so entries added by
     * callers land in this option object.
     */
    private Map<String, byte[]> innerExportedFileData;
    
    private boolean itar;
    
    private boolean exportForGraphics;
    
    public SVGExportOption(){
        initDefaultOption();
    }
    
    
    /**
     * Because the method is final, calling it from the constructor cannot run a subclass override.
     * Each call also allocates a new size array and map, so references handed out earlier are cut
     * loose. These defaults differ from setDefaultExport: here exportFacesHavingGraphics and
     * exportToAdobe are true, and there both are false.
     */
    public final void initDefaultOption(){
        withGuide = true;
        drawBitmapProceduralBoxs = true;
        drawOutLineAlways = false;
        drawBackground = false;
        exportFacesHavingGraphics = true;
        exportToAdobe = true;
        exportForGraphics = false;
        exportForPresentation = false;
        exportHeader = false;
        exportSurroundingBends = false;
        imageDpi = 72;
        imageSize = new int []{1000, 1000};
        imageScale = 1;
        includePresentationBitmap = false;
        headerText = "";
        itar = false;
        innerExportedFileData = new HashMap<>();
    }
    /**
     * Check if this should be considered itar
     * @return true if this svg will be marked itar
     */
    public boolean isItar() {
        return itar;
    }

    public void setItar(boolean itar) {
        this.itar = itar;
    }
        
    public void setHeaderText(String headerText){
        this.headerText = headerText;
    }
    
    public String getHeaderText(){
        return this.headerText;
    }

    
    
    public boolean isWithGuide() {
        return withGuide;
    }

    
    public boolean isDrawOutLineAlways() {
        return drawOutLineAlways;
    }

    
    public boolean isDrawBackground() {
        return drawBackground;
    }

   
    public boolean isDrawBitmapProceduralBoxs() {
        return drawBitmapProceduralBoxs;
    }

   
    public boolean isExportFacesHavingGraphics() {
        return exportFacesHavingGraphics;
    }

    
    public boolean isExportToAdobe() {
        return exportToAdobe;
    }
    
    public boolean isExportForGraphics(){
        return exportForGraphics;
    }

   
    public boolean isExportForPresentation() {
        return exportForPresentation;
    }

        
    public boolean isIncludePresentationBitmap() {
        return includePresentationBitmap;
    }

   
    /**
     * Reads exportHeader. No setter exists for it, so only initDefaultOption and the presets
     * change it.
     */
    public boolean isIncludeHeader() {
        return exportHeader;
    }

    
    public int getImageDpi() {
        return imageDpi;
    }

    
    public void setImageDpi(int imageDpi) {
        this.imageDpi = imageDpi;
    }

    
    public int[] getImageSize() {
        return imageSize;
    }

    public void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }

    public double getImageScale() {
        return imageScale;
    }

    public void setImageScale(double imageScale) {
        this.imageScale = imageScale;
    }

    
    public Map<String, byte[]> getInnerExportedFileData() {
        return innerExportedFileData;
    }

  
    public void setInnerExportedFileData(Map<String, byte[]> innerExportedFileData) {
        this.innerExportedFileData = innerExportedFileData;
    }
    
    /**
     * Leaves exportHeader as it was. For example, calling setGraphicsForPresentationInAdobeExport
     * and then this preset still reports isIncludeHeader() as true.
     */
    public void setDefaultGraphicsExport(){
        withGuide = true;
        drawOutLineAlways = false;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
        exportSurroundingBends = false;
    }
    
    /**
     * Matches setWithBoarderExport except that exportFacesHavingGraphics is true here. It also
     * leaves exportHeader unchanged.
     */
    public void setGraphicsWithBorderExport(){
        withGuide = true;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
        exportSurroundingBends = false;
    }
    
    /**
     * Matches setForPresentationExport except for two flags: exportFacesHavingGraphics is true
     * here, and exportHeader is explicitly cleared here while that preset leaves it alone.
     */
    public void setPresentationExport(){
        withGuide = false;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = false;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = false;
        exportForPresentation = true;
        includePresentationBitmap = false;
        exportHeader = false;
        exportSurroundingBends = false;
    }
    
    /**
     * Differs from setGraphicsForPresentationInChromeExport only in setting exportToAdobe to true.
     * Both presets turn on the header and the presentation bitmap.
     */
    public void setGraphicsForPresentationInAdobeExport(){
        withGuide = false;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = true;
        exportForGraphics = true;
        exportForPresentation = true;
        includePresentationBitmap = true;
        exportHeader = true;
        exportSurroundingBends = false;
    }
    public void setGraphicsForPresentationInChromeExport(){
        withGuide = false;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = true;
        exportForPresentation = true;
        includePresentationBitmap = true;
        exportHeader = true;
        exportSurroundingBends = false;
    }
    
    /**
     * Differs from setGraphicsExportForChrome only in exportToAdobe. Neither preset changes
     * exportHeader.
     */
    public void setGraphicsExportForAdobe(){
        withGuide = false;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = true;
        exportToAdobe = true;
        exportForGraphics = true;
        exportForPresentation = false;
        includePresentationBitmap = false;
        exportSurroundingBends = false;        
    }
    public void setGraphicsExportForChrome(){
        withGuide = false;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = true;
        exportForPresentation = false;
        includePresentationBitmap = false;
        exportSurroundingBends = false; 
    }
    
    /**
     * The only preset that sets exportSurroundingBends to true. It also enables the header.
     */
    public void setExportForTemplateGenerator(){
        withGuide = false;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = false;
        exportForPresentation = true;
        includePresentationBitmap = false;
        exportHeader = true;
        exportSurroundingBends = true;
    }
    
    /**
     * Same as setDefaultGraphicsExport except that exportFacesHavingGraphics is false. It leaves
     * exportHeader unchanged.
     */
    public void setDefaultExport(){
        withGuide = true;
        drawOutLineAlways = false;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = false;
        exportToAdobe = false;
        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
        exportSurroundingBends = false;
    }
    public void setWithBoarderExport(){
        withGuide = true;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = false;
        exportToAdobe = false;
        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
        exportSurroundingBends = false;
    }
    
    public void setForPresentationExport(){
        withGuide = false;
        drawOutLineAlways = true;
        drawBitmapProceduralBoxs = false;
        drawBackground = true;
        exportFacesHavingGraphics = false;
        exportToAdobe = false;
        exportForGraphics = false;
        exportForPresentation = true;
        includePresentationBitmap = false;
        exportSurroundingBends = false;
    }

    /**
     * No setter exists, so only setExportForTemplateGenerator makes this true.
     */
    public boolean isExportSurroundingBends() {
        return exportSurroundingBends;
    }
    
}
