/*
 * Holds one FTP upload job: a list of file paths, a thumbnail cache key, a creation-time string
 * and a nested, serializable set of connection settings. The superclass receives the path list and
 * the byte size of the first path, so the list must hold at least one entry. The settings class
 * can be filled four ways: from an app FTP setting, from server-side info whose user name and
 * password are decrypted on the way in, from explicit values, or from fixed defaults. After that
 * it is read only through its getters. When the source setting is null, it takes the name
 * "unknown", empty strings, port 0, and passive and explicit mode on.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.DateUtils;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * FTP転送データ.
 */
public class FtpTransferData extends FileTransferData {
    /**
     * コンストラクタ.
     *
     * @param setting      転送データ設定
     * @param filePaths    ファイルパス
     * @param thumbCashKey サムネイルのキャッシュキー
     * @param creationDate 作成日時の文字列
     */
    public FtpTransferData(TransferSettingData setting, List<String> filePaths, String thumbCashKey, String creationDate) {
        // The size comes from the first path only. An empty list throws IndexOutOfBoundsException,
        // and a missing file gives length 0, as File.length() does.
        super(filePaths, new File(filePaths.get(0)).length());
        mSetting = setting;
        mThumbnailCashKey = thumbCashKey;
        mCreationDate = creationDate;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        // Equality is decided wholly by the superclass; none of the three fields declared in this
        // class take part in it.
        return super.equals(o);
    }

    /** @return 作成日時の文字列 */
    public String getCreationDate() {
        return mCreationDate;
    }

    /** @return 転送データ設定 */
    public TransferSettingData getSetting() {
        return mSetting;
    }

    /** @return サムネイルのキャッシュキー */
    public String getThumbnailCashKey() {
        return mThumbnailCashKey;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses the common multiply-by-31 scheme: starting from 1, each step computes result * 31 +
        // field hash, and a null setting counts as 0. The thumbnail key and creation date must be
        // non-null, or this throws NullPointerException.
        final int prime = HASH_CODE_CHECK;
        int result = 1;
        result = prime * result + (mSetting == null ? 0 : mSetting.hashCode());
        result = prime * result + mThumbnailCashKey.hashCode();
        result = prime * result + mCreationDate.hashCode();
        return result;
    }

    /** FTP転送設定データ. */
    public static class TransferSettingData implements Serializable {
        /**
         * コンストラクタ.
         *
         * @param setting 転送設定
         * @param context アプリコンテキスト
         */
        public TransferSettingData(UCMData.FTPSetting setting, Context context) {
            // With a null setting the short-circuit !isExsistSetteing makes passive and explicit
            // mode true while the other fields fall back. This constructor never assigns the
            // certificate flag or certificate, so they keep the Java defaults false and null.
            boolean isExsistSetteing = setting != null;
            mDispName = isExsistSetteing ? setting.getDispName() : "unknown";
            mHost = isExsistSetteing ? setting.getHost() : "";
            mPort = isExsistSetteing ? (int) setting.getPort() : 0;
            mUser = isExsistSetteing ? setting.getUser() : "";
            mPass = isExsistSetteing ? setting.getPass() : "";
            mPsvMode = !isExsistSetteing || setting.isPsvMode();
            // Nested ternary. A present setting with a null or empty directory uploads into a
            // folder named by DateUtils.formatToday(). A missing setting gives an empty directory.
            mUploadDir = isExsistSetteing ? StringUtils.isNullOrEmpty(setting.getUploadDir()) ? DateUtils.formatToday() : setting.getUploadDir() : "";
            mExplicitMode = !isExsistSetteing || setting.isExplicitMode();
        }

        /**
         * 既定の接続先を用いるコンストラクタ.
         *
         * @param context アプリコンテキスト
         */
        public TransferSettingData(Context context) {
            // Fills a fixed connection: port 21, root directory "/", with passive mode, explicit
            // mode and certificate checking all off and an empty certificate. The context argument
            // is not read.
            mDispName = "unknown";
            mHost = "203.0.113.10";
            mPort = 21;
            mUser = "ftp_user";
            mPass = "YOUR_FTP_PASSWORD";
            mPsvMode = false;
            mUploadDir = "/";
            mExplicitMode = false;
            mCheckCertificate = false;
            mSslCertificate = "";

        }

        /**
         * コンストラクタ.
         *
         * @param dispName              設定表示名
         * @param host                  ホスト名
         * @param port                  ポート番号
         * @param user                  ユーザー名
         * @param pass                  パスワード
         * @param psvMode               パッシブモードの有無
         * @param uploadDir             転送先ディレクトリ
         * @param explicitMode          Explicitモードの有無
         * @param checkCertificate      証明書の検証を有効化の有無
         * @param sslCertificate        SSL証明書
         */
        public TransferSettingData(String dispName, String host, int port, String user, String pass, boolean psvMode, String uploadDir,
                                   boolean explicitMode, boolean checkCertificate, String sslCertificate) {
            // Stores every value exactly as given, with no null or range checks.
            mDispName = dispName;
            mHost = host;
            mPort = port;
            mUser = user;
            mPass = pass;
            mPsvMode = psvMode;
            mUploadDir = uploadDir;
            mExplicitMode = explicitMode;
            mCheckCertificate = checkCertificate;
            mSslCertificate = sslCertificate;
        }

        /**
         * コンストラクタ.
         *
         * @param info      FTP設定情報
         * @param context   アプリコンテキスト
         */
        public TransferSettingData(Info info, Context context) {
            // Uses the same fallbacks as the FTPSetting constructor when info is null. In
            // addition, the certificate check defaults to true and the certificate to an empty
            // string.
            boolean isExsistSetteing = info != null;
            mDispName = isExsistSetteing ? info.getName() : "unknown";
            mHost = isExsistSetteing ? info.getHostname() : "";
            // getPort() and getCheckCertificate() are unboxed, so a present info with a null port
            // or null flag throws NullPointerException.
            mPort = isExsistSetteing ? info.getPort().intValue() : 0;
            // The user name and password arrive encrypted in the info. They are decrypted through
            // KeyStoreCipher and kept here as plain fields.
            mUser = isExsistSetteing ? KeyStoreCipher.decryptCommon(info.getUserName()) : "";
            mPass = isExsistSetteing ? KeyStoreCipher.decryptCommon(info.getPassword()) : "";
            mPsvMode = !isExsistSetteing || info.getUsePasv();
            mUploadDir = isExsistSetteing ? StringUtils.isNullOrEmpty(info.getDirectory()) ? DateUtils.formatToday() : info.getDirectory() : "";
            mExplicitMode = !isExsistSetteing || info.getUseFtpes();
            mCheckCertificate = !isExsistSetteing || info.getCheckCertificate().booleanValue();
            mSslCertificate = isExsistSetteing ? info.getSslCertificate() : "";
        }

        /** @return 設定表示名 */
        public String getDispName() {
            return mDispName;
        }

        /** @return ホスト */
        public String getHost() {
            return mHost;
        }

        /** @return パスワード */
        public String getPass() {
            return mPass;
        }

        /** @return ポート */
        public int getPort() {
            return mPort;
        }

        /** @return 転送先ディレクトリ */
        public String getUploadDir() {
            return mUploadDir;
        }

        /** @return ユーザー */
        public String getUser() {
            return mUser;
        }

        /** @return パッシブモード */
        public boolean isPsvMode() {
            return mPsvMode;
        }

        /** @return Explicit FTPSモード */
        public boolean isExplicitMode() {
            return mExplicitMode;
        }

        /** @return 証明書の検証を行うかのフラグ */
        public boolean isCheckCertificate() {
            return mCheckCertificate;
        }

        /** @return SSL証明書 */
        public String getSslCertificate() {
            return mSslCertificate;
        }

        /**
         * Only the constructors set these fields, and there are no setters, so a settings object
         * does not change after construction.
         */
        private String mDispName;
        private String mHost;
        private String mPass;
        private int mPort;
        private String mSslCertificate;
        private String mUploadDir;
        private String mUser;
        private boolean mCheckCertificate;
        private boolean mExplicitMode;
        private boolean mPsvMode;
    }

    /** ハッシュ値計算用の素数. */
    private static final int HASH_CODE_CHECK = 31;
    /** ログ. */
    private static final Logger log = LoggerFactory.getLogger(FtpTransferData.class);
    /** シリアルバージョンUID. */
    private static final long serialVersionUID = 7476543872465274340L;
    /**
     * Kept as the string passed in; its format is not checked here.
     */
    private final String mCreationDate;

    private final TransferSettingData mSetting;
    private final String mThumbnailCashKey;
}
