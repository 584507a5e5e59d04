/*
 * Latitude and longitude stored by Gson under the JSON names "a" and "b".
 */
package app.model;

public final class CoordinateRecord {

    @com.google.gson.annotations.SerializedName("a")
    double latitude;

    @com.google.gson.annotations.SerializedName("b")
    double longitude;


    public CoordinateRecord() {
    }

    /**
     * Double.valueOf throws NumberFormatException on unparsable text and NullPointerException on
     * null.
     */
    public CoordinateRecord(String latitude, String longitude) {
        this.latitude = Double.valueOf(latitude);
        this.longitude = Double.valueOf(longitude);
    }

}
