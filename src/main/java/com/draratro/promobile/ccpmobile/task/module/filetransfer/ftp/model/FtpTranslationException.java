package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model;

import f9.c_2;
import f9.e_2;

/**
 * FTP変換処理の例外.
 */
public class FtpTranslationException extends Exception {
    /**
     * コンストラクタ.
     *
     * @param message メッセージ
     */
    public FtpTranslationException(String message) {
        // Only a message is kept, with no cause chained.
        super(message);
    }

    private static final c_2 log = e_2.l(FtpTranslationException.class);
}
