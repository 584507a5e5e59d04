/*
 * Key and label pair that Gson reads and writes under the JSON names "a" and "b".
 */
package app.model;

public final class ChannelRecord {

    @com.google.gson.annotations.SerializedName("a")
    String key;

    @com.google.gson.annotations.SerializedName("b")
    String label;


    public ChannelRecord() {
    }

    public ChannelRecord(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
