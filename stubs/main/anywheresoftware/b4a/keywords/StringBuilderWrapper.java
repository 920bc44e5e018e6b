// Replacement for the B4A runtime, written for this app from its callers: a string builder.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
    private StringBuilder sb;

    public void Initialize() { sb = new StringBuilder(); }
    public StringBuilderWrapper Append(String text) { sb.append(text); return this; }
    public StringBuilderWrapper Remove(int start, int end) { sb.delete(start, end); return this; }
    public int getLength() { return sb.length(); }
    public String ToString() { return sb.toString(); }
}
