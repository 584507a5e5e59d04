/*
 * Key, label and detail strings that Gson maps to "a", "b" and "c"; the empty constructor lets
 * Gson create instances.
 */
package app.model;

public final class MessageRecord {

    @com.google.gson.annotations.SerializedName("a")
    String key;

    @com.google.gson.annotations.SerializedName("b")
    String label;

    @com.google.gson.annotations.SerializedName("c")
    String detail;


    public MessageRecord() {
    }

    public MessageRecord(String key, String label, String detail) {
        this.key = key;
        this.label = label;
        this.detail = detail;
    }
}
