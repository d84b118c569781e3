/*
 * Holds two mutable public strings, first and second, set by the constructor.
 */
package app.push.call;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String f1, String s2) {
        this.first = f1;
        this.second = s2;
    }
}
