package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * StoragePaths の別名。配信モードの判定と作業ディレクトリは StoragePaths にある
 */
public abstract class DistributorUtil extends StoragePaths {
}
