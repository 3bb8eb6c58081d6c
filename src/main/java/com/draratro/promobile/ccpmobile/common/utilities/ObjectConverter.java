/*
 * Converts between MessagePack values and plain Java objects, and reads typed values out of
 * untyped maps and lists. msgpackToJava builds json-simple maps and lists and turns every integer
 * into Long and every float into Double; the get* and as* helpers then expect those types and fall
 * back to null, 0, false or an empty container when the type does not match. toMsgpackValue goes
 * the other way, recursing through maps and lists. It also compares objects by their declared
 * fields, producing Difference records, compares two string maps, and hands out a stateful indexer
 * that numbers the elements of a sequence.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import com.google.gson.Gson;

import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/**
 * オブジェクトの変換・比較機能を提供する
 */
public abstract class ObjectConverter {

    /**
     * DataとIndexを保持するクラス
     */
    public static class IndexedValue<T> {

        /**
         * Both fields are final, so a pair never changes after construction.
         */
        private final T value;
        private final int index;

        public IndexedValue(T value, int index) {
            this.value = value;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public T getValue() {
            return value;
        }

    }

    private static final Gson gson = new Gson();

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(ObjectConverter.class);

    /**
     * MessagePack を Java標準クラス に変換する
     *
     * @param value msgpack を表す Value
     * @return java 標準クラス
     */
    public static Object msgpackToJava(Value value) {
        // A Java null and a MessagePack nil both give null, so callers cannot tell them apart.
        if (value == null || value.isNilValue()) {
            return null;
        } else if (value.isBooleanValue()) {
            return value.asBooleanValue().getBoolean();
        } else if (value.isIntegerValue()) {
            // Every integer width becomes Long, which is what isLong and getLong expect; an
            // unsigned value above Long.MAX_VALUE makes toLong throw instead of wrapping.
            return value.asIntegerValue().toLong();
        } else if (value.isFloatValue()) {
            // Every float becomes Double, which asLong can truncate but getLong rejects.
            return value.asFloatValue().toDouble();
        } else if (value.isStringValue()) {
            return value.asStringValue().toString();
        } else if (value.isMapValue()) {
            Map<Object, Object> map = convertMap(value.asMapValue().entrySet().stream());

            return map;
        } else if (value.isArrayValue()) {
            AbstractCollection<Object> list = convertList(value.asArrayValue());

            return list;
        } else if (value.isBinaryValue()) {
            // Binary data is decoded as UTF-8 text, so converting the result back with
            // toMsgpackValue gives a string value, not binary.
            return new String(value.asBinaryValue().asByteArray(), StandardCharsets.UTF_8);
        }

        // Any other kind, such as an extension value, yields null, the same as nil.
        return null;
    }


    private static Map<Object, Object> convertMap(Stream<Map.Entry<Value, Value>> values) {
        // JSONObject is a HashMap, so the result can go straight to json-simple serialisers; keys
        // and values are converted recursively, and when two keys convert to the same Java object
        // the later entry wins.
        AbstractMap<Object, Object> map = new org.json.simple.JSONObject();
        values.forEach(mapValue ->
                map.put(msgpackToJava(mapValue.getKey()), msgpackToJava(mapValue.getValue())));

        return map;
    }

    private static AbstractCollection<Object> convertList(Iterable<Value> values) {
        // JSONArray is an ArrayList, so element order is kept and each element is converted
        // recursively.
        AbstractCollection<Object> list = new org.json.simple.JSONArray();
        values.forEach(listValue ->
                list.add(msgpackToJava(listValue)));

        return list;
    }

    /**
     * インデックス付与インターフェイスを生成する
     *
     * @return インデックス付与インターフェイス
     */
    public static <T> Function<T, IndexedValue<T>> createIndexer() {
        // Each call returns a new function with its own counter starting at 0, so one indexer
        // serves one sequence; applied to "a" then "b" it yields indexes 0 and 1, and reusing it
        // continues from 2.
        return new Function<T, IndexedValue<T>>() {

            private int index;

            @Override
            public IndexedValue<T> apply(T value) {
                return new IndexedValue<>(value, index++);
            }
        };
    }

    /**
     * 指定したDataに対して強制的な型変換をする
     *
     * @param x :Data
     * @param <T> キャストタイプ
     * @return キャストされたオブジェクト
     */
    @SuppressWarnings("unchecked")
    public static <T> T castUnchecked(Object x) {
        // The cast is erased, so nothing is checked here; a wrong type surfaces as a
        // ClassCastException where the caller uses the result.
        return (T)x;
    }

    /**
     * 指定したDataに対して強制的な型変換をする（castUnchecked と同じ）
     *
     * @param x :Data
     * @param <T> キャストタイプ
     * @return キャストされたオブジェクト
     */
    public static <T> T cast(Object x) {
        return castUnchecked(x);
    }

    /**
     * リストを ArrayList に詰め替える。リストでない場合は空の ArrayList を返す
     *
     * @param o リスト
     * @return ArrayList
     */
    public static ArrayList toArrayList(Object o) {
        if (isList(o)) {
            // The copy is a new list, so changes to it do not reach the source list.
            return new ArrayList<>((List) o);
        }
        return new ArrayList<>();
    }

    /**
     * オブジェクトの差分を取得する
     *
     * @param origin :比較元
     * @param dest :比較先
     * @return :プロパティ一覧
     */
    public static List<Difference> getDifferences(Object origin, Object dest) {
        List<Difference> differenceResult = new ArrayList<>();
        try {
            // Only fields declared on origin's runtime class are compared, private and static ones
            // included but none inherited from a superclass; dest must be an instance of that
            // class or Field.get throws IllegalArgumentException, and a null origin throws
            // NullPointerException.
            Field[] fieldsOrigin = origin.getClass().getDeclaredFields();

            for (Field fieldOrigin : fieldsOrigin) {
                fieldOrigin.setAccessible(true);

                // Objects.equals treats two nulls as equal and otherwise uses the field value's
                // own equals, so arrays are compared by reference.
                if (!Objects.equals(fieldOrigin.get(origin), fieldOrigin.get(dest))) {
                    //エンティティーに差分ある場合
                    Difference difference = new Difference();
                    difference.setPropertyName(fieldOrigin.getName());
                    difference.setOrigin(fieldOrigin.get(origin));
                    difference.setDest(fieldOrigin.get(dest));

                    differenceResult.add(difference);
                }
            }
        } catch (IllegalAccessException e) {
            // An access failure ends the loop, and the differences found up to that point are
            // still returned.
            e.printStackTrace();
        }

        return differenceResult;
    }

    /**
     * @param data dataオブジェクト
     * @param key キーオブジェクト
     * @return Boolean または false
     */
    public static boolean getBoolean(Map data, Object key) {
        Object value = getValue(data, key);
        if (isBoolean(value)) {
            return asBoolean(value);
        } else {
            return false;
        }
    }

    /**
     * リストの先頭データを文字列で返す。
     *
     * @param list リスト
     * @return 文字列
     */
    public static String firstAsString(List list) {
        // An empty list gives an empty string, and a null first element gives the text "null"
        // through String.valueOf.
        if (list.size() != 0) {
            return String.valueOf(list.get(0));
        } else {
            return "";
        }
    }

    /**
     * 取得
     *
     * @param data dataオブジェクト
     * @param key キーオブジェクト
     * @return List または null
     */
    public static List getList(Map data, Object key) {
        Object value = getValue(data, key);
        if (isList(value)) {
            return asList(value);
        } else {
            return null;
        }
    }

    /**
     * @param data dataオブジェクト
     * @param key キーオブジェクト
     * @return Long または 0
     */
    public static long getLong(Map data, Object key) {
        Object value = getValue(data, key);
        // Only a Long is accepted, so a Double such as 3.0 gives 0 here even though asLong alone
        // would convert it to 3.
        if (isLong(value))
            return asLong(value);
        else
            return 0;
    }

    /**
     * @param data dataオブジェクト
     * @param key キーオブジェクト
     * @return Map または null
     */
    public static Map getMap(Map data, Object key) {
        Object value = getValue(data, key);

        if (isMap(value)) {
            return asMap(value);
        } else {
            return null;
        }
    }

    /**
     * dataオブジェクトからキーで指定されたオブジェクトを取得する
     *
     * @param data dataオブジェクト
     * @param key キーオブジェクト
     * @return オブジェクト
     */
    private static Object getValue(Map data, Object key) {
        Object value = null;
        // A null map, a null key, an absent key and a key mapped to null all give null, so callers
        // cannot tell these cases apart.
        if (data != null && key != null && data.containsKey(key)) {
            value = data.get(key);
        }
        return value;
    }

    /**
     * @param data dataオブジェクト
     * @param key キーオブジェクト
     * @return String または null
     */
    public static String getString(Map data, Object key) {
        Object value = getValue(data, key);
        if (isString(value))
            return asString(value);
        else
            return null;
    }

    /**
     * @param data dataオブジェクト
     * @param key キーオブジェクト
     * @return List または null
     */
    public static List getStringList(Map data, Object key) {
        // The result is never null; elements that are not strings are dropped, so ["a", 1, "b"]
        // gives ["a", "b"].
        List<String> stringList = new ArrayList<>();
        List list = getList(data, key);
        if (list != null) {
            for (Object value : list) {
                if (isString(value)) {
                    stringList.add(value.toString());
                }
            }
        }
        return stringList;
    }

    /**
     * Boolean 型か判定する
     *
     * @param o :Data
     * @return Boolean 型 true false
     */
    public static boolean isBoolean(Object o) {
        // The instanceof test is already false for null, so the null check changes no result; the
        // other is* helpers follow the same pattern.
        if (o != null) {
            return o instanceof Boolean;
        } else {
            return false;
        }
    }

    /**
     * Double 型か判定する
     *
     * @param o :Data
     * @return Double 型 true false
     */
    public static boolean isDouble(Object o) {
        if (o != null) {
            return o instanceof Double;
        } else {
            return false;
        }
    }

    /**
     * List 型か判定する
     *
     * @param o :Data
     * @return List 型 true false
     */
    public static boolean isList(Object o) {
        if (o != null) {
            return o instanceof List;
        } else {
            return false;
        }
    }

    /**
     * Long 型か判定する
     *
     * @param o :Data
     * @return Long 型 true false
     */
    public static boolean isLong(Object o) {
        if (o != null) {
            return o instanceof Long;
        } else {
            return false;
        }
    }

    /**
     * Map 型か判定する
     *
     * @param o :Data
     * @return Map 型 true false
     */
    public static boolean isMap(Object o) {
        if (o != null) {
            return o instanceof Map;
        } else {
            return false;
        }
    }

    /**
     * String 型か判定する
     *
     * @param o :Data
     * @return String 型 true false
     */
    public static boolean isString(Object o) {
        if (o != null) {
            return o instanceof String;
        } else {
            return false;
        }
    }

    /**
     * 文字列を JSON に変換
     *
     * @param str JSON文字列
     * @return 変換結果
     */
    public static Object parseJson(String str) {
        // json-simple returns Long for whole numbers and Double for decimals, which matches what
        // isLong and asLong accept.
        return org.json.simple.JSONValue.parse(str);
    }

    /**
     * マップの差分を取得する
     *
     * @param stringMapOrigin :比較元
     * @param stringMapDest :比較先
     * @return :インスタンス 差分
     */
    public static Map diffStringMaps(Map<String, String> stringMapOrigin, Map<String, String> stringMapDest) {
        // Each differing key is mapped to its dest value. The dest pass also maps keys to the dest
        // value, so keys found only in dest keep their dest value. Example: origin {a=1} and dest
        // {a=2,b=3} give {a=2} only. Origin {a=1} and dest {a=1,b=3} give {b=3}.
        Map<String, String> stringMapDiff = new HashMap<>();

        logger.debug("origin : " + stringMapOrigin);
        logger.debug("dest : " + stringMapDest);

        stringMapOrigin.entrySet().forEach(entry -> {
            // Origin entries whose value is null are never reported, and a key missing from dest
            // is reported with a null value, so origin {a=1} and dest {} give {a=null}.
            if (entry.getValue() != null && !entry.getValue().equals(stringMapDest.get(entry.getKey()))) {
                stringMapDiff.put(entry.getKey(), stringMapDest.get(entry.getKey()));
            }
        });
        // originのチェックで差分が見つかればdestのチェックは行わない
        if (stringMapDiff.isEmpty()) {
            stringMapDest.entrySet().forEach(entry -> {
                logger.debug("check　dest");
                // Here dest entries whose value is null are skipped in the same way.
                if (entry.getValue() != null && !entry.getValue().equals(stringMapOrigin.get(entry.getKey()))) {
                    stringMapDiff.put(entry.getKey(), entry.getValue());
                }
            });
        }

        return stringMapDiff;
    }

    /**
     * Java 標準クラスを Value に変更する
     *
     * @param data Msgpack
     * @return Value Msgpack Value
     */
    public static Value toMsgpackValue(Object data) {
        if (data == null) {
            return ValueFactory.newNil();
        } else if (data instanceof Boolean) {
            // The value is rebuilt from its string form, which yields the same boolean; the
            // Integer, Long, Float and Double branches below follow the same pattern.
            return ValueFactory.newBoolean(Boolean.parseBoolean(data.toString()));
        } else if (data instanceof Integer) {
            return ValueFactory.newInteger(Integer.parseInt(data.toString()));
        } else if (data instanceof Long) {
            return ValueFactory.newInteger(Long.parseLong(data.toString()));
        } else if (data instanceof Float) {
            return ValueFactory.newFloat(Float.parseFloat(data.toString()));
        } else if (data instanceof Double) {
            return ValueFactory.newFloat(Double.parseDouble(data.toString()));
        } else if (data instanceof String) {
            return ValueFactory.newString((String)data);
        } else if (data instanceof Map) {
            //noinspection unchecked
            Map<Object, Object> tmpData = (Map<Object, Object>)castUnchecked(data);
            Map<Value, Value> tmpMap = new HashMap<>();
            for (Map.Entry<Object, Object> tmpEntry : tmpData.entrySet()) {
                // Keys and values are converted recursively, so nested maps and lists become
                // nested MessagePack maps and arrays.
                tmpMap.put(toMsgpackValue(tmpEntry.getKey()), toMsgpackValue(tmpEntry.getValue()));
            }
            return ValueFactory.newMap(tmpMap);
        } else if (data instanceof List) {
            //noinspection unchecked
            List<Object> tmpData = (List<Object>)castUnchecked(data);
            List<Value> tmpList = new ArrayList<>();
            for (Object tmpObject : tmpData) {
                tmpList.add(toMsgpackValue(tmpObject));
            }
            return ValueFactory.newArray(tmpList);
        } else if (data instanceof ByteBuffer) {
            // The buffer must be backed by an accessible array, since array() throws for read-only
            // or direct buffers, and the whole backing array is used as is.
            return ValueFactory.newBinary(((ByteBuffer)data).array());
        } else if (data instanceof byte[]) {
            return ValueFactory.newBinary((byte[])data);
        }

        // An unsupported type returns null, not a nil value, so callers must tell the two apart.
        return null;
    }

    /**
     * 指定されたObjectが Boolean であれば値を返す
     *
     * @param o 変換元オブジェクト
     * @return Boolean値
     */
    public static boolean asBoolean(Object o) {
        if (isBoolean(o)) {
            // The Boolean is unboxed on return; a non-Boolean never reaches here and gives false
            // instead.
            Boolean b = (Boolean)castUnchecked(o);
            return b;
        } else {
            return false;
        }
    }

    /**
     * 指定されたObjectが List であれば値を返す
     *
     * @param o 変換元オブジェクト
     * @return List値
     */
    public static List asList(Object o) {
        List list = new ArrayList();
        if (isList(o)) {
            //noinspection unchecked
            list = (List)castUnchecked(o);
        }

        return list;
    }

    /**
     * 指定されたObjectが Long または Double であれば long 値を返す
     *
     * @param o 変換元オブジェクト
     * @return Long値
     */
    public static long asLong(Object o) {
        if (o != null) {
            if (isLong(o)) {
                Long l = (Long)castUnchecked(o);
                return l;
            } else if (isDouble(o)) {
                Double d = (Double)castUnchecked(o);
                // longValue truncates toward zero, so 2.9 gives 2, -2.9 gives -2, and NaN gives 0.
                return d.longValue();
            }
        }

        return 0;
    }

    /**
     * 指定されたObjectが Map であれば値を返す
     *
     * @param o 変換元オブジェクト
     * @return Map値
     */
    public static Map asMap(Object o) {
        Map map = new HashMap();
        if (isMap(o)) {
            //noinspection unchecked
            map = (Map)castUnchecked(o);
        }

        return map;
    }

    /**
     * 指定されたObjectが String であれば値を返す
     *
     * @param o 変換元オブジェクト
     * @return String値
     */
    public static String asString(Object o) {
        if (o != null) {
            // Only null is handled here; any other non-String value throws ClassCastException at
            // this cast.
            return (String)castUnchecked(o);
        }
        return "";
    }

    /**
     * 差分プロパティー
     */
    public static class Difference {

        private String propertyName;
        private Object origin;
        private Object dest;

        /**
         * equals asks the other object's canEqual, so a subclass that overrides canEqual is never
         * equal to a plain Difference.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof Difference;
        }

        public Object getDest() {
            return dest;
        }

        public Object getOrigin() {
            return origin;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setDest(Object dest) {
            this.dest = dest;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Difference)) {
                return false;
            }
            final Difference other = (Difference)o;
            if (!other.canEqual(this)) {
                return false;
            }
            final Object this$propertyName = this.getPropertyName();
            final Object other$propertyName = other.getPropertyName();
            // Two null property names count as equal; the origin and dest checks below follow the
            // same rule.
            if (this$propertyName == null ? other$propertyName != null : !this$propertyName.equals(other$propertyName)) {
                return false;
            }
            final Object this$origin = this.getOrigin();
            final Object other$origin = other.getOrigin();
            if (this$origin == null ? other$origin != null : !this$origin.equals(other$origin)) {
                return false;
            }
            final Object this$dest = this.getDest();
            final Object other$dest = other.getDest();
            if (this$dest == null ? other$dest != null : !this$dest.equals(other$dest)) {
                return false;
            }
            return true;
        }

        public void setOrigin(Object origin) {
            this.origin = origin;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public int hashCode() {
            // The hash uses the same three fields as equals, so equal objects always get equal
            // hashes; 43 stands in for a null field and 59 is the multiplier.
            final int PRIME = 59;
            int result = 1;
            final Object $propertyName = this.getPropertyName();
            result = result * PRIME + ($propertyName == null ? 43 : $propertyName.hashCode());
            final Object $origin = this.getOrigin();
            result = result * PRIME + ($origin == null ? 43 : $origin.hashCode());
            final Object $dest = this.getDest();
            result = result * PRIME + ($dest == null ? 43 : $dest.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // The text starts with the ObjectUtility name as written, not the enclosing class
            // name.
            return "ObjectUtility.Difference(propertyName=" + this.getPropertyName() + ", origin=" + this
                    .getOrigin() + ", dest=" + this.getDest() + ")";
        }

    }
}
