package mtpcontent;

import app.download.DownloadTask;
import app.download.TaskEventListener;
import app.download.TaskManager2;
import app.transfer.InfoHandler;
import app.util4.Logger2;
import mtp.content.PtpContentBrowser;
import mtp.copy.MtpCopyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pull items listed from a USB camera's contents, and the copy of them: setItems() gives the
 * items the copy looks up by id, enqueue() hands items to an MtpCopyManager, and the other
 * accessors report that copy. getContentsRequester() lists contents through the browser.
 */
public final class PtpPullContainer implements TaskManager2 {
    private final PtpContentBrowser browser;
    private final MtpCopyManager copyManager = new MtpCopyManager();
    private final ContentsRequester contentsRequester = new ContentsRequester();
    private final List<DownloadTask> items = new ArrayList<>();

    public PtpPullContainer(PtpContentBrowser browser) {
        this.browser = browser;
    }

    public synchronized void setItems(List<DownloadTask> items) {
        Logger2.traceWithArgs(items.size());
        this.items.clear();
        this.items.addAll(items);
    }

    public ContentsRequester getContentsRequester() {
        return contentsRequester;
    }

    /**
     * The unique id of the item being copied, -1 when none is.
     */
    @Override
    public long getCount() {
        return copyManager.getCurrentUniqueId();
    }

    /**
     * The item of the current copy with that id, or null.
     */
    @Override
    public DownloadTask getTask(long id) {
        return copyManager.getCopyMtpObject(id);
    }

    @Override
    public void enqueue(ArrayList items, TaskEventListener taskEventListener) {
        copyManager.copyObjects(items, taskEventListener);
    }

    /**
     * The items of the current copy not copied yet.
     */
    @Override
    public List getTasks() {
        return copyManager.getCopyingList();
    }

    @Override
    public void clear() {
        copyManager.cancel();
    }

    /**
     * The listed item with that id, or null.
     */
    @Override
    public synchronized DownloadTask findTask(long id) {
        for (DownloadTask item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Lists the contents of a slot through the browser (SDIO_GetContentsInfoList).
     */
    public final class ContentsRequester {
        private ContentsRequester() {
        }

        public void requestContentsInfoList(long createTime, int count, byte slot, boolean recursive, InfoHandler.InfoCallback callback) {
            browser.getContentsInfoList(createTime, count, slot, recursive, callback, () -> false);
        }
    }
}
