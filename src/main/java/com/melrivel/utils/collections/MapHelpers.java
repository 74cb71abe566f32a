/*
 * Static map helpers: snapshot lists of keys and values, moving all entries between two maps,
 * reverse lookup by value, and dumping a map to YAML with SnakeYAML. The three addEntryToMap
 * overloads and removeValueFromMap treat a Map of Sets as a multimap. Sets are created on first
 * use, and a key is dropped once its collection becomes empty.
 */
package com.melrivel.utils.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class MapHelpers
{
    
    public static <K, V> List<K> getKeyList(Map<K, V> map){
        return ListHelpers.asArrayList(map.keySet());
    }
    
    /**
     * Returns the key instance actually stored in the map that equals the given key, found with
     * indexOf on a copied key list. This costs linear time in the map size.
     */
    public static <K, V> Optional<K> getMatchingKey(Map<K, V> map, K key) {
        if(!map.containsKey(key)) {
            return Optional.<K>empty();
        }

        List<K> keyList = getKeyList(map);
        int index = keyList.indexOf(key);
        return Optional.of(keyList.get(index));
    }

    public static <K, V> List<V> getValueList(Map<K, V> map){
        return ListHelpers.asArrayList(map.values());
    }
    
        
    /**
     * Swaps the Entries without changing the maps themselves.
     */
    public static <K, V> void swap(Map<K, V> map1, Map<K, V> map2) {
        // tmp holds map1's entries while map2's entries move into map1, and then tmp's entries go
        // to map2. Each source is emptied through its iterator, so each map ends with only the
        // other's former entries and keeps its own map class.
        Map<K, V> tmp = new HashMap<K, V>();
        for(Iterator<Map.Entry<K, V>> it = map1.entrySet().iterator(); it.hasNext();){
            Map.Entry<K, V> entry = it.next();
            tmp.put(entry.getKey(), entry.getValue());
            it.remove();
        }
        for(Iterator<Map.Entry<K, V>> it = map2.entrySet().iterator(); it.hasNext();){
            Map.Entry<K, V> entry = it.next();
            map1.put(entry.getKey(), entry.getValue());
            it.remove();
        }
        for(Iterator<Map.Entry<K, V>> it = tmp.entrySet().iterator(); it.hasNext();){
            Map.Entry<K, V> entry = it.next();
            map2.put(entry.getKey(), entry.getValue());
            it.remove();
        }
    }

    /**
     * Returns the first matching key in the map's iteration order, or null if none matches.
     * value.equals is called, so value must not be null.
     */
    public static <K,V> K getKeyFromValue(Map<K,V> map, V value){
        for(Map.Entry<K,V> entry : map.entrySet()){
            if(value.equals(entry.getValue()))
                return entry.getKey();
        }
        return null;
    }
    
    /**
     * No "---" or "..." document markers are written, and AUTO lets SnakeYAML choose block or flow
     * style for each collection.
     */
    public static String makeStringFromYAMLMap(Map<String, ? extends Object> data) {
        DumperOptions options = new DumperOptions();
        options.setExplicitStart(false);
        options.setExplicitEnd(false);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.AUTO);
        Yaml yaml = new Yaml(options);
        return yaml.dump(data);
    }

    public static <K,V> void addEntryToMap(Map<K, Set<V>> map, K key, Set<V> values) {
        values.forEach(value -> addEntryToMap(map, key, value));
    }
    
    /**
     * The set for a key is created on first use, and duplicate values are absorbed by the set.
     */
    public static <K,V> void addEntryToMap(Map<K, Set<V>> map, K key, V value) {
        if(!map.containsKey(key)) {
            map.put(key, new HashSet<>());
        }
        
        map.get(key).add(value);
    }
    
    public static <K,V> void addEntryToMap(Map<K, Set<V>> map, Map.Entry<K, Set<V>> entry) {
        addEntryToMap(map, entry.getKey(), entry.getValue());
    }
    
    /**
     * Works through the values() view, which writes through to the map. For example, removing x
     * from {a:[x], b:[x, y]} leaves {b:[y]}, because a's collection became empty and its entry was
     * removed.
     */
    public static <K,V> void removeValueFromMap(Map<K, ? extends Collection<V>> map, V value) {
        map.values().removeIf(collection -> {
            collection.remove(value);
            return collection.isEmpty();
        });
    }
}
