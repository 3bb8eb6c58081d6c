/*
 * Lists result states, each tied to a fixed numeric code from 0 (Invalid) to 4 (NG_OTHER) that
 * getCode returns.
 */
package app.dataset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ResultStatus
{
    Invalid(0),
    OK(1),
    NG(2),
    NG_ALL(3),
    NG_OTHER(4);

    private static final Logger LOG = LoggerFactory.getLogger(ResultStatus.class);

    private final int code;

    private ResultStatus(int code)
    {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
