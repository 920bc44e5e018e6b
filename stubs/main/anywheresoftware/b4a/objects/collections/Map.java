// Replacement for the B4A runtime, written for this app from its callers: a map that keeps insertion order.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Map {
    private LinkedHashMap<Object, Object> map;

    public void Initialize() { map = new LinkedHashMap<>(); }
    public Object Put(Object key, Object value) { return map.put(key, value); }
    public Object Get(Object key) { return map.get(key); }
    public Object GetKeyAt(int index) { return new ArrayList<>(map.keySet()).get(index); }
    public int getSize() { return map.size(); }
    public LinkedHashMap<Object, Object> getObject() { return map; }
    @Override public String toString() { return String.valueOf(map); }
}
