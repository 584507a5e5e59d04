/*
 * A single label that Gson reads and writes under the JSON name "b".
 */
package app.model;

public final class TokenRecord {

    @com.google.gson.annotations.SerializedName("b")
    String label;

    public TokenRecord() {
    }

    public TokenRecord(String label) {
        this.label = label;
    }

}
