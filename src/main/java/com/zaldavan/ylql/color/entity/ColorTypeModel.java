/*
 * Plain holder for one colour type entry: an integer id, two name strings and a sample colour kept
 * as a string, all set and read through accessors with no checking.
 */
package com.zaldavan.ylql.color.entity;

public class ColorTypeModel {
    private int itemId;
    private String nameCN;
    private String nameEN;
    private String sampleColor;

    public int getItemId() {
        return itemId;
    }

    public String getNameCN() {
        return nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getSampleColor() {
        return sampleColor;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setSampleColor(String sampleColor) {
        this.sampleColor = sampleColor;
    }
}
