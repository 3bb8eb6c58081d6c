/*
 * Has only POLICY_VIOLATION, so a switch over it has one case.
 */
package scheme;

/**
 * 通信の規約違反として扱うエラーの種類
 */
public enum ErrorFlag {
    POLICY_VIOLATION
}
