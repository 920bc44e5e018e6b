// Replacement for the B4A runtime, written for this app from its callers: a list.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

public class List {
    private ArrayList<Object> list;

    public void Initialize() { list = new ArrayList<>(); }
    public void Add(Object item) { list.add(item); }
    public Object Get(int index) { return list.get(index); }
    public java.util.List<Object> getObject() { return list; }
}
