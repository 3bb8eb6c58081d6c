/*
 * Serializable record of encoder traits tied to an OS version string. Lombok @Data generates
 * accessors, equals, hashCode and toString, and every flag starts false.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import java.io.Serializable;

import lombok.Data;

@Data
public class EncoderCharacteristicData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String executedOsVer = "";

    private boolean lowH264 = false;

    private boolean lowH265 = false;

    private boolean supportedH265 = false;

    private boolean controllableH265 = false;

}
