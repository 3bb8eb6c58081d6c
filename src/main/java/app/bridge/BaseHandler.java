package app.bridge;

import android.app.Application;
import android.os.Handler;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import io.flutter.embedding.engine.FlutterEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flutter/Androidとの共通通信処理.
 */
public abstract class BaseHandler implements ChannelHost {
    /**
     * A single handler instance serves every attach, so setMethodCallHandler always receives the
     * same object.
     */
    private final MethodChannel.MethodCallHandler callbackHandler;
    private final Application application;
    private static final Logger log = LoggerFactory.getLogger(BaseHandler.class);

    /**
     * Null before attach and after detach. Events sent while it is null are dropped.
     */
    private MethodChannel channel;
    private Handler mainHandler;

    BaseHandler(Application application) {
        callbackHandler = (call, result) -> onChannelCall(call, result);
        this.application = application;
        mainHandler = new Handler(application.getMainLooper());
    }

    void onSupportChanged(boolean success) {}

    // <editor-fold desc = "Javaの処理">
    private void createChannel(Screen screen) {
        FlutterEngine engine = BaseApplication.getFlutterEngine(screen);
        channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), channelName());
    }

    private void onChannelCall(MethodCall call, MethodChannel.Result result) {
        handleMethodCall(call, result);
    }

    private void enableHandler(boolean pleaseAttachMe) {
        if (channel == null) {
            log.debug("enableHandler: channel is null");
        } else if (pleaseAttachMe) {
            channel.setMethodCallHandler(callbackHandler);
        } else {
            channel.setMethodCallHandler(null);
        }
    }

    private void invokeChannel(String eventId, Object parameters) {
        if (channel == null) {
            log.debug("invokeMethod: channel is null: ignore event");
        } else {
            channel.invokeMethod(eventId, parameters);
        }
    }
    // </editor-fold>

    // <editor-fold desc = "アプリケーションインスタンス">
    /**
     * アプリケーションインスタンスを取得する.
     * @return インスタンス
     */
    @Override
    public BaseApplication getBaseApplication() {
        return (BaseApplication) application;
    }
    // </editor-fold>

    // <editor-fold desc = "継承先の実装要求">
    abstract String channelName();

    abstract void handleMethodCall(MethodCall call, MethodChannel.Result result);
    // </editor-fold>

    // <editor-fold desc = "通信処理">
    /**
     * Flutter側にイベントを送信する.
     * <p>
     * Android側のイベントをChannel経由でFlutter側に送信する.<br/>
     * 送信はUIスレッド上で行う.<br/>
     *
     * @param eventId    メソッド名
     * @param parameters パラメータ
     */
    @Override
    public void sendEvent(String eventId, Object parameters) {
        // Runs on the main thread in the order sent, so callers may send from any thread. The
        // channel is read when the task runs, not when it is queued.
        mainHandler.post(() -> invokeChannel(eventId, parameters));
    }

    /**
     * Flutterとの接続を設定する.
     *
     * @param type アクティビティの識別子
     */
    public void attach(Screen type) {
        // The channel must exist before the handler is set and before subclasses start listening.
        createChannel(type);
        enableHandler(true);
        onSupportChanged(true);
    }

    /**
     * Flutterとの接続を解除する.
     */
    public void detach() {
        // The handler is removed before the channel is dropped. Events still queued after this
        // find a null channel and are ignored.
        enableHandler(false);
        onSupportChanged(false);
        channel = null;
    }

    // </editor-fold>
}
