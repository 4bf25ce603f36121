package model;

/**
 * One row of the old image_info table (measure.db): a saved picture with its measuring type,
 * measured value and record time.
 */
public class AdUnitInfo {
    private int id;
    private String loadUrl;
    private String measureType;
    private String measureConsult;
    private String recordTime;

    public AdUnitInfo(int id, String loadUrl, String measureType, String measureConsult, String recordTime) {
        this.id = id;
        this.loadUrl = loadUrl;
        this.measureType = measureType;
        this.measureConsult = measureConsult;
        this.recordTime = recordTime;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public String getMeasureType() {
        return measureType;
    }

    public String getMeasureConsult() {
        return measureConsult;
    }

    public String getRecordTime() {
        return recordTime;
    }
}
