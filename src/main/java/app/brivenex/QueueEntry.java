/*
 * Holds a time, title, category and description. The copy constructor calls the ClipPartBase copy,
 * then copies these four fields.
 */
package app.brivenex;

public class QueueEntry extends ClipPartBase {
    public long time;
    public String title;
    public String category;
    public String description;

    public QueueEntry() {
    }

    public QueueEntry(QueueEntry source) {
        super(source);
        this.time = source.time;
        this.title = source.title;
        this.category = source.category;
        this.description = source.description;
    }
}
