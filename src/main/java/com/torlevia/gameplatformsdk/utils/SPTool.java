/*
 * Keeps the SDK's local state in one private SharedPreferences file: a quick-login flag, free-form
 * string and boolean values, the current user, a list of known users, the current sub-account and
 * per-type ad data. Users and sub-accounts are stored as JSON text and parsed again on every read,
 * with unreadable text treated the same as absent data. The user list is an upsert-by-"id"
 * collection. addSubAccount ties the pieces together: it edits the current user's "gamePlayer"
 * array, then writes that user back both as the current user and into the user list.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTool {

    /**
     * Every method opens this same file, so keys passed to putString or putBoolean share one
     * namespace with the fixed keys below; a caller key such as "user" would overwrite the stored
     * user list.
     */
    private static final String FILE = "zq_sdk";
    private static final String CURR_USER_TAG = "curr_user";
    /**
     * Used as a prefix: the ad data key is this string plus the type, so type "banner" is stored
     * under "show_ad_databanner".
     */
    private static final String CURR_Show_AD_Data = "show_ad_data";
    private static final String CURR_USER_SUB_TAG = "curr_user_sub";
    private static final String USER_TAG = "user";
    private static final String LOGIN_TAG = "login_status";



    public static boolean quickLoginStatus(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Returns false when the flag was never written.
        return preferences.getBoolean(LOGIN_TAG, false);
    }

    public static void setQuickLoginStatus(Context context, boolean currentStatus) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LOGIN_TAG, currentStatus);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after sees the new value; every write in this class works this way.
        editor.apply();

    }

    public static void putString(Context context, String key, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();

    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A missing key yields an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }


    //BEGIN SIMPLE USER MANAGER

    public static void addUserToUserArray(Context context, JSONObject user) {
        // Replaces the entry whose "id" matches the given user, keeping its position, or appends
        // the user. For example, [{id:1},{id:2}] plus {id:2,name:x} gives [{id:1},{id:2,name:x}].
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

        JSONArray array = SPTool.allUser(context);
        // allUser returns null both when nothing is stored and when the stored text does not
        // parse, so unreadable text is replaced by a fresh list here.
        if (array == null) {
            array = new JSONArray();
        }

        if (array.length() == 0) {
            array.put(user);
        } else {

            boolean exist = false;

            for (int i = 0; i < array.length(); i++) {

                try {
                    JSONObject json = array.getJSONObject(i);
                    // optString gives "" for a missing id, so a user without an id matches the
                    // first stored entry that also lacks one.
                    if (TextUtils.equals(json.optString("id"), user.optString("id"))) {
                        // Only the first match is replaced; break ends the scan.
                        array.put(i, user);
                        exist = true;
                        break;
                    }
                } catch (JSONException e) {
                    // An element that is not an object is skipped and stays in the list unchanged.
                    e.printStackTrace();
                }
            }

            if (!exist) {
                array.put(user);
            }

        }


        SharedPreferences.Editor editor = preferences.edit();
        // The whole list is serialized again and stored under a single key on each call.
        editor.putString(USER_TAG, array.toString());
        editor.apply();

        LogUtil.d("save user success");

    }

    public static void saveCurrentLoginUser(Context context, JSONObject user) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The user must be non-null because toString is called on it.
        editor.putString(CURR_USER_TAG, user.toString());
        editor.apply();

    }

    public static JSONObject getLastLoginUser(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // The null default lets the check below tell "never saved" apart from saved text.
        String res = preferences.getString(CURR_USER_TAG, null);
        JSONObject json = null;

        if (res != null) {
            try {
                json = new JSONObject(res);
            } catch (JSONException e) {
                // Text that does not parse gives null, just as if nothing were stored.
                e.printStackTrace();
            }
        }

        return json;
    }

    public static String GetShowAdData(Context context,String type){
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A null type is concatenated as the text "null", giving its own key.
        String res = preferences.getString(CURR_Show_AD_Data+type, null);

        if (res != null) {
                // Both branches return the stored value, or null when absent.
                return res;
        }

        return null;
    }

    public static void SetShowAdData(Context context,String type,String data)
    {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CURR_Show_AD_Data+type, data);
        editor.apply();
    }

    public static void removeUserWithUserId(Context context, String userId) {
        // Keeps every entry whose id differs from userId, so all entries with that id are dropped,
        // not only the first.
        JSONArray array = SPTool.allUser(context);

        // When the list is empty or unreadable nothing is written.
        if (array == null || array.length() == 0)
            return;

        JSONArray validArray = new JSONArray();

        for (int i = 0; i < array.length(); i++) {

            try {
                JSONObject json = array.getJSONObject(i);
                if (!TextUtils.equals(userId, json.optString("id"))) {
                    validArray.put(json);
                }
            } catch (JSONException e) {
                // An element that is not an object is not copied, so it disappears from the
                // rewritten list.
                e.printStackTrace();
            }
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_TAG, validArray.toString());
        editor.apply();


    }

    public static void saveCurrentLoginSubAccountInfo(Context context, JSONObject subAccount) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The sub-account must be non-null because toString is called on it.
        editor.putString(CURR_USER_SUB_TAG, subAccount.toString());
        editor.apply();

    }

    public static JSONObject getLastLoginSubAccountInfo(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String res = preferences.getString(CURR_USER_SUB_TAG, null);
        JSONObject json = null;

        if (res != null) {
            try {
                json = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    public static void clearLastLoginSubAccount(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // The remove is applied only when the key is present.
        if (preferences.contains(CURR_USER_SUB_TAG)) {
            editor.remove(CURR_USER_SUB_TAG);
            editor.apply();
        }

    }

    public static JSONArray allUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String usersStr = sharedPreferences.getString(USER_TAG, null);
        JSONArray users = null;

        // isEmpty covers both an absent key (null) and an empty string.
        if (!TextUtils.isEmpty(usersStr)) {
            try {
                users = new JSONArray(usersStr);
            } catch (JSONException e) {
                //ignore
            }
        }

        return users;
    }


    public static void addSubAccount(Context context, JSONObject player) {

        // Works only on the current login user; when none is saved the call does nothing.
        JSONObject user = SPTool.getLastLoginUser(context);
        if(user != null) {
            try {
                // getJSONArray throws when "gamePlayer" is missing or is not an array; the catch
                // below then skips both saves.
                JSONArray allGamePlayer =  user.getJSONArray("gamePlayer");

                if (allGamePlayer != null) {

                    if (allGamePlayer.length() == 0) {
                        // The array belongs to the user object, so putting into it changes the
                        // user that is saved below.
                        allGamePlayer.put(player);
                    }else {

                        boolean exist = false;

                        for (int i = 0; i < allGamePlayer.length(); i++) {

                            try {
                                JSONObject json = allGamePlayer.getJSONObject(i);
                                // Same upsert rule as the user list: first entry with an equal
                                // "id" is replaced, otherwise the player is appended.
                                if (TextUtils.equals(json.optString("id"), player.optString("id"))) {
                                    allGamePlayer.put(i, player);
                                    exist = true;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!exist) {
                            allGamePlayer.put(player);
                        }

                    }

                    // Both copies are written so the current user and its entry in the user list
                    // carry the same players.
                    saveCurrentLoginUser(context, user);
                    addUserToUserArray(context, user);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    public static JSONArray allSubAccounts(Context context) {

        JSONArray array = null;
        // Returns the current user's "gamePlayer" array, or null when there is no user or no such
        // array.
        JSONObject json = getLastLoginUser(context);

        if (json != null) {
            try {
                array = json.getJSONArray("gamePlayer");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

//      END SIMPLE USER MANAGER


}
