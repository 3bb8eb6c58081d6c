package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * StoragePaths の別名。サーバー設定（配信モード、保存先、転送状態）は StoragePaths にある
 */
public abstract class ServerSettingsUtils extends StoragePaths {
}
