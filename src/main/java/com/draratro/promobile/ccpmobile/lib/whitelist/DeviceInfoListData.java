/*
 * Parses a camera device list string into a map from model names to per-model storage objects,
 * then answers questions about firmware versions, feature support and model groups. The
 * constructor stores the raw string and parses it through initial and getDeviceInfoMap; initial is
 * called only from the constructor. After that, every public query goes through
 * getDeviceInfoStorage, which tries an exact key match first and then a substring match. Each
 * storage object copies the fields of a filled DeviceInfoData and keeps an insertion-ordered map
 * from firmware version to function names. Parsing fills that map, and getFunctionSupportedVersion
 * and isFunction read it.
 */
package com.draratro.promobile.ccpmobile.lib.whitelist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * カメラデバイスリストデータ
 *
 */
public final class DeviceInfoListData {

    /** カメラデバイス文字列のデータ */
    private String mCameraDeviceBaseData;

    /** カメラデバイス情報のマップ */
    private Map<String, DeviceInfoStorage> mCameraDeviceInfoMap;


    /**
     * コンストラクタ
     *
     * @param cameraDeviceList カメラデバイスリスト文字列データ
     */
    public DeviceInfoListData(@NonNull String cameraDeviceList) {
        // The raw string must be stored before initial runs, because initial parses this field.
        mCameraDeviceBaseData = cameraDeviceList;
        initial();
    }

    /**
     * フォーマットバージョン
     *
     * @param version バージョン文字列
     * @return 整形文字列
     */
    private String formatVersion(String version) {
        // A null version passes straight through, so the FW version getters return null when no
        // version lists the function.
        if (version == null) {
            return null;
        }
        // Kotlin Regex.matches tests the whole string. A value such as "1.50" is kept as is, while
        // "2" becomes "2.00".
        boolean isFormated = new Regex("\\d+\\.\\d\\d").matches(String.valueOf(version));
        if (isFormated) {
            return version;
        } else {
            return version + ".00";
        }
    }

    /**
     * 末尾の空文字列を取り除いて配列に変換
     *
     * @param list 分割結果
     * @return 末尾の空文字列を除いた配列
     */
    private static String[] toArrayWithoutTrailingEmpty(List<String> list) {
        // Walks back from the end past zero-length entries and keeps interior empty entries. For
        // example, ["a","","b","",""] becomes ["a","","b"], and a list of only empty strings
        // becomes an empty array.
        int size = list.size();
        while (size > 0 && list.get(size - 1).length() == 0) {
            size--;
        }
        return list.subList(0, size).toArray(new String[0]);
    }

    @NonNull
    private Map<String, DeviceInfoStorage> getDeviceInfoMap(@Nullable String deviceListDataString) {

        // A HashMap has no defined iteration order, so the substring fallback in
        // getDeviceInfoStorage can visit keys in any order.
        Map<String, DeviceInfoStorage> cameraDeviceInfoMap = new HashMap<>();

        // Null or empty input gives an empty map, so every lookup later returns null or false.
        if (deviceListDataString == null || deviceListDataString.length() == 0) {
            return cameraDeviceInfoMap;
        }

        // スペース文字がないものとして解析
        String whiteSpacePattern = "\\p{Z}";
        // \p{Z} removes all Unicode separator characters, such as spaces. Tabs and newlines are
        // control characters, not in that category, and are kept.
        deviceListDataString = new Regex(whiteSpacePattern).replace(deviceListDataString, "");

        // 正規表現 ]で機器リスト単位に分割
        String[] cameraList = toArrayWithoutTrailingEmpty(new Regex("],")
                .split(deviceListDataString, 0));

        // デバイス情報リストを１つずつ登録していく
        for (String cameraString : cameraList) {
            try {
                // An entry of zero or one character cannot hold a bracket plus any data.
                if (cameraString.length() < 2) {
                    // 情報が不正な可能性が高いので読み飛ばす
                    continue;
                }
                // Drops the first character, expected to be "[". For example, "[ILCE-1,..."
                // becomes "ILCE-1,...".
                cameraString = cameraString.substring(1);

                // 正規表現 , で機器情報を分割
                String[] paramsList = toArrayWithoutTrailingEmpty(new Regex(",")
                        .split(cameraString, 0));

                // The seven fixed fields below must all be present. For example, an entry with six
                // comma-separated fields is skipped, while one with nine fields gives two extra
                // function fields.
                if (paramsList.length < 7) {
                    // 情報が不正な可能性が高いので読み飛ばす
                    continue;
                }

                // パラメータの並び
                //   modelName
                //   modelNamePrototype
                //   protocol
                //   deviceType
                //   planningMetadataType
                //   defaultAuthentication
                //   elteVioSupport
                DeviceInfoData deviceInfoData = new DeviceInfoData();
                // The setters take the fields by position, so the order of the source list must
                // match the order listed above.
                deviceInfoData.setMModelName(paramsList[0]);
                deviceInfoData.setMModelNamePrototype(paramsList[1]);
                deviceInfoData.setMProtocol(paramsList[2]);
                deviceInfoData.setMDeviceType(paramsList[3]);
                deviceInfoData.setMPlanningMetadataType(paramsList[4]);
                // Only the exact lowercase text "true" gives true. "TRUE", "1" or any other value
                // gives false.
                deviceInfoData.setMDefaultAuthentication(paramsList[5].equals("true"));
                deviceInfoData.setMElteVioSupport(paramsList[6].equals("true"));
                // The storage copies the data fields at construction, so the function entries
                // below are added to the storage, not to deviceInfoData.
                DeviceInfoStorage deviceInfoStorage = new DeviceInfoStorage(deviceInfoData);

                // 8番目以降は対応機能の情報
                for (int i = 7; i < paramsList.length; i++) {
                    // Each extra field has the form "version:function". For example,
                    // "1.00:SUPPORTED_FW_BLE_VERSION" registers that function under "1.00", and a
                    // field without a colon registers an empty function name. An empty field, or
                    // one that is only ":", trims to an empty array, so index 0 throws and the
                    // catch below drops the whole entry.
                    String func = paramsList[i];
                    // 正規表現 : でFW Version と 対応機能に分割
                    String[] supportedFunctionInfos = toArrayWithoutTrailingEmpty(new Regex(":")
                            .split(func, 0));

                    // FW Version
                    String version = supportedFunctionInfos[0];
                    // Starts empty so that a version-only field still registers an entry under
                    // that version.
                    String functionName = "";
                    if (supportedFunctionInfos.length > 1) {
                        // function名を取得
                        functionName = supportedFunctionInfos[1];
                    }

                    // functionをVersionと合わせて登録
                    deviceInfoStorage.setFunction(version, functionName);
                }

                // 登録(空文字チェック)
                if (!cameraDeviceInfoMap.containsKey(deviceInfoData.getMModelName())
                        && (deviceInfoData.getMModelName().length() > 0)) {
                    cameraDeviceInfoMap.put(deviceInfoData.getMModelName(), deviceInfoStorage);
                }
                if (!cameraDeviceInfoMap.containsKey(deviceInfoData.getMModelNamePrototype())
                        && (deviceInfoData.getMModelNamePrototype().length() > 0)) {
                    cameraDeviceInfoMap.put(deviceInfoData.getMModelNamePrototype(), deviceInfoStorage);
                }
            } catch (Exception e) {
                // 情報が不正な可能性が高いので読み飛ばす
                continue;
            }
        }

        return cameraDeviceInfoMap;
    }


    /**
     * 初期化処理
     */
    private void initial() {
        mCameraDeviceInfoMap = getDeviceInfoMap(mCameraDeviceBaseData);
    }

    /**
     * ModelNameに対応したBluetoothファンクションのFW VersionをStringで取得。
     * デバイス情報がない場合はnullを返す。
     *
     * @param modelName モデル名
     * @return FW Version
     */
    public String getBTFunctionFWVersion(String modelName) {
        // Finds the entry by exact or partial name, as in getDeviceInfoStorage.
        DeviceInfoStorage deviceInfoStorage = getDeviceInfoStorage(modelName);
        if (deviceInfoStorage == null) {
            return null;
        }

        // Returns the first version, in list order, whose function list holds this name, padded by
        // formatVersion.
        String version = deviceInfoStorage.getFunctionSupportedVersion("SUPPORTED_FW_BLE_VERSION");
        return formatVersion(version);
    }


    /**
     * ModelNameに対応したカメラブラウザサポートの対象かを返す
     *
     * @param modelName モデル名
     * @return true:カメラブラウザサポート対象, false:カメラブラウザサポート対象外
     */
    public boolean getElteVioSupport(String modelName) {
        DeviceInfoStorage deviceInfoStorage = getDeviceInfoStorage(modelName);
        if (deviceInfoStorage == null) {
            return false;
        }

        return deviceInfoStorage.getMElteVioSupport();
    }

    /**
     * ModelNameに対応したデバイス情報をストレージから取得
     *
     * @param modelName モデル名
     * @return 端末情報ストレージ
     */
    public DeviceInfoStorage getDeviceInfoStorage(@NonNull String modelName) {

        if (mCameraDeviceInfoMap == null) {
            return null;
        }

        // 機器リストの中からマッチングを行う
        if (mCameraDeviceInfoMap.containsKey(modelName)) {
            return mCameraDeviceInfoMap.get(modelName);
        }

        // 一致しない場合は各キーとModelNameを照合
        for (String key : mCameraDeviceInfoMap.keySet()) {
            // Case-sensitive substring test of the key against the given name. For example, "FX3"
            // can return the entry for "ILME-FX3" or for another key that contains it, depending
            // on the HashMap order. An empty modelName matches the first key visited.
            if (StringsKt.contains(key, modelName, false)) {
                return mCameraDeviceInfoMap.get(key);
            }
        }

        // 未対応機種
        return null;
    }

    /**
     * ModelNameに対応したモデル名を返す
     * ストレージからモデル名が取得出来ない場合はmodelNameそのまま返す
     *
     * @param modelName モデル名
     * @return モデル名
     */
    public String getFormalModelName(String modelName) {
        DeviceInfoStorage deviceInfoStorage = getDeviceInfoStorage(modelName);
        if (deviceInfoStorage == null) {
            return modelName;
        }

        // Returns the main model name stored for the entry, so a prototype or partial name
        // resolves to it. If the entry had an empty main name, this returns an empty string.
        return deviceInfoStorage.getMModelName();
    }

    /**
     * ModelNameに対応したMTPファンクションのFW VersionをStringで取得。
     * デバイス情報がない場合はnullを返す。
     *
     * @param modelName モデル名
     * @return FW Version
     */
    public String getMTPFunctionFWVersion(String modelName) {
        DeviceInfoStorage deviceInfoStorage = getDeviceInfoStorage(modelName);
        if (deviceInfoStorage == null) {
            return null;
        }

        String version = deviceInfoStorage.getFunctionSupportedVersion("SUPPORTED_FW_MTP_VERSION");
        return formatVersion(version);
    }

    /**
     * カメラデバイスでBluetoothファンクション対応かどうかを調べる。
     *
     * @param modelName モデル
     * @return カメラデバイス・Bluetooth対応かを返す
     */
    public boolean isBTModelNameCameraDevice(String modelName) {

        // A name must both resolve to a list entry and equal one of the fixed names below exactly.
        // For example, "FX3" can pass the lookup but fails every equals test.
        if (!isModelNameCameraDevice(modelName)) {
            return false;
        }

        // Bluetooth対応モデルかをチェック
        if (modelName.equals("ILME-FX3") ||
                modelName.equals("ILME-FX30") ||
                modelName.equals("ILCE-7SM3") ||
                modelName.equals("ILCE-1") ||
                modelName.equals("PXW-Z200") ||
                modelName.equals("HXR-NX800") ||
                modelName.equals("ILCE-1M2") ||
                modelName.equals("ILCE-9M3") ||
                modelName.equals("ILME-FX3A") ||
                modelName.equals("PXW-Z380") ||
                modelName.equals("PXW-Z300") ||
                modelName.equals("ILME-FX2")
        ) {
            return true;
        }

        // リストに入っているがBluetooth対象外のモデル
        return false;
    }

    /**
     * カメラデバイス毎の機能対応/非対応を返す
     *
     * @param modelName 機種名
     * @param version   バージョン
     * @param function  機能名
     * @return true:対応  false:非対応
     */
    public boolean isFunction(String modelName, String version, String function) {
        DeviceInfoStorage deviceInfoStorage = getDeviceInfoStorage(modelName);
        if (deviceInfoStorage == null) {
            return false;
        }

        // Returns false for an unknown model before any version check, so a null version is never
        // parsed in that case.
        return deviceInfoStorage.isFunction(version, function);
    }

    /**
     * カメラデバイスでMTPファンクション対応かどうかを調べる。
     *
     * @param modelName モデル
     * @return カメラデバイス・MTP対応かを返す
     */
    public boolean isMTPModelNameCameraDevice(String modelName) {

        // The same two-step test as the Bluetooth check, with a smaller fixed set of names.
        if (!isModelNameCameraDevice(modelName)) {
            return false;
        }

        if (
                modelName.equals("ILCE-1M2") ||
                        modelName.equals("ILME-FX3") ||
                        modelName.equals("ILME-FX30") ||
                        modelName.equals("ILCE-9M3") ||
                        modelName.equals("ILCE-7SM3") ||
                        modelName.equals("ILCE-1") ||
                        modelName.equals("ILME-FX3A") ||
                        modelName.equals("ILME-FX2")
        ) {
            return true;
        }

        // リストに入っているがMTP対象外のモデル
        return false;
    }


    /**
     * カメラデバイスかどうかを調べる。
     *
     * @param modelName モデル
     * @return カメラデバイスかを返す
     */
    public boolean isModelNameCameraDevice(String modelName) {
        // 機器リストの中からマッチングを行う
        return modelName != null && getDeviceInfoStorage(modelName) != null;
    }

    /**
     * BT QR対応カメラデバイスかどうかを調べる。
     *
     * @param modelName モデル
     * @return カメラデバイス・Bluetooth QR対応かを返す
     */
    public boolean isQRBTModelNameCameraDevice(String modelName) {

        // The QR set below holds four names, each of which also appears in the Bluetooth set.
        if (!isModelNameCameraDevice(modelName)) {
            return false;
        }

        // Bluetooth QR対応モデルかをチェック
        if (modelName.equals("PXW-Z200") ||
                modelName.equals("HXR-NX800") ||
                modelName.equals("PXW-Z380") ||
                modelName.equals("PXW-Z300")) {
            return true;
        }

        // リストに入っているがBluetooth QR対象外のモデル
        return false;
    }

    /**
     * デバイス情報リストのモデル毎情報
     */
    public static final class DeviceInfoData {
        /**
         * The string fields default to empty, so the getters return non-null values even if a
         * setter is never called.
         */
        private String mModelName = "";
        private String mModelNamePrototype = "";
        private String mProtocol = "";
        private String mDeviceType = "";
        private String mPlanningMetadataType = "";
        private boolean mDefaultAuthentication;
        private boolean mElteVioSupport;


        public boolean getMElteVioSupport() {
            return mElteVioSupport;
        }

        public boolean getMDefaultAuthentication() {
            return mDefaultAuthentication;
        }

        public String getMDeviceType() {
            return mDeviceType;
        }

        public String getMModelName() {
            return mModelName;
        }

        public String getMModelNamePrototype() {
            return mModelNamePrototype;
        }

        public String getMPlanningMetadataType() {
            return mPlanningMetadataType;
        }

        public String getMProtocol() {
            return mProtocol;
        }

        public void setMElteVioSupport(boolean mElteVioSupport) {
            this.mElteVioSupport = mElteVioSupport;
        }

        public void setMDefaultAuthentication(boolean mDefaultAuthentication) {
            this.mDefaultAuthentication = mDefaultAuthentication;
        }

        public void setMDeviceType(@NonNull String value) {
            mDeviceType = value;
        }

        public void setMModelName(@NonNull String value) {
            mModelName = value;
        }

        public void setMModelNamePrototype(@NonNull String value) {
            mModelNamePrototype = value;
        }

        public void setMPlanningMetadataType(@NonNull String value) {
            mPlanningMetadataType = value;
        }

        public void setMProtocol(@NonNull String value) {
            mProtocol = value;
        }

        @NonNull
        @Override
        public String toString() {
            // Joins every field on one line, with each field after the first prefixed by " ,".
            return "modelName = " + mModelName + " "
                    + ",modelNamePrototype = " + mModelNamePrototype + " "
                    + ",protocol = " + mProtocol + " "
                    + ",deviceType = " + mDeviceType + " "
                    + ",planningMetadataType = " + mPlanningMetadataType + " "
                    + ",defaultAuthentication = " + mDefaultAuthentication + " "
                    + ",elteVioSupport = " + mElteVioSupport;
        }
    }

    /**
     * デバイス情報リストのモデル毎格納データ
     */
    public static final class DeviceInfoStorage {
        /**
         * All fields are fixed at construction except mElteVioSupport, which has a setter.
         */
        private final String mModelName;
        private final String mModelNamePrototype;
        private final String mProtocol;
        private final String mDeviceType;
        private final String mPlanningMetadataType;
        private final boolean mDefaultAuthentication;
        private boolean mElteVioSupport;
        /**
         * Keys are version strings in the order they first appear in the list. Both
         * getFunctionSupportedVersion and isFunction depend on this order.
         */
        private final LinkedHashMap<String, List<String>> mFunctionMap;

        public DeviceInfoStorage(@NonNull DeviceInfoData deviceInfoData) {
            mModelName = deviceInfoData.getMModelName();
            mModelNamePrototype = deviceInfoData.getMModelNamePrototype();
            mProtocol = deviceInfoData.getMProtocol();
            mDeviceType = deviceInfoData.getMDeviceType();
            mPlanningMetadataType = deviceInfoData.getMPlanningMetadataType();
            mDefaultAuthentication = deviceInfoData.getMDefaultAuthentication();
            mElteVioSupport = deviceInfoData.getMElteVioSupport();
            mFunctionMap = new LinkedHashMap<>();
        }

        /**
         * バージョンチェック
         *
         * @param version         現在バージョン
         * @param baseVersionData 基準バージョン
         * @return true:現在のバージョン内の最初の数値が基準バージョン以上
         */
        private boolean checkVersion(String version, @NonNull String baseVersionData) {
            // Finds the first number, with an optional decimal part, anywhere in the text. For
            // example, "Ver.2.10" gives "2.10".
            Regex numberPattern = new Regex("\\d+(\\.\\d+)?");
            Objects.requireNonNull(version);
            // The values are compared as floats, not as version parts. So "1.10" counts as below a
            // base of "1.9", and "1.5" equals "1.50".
            if (numberPattern.containsMatchIn(version)) {
                MatchResult matchResult = numberPattern.find(version, 0);
                if (matchResult != null) {
                    String resultString = matchResult.getValue();
                    if (resultString != null) {
                        // The first number in the current version, with its decimal part, is
                        // compared, so "1.60" passes a base of "1.50" and "2.10" fails a base of
                        // "2.50". A base that does not parse gives false. A null version throws
                        // before this point.
                        float currentVersion = Float.parseFloat(resultString);
                        try {
                            if (currentVersion >= Float.parseFloat(baseVersionData)) {
                                return true;
                            }
                        } catch (NumberFormatException e) {
                            return false;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * 対応ファンクションのFW Verが取得出来るかを見る。
         *
         * @param functionName 確認したいファンクション名。
         * @return String: 指定したfunctionNameをサポートしているバージョン、無ければnull
         */
        public String getFunctionSupportedVersion(String functionName) {

            // 指定したファンクションに対応するバージョンを取得する。
            // mFunctionMapは、ファンクションに対応するバージョンをキーにしており、
            // 各対応リストに機能名（ファンクション名）を持っている。
            // 対応リスト内に指定したファンクションがあるかをチェックして、対応ファンクションがあれば
            // そのファンクションに対応するバージョンを返す。
            for (Map.Entry<String, List<String>> item : mFunctionMap.entrySet()) {
                // Entries are visited in insertion order. For example, with {"1.00":[A],
                // "2.00":[A,B]}, function A gives "1.00".
                String key = item.getKey();
                List<String> functionList = item.getValue();
                // 目当てのファンクションがあるかを見る
                if (functionList.contains(functionName)) {
                    // 最初に見つかったバージョンを返す
                    return key;
                }
            }
            // 指定したファンクションは対応していない。
            return null;
        }

        public boolean getMElteVioSupport() {
            return mElteVioSupport;
        }

        public boolean getMDefaultAuthentication() {
            return mDefaultAuthentication;
        }

        public String getMDeviceType() {
            return mDeviceType;
        }

        public LinkedHashMap<String, List<String>> getMFunctionMap() {
            return mFunctionMap;
        }

        public String getMModelName() {
            return mModelName;
        }

        public String getMModelNamePrototype() {
            return mModelNamePrototype;
        }

        public String getMPlanningMetadataType() {
            return mPlanningMetadataType;
        }

        public String getMProtocol() {
            return mProtocol;
        }


        /**
         * 機能の対応/非対応を返す
         *
         * @param iversion         バージョン
         * @param itargetFunction 機能名
         * @return true:対応  false:非対応
         */
        public boolean isFunction(String iversion, String itargetFunction) {
            String version = iversion;
            String targetFunction = itargetFunction;

            boolean result = false;

            // 対応Functionリストをチェック
            for (Map.Entry<String, List<String>> item : mFunctionMap.entrySet()) {
                // Each key is a minimum version for the functions listed under it.
                String baseVersion = item.getKey();
                List<String> functionList = item.getValue();

                // 現在のバージョンが基準バージョン以上の場合だけチェック対象
                if (checkVersion(version, baseVersion)) {
                    // 目当てのファンクションがあるかを見る
                    result = functionList.contains(targetFunction);
                }

                // 対応機能があった時点でループを抜ける
                if (result) {
                    // Stops at the first qualifying version that lists the function, so a later
                    // version cannot reset the result to false.
                    break;
                }
            }

            return result;
        }

        /**
         * 機能を登録
         *
         * @param iversion  バージョン
         * @param ifunction 追加機能名
         */
        public void setFunction(String iversion, String ifunction) {


            String version = iversion;
            String function = ifunction;
            // A new list is used only when this version has not been seen yet.
            List<String> functionList = new ArrayList<>();
            // versionが既に登録されている場合はそれを使う
            if (mFunctionMap.containsKey(version)) {
                // Reuses the existing list, so functions for the same version collect together.
                // Adding the same function twice keeps both copies.
                functionList = mFunctionMap.get(version);
            }
            // function情報を追加、更新
            functionList.add(function);
            // Putting an existing key again keeps its original position in the LinkedHashMap, so
            // the order of first appearance is kept.
            mFunctionMap.put(version, functionList);
        }

        /**
         * Changes the flag after parsing. Because the name and prototype keys can share this
         * object, the change shows under both.
         */
        public void setMElteVioSupport(boolean mElteVioSupport) {
            this.mElteVioSupport = mElteVioSupport;
        }
    }
}
