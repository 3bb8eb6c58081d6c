/*
 * Endpoint record: name, address, login, token and service id; Serializable, so it can travel
 * whole.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.io.Serializable;

public class EndpointSettingEntity extends ServiceEntity implements Serializable {

    public String name;
    public String address;
    public String username;
    public String password;
    public String token;
    public long serviceId;
}
