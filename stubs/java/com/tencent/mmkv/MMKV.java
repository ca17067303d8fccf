// Stand-in for Tencent MMKV (native key-value store that can't load here): hands on to Android SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private SharedPreferences sp;

    private MMKV(SharedPreferences sp) { this.sp = sp; }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultInstance != null) defaultInstance.sp = appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        if (defaultInstance == null) defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        return defaultInstance;
    }

    public boolean encode(String key, String value) { return sp.edit().putString(key, value).commit(); }
    public boolean encode(String key, boolean value) { return sp.edit().putBoolean(key, value).commit(); }
    public boolean encode(String key, int value) { return sp.edit().putInt(key, value).commit(); }
    public boolean encode(String key, long value) { return sp.edit().putLong(key, value).commit(); }
    public boolean encode(String key, float value) { return sp.edit().putFloat(key, value).commit(); }
    public boolean encode(String key, double value) { return sp.edit().putLong(key, Double.doubleToRawLongBits(value)).commit(); }

    public boolean encode(String key, byte[] value) {
        return value == null ? sp.edit().remove(key).commit() : encode(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return sp.edit().remove(key).commit();
        Parcel p = Parcel.obtain();
        try {
            value.writeToParcel(p, 0);
            return encode(key, p.marshall());
        } finally { p.recycle(); }
    }

    /**
     * Reading a key as a different type from the one it was written with makes SharedPreferences
     * throw ClassCastException, where MMKV does not throw.
     */
    public String decodeString(String key, String defaultValue) { return sp.getString(key, defaultValue); }
    public boolean decodeBool(String key, boolean defaultValue) { return sp.getBoolean(key, defaultValue); }
    public int decodeInt(String key, int defaultValue) { return sp.getInt(key, defaultValue); }
    public long decodeLong(String key, long defaultValue) { return sp.getLong(key, defaultValue); }
    public float decodeFloat(String key, float defaultValue) { return sp.getFloat(key, defaultValue); }

    public double decodeDouble(String key, double defaultValue) {
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0L)) : defaultValue;
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        String s = sp.getString(key, null);
        return s == null ? defaultValue : Base64.decode(s, Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key, null);
        if (bytes == null || tClass == null) return null;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(p);
        } catch (Exception e) {
            return null;
        } finally { p.recycle(); }
    }

    public void removeValueForKey(String key) { sp.edit().remove(key).commit(); }

    public void removeValuesForKeys(String[] keys) {
        SharedPreferences.Editor e = sp.edit();
        for (String k : keys) e.remove(k);
        e.commit();
    }

    public void clearAll() { sp.edit().clear().commit(); }
}
