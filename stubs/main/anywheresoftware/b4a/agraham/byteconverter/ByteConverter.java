// Replacement for the ByteConverter library, written for this app from its callers: the app only creates one.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
}
