/*
 * Holds the location, area and time switch states together. All three start as
 * SwitchState.Unknown. set replaces them in one call after rejecting nulls, so the getters never
 * return null.
 */
package app.setting;

import kotlin.jvm.internal.Intrinsics;

public final class LocationStatus {
    private SwitchState location;
    private SwitchState area;
    private SwitchState time;

    public final SwitchState getArea() {
        return this.area;
    }

    public final SwitchState getLocation() {
        return this.location;
    }

    public final SwitchState getTime() {
        return this.time;
    }

    public final void set(SwitchState location, SwitchState area, SwitchState time) {

        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(area, "area");
        Intrinsics.checkNotNullParameter(time, "time");

        this.location = location;
        this.area = area;
        this.time = time;
    }

    public LocationStatus() {
        SwitchState initialState = SwitchState.Unknown;

        this.location = initialState;
        this.area = initialState;
        this.time = initialState;
    }
}
