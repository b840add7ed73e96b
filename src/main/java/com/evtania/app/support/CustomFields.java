/*
 * Keeps an ordered list of key pairs that can be turned into URL query strings or a map, merged
 * with another set by key, and saved three ways: a DataOutputStream format (write/read), an
 * Android Parcel (writeToParcel/CREATOR) and Java serialization. The public pairs list is the only
 * state. getPairs returns that same list, so callers and merge change it in place. Both the stream
 * and parcel formats depend on pair order and field order, so each reader must match its writer.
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
     * Set up before any constructor body runs, so the Parcel constructor can fill it directly.
     * Keeps insertion order, and allows duplicate keys except where merge replaces them.
     */
    public List<CustomFieldKeyPair> pairs = new ArrayList<>();

    /**
     * 生成一个空的自定义字段对象，它内部会自动填充一个 ( type -> office-sdk ) 对。
     *
     * @return 自定义字段对象（含一个 "type" -> "office-sdk" 对）。
     */
    public static CustomFields empty() {
        CustomFields fields = new CustomFields();
        fields.addPairs(new CustomFieldKeyPair("type", "office-sdk"));
        return fields;
    }

    public static CustomFields read(DataInputStream ds) throws IOException {
        CustomFields fields = new CustomFields();

        // A count of zero or below gives an empty set instead of an error. Each pair is then three
        // UTF strings in the order write emits them: key, value, alias.
        int length = ds.readInt();
        if (length <= 0) {
            return fields;
        }

        for (int index = 0; index < length; ++index) {
            fields.addPairs(new CustomFieldKeyPair(ds.readUTF(), ds.readUTF(), ds.readUTF()));
        }

        return fields;
    }

    /**
     * Builds the clone from each pair's own copy(), so adding or removing pairs on the clone
     * leaves this list alone.
     */
    protected CustomFields copy() {
        CustomFields clone = new CustomFields();
        for (CustomFieldKeyPair kv : pairs) {
            clone.addPairs(kv.copy());
        }
        return clone;
    }

    public List<CustomFieldKeyPair> getPairs() {
        return pairs;
    }

    public int size() {
        return pairs.size();
    }

    /**
     * Convert the field array to the string which could be joined to a url.
     *
     * @return Normal url query parameters.
     */
    public String toQueryString() {
        StringBuilder outputString = new StringBuilder();
        if (size() > 0) {
            Iterator<CustomFieldKeyPair> it = pairs.iterator();
            while (it.hasNext()) {
                CustomFieldKeyPair pair = it.next();
                // Only the alias is percent-encoded; the key is added as is. Pairs (a, alias "x
                // y") and (b, alias "1") give "a=x+y&b=1", and no pairs give "".
                outputString.append(pair.getKey())
                        .append("=")
                        .append(urlEncode(pair.getAlias()));
                if (it.hasNext()) {
                    outputString.append("&");
                }
            }
        }
        return outputString.toString();
    }

    /**
     * Same layout as toQueryString, but it uses each pair's value instead of its alias.
     */
    public String toRawQueryString() {
        StringBuilder outputString = new StringBuilder();
        if (size() > 0) {
            Iterator<CustomFieldKeyPair> it = pairs.iterator();
            while (it.hasNext()) {
                CustomFieldKeyPair pair = it.next();
                outputString.append(pair.getKey())
                        .append("=")
                        .append(urlEncode(pair.getValue()));
                if (it.hasNext()) {
                    outputString.append("&");
                }
            }
        }
        return outputString.toString();
    }

    /**
     * Maps key to value, not alias. When a key appears twice, the later pair wins because put
     * overwrites. The local map hides the field, so the loop uses this.pairs.
     */
    public Map<String, String> toMap() {
        Map<String, String> pairs = new HashMap<>();
        if (size() > 0) {
            for (CustomFieldKeyPair item : this.pairs) {
                pairs.put(item.getKey(), item.getValue());
            }
        }

        return pairs;
    }

    @Override
    public String toString() {
        return "CustomFields{ " + pairs + " }";
    }

    public CustomFields() {
    }

    private CustomFields(Parcel in) {
        in.readTypedList(pairs, CustomFieldKeyPair.CREATOR);
    }

    /**
     * Every Java platform supports UTF-8, so the catch should not run. If it did, the input would
     * come back unencoded.
     */
    private String urlEncode(String val) {
        try {
            val = URLEncoder.encode(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // NOP
        }

        return val;
    }

    /**
     * A key missing from values gets a null value. Pairs are appended without checking for
     * existing keys, unlike merge.
     */
    public void addFromMaps(Map<String, String> keys, Map<String, String> values) {
        if (keys != null && values != null) {
            for (final String key : keys.keySet()) {
                String aliasName = keys.get(key);
                String aliasValue = values.get(key);
                CustomFieldKeyPair pair = new CustomFieldKeyPair(key, aliasName, aliasValue);
                pairs.add(pair);
            }
        }
    }

    /**
     * Each incoming pair replaces the first existing pair with the same key and goes to the end.
     * For example, [a, b] merged with [a'] gives [b, a']. The incoming objects are added as they
     * are, not copied.
     */
    public void merge(CustomFields fields) {
        if (fields != null && fields.size() > 0) {
            for (CustomFieldKeyPair field : fields.getPairs()) {
                CustomFieldKeyPair found = null;
                for (CustomFieldKeyPair existed : this.pairs) {
                    if (existed.getKey().equals(field.getKey())) {
                        found = existed;
                        break;
                    }
                }

                if (found == null) {
                    this.getPairs().add(field);
                } else {
                    this.getPairs().remove(found);
                    this.getPairs().add(field);
                }
            }
        }
    }

    public void addPairs(CustomFieldKeyPair... keyValues) {
        Collections.addAll(pairs, keyValues);
    }

    public void write(DataOutputStream ds) throws IOException {
        ds.writeInt(size());

        for (CustomFieldKeyPair item : pairs) {
            ds.writeUTF(item.getKey());
            ds.writeUTF(item.getValue());
            ds.writeUTF(item.getAlias());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the readTypedList call in the Parcel constructor.
        dest.writeTypedList(pairs);
    }

    public static final Creator<CustomFields> CREATOR = new Creator<CustomFields>() {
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
