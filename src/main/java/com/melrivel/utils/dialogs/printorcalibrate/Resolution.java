/*
 * Mutable pair of horizontal and vertical DPI values, shown as "XxY" and equal only when both
 * values match.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

class Resolution {
    private int xDPI;
    private int yDPI;

    public int getxDPI() {
        return xDPI;
    }

    public void setxDPI(int xDPI) {
        this.xDPI = xDPI;
    }

    public int getyDPI() {
        return yDPI;
    }

    public void setyDPI(int yDPI) {
        this.yDPI = yDPI;
    }

    public Resolution(int xDPI, int yDPI) {
        this.xDPI = xDPI;
        this.yDPI = yDPI;
    }
    
    @Override
    public String toString(){
        return getxDPI() + "x" + getyDPI();
    }
    
    @Override
    public boolean equals(Object obj){
        if(obj instanceof Resolution){
            Resolution r = (Resolution)obj;
            return xDPI == r.xDPI && yDPI == r.yDPI;
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode(){
        // 600 and 300 hash to 600300. The hash depends on mutable fields, so the setters must not
        // be called while the object is used as a key in a hashed collection.
        return getxDPI()*1000+getyDPI();
    }        
}
