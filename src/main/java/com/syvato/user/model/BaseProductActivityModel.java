/*
 * Holds one activity entry of a product (descr, title, time, state and activityType), filled from
 * JSON or rebuilt from a Parcel and carried in BaseProduct's giftVOS and specialVOS lists.
 */
package com.syvato.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseProductActivityModel implements Parcelable {

    private String descr;
    private String title;

    private int activityType;

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityType() {
        return activityType;
    }

    /**
     * True only when activityType equals 1; every other value, including the default 0, returns
     * false.
     */
    public boolean isSpecial() {
        return activityType == 1;
    }

    /**
     * time and state are declared after the activity methods but are still parceled, between title
     * and activityType.
     */
    private String time;
    private int state;


    /**
     * Reads descr, title, time, state and activityType in the same order that writeToParcel writes them. The two
     * methods must change together.
     */
    protected BaseProductActivityModel(Parcel in) {
        descr = in.readString();
        title = in.readString();
        time = in.readString();
        state = in.readInt();
        activityType = in.readInt();
    }

    /**
     * BaseProduct's Parcel constructor uses this to rebuild its giftVOS and specialVOS lists one
     * element at a time.
     */
    public static final Creator<BaseProductActivityModel> CREATOR = new Creator<BaseProductActivityModel>() {
        @Override
        public BaseProductActivityModel createFromParcel(Parcel in) {
            return new BaseProductActivityModel(in);
        }

        @Override
        public BaseProductActivityModel[] newArray(int size) {
            return new BaseProductActivityModel[size];
        }
    };

    public int getState() {
        return state;
    }

    public String getDescr() {
        return descr;
    }

    public String getTitle() {
        return title;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(descr);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeInt(state);
        dest.writeInt(activityType);
    }
}
