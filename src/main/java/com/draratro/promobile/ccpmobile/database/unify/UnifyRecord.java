package com.draratro.promobile.ccpmobile.database.unify;

import java.io.Serializable;

/**
 * ServiceEntity plus clip name, path and session id; implements Serializable.
 */
public class UnifyRecord extends ServiceEntity implements Serializable {

    public String clipName;
    public String clipPath;
    public String sessionId;

}
