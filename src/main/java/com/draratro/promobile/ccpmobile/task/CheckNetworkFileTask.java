/*
 * Starts a network-file check on the connected UCM manager and reports the outcome asynchronously.
 * process first registers this task as the manager's callback, then calls checkNetworkFile, so the
 * result arrives later through the success, error or state-error callbacks. Each of those is
 * posted through getHandler to the task callback. With no connected manager, the error callback is
 * posted at once. process returns null on every path, and the remaining manager callbacks are
 * ignored.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;

/**
 * checkNetworkFile処理
 */
public class CheckNetworkFileTask extends BaseTask<Map, Void> implements UCMManager.IUCMManagerCallback {
  private static final Logger LOG = LoggerFactory.getLogger(CheckNetworkFileTask.class);

  /**
   * 処理を実行します.
   *
   * @return 処理結果
   */
  @Override
  protected Void process(Map method) {
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      // The callback is registered before checkNetworkFile, so a reply that comes during or right
      // after the call still reaches this task.
      manager.setCallback(this);
      manager.checkNetworkFile(method);
      return null;
    } else {
      LOG.error("Disconnect.");
      // A disconnect is reported through the same error callback as a failed set, so the caller
      // cannot tell the two apart.
      getHandler().post(() -> getCallback().onErrorSetNetworkFile());
    }

    return null;
  }

  @Override
  protected void onFinish(TaskResult<Void> result) {}

  @Override
  protected void onCancel(TaskResult<Void> result) {}

  // network file
  @Override
  public void onSubscribe(UCMManager manager, List networkFile) {
  }

  /**
   * This and the other empty callbacks drop manager events unrelated to the network-file outcome.
   */
  @Override
  public void onDeviceNotRegistered(UCMManager manager) {
  }

  @Override
  public void onDisconnect(UCMManager manager) {
  }

  @Override
  public void onLicenseIsNotAvailable(UCMManager manager) {
  }

  /**
   * The error is posted through the task's handler, so the task callback runs on the handler's
   * thread and not on the manager's.
   */
  @Override
  public void onErrorSetNetworkFile(UCMManager manager) {
    getHandler().post(() -> getCallback().onErrorSetNetworkFile());
  }

  /**
   * A state error is kept separate from a general error and goes to its own task callback method.
   */
  @Override
  public void onStateErrorSetNetworkFile(UCMManager manager) {
    getHandler().post(() -> getCallback().onStateErrorSetNetworkFile());
  }

  @Override
  public void onConnect(UCMManager manager, String transferMode) {}


  @Override
  public void onStreamStartRequestStarted(UCMManager manager, boolean isFromEvent) {}

  @Override
  public void onStreamStartRequestFinished(UCMManager manager, boolean isSuccess) {}

  @Override
  public void onStreamStopRequestStarted(UCMManager manager, boolean isFromEvent) {}

  @Override
  public void onStreamStopRequestFinished(UCMManager manager, boolean isSuccess) {}

  @Override
  public void onStreamStart(UCMManager manager, UCMData.StreamSetting setting) {}

  @Override
  public void onStreamChange(UCMManager manager, UCMData.StreamChangeSetting streamChangeSetting) {}

  @Override
  public void onStreamStop(UCMManager manager) {}

  @Override
  public void onRateEstStart(UCMManager manager, UCMData.RateEstSetting setting) {}

  @Override
  public void onRateEstStop(UCMManager manager) {}

  @Override
  public void onThumbnailStart(UCMManager manager, UCMData.ThumbnailSetting setting) { }

  @Override
  public void onThumbnailStop(UCMManager manager) { }

  @Override
  public void onGetUploadList(UCMManager manager, List<UCMData.Job> jobList) {
  }

  @Override
  public void onFTPSettingReceived(UCMManager manager, UCMData.FTPSetting ftpSetting) { }

  /**
   * The manager's subscribeKey is passed to the task callback unchanged.
   */
  @Override
  public void onSuccessSetNetworkFile(UCMManager manager, String subscribeKey) {
    getHandler().post(() -> getCallback().onSuccessSetNetworkFile(subscribeKey));
  }

  @Override
  public void onMaximumConnection(UCMManager manager) {
  }

}
