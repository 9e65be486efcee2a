/*
 * Holds one palette: its id, title, colours kept in a single string, keyword strings and two
 * integer fields, and can be passed through an Android Parcel, including inside ColorGroupModel's
 * palette list. Parcel order is paletteId, title, colors, keywords, isFavorite, groupIndex,
 * keywordsPinyin, keywordsEn, which differs from the field declaration order.
 */
package com.zaldavan.ylql.color.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PaletteModel implements Parcelable {

    private String colors;
    private int groupIndex;
    /**
     * Kept as an int rather than a boolean, so it is written with writeInt; the class assigns no
     * meaning to its values.
     */
    private int isFavorite;
    private String keywords;
    private String keywordsEn;
    private String keywordsPinyin;
    private int paletteId;
    private String title;

    public PaletteModel() {
        super();
    }

    /**
     * Reads must follow writeToParcel one for one; swapping two string reads would silently put,
     * for example, the title into colors, since the Parcel stores no field names.
     */
    protected PaletteModel(Parcel in) {
        paletteId = in.readInt();
        title = in.readString();
        colors = in.readString();
        keywords = in.readString();
        isFavorite = in.readInt();
        groupIndex = in.readInt();
        keywordsPinyin = in.readString();
        keywordsEn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paletteId);
        dest.writeString(title);
        dest.writeString(colors);
        dest.writeString(keywords);
        dest.writeInt(isFavorite);
        dest.writeInt(groupIndex);
        dest.writeString(keywordsPinyin);
        dest.writeString(keywordsEn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel constructor of ColorGroupModel to rebuild each palette in its list.
     */
    public static final Creator<PaletteModel> CREATOR = new Creator<PaletteModel>() {
        @Override
        public PaletteModel createFromParcel(Parcel in) {
            return new PaletteModel(in);
        }

        @Override
        public PaletteModel[] newArray(int size) {
            return new PaletteModel[size];
        }
    };

    public String getColors() {
        return colors;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getKeywordsEn() {
        return keywordsEn;
    }

    public String getKeywordsPinyin() {
        return keywordsPinyin;
    }

    public int getPaletteId() {
        return paletteId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stored as given; the class does not parse or validate the colour string.
     */
    public void setColors(String colors) {
        this.colors = colors;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setKeywordsEn(String keywordsEn) {
        this.keywordsEn = keywordsEn;
    }

    public void setKeywordsPinyin(String keywordsPinyin) {
        this.keywordsPinyin = keywordsPinyin;
    }

    public void setPaletteId(int paletteId) {
        this.paletteId = paletteId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
