/*
 * Two choices: None for no setting, or Timezone.
 */
package app.camera2;

public enum TimezoneSetting {
    /**
     * 設定無し
     */
    None,
    /**
     * タイムゾーン
     */
    Timezone;
}
