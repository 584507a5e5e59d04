package app.model;

/**
 * Plain record filled by field-name mapping; each field carries a short serialized key.
 */
public final class UserRecord {

    @com.google.a.a.b(a = "a")
    String key;

    @com.google.a.a.b(a = "b")
    String label;

    @com.google.a.a.b(a = "c")
    String detail;


    public UserRecord() {
    }

    /**
     * Stores the three values as given, with no null or format checks.
     */
    public UserRecord(String key, String label, String detail) {
        this.key = key;
        this.label = label;
        this.detail = detail;
    }
}
