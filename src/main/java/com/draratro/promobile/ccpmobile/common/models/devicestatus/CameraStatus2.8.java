package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Nested status classes for camera shutter, iris, and ND filter settings, their related mode and
 * display enums, and the shared base classes that track lock and enable state.
 */
public class CameraStatus2 {
    public enum ProcessStatus {
        START,
        COMPLETE,
        ERROR
    }

    /**
     * 各項目共通の抽象クラスです。
     *
     * 以下の情報を取得出来ます。
     *  - ロック状態か否か
     *
     * @see CameraStatus2IrisDisplayMode
     * @see CameraStatus2IrisMode
     * @see CameraStatus2IrisValue
     * @see CameraStatus2NDMode
     * @see CameraStatus2NDValue
     * @see CameraStatus2ShutterECSEnable
     * @see CameraStatus2ShutterMode
     * @see CameraStatus2ShutterAbsolute
     * @see CameraStatus2ShutterAuto
     * @see CameraStatus2ShutterOff
     */
    @Data
    public abstract static class CameraStatus2Base {
        /**
         * ロック状態か否かを表すプロパティ
         */
        private boolean locked = false;
    }

    /**
     * パラメータをコントロールできるかを表す抽象クラスです。
     */
    @Data
    public abstract static class CameraStatus2ItemBase {
        /**
         * コントロールできるか否か
         */
        private boolean isControl = true;
    }

    /**
     * value項目を持つクラスの抽象基底クラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     *
     * @see CameraStatus2IrisValue
     * @see CameraStatus2NDValue
     * @see CameraStatus2ShutterAbsolute
     * @see CameraStatus2ShutterAuto
     * @see CameraStatus2ShutterOff
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public abstract static class CameraStatus2ValueBase extends CameraStatus2Base {
        /**
         * 有効か否か
         */
        private boolean enable = true;
    }

    /**
     * シャッターモードです。
     */
    public enum ShutterMode {
        Auto,
        Off,
        Angle,
        Speed,
        ECS
    }

    /**
     * シャッター Value を表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     * - {@link CameraStatus2ShutterAuto} の場合Value
     *
     * @see CameraStatus2ShutterOff
     * @see CameraStatus2ShutterAbsolute
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterAuto extends CameraStatus2ValueBase {

        /** このオブジェクトのValue */
        private long value;
        public CameraStatus2ShutterAuto() {
            this.value = 0;
        }
        /**
         * Copies the value together with the enable and locked flags inherited from the base
         * classes, so the copy equals the source under the generated equals.
         */
        public CameraStatus2ShutterAuto(CameraStatus2ShutterAuto content) {
            this.value = content.getValue();
            this.setEnable(content.isEnable());
            this.setLocked(content.isLocked());
        }
    }

    /**
     * シャッター OFFを表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     * - {@link CameraStatus2ShutterOff} の場合Value
     *
     * @see CameraStatus2ShutterAuto
     * @see CameraStatus2ShutterAbsolute
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterOff extends CameraStatus2ValueBase {
        private long value;
        public CameraStatus2ShutterOff()  {
            this.value = 0;
        }
        /**
         * Copies the same three fields as the Auto variant, so both shutter value types copy the
         * same way.
         */
        public CameraStatus2ShutterOff(CameraStatus2ShutterOff content) {
            this.value = content.getValue();
            this.setEnable(content.isEnable());
            this.setLocked(content.isLocked());
        }
    }

    /**
     * シャッター Absoluteを表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     * - {@link CameraStatus2ShutterAbsolute} の場合Value
     * - {@link CameraStatus2ShutterAbsolute} の場合ValueList
     *
     * @see CameraStatus2ShutterAuto
     * @see CameraStatus2ShutterOff
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterAbsolute extends CameraStatus2ValueBase {
        /** このオブジェクトのValue */
        private long value;
        /** Value値のリスト */
        private List<Long> valueList;
        public CameraStatus2ShutterAbsolute() {
            value = 0;
            valueList = new ArrayList<>();
            // This default object starts disabled, unlike the other value classes, which inherit
            // enable = true from CameraStatus2ValueBase.
            setEnable(false);
        }

        public CameraStatus2ShutterAbsolute(CameraStatus2ShutterAbsolute content) {
            value = content.getValue();
            // The copy gets its own list, so a later updateValueList on either object does not
            // change the other. The source list must be non-null, because addAll(null) throws
            // NullPointerException.
            valueList = new ArrayList<>();
            valueList.addAll(content.getValueList());
            setEnable(content.isEnable());
            setLocked(content.isLocked());
        }

        /**
         * valueListを更新
         *
         * @param valueList 更新するvalueList
         */
        public void updateValueList(List<Long> valueList) {
            // The list is refilled in place, so a list obtained earlier through getValueList sees
            // the new content. The argument must not be this object's own list: clearing it first
            // would leave it empty.
            this.valueList.clear();
            this.valueList.addAll(valueList);
        }
    }

    /**
     * シャッターモードを表すクラスです。
     *
     * @see ShutterMode
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterMode extends CameraStatus2Base {
        /** シャッター状態 */
        private ShutterMode mode;
        public CameraStatus2ShutterMode() {
            mode = ShutterMode.Auto;
        }
        public CameraStatus2ShutterMode(CameraStatus2ShutterMode content) {
            mode = content.getMode();
        }
    }

    /**
     * シャッター ECSの有効か否かを表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - ECS の有効か否か
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterECSEnable extends CameraStatus2Base {
        /** このオブジェクトのisEnable値 */
        private boolean isEnable;

        /**
         * The ECS flag defaults to enabled. Because the field is a boolean named isEnable, Lombok
         * generates isEnable() and setEnable() for it.
         */
        public CameraStatus2ShutterECSEnable() {
            isEnable = true;
            setLocked(false);
        }
        public CameraStatus2ShutterECSEnable(CameraStatus2ShutterECSEnable content) {
            // This reads this class's own isEnable field, not the enable flag of
            // CameraStatus2ValueBase, which this class does not extend.
            this.isEnable = content.isEnable();
            this.setLocked(content.isLocked());
        }
    }

    /**
     * アイリスモードです。
     */
    public enum IrisMode {
        Auto,
        Manual
    }

    /**
     * 全体調整モードです。
     */
    public enum DepthOfFieldAdjustmentMode {
        ON, OFF
    }

    /**
     * 全体調整で連動させる値です。
     */
    public enum DepthOfFieldAdjustmentInterlocking {
        ND, Gain
    }
    /**
     * アイリスのF/T値のモードです。
     */
    public enum DisplayMode {
        FValue,
        TValue,
    }

    /**
     * アイリスのF/T値の表示モードです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2IrisDisplayMode extends CameraStatus2Base {
        // F/T値表示モード
        private DisplayMode displayMode;
        public CameraStatus2IrisDisplayMode() {
            displayMode = DisplayMode.FValue;
        }

        /**
         * Copies the display mode and the locked flag, so the copy equals the source.
         */
        public CameraStatus2IrisDisplayMode(CameraStatus2IrisDisplayMode content) {
            displayMode = content.getDisplayMode();
            setLocked(content.isLocked());
        }

        /**
         * このオブジェクトがT値かどうか
         * @return T値か否かのBooleanを返します（true: T値、false: F値)
         */
        public boolean isTValue() {
            // This throws NullPointerException if displayMode was set to null through the
            // generated setter.
            return displayMode.equals(DisplayMode.TValue);
        }
    }

    /**
     * アイリスモードです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2IrisMode extends CameraStatus2Base {
        /** このオブジェクトのIrisMode 値 */
        private IrisMode mode;
        public CameraStatus2IrisMode() {
            mode = IrisMode.Auto;
        }
        /**
         * Copies the mode and the locked flag together.
         */
        public CameraStatus2IrisMode(CameraStatus2IrisMode content) {
            mode = content.getMode();
            this.setLocked(content.isLocked());
        }
    }

    /**
     * アイリス値を表すクラスです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2IrisValue extends CameraStatus2ValueBase {
        /** このオブジェクトのアイリス値 */
        private double value;
        /** アイリス値のリスト */
        private List<Double> valueList;
        public CameraStatus2IrisValue() {
            value = 0;
            valueList = new ArrayList<>();
        }
        /**
         * Copies the value, a separate copy of the list, and both inherited flags. Equality
         * compares all of these because callSuper is true.
         */
        public CameraStatus2IrisValue(CameraStatus2IrisValue content) {
            value = content.getValue();
            valueList = new ArrayList<>();
            valueList.addAll(content.getValueList());
            this.setEnable(content.isEnable());
            this.setLocked(content.isLocked());
        }

        /**
         * valueListを更新します。
         * @param valueList 変更したいvalueList
         */
        public void updateValueList(List<Double> valueList){
            // The same in-place refill rule applies: passing this object's own list empties it.
            this.valueList.clear();
            this.valueList.addAll(valueList);
        }
    }

    /**
     * NDモードです。
     */
    public enum NDMode {
        Auto,
        Clear,
        Variable
    }

    /**
     * NDのモードです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2NDMode extends CameraStatus2Base {
        /** このオブジェクトのNDMode値 */
        private NDMode mode;
        public CameraStatus2NDMode() {
            mode = NDMode.Auto;
        }
        public CameraStatus2NDMode(CameraStatus2NDMode content) {
            this.mode = content.getMode();
            this.setLocked(content.isLocked());
        }
    }

    /**
     * NDの有効無効を表すクラスです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2NDEnable extends CameraStatus2Base {
        /** NDが有効か無効か */
        private boolean enable;
        /**
         * The ND enable flag defaults to false, while ECS enable defaults to true.
         */
        public CameraStatus2NDEnable(){
            enable = false;
        }
        public CameraStatus2NDEnable(CameraStatus2NDEnable content) {
            enable = content.isEnable();
            this.setLocked(content.isLocked());
        }
    }


    /**
     * ND値を表すクラスです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2NDValue extends CameraStatus2ValueBase {
        // ND値
        private long value;
        // ND値のリスト
        private List<Long> valueList;
        public CameraStatus2NDValue() {
            value = 0;
            valueList = new ArrayList<>();
        }
        /**
         * Copies the value, a separate list, and the locked and enable flags. Setting the two
         * flags in the other order gives the same result.
         */
        public CameraStatus2NDValue(CameraStatus2NDValue content) {
            value = content.getValue();
            valueList = new ArrayList<>();
            valueList.addAll(content.getValueList());
            this.setLocked(content.isLocked());
            this.setEnable(content.isEnable());
        }
        public void updateValueList(List<Long> valueList) {
            // The list is refilled in place, so earlier holders of getValueList see the update.
            // The argument must be a non-null list other than this one.
            this.valueList.clear();
            this.valueList.addAll(valueList);
        }
    }
}
