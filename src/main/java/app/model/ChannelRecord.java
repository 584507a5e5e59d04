package app.model;

/**
 * Two-field record; the serialized keys match the first two of the three-field records.
 */
public final class ChannelRecord {

    @com.google.a.a.b(a = "a")
    String key;

    @com.google.a.a.b(a = "b")
    String label;


    public ChannelRecord() {
    }

    public ChannelRecord(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
