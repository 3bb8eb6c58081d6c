package tabitems;

/**
 * デバイスタブでデバイスまたはスロットが選ばれたことを受け取る
 */
public interface ClipListener {

    /**
     * @param device 選ばれたデバイス名
     * @param slot   選ばれたスロット名（スロットがない場合は空文字）
     */
    void onDeviceSelected(String device, String slot);
}
