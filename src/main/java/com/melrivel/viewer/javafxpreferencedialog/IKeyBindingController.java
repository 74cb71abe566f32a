/*
 * Callback that rebuilds key-binding content from a list of groups.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import java.util.List;

public interface IKeyBindingController {
    void generateContent(List<KeyBinderGroup> filteredKeyBindingsGroup, boolean isSearchResult);
}
