/*
 * Groups KeyBinder entries under a header. The no-arg form leaves the list null, so setKeyBinder
 * must run before KeyBinderGroupView iterates it.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import java.util.List;

public class KeyBinderGroup {
    String header;
    List<KeyBinder> keyBinder;

    public KeyBinderGroup(){
        header = "";
        keyBinder = null;
    }

    public KeyBinderGroup(String header, List<KeyBinder> keyBinder){
        this.header = header;
        this.keyBinder = keyBinder;
    }

    public String getHeader() {
        return header;
    }
    public void setHeader(String header){
        this.header = header;
    }

    public List<KeyBinder> getKeyBinder(){
        return this.keyBinder;
    }

    public void setKeyBinder(List<KeyBinder> keyBinder){
        this.keyBinder =keyBinder;
    }
}
