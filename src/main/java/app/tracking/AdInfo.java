/*
 * Plain holder for the name, position, type and extra text that describe one ad. AdBase creates it
 * lazily and reads name, type and position when reporting events.
 */
package app.tracking;

public class AdInfo {

    private String adName;
    private String adPosition;
    private String adType;
    private String adExtra;

    public String getAdName() {
        return this.adName;
    }

    public String getAdPosition() {
        return this.adPosition;
    }

    public String getAdType() {
        return this.adType;
    }

    public void setAdName(String name) {
        this.adName = name;
    }

    public void setAdPosition(String position) {
        this.adPosition = position;
    }

    public void setAdType(String type) {
        this.adType = type;
    }

    public void setAdExtra(String extra) {
        this.adExtra = extra;
    }
}
