/*
 * Keeps an ordered list of key pairs, each with a key, a value and a title, and turns it into
 * parcels, a length-prefixed stream layout, query strings or a map by walking the list in its
 * current order. merge replaces entries by key, while addPairs, addFromMaps and read append
 * without checking for duplicates.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomFields implements Parcelable, Serializable {

    /**
     * Public and mutable, and getPairs returns this same list, so changes made from outside show
     * up in every method here.
     */
    public List<CustomFieldKeyPair> pairs;

    /**
     * The fallback runs only if UTF-8 is reported unsupported, and Java platforms are required to
     * support it.
     */
    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            return value;
        }
    }

    /**
     * The result is not empty: it holds one pair, type=office-sdk.
     */
    public static CustomFields empty() {
        CustomFields empty = new CustomFields();
        empty.addPairs(new CustomFieldKeyPair("type", "office-sdk"));
        return empty;
    }

    /**
     * Reads the layout that write produces: an int count, then three modified-UTF-8 strings per
     * pair in write's key, value, title order. A zero or negative count gives an instance with no
     * pairs.
     */
    public static CustomFields read(DataInputStream dataInputStream)
            throws IOException {
        CustomFields result = new CustomFields();
        int size = dataInputStream.readInt();
        if (size > 0) {
            for (int cursor = 0; cursor < size; cursor++) {
                String fieldName = dataInputStream.readUTF();
                String fieldValue1 = dataInputStream.readUTF();
                String fieldValue2 = dataInputStream.readUTF();
                result.addPairs(new CustomFieldKeyPair(fieldName, fieldValue1, fieldValue2));
            }
        }
        return result;
    }

    public CustomFields() {
        pairs = new ArrayList<>();
    }

    private CustomFields(Parcel in) {
        pairs = new ArrayList<>();
        in.readTypedList(pairs, CustomFieldKeyPair.CREATOR);
    }

    public void addPairs(CustomFieldKeyPair... keyPair) {
        Collections.addAll(pairs, keyPair);
    }

    /**
     * Returns a new instance holding pair.copy() of each pair in the same order, so the list
     * object itself is not shared.
     */
    protected CustomFields copy() {
        CustomFields clone = new CustomFields();
        for (CustomFieldKeyPair pair : pairs) {
            clone.addPairs(pair.copy());
        }
        return clone;
    }

    /**
     * Adds nothing unless both maps are non-null. Keys come from IDMap only, in its iteration
     * order. A key absent from TitleMap gets a null title, keys found only in TitleMap are
     * ignored, and nothing is deduplicated.
     */
    public void addFromMaps(Map<String, String> IDMap, Map<String, String> TitleMap) {
        if (IDMap == null || TitleMap == null) {
            return;
        }
        for (String key : IDMap.keySet()) {
            final String idValue = IDMap.get(key);
            final String titleValue = TitleMap.get(key);
            pairs.add(new CustomFieldKeyPair(key, idValue, titleValue));
        }
    }

    public List<CustomFieldKeyPair> getPairs() {
        return pairs;
    }

    /**
     * For each incoming pair, the first existing pair with the same key is removed and the
     * incoming object itself is appended, so replaced keys move to the end. Example:
     * [type=office-sdk, a=1] merged with [type=x] gives [a=1, type=x].
     */
    public void merge(CustomFields extra) {
        if (extra == null || extra.size() <= 0) {
            return;
        }
        for (CustomFieldKeyPair ex : extra.getPairs()) {
            CustomFieldKeyPair sameNamePair = null;
            for (CustomFieldKeyPair old : pairs) {
                if (old.getKey().equals(ex.getKey())) {
                    sameNamePair = old;
                    break;
                }
            }
            if (sameNamePair != null) {
                getPairs().remove(sameNamePair);
            }
            getPairs().add(ex);
        }
    }

    public int size() {
        return pairs.size();
    }

    /**
     * Joins key=title pairs with & in list order, encoding titles but not keys. A null title gives
     * an empty value, and no pairs give an empty string. Example: key q with title "a b" gives
     * q=a+b.
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        if (size() > 0) {
            Iterator<CustomFieldKeyPair> iterator = pairs.iterator();
            while (iterator.hasNext()) {
                CustomFieldKeyPair pair = iterator.next();
                builder.append(pair.getKey());
                builder.append("=");
                builder.append(pair.getTitle() == null ? "" : urlEncode(pair.getTitle()));
                if (iterator.hasNext()) {
                    builder.append("&");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same layout as toQueryString, with the encoded value in place of the title.
     */
    public String toAltQueryString() {
        StringBuilder builder = new StringBuilder();
        if (size() > 0) {
            Iterator<CustomFieldKeyPair> iterator = pairs.iterator();
            while (iterator.hasNext()) {
                CustomFieldKeyPair pair = iterator.next();
                builder.append(pair.getKey());
                builder.append("=");
                builder.append(urlEncode(pair.getValue()));
                if (iterator.hasNext()) {
                    builder.append("&");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Maps values, not titles; a repeated key keeps the value of its last pair, and list order is
     * lost.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (size() > 0) {
            for (CustomFieldKeyPair pair : pairs) {
                map.put(pair.getKey(), pair.getValue());
            }
        }
        return map;
    }

    /**
     * Writes the layout that read expects, so the two methods must change together.
     */
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(size());
        for (CustomFieldKeyPair field : pairs) {
            dataOutputStream.writeUTF(field.getKey());
            dataOutputStream.writeUTF(field.getValue());
            dataOutputStream.writeUTF(field.getTitle());
        }
    }

    @Override
    public String toString() {
        return "CustomFields{" +
                " " + pairs + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the list is parceled, and CREATOR rebuilds it through the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pairs);
    }

    public static final Creator<CustomFields> CREATOR =
            new Creator<CustomFields>() {

                @Override
                public CustomFields createFromParcel(Parcel in) {
                    return new CustomFields(in);
                }

                @Override
                public CustomFields[] newArray(int size) {
                    return new CustomFields[size];
                }
            };
}
