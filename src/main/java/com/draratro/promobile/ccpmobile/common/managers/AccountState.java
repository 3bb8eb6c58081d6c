package com.draratro.promobile.ccpmobile.common.managers;

/**
 * CloudServiceManager の別名。選択中のクラウドサービスとその判定は CloudServiceManager にある
 */
public abstract class AccountState extends CloudServiceManager {
}
