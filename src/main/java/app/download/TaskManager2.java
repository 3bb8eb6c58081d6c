/*
 * Holds download tasks, finds them by id, counts and clears them, and queues new items with a
 * listener.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;

public interface TaskManager2 {
    long getCount();

    DownloadTask getTask(long id);

    void enqueue(ArrayList items, TaskEventListener taskEventListener);

    List getTasks();

    void clear();

    DownloadTask findTask(long id);
}
