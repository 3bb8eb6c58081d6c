/*
 * Captures the default time zone's offsets once, at construction, in whole minutes: the standard
 * offset from UTC, whether daylight saving applies at that moment, and the extra daylight shift
 * then in force. The values are not refreshed if the zone or the season changes later.
 */
package app.bluetooth.camera;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ZoneOffsetInfo {
    private int dstSavingsMinutes;
    private int rawOffsetMinutes;
    private boolean inDaylightTime;

    public ZoneOffsetInfo() {
        initOffsets();
    }

    private void initOffsets() {
        SimpleDateFormat sdfUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdfUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // getRawOffset leaves out daylight saving; e.g. a zone at UTC+5:30 returns 19800000 ms,
        // and 19800000 / 60000 gives 330.
        this.rawOffsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
        boolean inDaylightTime = TimeZone.getDefault().inDaylightTime(new Date());
        this.inDaylightTime = inDaylightTime;
        if (inDaylightTime) {
            this.dstSavingsMinutes = TimeZone.getDefault().getDSTSavings() / 60000;
        } else {
            // Outside daylight time the shift is recorded as 0, even for zones that observe
            // daylight saving at other times of year.
            this.dstSavingsMinutes = 0;
        }
    }

    public int getDstSavingsMinutes() {
        return this.dstSavingsMinutes;
    }

    public int getRawOffsetMinutes() {
        return this.rawOffsetMinutes;
    }

    public boolean isInDaylightTime() {
        return this.inDaylightTime;
    }
}
