/*
 * Adds tappable buttons behind RecyclerView rows that are swiped toward the start edge. While a
 * row is being swiped, onChildDraw asks the subclass for that row's buttons once, caches them by
 * adapter position, shrinks the row's offset to the buttons' total width and paints them in the
 * uncovered space. onSwiped records the row as open in swipedPos, makes its cached buttons the
 * tappable set and sets the swipe threshold from their width. A touch listener on the RecyclerView
 * sends taps inside the open row to those buttons. A press outside the open row queues it for
 * notifyItemChanged so the adapter rebinds it. Drag moves and the movement flags are left to the
 * SwipeListener.
 */
package app.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 画面のスワイプアクション制御を行う。<br>
*/
public abstract class SwipeButtonCallback extends ItemTouchHelper.SimpleCallback {
    private static final Logger logger = LoggerFactory.getLogger(SwipeButtonCallback.class);
    /**
     * Static, so each new instance overwrites the button width and text size used by every
     * instance. Example: density 2.0 gives 150 px buttons and 28 px text; density 1.5 gives 112.5,
     * truncated to 112.
     */
    private static int swipeButtonWidth;
    private static int textSize;
    /**
     * The open row's buttons, replaced in onSwiped. Taps are checked only against this list.
     */
    private List buttons;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the open row. -1 means no row is open, and onChildDraw may also store
     * another negative position.
     */
    private int swipedPos = -1;
    /**
     * The swipe handler replaces this with half the total button width as a fraction of the row
     * width, so 0.5 holds only until the first swipe of a row with buttons.
     */
    private float swipeThreshold = 0.5f;
    private GestureDetector gestureDetector;
    /**
     * Stops at the first button whose last drawn rect contains the tap. The tap and the rects both
     * use RecyclerView coordinates, because the rects come from its draw canvas.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (SwipeButton button : (List<SwipeButton>) buttons) {
                if (button.handleTap(e.getX(), e.getY())) {
                    break;
                }
            }

            return true;
        }
    };
    private SwipeListener listener;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            // With no open row, every touch passes through unchanged.
            if (swipedPos < 0) return false;
            Point point = new Point((int) e.getRawX(), (int) e.getRawY());

            if (recyclerView != null) {
                logger.debug("onTouch swipedPos=" + swipedPos);
                RecyclerView.ViewHolder swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
                if (swipedViewHolder != null) {
                    View swipedItem = swipedViewHolder.itemView;
                    if (swipedItem != null) {
                        Rect rect = new Rect();
                        swipedItem.getGlobalVisibleRect(rect);

                        // Only down, move and up are inspected. The row test compares only the
                        // vertical band, using raw screen coordinates against the row's global
                        // visible rect so both share screen space.
                        if (e.getAction() == MotionEvent.ACTION_DOWN
                                || e.getAction() == MotionEvent.ACTION_UP
                                || e.getAction() == MotionEvent.ACTION_MOVE) {
                            if (rect.top < point.y && rect.bottom > point.y) {
                                gestureDetector.onTouchEvent(e);
                                logger.debug("onTouch swipedPos=" + swipedPos);
                            } else {
                                // Only a press outside the open row closes it; moves and releases
                                // outside are ignored. The row is queued, swipedPos is reset, and
                                // the queue is flushed so the adapter rebinds that row.
                                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                                    pendingQueue.add(swipedPos);
                                    swipedPos = -1;
                                    flushPendingNotifications();
                                }
                            }
                        }
                    } else {
                        logger.debug("swipedItem is null");
                    }
                } else {
                    logger.debug("swipedViewHolder is null");
                }
            } else {
                logger.debug("recyclerView is null");
            }
            // Always returns false, so the RecyclerView still handles every touch, including
            // scrolling.
            return false;
        }
    };
    /**
     * Maps each adapter position to the buttons built for it in onChildDraw. The map is cleared on
     * every onSwiped.
     */
    private Map buttonCache;
    /**
     * Positions waiting for notifyItemChanged. The add override below drops duplicates.
     */
    private final Queue pendingQueue;
    /**
     * Set by onMoved and read once in clearView.
     */
    private boolean moved;

    public SwipeButtonCallback(Context context, RecyclerView recyclerView, float density, SwipeListener listener) {
        // The directions given to SimpleCallback take effect only through its own
        // getMovementFlags, which this class overrides with the listener's flags.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
        SwipeButtonCallback.swipeButtonWidth = (int) (75.0f * density);
        textSize = (int) (density * 14.0f);
        this.recyclerView = recyclerView;
        this.listener = listener;
        buttons = new ArrayList();
        gestureDetector = new GestureDetector(context, gestureListener);
        // setOnTouchListener replaces any touch listener already set on the RecyclerView.
        this.recyclerView.setOnTouchListener(touchListener);
        moved = false;
        buttonCache = new HashMap();
        // ダブリしないlist
        pendingQueue = new LinkedList() {
            // queueの重複排除処理
            public boolean addIfAbsent(Integer u) {
                if (contains(u)) return false;
                return super.add(u);
            }

            // Every add goes through addIfAbsent, including raw Object adds. A non-Integer
            // argument fails with ClassCastException.
            @Override
            public boolean add(Object integer) {
                return addIfAbsent((Integer) integer);
            }
        };
        // The ItemTouchHelper is attached as soon as the callback is built.
        attachTo();
    }

    /**
     * Splits -dX evenly among the buttons and lays them out leftward from the row's right edge, so
     * the first button in the list is the rightmost. Example: dX -300 with two buttons on a row
     * ending at 1000 gives rects 850–1000 and 700–850.
     */
    private void drawButtons(Canvas c, View itemView, List buttons, int pos, float dX) {
        float right = itemView.getRight();
        float scaleW = 1.0f * -1 * dX;
        float dButtonWidth = scaleW / buttons.size();
        for (SwipeButton button : (List<SwipeButton>) buttons) {
            float left = right - dButtonWidth;
            button.draw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    /**
     * Polls until the queue is empty. Negative positions, such as the -1 queued when no row was
     * open, are skipped.
     */
    private synchronized void flushPendingNotifications() {
        while (!pendingQueue.isEmpty()) {
            Integer position = (Integer) pendingQueue.poll();
            if (position != null && position > -1) {
                recyclerView.getAdapter().notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getBindingAdapterPosition();
        logger.debug("swiped=" + pos);
        // When a different row opens, the previously open row is queued so it is rebound. Swiping
        // the same row again queues nothing.
        if (swipedPos != pos) {
            synchronized (pendingQueue) {
                pendingQueue.add(swipedPos);
            }
        }
        swipedPos = pos;

        if (buttonCache.containsKey(swipedPos)) {
            buttons = (List) buttonCache.get(swipedPos);
        } else {
            // No buttons were drawn for this row, so none can be tapped and the default threshold
            // applies.
            buttons.clear();
        }
        // Cleared so the buttons of every other row are rebuilt on that row's next swipe.
        buttonCache.clear();
        // Half the total button width as a fraction of the row width: two 150 px buttons on a
        // 1000 px row give 0.15.
        swipeThreshold = buttons.isEmpty() ? 0.5f
                : 0.5f * swipeButtonWidth * buttons.size() / viewHolder.itemView.getWidth();

        flushPendingNotifications();
    }

    /**
     * Subclasses add SwipeButton objects to buffer for the given row; their order sets the
     * right-to-left placement. This is called once per position until onSwiped clears the cache.
     */
    public abstract void createButtons(RecyclerView.ViewHolder viewHolder, List buffer);

    public void attachTo() {
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Tells the listener once per drag that actually moved an item, then resets the flag for the
     * next gesture.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            listener.onItemCleared(recyclerView, viewHolder);
        }
        moved = false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return listener.getSwipeFlags(recyclerView, viewHolder);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
            RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        moved = true;
    }

    /**
     * A fling at a tenth of the default escape speed is enough to complete a swipe.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return defaultValue * 0.1f;
    }

    /**
     * 閾値を変更(デフォルト=0.5)
     *
     * @param viewHolder {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    /**
     * Raises fivefold the highest fling speed ItemTouchHelper will measure.
     */
    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 5.0f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getBindingAdapterPosition();
        View itemView = viewHolder.itemView;
        // A holder with no adapter position is neither drawn nor translated, because super is
        // skipped. Its negative position goes into swipedPos, so the touch listener ignores
        // touches.
        if (pos < 0) {
            swipedPos = pos;
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Only leftward offsets get buttons.
            if (dX < 0) {
                List buffer = new ArrayList();

                if (!buttonCache.containsKey(pos)) {
                    createButtons(viewHolder, buffer);
                    buttonCache.put(pos, buffer);
                } else {
                    buffer = (List) buttonCache.get(pos);
                }
                // scaleW
                dX = dX * buffer.size() * swipeButtonWidth / itemView.getWidth();
                drawButtons(c, itemView, buffer, pos, dX);
            }
        }
        // super translates the row by the rescaled dX, not the raw finger offset.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * デフォルト処理を変更する。<br>
     *
     * @param recyclerView {@inheritDoc}
     * @param source       {@inheritDoc}
     * @param target       {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // リスナーに処理を移譲。
        return listener.onItemMove(source, target);
    }

    public interface SwipeListener {
        boolean onItemMove(RecyclerView.ViewHolder originHolder, RecyclerView.ViewHolder targetHolder);

        /**
         * Allows swiping toward the start edge only, with no drag directions.
         */
        default int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START);
        }

        void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Keeps the rect and position from its most recent draw. Until the first draw, handleTap
     * returns false.
     */
    public static class SwipeButton {
        private Context context;
        private String title;
        private int iconRes;
        private int color;
        private RecyclerView.ViewHolder viewHolder;
        private ButtonClickListener listener;
        private RectF rect;
        private int position;

        public SwipeButton(String title, int iconRes, int color,
                RecyclerView.ViewHolder viewHolder, ButtonClickListener listener, Context context) {
            this.title = title;
            this.iconRes = iconRes;
            this.color = color;
            this.viewHolder = viewHolder;
            this.listener = listener;
            this.context = context;
        }

        /**
         * Bitmap drawables are decoded again from the resource and vector drawables are
         * rasterized. Any other drawable type throws IllegalArgumentException.
         */
        private static Bitmap loadIcon(Context context, int resId) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable instanceof BitmapDrawable) {
                return BitmapFactory.decodeResource(context.getResources(), resId);
            } else if (drawable instanceof VectorDrawable) {
                final VectorDrawable vectorDrawable = (VectorDrawable) drawable;
                return vectorToBitmap(vectorDrawable);
            } else {
                throw new IllegalArgumentException("unsupported drawable type");
            }
        }

        /**
         * Rasterizes at the drawable's intrinsic size, so a vector with no intrinsic size makes
         * createBitmap throw.
         */
        private static Bitmap vectorToBitmap(VectorDrawable drawable) {
            final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        /**
         * Reports the holder given at construction and the position recorded by the last draw.
         */
        public boolean handleTap(float x, float y) {
            if (rect != null && rect.contains(x, y)) {
                listener.onClick(viewHolder, position);
                return true;
            }
            return false;
        }

        /**
         * Fills the rect with the button color, then centers either the icon or, when iconRes is
         * 0, the title in white at the shared textSize. The icon is loaded again on every call.
         */
        public void draw(Canvas c, RectF rect, int pos) {
            Paint p = new Paint();
            p.setColor(color);
            c.drawRect(rect, p);
            if (iconRes != 0) {
                Bitmap b = loadIcon(context, iconRes);
                float height = rect.height();
                float width = rect.width();
                float dx = (width / 2.0f) - ((float) b.getWidth() / 2);
                float dy = (height / 2.0f) - ((float) b.getHeight() / 2);
                c.drawBitmap(b, rect.left + dx, rect.top + dy, p);
                this.rect = rect;
                position = pos;
            } else {
                p.setColor(Color.WHITE);
                p.setTextSize(textSize);

                Rect bounds = new Rect();
                float height = rect.height();
                float width = rect.width();
                p.setTextAlign(Paint.Align.LEFT);
                p.getTextBounds(title, 0, title.length(), bounds);
                // Centers the measured text bounds: dx corrects for the left bearing and dy places
                // the baseline. Example: width 150, bounds width 60 and left 2 give dx 43; height
                // 100, bounds height 20 and bottom 4 give dy 56.
                float dx = (width / 2f) - (bounds.width() / 2f) - bounds.left;
                float dy = (height / 2f) + (bounds.height() / 2f) - bounds.bottom;

                c.drawText(title, rect.left + dx, rect.top + dy, p);
                this.rect = rect;
                position = pos;
            }
        }
    }

    /**
     * Called from handleTap with the button's holder and the adapter position recorded at its last
     * draw.
     */
    public interface ButtonClickListener {
        public abstract void onClick(RecyclerView.ViewHolder viewHolder, int pos);
    }
}
