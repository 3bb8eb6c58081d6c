/*
 * Reports whether an outgoing body is empty, which holds only for NoContent subclasses.
 */
package app.net.content;

import kotlin.jvm.internal.Intrinsics;

/**
 * OutgoingContent 用のユーティリティ。
 */
public abstract class ContentUtils {

    // NoContent のときだけ空とみなす。
    public static final boolean isEmptyContent(OutgoingContent content) {
        Intrinsics.checkNotNullParameter(content, "<this>");
        return content instanceof OutgoingContent.NoContent;
    }
}
