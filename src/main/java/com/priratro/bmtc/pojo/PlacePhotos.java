/*
 * Holds one photo entry for a place: an int width, an int height and a String reference. These are
 * set by the three-argument constructor or by the setters.
 */
package com.priratro.bmtc.pojo;

public class PlacePhotos {
    private int pWidth;
    private int pHeight;
    private String pReference;

    public PlacePhotos(){

    }

    /**
     * Arguments arrive as width, height, reference, and are stored in the reverse order.
     */
    public PlacePhotos(int widht, int height, String preference){
        this.pReference = preference;
        this.pHeight = height;
        this.pWidth = widht;
    }

    public void setPWidth(int width){
        this.pWidth = width;
    }

    public void setPHeight(int height){
        this.pHeight = height;
    }

    public void setPReference(String preference){
        this.pReference = preference;
    }

    public int getPWidth(){
        return this.pWidth;
    }
    public int getPHeight(){
        return this.pHeight;
    }
    public String getPReference(){
        return this.pReference;
    }
}
