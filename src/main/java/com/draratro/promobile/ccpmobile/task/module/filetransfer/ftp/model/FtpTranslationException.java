/*
 * A checked exception that carries only a message string, with no cause and no extra fields.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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
        super(message);
    }

    private static final Logger log = LoggerFactory.getLogger(FtpTranslationException.class);
}
