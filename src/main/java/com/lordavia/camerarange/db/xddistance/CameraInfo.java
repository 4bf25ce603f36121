/*
 * Bean for one row of the CameraDeatil table in the bundled camera database.
 * CameraInfoImpl.findall fills it through the no-argument constructor and the setters. Every
 * measurement column (scale, dia, catercorner, width, height, focalparameter) is kept as a String,
 * so callers must parse it before doing arithmetic. The Serializable marker lets a whole record be
 * passed along as one value.
 */
package com.lordavia.camerarange.db.xddistance;

import java.io.Serializable;

public class CameraInfo implements Serializable {
   private int id ;
   private String type ;
   private String scale ;
   private String dia ;
   /**
    * Filled from the database column spelled "catercorner"; the field and accessor spelling
    * differs from that column name.
    */
   private String caterconrner ;
   private String width ;
   private String height ;
   private String focalparameter ;

    /**
     * findall builds each record with this constructor and then sets every field, so fields it
     * does not set would stay null or 0.
     */
    public CameraInfo(){

    }

    /**
     * Takes the values in table column order, id first and focalparameter last, with every value
     * except id as text.
     */
    public CameraInfo(int id, String type, String scale, String dia, String caterconrner, String width, String height, String focalparameter) {
        this.id = id;
        this.type = type;
        this.scale = scale;
        this.dia = dia;
        this.caterconrner = caterconrner;
        this.width = width;
        this.height = height;
        this.focalparameter = focalparameter;
    }

    public String getCaterconrner() {
        return caterconrner;
    }

    public String getDia() {
        return dia;
    }

    public String getFocalparameter() {
        return focalparameter;
    }

    public String getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getScale() {
        return scale;
    }

    public String getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public void setCaterconrner(String caterconrner) {
        this.caterconrner = caterconrner;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public void setFocalparameter(String focalparameter) {
        this.focalparameter = focalparameter;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Wraps every String field in single quotes but leaves the int id unquoted, so a null
        // field prints as 'null'.
        return "CameraInfo{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", scale='" + scale + '\'' +
                ", dia='" + dia + '\'' +
                ", caterconrner='" + caterconrner + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", focalparameter='" + focalparameter + '\'' +
                '}';
    }
}
