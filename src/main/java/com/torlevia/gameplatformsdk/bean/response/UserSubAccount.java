/*
 * Models a sub account under the logged-in main account and offers helpers that combine server
 * JSON with login data stored through SPTool. create maps one JSON object to an instance. sort
 * builds the list from a JSON array and moves the last-used sub account to the front when it
 * belongs to the current main account. querySubAccount finds a sub account's full entry in the
 * stored main account's gamePlayer array. Both helpers read SPTool state, so their results reflect
 * whatever login data was saved before the call.
 */
package com.torlevia.gameplatformsdk.bean.response;

import android.content.Context;
import android.text.TextUtils;

import com.torlevia.gameplatformsdk.utils.SPTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSubAccount implements Serializable {
    private String id;

    /**
     * Taken from the JSON key userId. The constructor parameter carrying it is also named userId.
     */
    private String mainAccUserId;

    private String nickName;

    /**
     * Never read from JSON, so every new instance, including those built by create, starts false.
     */
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainAccUserId() {
        return mainAccUserId;
    }

    public void setMainAccUserId(String userId) {
        this.mainAccUserId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public UserSubAccount(String id, String userId, String nickName) {
        this.id = id;
        this.mainAccUserId = userId;
        this.nickName = nickName;
        isChecked = false;
    }

    @Override
    public String toString() {
        return "UserSubAccount{" +
                "id='" + id + "'" +
                "userid='" + mainAccUserId + "'" +
                ", nickName='" + nickName + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * The nickname key is lower-case nickname. Absent keys give empty strings.
     */
    public static UserSubAccount create(JSONObject json) {
        String id = json.optString("id");
        String userId = json.optString("userId");
        String nickName = json.optString("nickname");
        return new UserSubAccount(id, userId, nickName);
    }

    /**
     * Array elements that are not JSON objects are logged and skipped, so the returned list can be
     * shorter than the array.
     */
    public static List<UserSubAccount> sort(Context context, JSONArray jsonArray) {
        List<UserSubAccount> subAccounts = new ArrayList<>();
        for (int index = 0; index < jsonArray.length(); index++) {
            try {
                JSONObject subAccount = jsonArray.getJSONObject(index);
                UserSubAccount subAccount1 = create(subAccount);
                subAccounts.add(subAccount1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject loginAccount = SPTool.getLastLoginSubAccountInfo(context);
        if (loginAccount != null) {
            String userId = loginAccount.optString("userId");
            JSONObject mainAccount = SPTool.getLastLoginUser(context);
            String mainId = mainAccount.optString("id");
            // Only a stored sub account whose userId equals the stored main account's id is
            // promoted. One saved under a different main account is ignored.
            if (TextUtils.equals(mainId, userId)) {
                UserSubAccount account = create(loginAccount);
                // removeIndex stays 0 both when no id matches and when the match is already first,
                // and in either case the list is left as parsed. Example: parsed ids [a, b, c]
                // with b stored gives [b, a, c], while a stored d leaves [a, b, c].
                int removeIndex = 0;
                for (int index = 0; index < subAccounts.size(); index++) {
                    UserSubAccount subAccount1 = subAccounts.get(index);
                    if (TextUtils.equals(subAccount1.getId(), account.getId())) {
                        removeIndex = index;
                        break;
                    }
                }
                if (removeIndex != 0) {
                    subAccounts.remove(removeIndex);
                    // The element put at the front is built from the stored JSON, not taken from
                    // the parsed array, so its fields come from the saved copy.
                    subAccounts.add(0, account);
                }
            }
        }
        return subAccounts;
    }

    /**
     * Returns the first gamePlayer entry whose id equals the sub account's id. It returns null
     * when the stored main account has no gamePlayer array or when no entry matches.
     */
    public static JSONObject querySubAccount(Context context, UserSubAccount subAccount){
        JSONArray gamePlayers;
        try {
            JSONObject mainAccount = SPTool.getLastLoginUser(context);
            gamePlayers = mainAccount.getJSONArray("gamePlayer");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        for (int index = 0; index < gamePlayers.length(); index++) {
            try {
                JSONObject userInfo = gamePlayers.getJSONObject(index);
                String userId = userInfo.optString("id");
                if (TextUtils.equals(userId, subAccount.getId())) {
                    return userInfo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
