/*
 * Holds a shop's id, token, name, type, status and level details and passes them between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel visit the fields in the
 * same order, from id through haveCoupon. The two DateTime values go through the DateTimerUtilsKt
 * read and write helpers, which must agree on their layout. Level, its start and stop times and
 * haveCoupon have getters but no setters here, so they get their values from the parcel or from
 * deserialization.
 */
package com.syvato.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvato.commonlib.datetime.DateTimerUtilsKt;

import org.joda.time.DateTime;

public class ShopModel implements Parcelable{

    private long id;
    private String token;
    private String name;
    private int type;
    private String typeName;
    private int status;
    private int level = 0;
    /**
     * Joda DateTime is not Parcelable, so both times pass through the helper pair instead of
     * writeParcelable.
     */
    private DateTime levelStartTime = null;
    private DateTime levelStopTime = null;
    private boolean haveCoupon;

    protected ShopModel(Parcel in) {
        id = in.readLong();
        token = in.readString();
        type = in.readInt();
        status = in.readInt();
        level = in.readInt();
        typeName = in.readString();
        name = in.readString();
        levelStartTime = DateTimerUtilsKt.readDateTimeToParcel(in);
        levelStopTime = DateTimerUtilsKt.readDateTimeToParcel(in);
        // Any stored int other than 1 reads back as false; the writer only emits 1 or 0.
        haveCoupon = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(token);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(level);
        dest.writeString(typeName);
        dest.writeString(name);
        // levelStartTime must be written before levelStopTime to match the read order; otherwise
        // the two times come back swapped.
        DateTimerUtilsKt.writeDateTimeToParcel(dest, levelStartTime);
        DateTimerUtilsKt.writeDateTimeToParcel(dest, levelStopTime);
        dest.writeInt(haveCoupon ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a ShopModel through the protected Parcel constructor, the only
     * constructor this class declares.
     */
    public static final Creator<ShopModel> CREATOR = new Creator<ShopModel>() {
        @Override
        public ShopModel createFromParcel(Parcel in) {
            return new ShopModel(in);
        }

        @Override
        public ShopModel[] newArray(int size) {
            return new ShopModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public DateTime getLevelStartTime() {
        return levelStartTime;
    }

    public DateTime getLevelStopTime() {
        return levelStopTime;
    }

    public boolean isHaveCoupon() {
        return haveCoupon;
    }
}
