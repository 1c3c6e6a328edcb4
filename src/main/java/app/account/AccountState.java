/*
 * Keeps the phone number, its bound account and two authorization flags as static, process-wide
 * state. toBundle and restoreFromBundle carry the four values through a Bundle using the same
 * keys. savePhone, loadPhone and clearPhone persist the phone through SecureByteStorage under
 * TelPhone, paired with its account. toJson dumps every declared field by reflection, with
 * putValue choosing a JSON form by declared type.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.SecureByteStorage;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountState {
	public static String phoneNumber;
	public static boolean mobileAuthorized = false;
	public static String bindingAccount;
	public static boolean skipPrecaution;

	/**
	 * Keys here must match restoreFromBundle, so the four fields survive a round trip unchanged.
	 */
	public static Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("uniquePhone", phoneNumber);
		b.putBoolean("hasMobileAuthorize", mobileAuthorized);
		b.putString("bindingAccount", bindingAccount);
		b.putBoolean("skipPrecautionMobileAuthorize", skipPrecaution);
		return b;
	}

	public static JSONObject toJson() {
		JSONObject json = new JSONObject();
		// Every declared field is static, which is why get(null) works without an instance.
		Field[] f = AccountState.class.getDeclaredFields();
		for (int i = 0; i < f.length; i++) {
			Field ff = f[i];
			Class<?> cls = ff.getType();
			try {
				putValue(ff.get(null), cls, json, ff.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	public static void putValue(Object field, Class<?> cls, JSONObject json,
								String name) {
		// The branch is chosen by comparing the declared type exactly, so a boxed Integer or a
		// TreeMap field matches nothing and adds no key.
		if (cls.isArray()) {
			// Elements are put as they are, without toJsonValue, so an int[]{1, 2} becomes [1,2].
			final int length = Array.getLength(field);
			final JSONArray arr = new JSONArray();
			for (int j = 0; j < length; j++) {
				arr.put(Array.get(field, j));
			}
			try {
				json.put(name, arr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (cls.equals(String.class) || cls.equals(int.class)
				|| cls.equals(float.class) || cls.equals(double.class)
				|| cls.equals(boolean.class) || cls.equals(long.class)) {
			try {
				json.put(name, field);
			} catch (Exception e) {
			}
		} else if (cls.equals(Bundle.class)) {
			try {
				JSONObject obj = new JSONObject();
				Bundle b = (Bundle) field;
				// Unlike the Map branch, Bundle values pass through toJsonValue, so nested arrays
				// and collections become JSON arrays.
				for (String key : b.keySet()) {
					Object val = b.get(key);
					val = toJsonValue(val);
					obj.put(key, val);
				}
				json.put(name, obj);
			} catch (Exception e) {
			}
		} else if (cls.equals(Map.class) || cls.equals(HashMap.class)) {
			// Keys are stringified with String.valueOf, so an Integer key 7 becomes "7", while
			// values are stored unconverted.
			Object[] keys = ((Map) field).keySet().toArray();
			JSONObject map = new JSONObject();
			for (int j = 0; j < keys.length; j++) {
				try {
					map.put(String.valueOf(keys[j]), ((Map) field).get(keys[j]));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				json.put(name, map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearPhone(Context context) {
		phoneNumber = null;
		bindingAccount = null;
		SecureByteStorage.remove(context, "TelPhone");
	}

	public static String getPhone() {
		// Callers get an empty string rather than null while no phone is known.
		return phoneNumber == null ? "" : phoneNumber;
	}

	public static void loadPhone(Context context) {
		// Both fields change only when the stored phone has an account mapping; otherwise the
		// current values stay.
		byte[] cache = SecureByteStorage.read(context, "TelPhone");
		if (cache != null) {
			String phone = CacheUtil.bytesToString(cache);
			String acc = SecureByteStorage.getAccount(context, phone);
			if (acc != null) {
				bindingAccount = acc;
				phoneNumber = phone;
			}
		}
	}

	public static void restoreFromBundle(Bundle b) {
		phoneNumber = b.getString("uniquePhone");
		mobileAuthorized = b.getBoolean("hasMobileAuthorize", false);
		bindingAccount = b.getString("bindingAccount");
		skipPrecaution = b.getBoolean("skipPrecautionMobileAuthorize", false);
	}

	public static void savePhone(Context context, String phone, String acc) {
		// The fields are assigned first, so putAccount stores the same phone and account pair that
		// loadPhone later looks up.
		phoneNumber = phone;
		bindingAccount = acc;
		byte[] cache = CacheUtil.stringToBytes(phone);
		SecureByteStorage.write(context, "TelPhone", cache);
		SecureByteStorage.putAccount(context, phoneNumber, bindingAccount);
	}

	private static Object toJsonValue(final Object value) {
		if (value == null) {
			// Null becomes JSONObject.NULL, so the key is kept with an explicit JSON null.
			return JSONObject.NULL;
		} else if (value instanceof JSONArray || value instanceof JSONObject) {
			return value;
		} else if (value.equals(JSONObject.NULL)) {
			return value;
		} else {
			try {
				// Collections and arrays are handled before boxed values. Any other java.* class,
				// such as a java.util.Date, becomes its toString text. A class from another
				// package, or a conversion that throws, yields null.
				if (value instanceof Collection<?>) {
					return new JSONArray((Collection<?>) value);
				} else if (value.getClass().isArray()) {
					JSONArray arr = new JSONArray();
					final int length = Array.getLength(value);
					for (int i = 0; i < length; i++) {
						Object a = Array.get(value, i);
						arr.put(toJsonValue(a));
					}
					return arr;
				} else if (value instanceof Map<?, ?>) {
					return new JSONObject((Map<?, ?>) value);
				} else if (value instanceof Boolean || value instanceof Byte
						|| value instanceof Character
						|| value instanceof Double || value instanceof Float
						|| value instanceof Integer || value instanceof Long
						|| value instanceof Short || value instanceof String) {
					return value;
				} else if (value.getClass().getPackage().getName()
						.startsWith("java.")) {
					return value.toString();
				}
			} catch (Exception e) {

			}
			return null;
		}
	}
}
