/*
 * Routes usage events from Swing components to per-session UserUsageSession objects held in a
 * singleton registry. Each session is keyed by a WeakObserver that wraps a registered parent
 * component. Each event method first resolves the calling child to a registered parent by Swing
 * ancestry, then looks up that parent's session and forwards the call, and does nothing when
 * either step fails. Entries whose observed component no longer exists are pruned whenever the
 * session map is read. Closing a session finalizes its timers, reports its stats with the
 * session's UUID and user name through UsageReporter, and then removes the session.
 */
package com.melrivel.userusage;

import com.melrivel.io.UsageReporter;
import com.melrivel.logger.Logger;
import com.melrivel.utils.WeakObserver;

import java.awt.Window;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 *  This is the main class for the User Usage Tracking Module.
 *  
 *  Usage is tracked on a session by session basis.  To track a session 
 *  call registerSessionForComponent(JComponent parentComponent)
 *  You will then be free to call various methods to track the usage info of the various components
 *  that are childred of the parent component that you have registered.
 *  The sessions will be removed from the sessions list once the sessions are closed using the onUserUsageSessionClose
 *  Sessions are also removed from the list if their parent components were gc'd
 *  When a session is closed the entire session is sent up to the server.
 *  This module is designed to allow multiple sessions to be opened.  But if you are using the same modules
 *  that are shared accross those sessions you are not going to gain much information from that.
 *  The methods will be effected by the session being set in each module at that point of time.  
 *  
 *  Each session is like its own little world actually.
 */
public final class UserUsageSessionTracker {
    
    private static UserUsageSessionTracker instance;
    /**
     * Lookups build a fresh WeakObserver around the component, so finding a session relies on
     * WeakObserver equality and hashing matching for the same observed component.
     */
    private final HashMap<WeakObserver<JComponent>, UserUsageSession> sessions = new HashMap<>();
    
    public static synchronized UserUsageSessionTracker getInstance () {
        if (instance == null) {
            instance = new UserUsageSessionTracker();
        }
        return instance;
    }
    
    public void registerSessionForComponent (final JComponent parentComponent) {
        // Uses the system user name, or a machine-name fallback, when no name is given.
        registerSessionForComponent(parentComponent, getUserName());
    }
    
    public void registerSessionForComponent (final JComponent parentComponent, final String userName) {
        // HashMap.put replaces any session stored under an equal key, and that session's stats are
        // dropped without being sent.
        sessions.put(new WeakObserver<JComponent>().setObserver(parentComponent), new UserUsageSession(userName));
    }
    
    private Optional<UserUsageSession> getSession (final JComponent component) {
        // Reads through getSessions, so stale entries are pruned first; an unregistered component
        // yields an empty Optional.
        return Optional.ofNullable(getSessions().get(new WeakObserver<JComponent>().setObserver(component)));
    }
    
    public void updateFeatureButtonClicks (final JComponent childComponent, final String feature) {
        // Nothing happens when the child has no registered parent or the parent has no session;
        // the same pattern holds for the other forwarding methods.
        getRegisteredParentCompFromChildComp(childComponent)
                .ifPresent(registeredComponent -> getSession(registeredComponent)
                        .ifPresent(session -> session.updateFeatureButtonClicks(feature)));
    }
    
    public void updateFeatureTotalTime (final JComponent childComponent, final String feature) {
        getRegisteredParentCompFromChildComp(childComponent)
                .ifPresent(registeredComponent -> getSession(registeredComponent)
                        .ifPresent(session -> session.updateFeatureTotalTime(feature)));
    }
    
    public void setCurrentEditTab (final JComponent childComponent, final String feature) {
        getRegisteredParentCompFromChildComp(childComponent)
                .ifPresent(registeredComponent -> getSession(registeredComponent)
                        .ifPresent(session -> session.setCurrentEditTab(feature)));
    }
    
    public void setCurrentInstruction (final JComponent childComponent, final String feature) {
        getRegisteredParentCompFromChildComp(childComponent)
                .ifPresent(registeredComponent -> getSession(registeredComponent)
                        .ifPresent(session -> session.setCurrentInstruction(feature)));
    }
    
    public void setCurrentPartTab (final JComponent childComponent, final String feature) {
        getRegisteredParentCompFromChildComp(childComponent)
                .ifPresent(registeredComponent -> getSession(registeredComponent)
                        .ifPresent(session -> session.setCurrentPartTab(feature)));
    }
    
    public void setCurrentSketchMode (final JComponent childComponent, final String feature) {
        getRegisteredParentCompFromChildComp(childComponent)
                .ifPresent(registeredComponent -> getSession(registeredComponent)
                        .ifPresent(session -> session.setCurrentSketchMode(feature)));
    }
    
    public Optional<String> getCurrentEditTab (final JComponent childComponent) {
        // Returns empty when no parent or session is found, and also when the session's current
        // edit tab is still null.
        Optional<JComponent> registeredComponent;
        registeredComponent = getRegisteredParentCompFromChildComp(childComponent);
        if (registeredComponent.isPresent()) {
            Optional<UserUsageSession> session;
            session = getSession(registeredComponent.get());
            if (session.isPresent()) {
                return Optional.ofNullable(session.get().getCurrentEditTab());
            }
        }
        return Optional.empty();
    }
    
    public Optional<String> getCurrentInstruction (final JComponent childComponent) {
        Optional<JComponent> registeredComponent;
        registeredComponent = getRegisteredParentCompFromChildComp(childComponent);
        if (registeredComponent.isPresent()) {
            Optional<UserUsageSession> session;
            session = getSession(registeredComponent.get());
            if (session.isPresent()) {
                return Optional.ofNullable(session.get().getCurrentInstruction());
            }
        }
        return Optional.empty();
    }
    
    public Optional<String> getCurrentPartTab (final JComponent childComponent) {
        Optional<JComponent> registeredComponent;
        registeredComponent = getRegisteredParentCompFromChildComp(childComponent);
        if (registeredComponent.isPresent()) {
            Optional<UserUsageSession> session;
            session = getSession(registeredComponent.get());
            if (session.isPresent()) {
                return Optional.ofNullable(session.get().getCurrentPartTab());
            }
        }
        return Optional.empty();
    }
    
    public Optional<String> getCurrentSketchMode (final JComponent childComponent) {
        Optional<JComponent> registeredComponent;
        registeredComponent = getRegisteredParentCompFromChildComp(childComponent);
        if (registeredComponent.isPresent()) {
            Optional<UserUsageSession> session;
            session = getSession(registeredComponent.get());
            if (session.isPresent()) {
                return Optional.ofNullable(session.get().getCurrentSketchMode());
            }
        }
        return Optional.empty();
    }
    
    public void onUserUsageSessionClose (final JComponent childComponent) {
        getRegisteredParentCompFromChildComp(childComponent)
            .ifPresent(registeredComponent -> {
                // Stats are sent before removal, because sendUserUsageToServer looks the session
                // up in the map.
                sendUserUsageToServer(registeredComponent);
                // The raw WeakObserver is built the same way as at registration, so the entry is
                // found and dropped.
                getSessions().remove(new WeakObserver().setObserver(registeredComponent));
            });
    }
    
    private void sendUserUsageToServer (final JComponent childComponent) {
        // Passing the registered component resolves to itself, because isDescendingFrom treats a
        // component as descending from itself.
        getRegisteredParentCompFromChildComp(childComponent)
                .ifPresent(registeredComponent -> getSession(registeredComponent)
                        .ifPresent(session ->  {
                            // Adds the open time of the current features before the stats map is
                            // read for reporting.
                            session.finalizeSession();
                            final HashMap<String, Object> sessionMap = session.getUserStats();
                            UsageReporter.sendUserUsageEntity(session.getUuid(), session.getUserName(), sessionMap);
                        }));
    }
    
    private Optional<JComponent> getRegisteredParentCompFromChildComp (final JComponent childComponent) {
        // A null child never matches and is not logged.
        if (null == childComponent) {
            return Optional.empty();
        }
        final Collection<JComponent> parentSessionComponents = getSessionComponents();
        // The components come from a set with no defined order, so when registered components are
        // nested, the first ancestor found wins.
        for (final JComponent registeredComponent : parentSessionComponents) {
            if (SwingUtilities.isDescendingFrom(childComponent, registeredComponent)) {
                return Optional.of(registeredComponent);
            }    
        }
        // With a single session and the main designer window open, fall back to that session
        if (parentSessionComponents.size() == 1) {
            // This fallback ignores ancestry: while any JFrame has a title containing the designer
            // title text, events from unrelated components go to the only session.
            final JComponent registeredComponent = parentSessionComponents.iterator().next();
            for (Window window : Window.getWindows()) {
                if (window instanceof JFrame && ((JFrame)window).getTitle().contains("Melrivel Designer") ) {
                    return Optional.of(registeredComponent);
                }
            }
        }
        // Logged for each unresolved child, including children that sit outside every session.
        Logger.getInstance().addEntry("silly", "Child component didn't have a registered session parent component.");
        return Optional.empty();
    }
    
    public HashMap<WeakObserver<JComponent>, UserUsageSession> getSessions() {
        // Prunes on every read, so callers see only entries whose observer still exists.
        sessions.entrySet().removeIf(entry -> !entry.getKey().observerExists());
        return sessions;
    }
    
    public Collection<JComponent> getSessionComponents () {
        // getObserver yields an Optional; empty ones are dropped, and collecting into a set
        // removes duplicates.
        return getSessions().keySet().stream()
                .map(session -> session.getObserver())
                .filter(session -> session.isPresent())
                .map(session -> session.get())
                .collect(Collectors.toSet());
    }
    
    /**
     * Flattens nested maps into singleMap, building each key from catKey and the nested keys
     * joined by spaces. Example: catKey S with {editor: {Tab: {X: 3}}} gives S Tab X = 3. Equal
     * flattened keys overwrite earlier values.
     */
    public void reMapMultiMapToSingleMap (final Map<String, Object> multiMap, final Map<String, Object> singleMap, final String catKey) throws ParseException {
        for (final Map.Entry<String, Object> entry : multiMap.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            if (value instanceof Map) {
                final Map<String, Object> subMap = (Map<String, Object>)value; 
                // These container keys, compared case-insensitively, add no key segment; their
                // contents are flattened under the current catKey.
                if (key.equalsIgnoreCase("editor") || key.equalsIgnoreCase("wi") || key.equalsIgnoreCase("stations") || key.equalsIgnoreCase("editortabs") ||
                        key.equalsIgnoreCase("StationStatus")) {
                    reMapMultiMapToSingleMap(subMap, singleMap, catKey);
                } else {
                    reMapMultiMapToSingleMap(subMap, singleMap, catKey + " " + key);
                }
                
            } else {
                // A non-map value, including null, is stored as a leaf under the joined key.
                singleMap.put(catKey + " " + key , value);
            }
        }
    }
    
    private String getUserName () {
        final String userName = System.getProperty("user.name");
        // An empty user.name falls back to the machine name from the environment.
        return userName.isEmpty() ? getComputerName() : userName;
    }
    
    private String getComputerName() {
        final Map<String, String> env = System.getenv();
        // Checks COMPUTERNAME first, then HOSTNAME, and otherwise returns a fixed placeholder.
        if (env.containsKey("COMPUTERNAME")) {
            return env.get("COMPUTERNAME");
        } else if (env.containsKey("HOSTNAME"))
            return env.get("HOSTNAME");
        else
            return "Unknown Computer";
    }
    
}
