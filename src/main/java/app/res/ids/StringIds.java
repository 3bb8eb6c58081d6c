/*
 * Holds string resource ids, named for FTP title, subtitle, hint, error, empty and retry texts, in
 * mutable static fields.
 */
package app.res.ids;

public abstract class StringIds {
    public static int ftpTitleId = 2131166134;
    public static int ftpSubtitleId = 2131166135;
    public static int ftpHintId = 2131166136;
    public static int ftpErrorId = 2131166255;
    public static int ftpEmptyId = 2131166256;
    public static int ftpRetryId = 2131166257;
}
