/*
 * Pairs SQL text with the step that binds its arguments to a program.
 */
package app.sqlite;

public interface SqlQuery {
    void bind(SqlProgram program);
    String getSql();
}
