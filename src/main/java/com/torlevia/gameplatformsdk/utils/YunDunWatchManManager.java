/*
 * Builds a JSON string of device identifiers and an install channel and hands it to a listener. A
 * single shared instance is used; init must run first to register the identifier library with the
 * Application. getToken looks for a saved JSON record in a file under external storage, and only
 * when that yields nothing does it read the clipboard, stripping a fixed URL prefix and
 * XOR-decoding the rest with encrypt. The "channel" and "deviceId" found are kept in instance
 * fields. The OAID is then read directly or, when empty, fetched through a callback, and all three
 * outcomes report through Success.
 */
package com.torlevia.gameplatformsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YunDunWatchManManager {
    
    private boolean inited;

    private boolean initSuccessful;

    /**
     * These live on the singleton, so values parsed in one getToken call remain for later calls
     * and are read inside the asynchronous callback.
     */
    String channel = null;
    String device = null;

    public static YunDunWatchManManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created on the first getInstance call; class initialization makes this
     * thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final YunDunWatchManManager instance = new YunDunWatchManManager();
    }

    public void init(Context mContext) {
        // The cast requires an Activity; any other Context throws ClassCastException.
        DeviceIdentifier.register(((Activity)mContext).getApplication());
    }

    public  String getChannel(Context mContext){
        try {
		    {
                // Without the write-storage permission the file is not read and "" is returned.
                if(hasPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if(fileIsExists(Environment.getExternalStorageDirectory().getPath()+"/Download/sfsy/sfsy_deviceId.jpg")){
                        try {
                            FileInputStream frd = new FileInputStream(new File(Environment.getExternalStorageDirectory().getPath()+"/Download/sfsy/sfsy_deviceId.jpg"));
                            // The whole file is read into a buffer sized by available() and
                            // decoded with the platform default charset.
                            byte[] b = new byte[frd.available()];
                            frd.read(b);
                            frd.close();
                            return new String(b);
                        } catch (Exception e) {
                            // A failed read falls through to return "".
                            Log.e("","");
                        }
                    }
                }else{
                    LogUtil.d("没有获取到存储权限");
                }
            }
        }catch (Exception e){
            Log.e("zq-sdk","---"+e.getMessage());
        }
	    return "";
    }

    public  String read(String filePath) {
        String res = "";
        try {
            // Returns the file's content, or "" when the file is missing or cannot be read.
            FileInputStream fis = new FileInputStream(filePath);
            int length = fis.available();

            byte[] buffer = new byte[length];
            fis.read(buffer);
            res = new String(buffer);
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return res;
    }

    public  boolean hasPermission(Context context, String permission) {
        // Granted if either the calling process or this app holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean fileIsExists(String  strFile)
    {
        try
        {
            // Returns true only when the path exists; any exception, such as a security error,
            // counts as absent.
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    // XORs every byte in place with a fixed key
    public  byte[] encrypt(byte[] data) {
        // Because XOR with the same key undoes itself, applying this twice returns the original
        // bytes, so it serves for decoding as well; null passes through.
        if (data == null) return null;
        byte[] de = data;
        int key = 18;

        for (int i = 0; i < de.length; i++) {
            de[i] = (byte) (de[i] ^ key);
        }
        return de;
    }

    /**
     * Success carries the device JSON; Error is called only when an exception escapes getToken's
     * main body.
     */
    public interface YunDunListener{
	    public void Error();
	    public void Success(String str);
    }

    public void getToken(final Context context,final YunDunListener yunDunListener){
        try {
            String channels = getChannel(context);
            Log.e("zq-sdk","获取到APP保存的数据="+channels);
            // The stored file takes precedence; the clipboard is consulted only when it gives an
            // empty string.
            if(!TextUtils.isEmpty(channels)) {
                try {
                    JSONObject jo=new JSONObject(channels);
                    // getString throws when a key is missing; if "channel" is present but
                    // "deviceId" is not, channel is set and device keeps its earlier value.
                    channel = jo.getString("channel");
                    device = jo.getString("deviceId");
                }catch (JSONException e){

                }
            }else{
                Log.e("zq-sdk","获取到APP保存的数据=空");
                ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (mClipboardManager.hasPrimaryClip()) {
                    ClipData clipData = mClipboardManager.getPrimaryClip();
                    mClipboardManager.getPrimaryClipDescription();
                    // getText() is null for a non-text clip, so toString throws and the outer
                    // catch calls Error.
                    String str = clipData.getItemAt(0).getText().toString();
                    if(str.contains("http://www.gamesite.example/")){
                        // Every occurrence of the prefix is removed and the remainder is
                        // XOR-decoded into JSON text.
                        String dCode = str.replace("http://www.gamesite.example/", "");
                        byte[] enCode = encrypt(dCode.getBytes());
                        String s = new String(enCode);
                        if(!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jo=new JSONObject(s);
                                channel = jo.getString("channel");
                                device = jo.getString("deviceId");
                            }catch (JSONException e){

                            }
                        }
                    }
                }
            }
            String oaid = DeviceIdentifier.getOAID(context);
            Log.e("zq-sdk","oaid="+oaid);
            // An empty OAID switches to the asynchronous lookup, so in that case Success arrives
            // after getToken has returned.
            if(TextUtils.isEmpty(oaid)){
                Log.e("zq-sdk","oaid=null");
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        Log.e("zq-sdk","result="+result);
                        JSONObject jsonObject=new JSONObject(  );
                        try {
                            jsonObject.put("oaid",result);
                            // The same fields are filled in on all three paths so the listener
                            // always receives one shape.
                            jsonObject.put("imei",DeviceIdentifier.getIMEI(context));
                            jsonObject.put("androidid",DeviceIdentifier.getAndroidID(context));
                            jsonObject.put("widevineid",DeviceIdentifier.getWidevineID());
                            jsonObject.put("pseudoid",DeviceIdentifier.getPseudoID());
                            jsonObject.put("mac", DeviceIdUtil.getMac(context));
                            // A channel parsed from the file or clipboard is preferred; otherwise
                            // the SDK's configured channel is used.
                            if(TextUtils.isEmpty(channel)){
                                jsonObject.put("channel", ZQPlatformSDK.Channel);
                            }else{
                                jsonObject.put("channel", channel);
                            }
                        }catch (JSONException e){

                        }
                        Log.e("zq-sdk","设备信息="+jsonObject.toString());
                        Log.e("zq-sdk","Success");
                        yunDunListener.Success(jsonObject.toString());
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        Log.e("zq-sdk","获取OAID/AAID失败");
                        JSONObject jsonObject=new JSONObject(  );
                        try {
                            jsonObject.put("oaid","");
                            jsonObject.put("imei",DeviceIdentifier.getIMEI(context));
                            jsonObject.put("androidid",DeviceIdentifier.getAndroidID(context));
                            jsonObject.put("widevineid",DeviceIdentifier.getWidevineID());
                            jsonObject.put("pseudoid",DeviceIdentifier.getPseudoID());
                            jsonObject.put("mac", DeviceIdUtil.getMac(context));
                            if(TextUtils.isEmpty(channel)){
                                jsonObject.put("channel", ZQPlatformSDK.Channel);
                            }else{
                                jsonObject.put("channel", channel);
                            }
                        }catch (JSONException e){
                            Log.e("zq-sdk","获取OAID/AAID失败");
                        }
                        Log.e("zq-sdk","设备信息="+jsonObject.toString());
                        Log.e("zq-sdk","Success");
                        yunDunListener.Success(jsonObject.toString());
                    }
                });
            }else {
                // On this path Success is called before getToken returns.
                JSONObject jsonObject=new JSONObject(  );
                try {
                    jsonObject.put("oaid",oaid);
                    jsonObject.put("imei", DeviceIdentifier.getIMEI(context));
                    jsonObject.put("androidid",DeviceIdentifier.getAndroidID(context));
                    jsonObject.put("widevineid",DeviceIdentifier.getWidevineID());
                    jsonObject.put("pseudoid",DeviceIdentifier.getPseudoID());
                    jsonObject.put("mac", DeviceIdUtil.getMac(context));
                    if(TextUtils.isEmpty(channel)){
                        jsonObject.put("channel", ZQPlatformSDK.Channel);
                    }else{
                        jsonObject.put("channel", channel);
                    }
                }catch (JSONException e){

                }
                Log.e("zq-sdk","设备信息="+jsonObject.toString());
                Log.e("zq-sdk","Success");
                yunDunListener.Success(jsonObject.toString());
            }

        }catch (Exception ex){
            // Reached for exceptions outside the inner JSON catches, such as a null clipboard
            // text; exceptions thrown later inside the callback are not caught here.
            yunDunListener.Error();
            Log.e("zq-sdk","---"+ex.getMessage());
        }
    }

}
