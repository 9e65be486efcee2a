/*
 * Its superclass type carries ArrayList<ChinaTraditionalColorModel> at runtime, so Gson knows the
 * element type.
 */
package com.zaldavan.ylql.color.activity;

import com.zaldavan.ylql.color.entity.ChinaTraditionalColorModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ColorListToken extends TypeToken<ArrayList<ChinaTraditionalColorModel>> {
    ColorListToken() {
    }
}
