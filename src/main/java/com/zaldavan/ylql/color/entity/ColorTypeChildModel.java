/*
 * Plain holder for an item id, two name strings and three scheme collections: a flat list of
 * strings and two lists of string lists. The setters keep the list passed in and the getters
 * return that same list, so changes a caller makes to it show up in the model.
 */
package com.zaldavan.ylql.color.entity;

import java.util.List;

/**
 * 子类的Color类型
 */
public class ColorTypeChildModel {

    /**
     * Nothing here checks the size of each inner list; that is up to whoever fills it.
     */
    private List<List<String>> doubleSchemes;
    private int itemId;
    private String nameCN;
    private String nameEN;
    private List<String> singleSchemes;
    private List<List<String>> tripleSchemes;

    public List<List<String>> getDoubleSchemes() {
        return this.doubleSchemes;
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getNameCN() {
        return this.nameCN;
    }

    public String getNameEN() {
        return this.nameEN;
    }

    public List<String> getSingleSchemes() {
        return this.singleSchemes;
    }

    public List<List<String>> getTripleSchemes() {
        return this.tripleSchemes;
    }

    public void setDoubleSchemes(List<List<String>> doubleSchemes) {
        this.doubleSchemes = doubleSchemes;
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

    public void setSingleSchemes(List<String> singleSchemes) {
        this.singleSchemes = singleSchemes;
    }

    public void setTripleSchemes(List<List<String>> tripleSchemes) {
        this.tripleSchemes = tripleSchemes;
    }
}
