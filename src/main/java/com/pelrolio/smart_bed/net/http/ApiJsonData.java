/*
 * Builds the JSON request bodies and the MD5 signature used by the HTTP layer. Errors from
 * org.json are printed and swallowed: putAdaptiveResult leaves the object partly filled, while the
 * two create methods return null.
 */
package com.pelrolio.smart_bed.net.http;

import com.pelrolio.smart_bed.adapter.AdaptiveResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonData {

    public static void putAdaptiveResult(int type, JSONObject jsonObject, AdaptiveResult result) {
        // Positions 0 to 6 map in order to head, shoulders, back, upperWaist, lowerWaist, buttocks
        // and legs; an array shorter than seven throws ArrayIndexOutOfBoundsException, which the
        // JSONException catch does not handle.
        int[] scaleBarProgress = result.targetBarValues;
        try {
            jsonObject.put("id", result.index);
            jsonObject.put("type", type);
            jsonObject.put("head", scaleBarProgress[0]);
            jsonObject.put("shoulders", scaleBarProgress[1]);
            jsonObject.put("back", scaleBarProgress[2]);
            jsonObject.put("upperWaist", scaleBarProgress[3]);
            jsonObject.put("lowerWaist", scaleBarProgress[4]);
            jsonObject.put("buttocks", scaleBarProgress[5]);
            jsonObject.put("legs", scaleBarProgress[6]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject createMacJson(String mac) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //md5签名
    public static String signMd5(String message) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The message is wrapped in a fixed prefix and suffix before hashing, so the same input
        // always gives the same signature; UTF-8 keeps the bytes independent of the device
        // charset.
        byte[] messageDigest = md5.digest(("Mattress_" + message + "&SIGN_SALT_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
        StringBuilder hexString = new StringBuilder();
        // Each byte becomes two lowercase hex digits, e.g. 0x0a gives "0a", so the 16-byte digest
        // always yields 32 characters.
        for (byte b : messageDigest) {
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

    /**
     * The password as the backend stores and compares it: the same signature login sends.
     */
    public static String encryptPassword(String password) throws NoSuchAlgorithmException {
        return signMd5(password);
    }

    /**
     * Unlike createMacJson, this returns the serialized text rather than the JSONObject.
     */
    public static String createPhoneJson(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
