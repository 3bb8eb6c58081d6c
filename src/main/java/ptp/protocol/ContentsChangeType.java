/*
 * Maps the numeric codes 0 to 3 onto kinds of content change, with a lookup object that turns a
 * received code back into a constant.
 */
package ptp.protocol;

public enum ContentsChangeType {
    UNDEFINED(0x0000, "UNDEFINED"),
    ADDED(0x0001, "contents_added"),
    DELETED(0x0002, "contents_deleted"),
    CHANGED(0x0003, "contents_changed");

    private final int code;
    private final String name;

    ContentsChangeType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * The lookup is reached only through this shared instance, because the nested class's
     * constructor is private.
     */
    public static final ContentsChangeTypeLookup companion = new ContentsChangeTypeLookup(); // For accessing the static function

    public static final class ContentsChangeTypeLookup {
        private ContentsChangeTypeLookup() {}

        public ContentsChangeType fromCode(int code) {
            for (ContentsChangeType type : ContentsChangeType.values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            // Any code outside 0 to 3, such as 7, gives UNDEFINED rather than null.
            return ContentsChangeType.UNDEFINED;
        }
    }
}
