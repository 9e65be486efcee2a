package com.zaldavan.ylql.color.entity;

/**
 * One named colour of the colour lists (traditional.json and the others), filled by Gson from
 * {"name": "...", "hex": "#RRGGBB"}.
 */
public class ChinaTraditionalColorModel {
    private String name;
    private String hex;

    public String getName() {
        return name;
    }

    public String getHex() {
        return hex;
    }
}
