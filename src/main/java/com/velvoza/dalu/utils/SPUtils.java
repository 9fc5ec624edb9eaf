/*
 * Wraps one private SharedPreferences file named by FILLNAME as the app's key-value store. put and
 * get choose the typed SharedPreferences call from a value's runtime type, and the other methods
 * use them or the same file. Bean objects such as LinkWap, StartAdData, City and SoftUpdate are
 * saved by Java serialization, Base64-encoded into a string, and read back by reversing those
 * steps. The user record is kept as a string and decoded with AppUtil.decodeStr. I/O and
 * class-loading failures are caught and printed, so callers see a missing write or a null result
 * rather than an exception.
 */
package com.velvoza.dalu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;
import android.text.TextUtils;

import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.LinkWap;
import com.velvoza.dalu.bean.SoftUpdate;
import com.velvoza.dalu.bean.StartAdData;
import com.velvoza.dalu.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class SPUtils {

    /**
     * Each constant below is the literal key its value is stored under; changing one leaves data
     * saved under the old key unreachable.
     */
    public static final String USEINFO = "USER_INFO";
    public static final String FIRST_MAIN = "FIRST_MAIN";
    public static final String FIRST_MY = "FIRST_MY";
    public static final String FIRST_SELLER = "FIRST_SELLER";
    public static final String PUSH_ALIAS = "PUSH_ALIAS";
    public static final String LINK_WAP = "LINK_WAP";
    public static final String START_ADVERT = "START_ADVERT";
    public static final String SELECT_CITY = "SELECT_CITY";
    /**
     * Whether the user wants push messages (SettingsActivity's switch). The value is the stored key:
     * changing it makes the saved push choice unreachable.
     */
    public static final String NEED_PUSH = "IS_OPEN_PUSH";
    public static final String IGNORE_VERSION = "IGNORE_VERSION";
    public static final String IGNORE_UPDATE = "IGNORE_UPDATE";
    public static final String UPDATE_SOFT = "UPDATE_SOFT";
    public static final String IS_FIRST = "IS_FIRST";
    public static final String MSG_LAST_TIME = "MSG_LAST_TIME";
    public static final String OLD_VERSION = "OLD_VERSION";
    public static final String IS_FIRST_NEW_VERSION = "是否第一次进入新版本";
    /**
     * 文件存储的文件名
     */
    public static final String FILLNAME = "SP_CACHE";
    public static final String API_KEY = "API_KEY";

    /**
     * 存储用户信息
     */
    public static void putUser(Context context, String info) throws IOException {
        // info is stored unchanged and getUser passes it to AppUtil.decodeStr, so it must be in
        // the form that method reads; put itself throws no IOException.
        SPUtils.put(context, USEINFO, info);
    }

    /**
     * 获取用户信息
     */
    public static User getUser(Context context) {
        String userStr = (String) SPUtils.get(context, USEINFO, "");
        User user = null;
        // An empty string, which is also the default when nothing is stored, gives null without
        // calling the decoder.
        if (TextUtils.isEmpty(userStr)) {
            user = null;
        } else {
            try {
                user = AppUtil. decodeStr(userStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return user;
    }


    ///////////////////////// 以下是获取 和 存放 基本数据 的方法 ////////////////////////////////


    /**
     * 按值的类型存储基本数据
     */
    public static void put(Context context, String key, Object object) {

        // Android caches SharedPreferences per name within the process, so every method here works
        // on the same in-memory map.
        SharedPreferences sp = context.getSharedPreferences(FILLNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The runtime type picks the setter; any other type, including null or Double, matches no
        // branch, and the apply below commits an empty edit, so nothing is saved.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after put already sees the new value.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
    /**
     * The default's runtime type selects the getter and so the result type, e.g. get(ctx,
     * NEED_PUSH, true) returns a Boolean. A null or unsupported default returns null, and a stored
     * value of another type makes the SharedPreferences getter throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILLNAME,
                Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILLNAME,
                Context.MODE_PRIVATE);
        // The map holds every key in the file, and Android documents that it must not be modified.
        return sp.getAll();
    }
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILLNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILLNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Wipes every key in the file, including the user record, the push alias and the cached
        // beans.
        editor.clear();
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }


    /**
     *   存储 链接wap 链接等信息
     */
    public static void setLinkWap(Context context, LinkWap linkWap) {
        // The bean must be Serializable; NotSerializableException is an IOException, so it is
        // caught here and the value stored earlier stays in place.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(linkWap);
            // Base64 turns the serialized bytes into ASCII text so they fit a String preference.
            String soft_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            put(context, LINK_WAP, soft_Base64);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     *   获取 链接wap 链接等信息
     */
    public static LinkWap getLinkWap(Context mContext) {

        LinkWap linkwap = null;
        String productBase64 = (String) SPUtils.get(mContext, LINK_WAP, "");

        // Reverses setLinkWap: Base64 text back to bytes, then Java deserialization.
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis = null;
        try {
            bis = new ObjectInputStream(bais);
            try {
                // A stored object of another class fails this cast with ClassCastException, which
                // none of the catches here handle.
                linkwap = (LinkWap) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } catch (StreamCorruptedException e) {
            // StreamCorruptedException is a subclass of IOException; both branches print the trace
            // and leave linkwap null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return linkwap;
    }

    /**
     *   存储 广告的详细信息
     */
    public static void setAdvert(Context context, StartAdData startAdData) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Same scheme as setLinkWap, under the START_ADVERT key.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(startAdData);
            String soft_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            put(context, START_ADVERT, soft_Base64);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     *   获取 广告的详细信息
     */
    public static StartAdData getAdvert(Context mContext) {

        StartAdData data = null;
        String productBase64 = (String) SPUtils.get(mContext, START_ADVERT, "");

        // Mirrors getLinkWap, including that a ClassCastException from the cast below is not
        // caught.
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis = null;
        try {
            bis = new ObjectInputStream(bais);
            try {
                data = (StartAdData) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     *  存储选择的城市
     */
    public static void setSelectCity(Context context, City city) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Same scheme as setLinkWap, under the SELECT_CITY key.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(city);
            String soft_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            put(context, SELECT_CITY, soft_Base64);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     *   获取选择的城市
     */
    public static City getSelectCity(Context mContext) {
        City city = null;
        String productBase64 = (String) SPUtils.get(mContext, SELECT_CITY, "");

        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis = null;
        try {
            bis = new ObjectInputStream(bais);
            try {
                city = (City) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return city;
    }


    /**
     *   存储更新软件所需要的信息
     */
    public static void setUpdateSoft(Context context, SoftUpdate softUpdate) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Same scheme as setLinkWap, under the UPDATE_SOFT key.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(softUpdate);
            String soft_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            put(context, UPDATE_SOFT, soft_Base64);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     *   获取即将更新软件的信息
     */
    public static SoftUpdate getUpdateSoft(Context mContext) {
        SoftUpdate o = null;
        String productBase64 = (String) SPUtils.get(mContext, UPDATE_SOFT, "");

        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis = null;
        try {
            bis = new ObjectInputStream(bais);
            try {
                // As in getSelectCity, the catch of Exception below turns any failure of this read
                // or cast into a null result.
                o = (SoftUpdate) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return o;
    }
}
