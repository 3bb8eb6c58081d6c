/*
 * Implements a two-button confirmation dialog. Its message, title, header, button labels and
 * button visibility are set by chained setters and applied in updateViews. onCreateDialog looks up
 * the views, wires the clicks (positive to postCancelled, negative to dispatchConfirm) and posts
 * updateViews to the front of the current thread's message queue, so the texts are filled in right
 * after creation returns. The MessagePattern chosen by the last message setter decides how
 * messageRes, messageRes2, message and formatArg are combined. Settings changed after creation
 * appear only after refresh().
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.MessageFormat;

/**
 * 確定 / キャンセル( Yes / NO  OK / CANCEL )２ボタン (メッセージ文言が動的に変わるもの).
 */
public class ConfirmDialog extends BaseDialogController {

    /**
     * Selects the branch of updateViews that builds the message text; setIdMessage, setHttpMessage
     * and setHttpErrorMessage each switch it.
     */
    public enum MessagePattern {
        /**
         * リソースIDまたは文字列のメッセージを表示します
         */
        CONFIRM_DIALOG_PATTERN_ID,

        /**
         * 書式付きメッセージを表示します
         */
        CONFIRM_DIALOG_PATTERN_ID_STRING,

        /**
         * 2つのメッセージ（2つ目は書式付き）を表示します
         */
        CONFIRM_DIALOG_PATTERN_HTTP,

        /**
         * 2つのメッセージを表示します
         */
        CONFIRM_DIALOG_PATTERN_HTTP_CONNECT_ERROR
    }


    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(ConfirmDialog.class);
    /**
     * メッセージ1
     */
    private int messageRes = 0;
    /**
     * メッセージ2
     */
    private int messageRes2 = 0;
    /**
     * メッセージ
     */
    private String message;

    /**
     * Substituted as argument {0} into the format patterns through MessageFormat.
     */
    private String formatArg;

    /**
     * ID設定など Pattern
     */
    private MessagePattern pattern = MessagePattern.CONFIRM_DIALOG_PATTERN_ID;

    private TextView positiveButton;

    /**
     * Label resource for the positive button; 0 keeps the layout's label.
     */
    private int positiveRes;

    /**
     * はいボタンの表示/非表示
     */
    private int positiveVisibility;


    private TextView negativeButton;

    /**
     * Label resource for the negative button; 0 keeps the layout's label.
     */
    private int negativeRes;

    /**
     * いいえボタンの表示/非表示
     */
    private int negativeVisibility;

    /**
     * ボタンレイアウト
     */
    private View buttonBar;

    /**
     * メッセージ
     */
    private TextView messageView;

    /**
     * 終了要求フラグ
     */
    private boolean closeRequested = false;

    /**
     * タイトル (0 and null leave the title hidden)
     */
    private int titleRes = 0;

    /**
     * Literal title. When non-null it is applied after titleRes, so it replaces the resource text.
     */
    private String title;

    private TextView titleView;

    /**
     * Header string resource; 0 hides headerView in updateViews.
     */
    private int headerRes = 0;

    private TextView headerView;


    /**
     * The public constructor uses dialog_confirm. The protected one lets subclasses supply another
     * layout, which must still contain the message view and both buttons.
     */
    public ConfirmDialog(ViewGroup containers) {
        this(containers, LayoutIds.dialog_confirm);
    }

    protected ConfirmDialog(ViewGroup containers, int resId) {
        super(containers, resId, ResourceIds.dialog_base);
    }

    /**
     * ポジティブボタン(はい)押下処理
     */
    private void onPositiveClicked(View view) {
        // キャンセルとして処理
        postCancelled();
    }

    /**
     * ネガティブボタン(いいえ)押下処理
     */
    private void onNegativeClicked(View view) {
        // 確定として処理
        dispatchConfirm();
    }

    @Override
    public void dismissDialog() {
        log.debug("dismiss ConfirmDialog.");
        super.dismissDialog();
    }

    @Override
    public BaseDialogController showDialog() {
        return super.showDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // messageView and the two buttons are dereferenced below without checks, whereas the title
        // and header views may be absent because updateViews null-checks them.
        messageView = dlg.findViewById(ResourceIds.confirm_message);
        titleView = dlg.findViewById(ResourceIds.confirm_title);
        headerView = dlg.findViewById(ResourceIds.confirm_header);

        // ボタンエリアの取得
        positiveButton = dlg.findViewById(ResourceIds.positive_button);
        negativeButton = dlg.findViewById(ResourceIds.negative_button);
        buttonBar = dlg.findViewById(ResourceIds.button_separator);

        // 各ボタンにclickイベントを設定
        positiveButton.setOnClickListener(this::onPositiveClicked);
        negativeButton.setOnClickListener(this::onNegativeClicked);

        // メッセージにスクロールを適用する
        messageView.setMovementMethod(new ScrollingMovementMethod());

        // Handler() binds to the calling thread's Looper. postAtFrontOfQueue runs updateViews
        // after onCreateDialog returns but ahead of other pending messages, so fields a subclass
        // assigns after super.onCreateDialog are ready by then.
        Handler handler = new Handler();
        // 表示内容の更新はメッセージキューの先頭で実行する
        handler.postAtFrontOfQueue(this::updateViews);
        return dlg;
    }


    /**
     * /リクエストをクローズ
     *
     * @return クローズリクエストフラグ
     */
    public boolean isCloseRequested() {
        // Once requestClose sets the flag, no method in this class clears it.
        return closeRequested;
    }

    /**
     * Reapplies every stored setting to the views; setters called after the dialog is created only
     * take effect through this call.
     */
    public void refresh() {
        updateViews();
    }

    /**
     * /HTTP接続エラー設定　あくまで、HTTP接続エラーに限ります
     *
     * @param msg1Res msg1Res 可変なメッセージはセットしません
     * @param msg2Res msg2Res
     * @return
     */
    public ConfirmDialog setHttpErrorMessage(int msg1Res, int msg2Res) {
        // This pattern joins the two plain strings with a newline and uses no format argument.
        pattern = MessagePattern.CONFIRM_DIALOG_PATTERN_HTTP_CONNECT_ERROR;
        messageRes = msg1Res;
        messageRes2 = msg2Res;
        return this;
    }

    /**
     * /リクエストをクローズ
     *
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog requestClose() {
        closeRequested = true;
        return this;
    }

    /**
     * Sets the line shown above the title.
     *
     * @param headerRes header string (0 hides the header)
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setHeader(int headerRes) {
        this.headerRes = headerRes;
        return this;
    }

    /**
     * タイトル設定
     *
     * @param titleRes タイトル文字列 (0 hides the title)
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    /**
     * タイトル設定
     *
     * @param title タイトル文字列 (it wins over a title resource)
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * ID指定メッセージ、表示除去時切替形式
     *
     * @param msgRes msgRes
     * @return
     */
    public ConfirmDialog setIdMessage(int msgRes) {
        // Switching back to the ID pattern keeps any message string set earlier, and that string
        // still wins over msgRes in updateViews.
        pattern = MessagePattern.CONFIRM_DIALOG_PATTERN_ID;
        messageRes = msgRes;
        return this;
    }

    /**
     * ID指定メッセージ、表示除去時切替形式
     *
     * @param message メッセージ
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setMessage(String message) {
        // Does not change the pattern. The string is shown only while the pattern is
        // CONFIRM_DIALOG_PATTERN_ID, and there it replaces the messageRes text.
        this.message = message;
        return this;
    }

    protected void updateViews() {
        // In the ID pattern, a zero messageRes and a null message leave the layout's text. When
        // both are set, message is applied last and wins.
        if (MessagePattern.CONFIRM_DIALOG_PATTERN_ID == pattern) {
            if (messageRes != 0) {
                messageView.setText(messageRes);
            }
            if (message != null) {
                messageView.setText(message);
            }
        } else if (MessagePattern.CONFIRM_DIALOG_PATTERN_ID_STRING == pattern) {
            messageView.setText(MessageFormat.format(getString(messageRes), formatArg));
        } else if (MessagePattern.CONFIRM_DIALOG_PATTERN_HTTP == pattern) {
            // Example: messageRes "Cannot connect." and messageRes2 "Code: {0}" with formatArg
            // "503" give "Cannot connect.\nCode: 503".
            String message = getString(messageRes) + "\n"
                    + MessageFormat.format(getString(messageRes2), formatArg);
            messageView.setText(message);
        } else if (MessagePattern.CONFIRM_DIALOG_PATTERN_HTTP_CONNECT_ERROR == pattern) {
            String message = getString(messageRes) + "\n"
                    + getString(messageRes2);
            messageView.setText(message);
        }

        log.debug("ConfirmDialog setMessage() msg= {}", messageView.getText().toString());

        // A layout without a title view ignores the title.
        if (null != titleView) {
            if (titleRes != 0) {
                titleView.setText(titleRes);
            }
            if (title != null) {
                titleView.setText(title);
            }
            // The title is visible when either source is set; for example, titleRes 0 with title
            // "Notice" still shows it.
            titleView.setVisibility((titleRes != 0 || title != null) ? View.VISIBLE : View.GONE);
        }

        if (null != headerView) {
            if (headerRes != 0) {
                headerView.setText(headerRes);
            }
            // The header has no string alternative, so it is visible only when headerRes is
            // non-zero.
            headerView.setVisibility(headerRes != 0 ? View.VISIBLE : View.GONE);
        }

        if (null != positiveButton) {
            if (positiveRes != 0) {
                positiveButton.setText(positiveRes);
            }
            // positiveVisibility is applied as stored; its default 0 equals View.VISIBLE.
            positiveButton.setVisibility(positiveVisibility);

        }
        if (null != negativeButton) {
            if (negativeRes != 0) {
                negativeButton.setText(negativeRes);
            }
            negativeButton.setVisibility(negativeVisibility);
            // The separator follows the negative button's visibility, so hiding that button also
            // hides the bar.
            buttonBar.setVisibility(negativeVisibility);


        }
    }

    /**
     * HTTP導入メッセージ設定。<br>
     *
     * @param msgRes    msgRes
     * @param msgArgRes msgArgRes
     * @param msgSuffix msgSuffix
     * @return ConfirmDialogFragment
     */
    public ConfirmDialog setHttpMessage(int msgRes, int msgArgRes, String msgSuffix) {
        // This is the only setter that assigns formatArg; the other patterns keep whatever value
        // it holds.
        pattern = MessagePattern.CONFIRM_DIALOG_PATTERN_HTTP;
        messageRes = msgRes;
        messageRes2 = msgArgRes;
        formatArg = msgSuffix;
        return this;
    }

    /**
     * ネガティブボタン文字列設定
     *
     * @param negativeString ネガティブ文字列
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setNegativeButtonRes(int negativeString) {
        negativeRes = negativeString;
        return this;
    }

    /**
     * ネガティブ部品の表示/非表示設定
     *
     * @param negativeVisibility いいえボタンの表示/非表示
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setNegativeVisibility(int negativeVisibility) {
        // Only VISIBLE is kept; INVISIBLE or any other value becomes GONE, so the negative button
        // and separator never leave an empty slot.
        this.negativeVisibility = (negativeVisibility == View.VISIBLE) ? View.VISIBLE : View.GONE;
        return this;
    }

    /**
     * ポジティブボタン文字列設定
     *
     * @param positiveString ポジティブ文字列
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setPositiveButtonRes(int positiveString) {
        positiveRes = positiveString;
        return this;
    }


    /**
     * ポジティブ部品の表示/非表示設定
     *
     * @param positiveVisibility はいボタンの表示/非表示
     * @return ベースダイアログフラグメント
     */
    public ConfirmDialog setPositiveVisibility(int positiveVisibility) {
        // Stored unchanged, unlike the negative setting, so INVISIBLE keeps the button's space.
        this.positiveVisibility = positiveVisibility;
        return this;
    }

}
