/*
 * Mutable holder for one FTP setting; the copy constructor passes the source to the superclass,
 * then copies all four fields, leaving them at their defaults when the source is null.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public class FtpSettingEntity extends ServiceEntity {
    public String loginId;
    public String password;
    public int port;
    public String saveTo;

    public FtpSettingEntity() {
        super();
    }

    public FtpSettingEntity(FtpSettingEntity source) {
        super(source);

        if (source == null) {
            return;
        }

        loginId = source.loginId;
        password = source.password;
        port = source.port;
        saveTo = source.saveTo;
    }
}
