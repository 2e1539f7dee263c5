package com.galrero.fenrira.settings.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one about-page row as content, link and color strings, and can be sent through a Parcel
 * between components.
 */
public class PbMyAboutListInfo implements Parcelable {
    public String content;
    public String link;
    public String color;

    public static final Parcelable.Creator<PbMyAboutListInfo> CREATOR = new Creator<PbMyAboutListInfo>() {
        @Override
        public PbMyAboutListInfo createFromParcel(Parcel source) {
            return new PbMyAboutListInfo(source);
        }

        @Override
        public PbMyAboutListInfo[] newArray(int size) {
            return new PbMyAboutListInfo[size];
        }
    };

    public PbMyAboutListInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; changing the
        // order on one side only would put values in the wrong fields.
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(color);
    }

    public PbMyAboutListInfo(String tittle1, String content1, String link1, String color1) {
        content = content1;
        link = link1;
        color = color1;
    }

    public PbMyAboutListInfo(Parcel in) {
        content = in.readString();
        link = in.readString();
        color = in.readString();
    }
}
