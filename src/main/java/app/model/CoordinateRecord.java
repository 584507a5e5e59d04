package app.model;

/**
 * Coordinates kept as doubles, though the constructor takes text.
 */
public final class CoordinateRecord {

    @com.google.a.a.b(a = "a")
    double latitude;

    @com.google.a.a.b(a = "b")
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
