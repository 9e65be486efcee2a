/*
 * Holds a named colour group with its palettes and a list of nested groups, and can be passed
 * through an Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them; the nested group list is rebuilt recursively through this class's
 * CREATOR, while palettes are rebuilt through PaletteModel's creator.
 */
package com.zaldavan.ylql.color.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ColorGroupModel implements Parcelable {
    private String name;
    private String sampleColor;
    private int groupId;
    private ArrayList<PaletteModel> paletteModelList;
    private ArrayList<ColorGroupModel> homeList;

    public ColorGroupModel() {
        super();
    }

    /**
     * Order must match writeToParcel: name, sampleColor, groupId, palette list, nested list;
     * adding a field means inserting it at the same position in both.
     */
    protected ColorGroupModel(Parcel in) {
        name = in.readString();
        sampleColor = in.readString();
        groupId = in.readInt();
        paletteModelList = in.createTypedArrayList(PaletteModel.CREATOR);
        homeList = in.createTypedArrayList(ColorGroupModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sampleColor);
        dest.writeInt(groupId);
        // A null list is written as a -1 count and read back as null, so absent lists survive the
        // round trip unchanged.
        dest.writeTypedList(paletteModelList);
        dest.writeTypedList(homeList);
    }

    @Override
    public int describeContents() {
        // Zero because no field carries a file descriptor.
        return 0;
    }

    public static final Creator<ColorGroupModel> CREATOR = new Creator<ColorGroupModel>() {
        @Override
        public ColorGroupModel createFromParcel(Parcel in) {
            return new ColorGroupModel(in);
        }

        @Override
        public ColorGroupModel[] newArray(int size) {
            return new ColorGroupModel[size];
        }
    };

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<ColorGroupModel> getHomeList() {
        return homeList;
    }

    public void setHomeList(ArrayList<ColorGroupModel> homeList) {
        this.homeList = homeList;
    }

    public String getName() {
        return name;
    }


    public ArrayList<PaletteModel> getPaletteModelList() {
        return paletteModelList;
    }


    public String getSampleColor() {
        return sampleColor;
    }


    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaletteModelList(ArrayList<PaletteModel> paletteModelList) {
        this.paletteModelList = paletteModelList;
    }

    public void setSampleColor(String sampleColor) {
        this.sampleColor = sampleColor;
    }
}
