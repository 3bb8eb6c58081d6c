/*
 * Searches the network for cameras repeatedly until a round finds at least one result or cancel is
 * called. Each round runs CameraSearchModule in single-connect mode with one SSDP and one mDNS
 * request, each with a 3000 setting, then sleeps 3 seconds. Authentication info is built from the
 * first two task parameters. The search module is created anew on each process call.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.common.data.classes.ConnectMode;
import com.draratro.promobile.ccpmobile.common.data.classes.DeviceAuthentication;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.task.module.device.CameraSearchModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSearchTask extends BaseTask<List<String>, List<SearchResultData>> {

  private static final Logger LOG = LoggerFactory.getLogger(CameraSearchTask.class);

  /**
   * Each search round sends one request of each kind.
   */
  private static final int SSDP_REQUEST_SEND_COUNT = 1;
  private static final int MDNS_REQUEST_SEND_COUNT = 1;

  /**
   * cancel sets this flag and the search loop reads it, possibly from another thread.
   */
  private AtomicBoolean mIsCancel = new AtomicBoolean(false);

  private CameraSearchModule mSearchModule;


  /**
   * 処理を実行します.
   *
   * @return 処理結果
   */
  @Override
  protected List<SearchResultData> process(List<String> params) {
    List<SearchResultData> searchResultList;
    mSearchModule = new CameraSearchModule() {
      @Override
      protected DeviceAuthentication getAuthInfo(String sessionId, String psk) {
        // params must hold at least two elements. They are read only when the module asks for auth
        // info.
        return new DeviceAuthentication(sessionId, psk, params.get(0), params.get(1), false);
      }
    };

    searchResultList = new ArrayList<>();
    // An empty result starts another round. Cancellation is checked only between rounds, so
    // stopping can take a full search plus the 3 s sleep.
    while (searchResultList.isEmpty() && !mIsCancel.get()) {
      searchResultList = mSearchModule.searchCamera(getContext(), ConnectMode.SINGLE,
              new CameraSearchModule.RequestSetting(SSDP_REQUEST_SEND_COUNT, 3000, MDNS_REQUEST_SEND_COUNT, 3000));

      try {
        // An interrupt is swallowed and does not end the loop; only the cancel flag or a non-empty
        // result does.
        Thread.sleep(3000);
      } catch (InterruptedException e) {
        // skip
      }
    }

    // After a cancel the result is null, even if the last round found cameras.
    return mIsCancel.get() ? null : searchResultList;
  }


  @Override
  public void cancel() {
    mIsCancel.set(true);
  }

  @Override
  protected void onFinish(TaskResult<List<SearchResultData>> result) {}

  @Override
  protected void onCancel(TaskResult<List<SearchResultData>> result) {}
}
