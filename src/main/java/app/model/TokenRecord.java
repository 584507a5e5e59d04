package app.model;

/**
 * Single-field record whose only key is "b", not "a".
 */
public final class TokenRecord {

    @com.google.a.a.b(a = "b")
    String label;

    public TokenRecord() {
    }

    public TokenRecord(String label) {
        this.label = label;
    }

}
