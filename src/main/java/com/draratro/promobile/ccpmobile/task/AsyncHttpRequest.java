/*
 * Static helpers that build OkHttp requests from a positional list: the URL at index 0, then a
 * JSON body or raw query string at index 1, then an optional bearer token at index 2. JSON and GET
 * calls go through execute. It uses the shared client from HttpClientFactory and posts each
 * outcome to the main looper through ITaskCallback.onFinishHttpRequest. File download and upload
 * use a retry client built with the caller's limit, and they invoke their callbacks directly on
 * OkHttp's callback thread. lutLoadUploadFile is the one method that returns its result directly,
 * from SsdpHttpClient.post, instead of through a callback.
 */
package com.draratro.promobile.ccpmobile.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.utilities.HttpClientFactory;
import com.draratro.promobile.ccpmobile.task.module.device.SsdpHttpClient;
import com.draratro.promobile.ccpmobile.task.module.savona.ResponseCodeValue;
import com.draratro.promobile.ccpmobile.task.module.task.IDownloadCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IUploadCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttps非同期リクエストクラス
 */
public class AsyncHttpRequest {

  private static final Logger LOG = LoggerFactory.getLogger(AsyncHttpRequest.class);

  // http json type
  public static final MediaType JSON
      = MediaType.parse("application/json; charset=utf-8");

  /**
   * httpリクエスト(POST)非同期処理を行います.
   *
   * @param param パラメータ
   * @param userName ユーザ名
   * @param password ユーザ password
   * @param callback 処理結果コールバック
   */
  public static void post(List<String> param, String userName, String password, ITaskCallback callback) {
    // Index 1 is optional in this overload, so a one-element list, or a null second element, posts
    // the empty JSON object "{}".
    String url = param.get(0);
    String value = param.size() > 1 ? param.get(1) : null;
    if (value == null) {
      value = "{}";
    }
    RequestBody body = RequestBody.create(JSON, value);

    Request.Builder builder = new Request.Builder()
        .url(url)
        .post(body);

    // Basic credentials are "user:password" in UTF-8, encoded with the standard Base64 alphabet;
    // NO_WRAP keeps the header on one line.
    String auth = userName + ":" + password;
    byte[] data = auth.getBytes(StandardCharsets.UTF_8);
    auth = "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);

    // builder.headers replaces the builder's whole header set, so exactly these two headers are
    // sent.
    Headers headers = new Headers.Builder()
            .add("Authorization", auth)
            .add("Content-Type", "application/json")
            .build();
    builder.headers(headers);

    Request request = builder.build();

    // No response option is given, so on success the callback gets null as its second argument.
    execute(request, callback, null);
  }


  /**
   * httpリクエスト(POST)非同期処理を行います.
   *
   * @param param パラメータ
   * @param callback 処理結果コールバック
   */

  public static void post(List<String> param, ITaskCallback callback) {
    // This overload reads index 1 without checking the size, so a list shorter than two throws
    // IndexOutOfBoundsException. A null element still becomes "{}".
    String url = param.get(0);
    String value = param.get(1);
    if (value == null) {
      value = "{}";
    }
    RequestBody body = RequestBody.create(JSON, value);
    // createRequest already sets the same URL and a POST with an equal body; these calls set them
    // again on that builder.
    Request request = createRequest(param).url(url).post(body).build();

    execute(request, callback, null);
  }

  /**
   * The private constructor leaves the class usable only through its static methods.
   */
  private AsyncHttpRequest() {}

  /**
   * Builds a POST builder with the JSON body and adds a bearer Authorization header only when the
   * list has exactly three elements and the third is non-null. With four or more elements no token
   * is read. Callers swap the method afterwards with delete, patch or put.
   */
  private static Request.Builder createRequest(List<String> param) {
    String url = param.get(0);
    String value = param.get(1);
    if (value == null) {
      value = "{}";
    }
    RequestBody body = RequestBody.create(JSON, value);

    String token = null;
    if (param.size() == 3) {
      token = param.get(2);
    }

    Request.Builder builder = new Request.Builder().url(url).post(body);

    if (token != null) {
      Headers headers = new Headers.Builder()
              .add("Authorization", "Bearer " + token)
              .add("Content-Type", "application/json")
              .build();
      builder.headers(headers);
    }

    return builder;
  }

  /**
   * httpリクエスト(DELETE)非同期処理を行います.
   *
   * @param param パラメータ
   * @param callback 処理結果コールバック
   */
  public static void delete(List<String> param, ITaskCallback callback) {
    // Uses the same list layout as the two-argument post. The JSON body travels with the DELETE,
    // which replaces the POST set in createRequest.
    String url = param.get(0);
    String value = param.get(1);
    if (value == null) {
      value = "{}";
    }
    RequestBody body = RequestBody.create(JSON, value);
    Request request = createRequest(param).url(url).delete(body).build();

    execute(request, callback, null);
  }

  /**
   * Enqueues the call on the shared client and hops both outcomes to the main thread before the
   * callback runs. On failure the IOException takes the second argument's place and the response
   * is null. On success the wrapped response and responseOption are passed.
   */
  private static void execute(Request request, ITaskCallback callback, Object responseOption) {
    OkHttpClient client = getOkHttpClient();
    client.newCall(request).enqueue(new Callback() {
      // Created once per execute call and bound to the main looper, whatever thread execute runs
      // on.
      private final Handler mMainHandler = new Handler(Looper.getMainLooper());

      @Override
      public void onFailure(Call call, IOException e) {
        mMainHandler.post(() -> callback.onFinishHttpRequest(null, e));
      }

      @Override
      public void onResponse(Call call, Response response) {
        // The response is wrapped here on OkHttp's callback thread, before the hop to the main
        // thread.
        HttpResponseData responseData = new HttpResponseData(response);

        mMainHandler.post(() -> callback.onFinishHttpRequest(responseData, responseOption));
      }
    });
  }

  /**
   * Runs on a retry client built with limit. The callback is invoked on OkHttp's thread, not the
   * main thread. A failure becomes a null response and the IOException is dropped. On success the
   * raw Response is handed over, and the callback then owns it, including closing it.
   */
  private static void executeDownloadFile(Request request, IDownloadCallback callback, int limit) {
    OkHttpClient client = getRetryOkHttpClient(limit);
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        callback.onDownloadFileFinish(null);
      }

      @Override
      public void onResponse(Call call, Response response) {
        callback.onDownloadFileFinish(response);
      }
    });
  }

  /**
   * Mirrors executeDownloadFile for uploads: it uses a retry client with limit, runs the callback
   * on OkHttp's thread, and reports a failure as a null response.
   */
  private static void executeUploadFile(Request request, IUploadCallback callback, int limit) {
    OkHttpClient client = getRetryOkHttpClient(limit);
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        callback.onUploadFileFinish(null);
      }

      @Override
      public void onResponse(Call call, Response response) {
        callback.onUploadFileFinish(response);
      }
    });
  }


  /**
   * httpリクエスト(GET)非同期処理を行います.
   * @param param パラメータ
   * @param callback 処理結果コールバック
   */
  public static void get(List<String> param, ITaskCallback callback) {
    // Builds a GET from the list and delivers the outcome on the main thread with no response
    // option.
    Request request = getRequest(param);
    execute(request, callback, null);
  }

  /**
   * httpリクエスト(GET)非同期処理を行います.
   * @param param パラメータ
   * @param callback 処理結果コールバック
   */
  public static void getFile(List<String> param, int limit, IDownloadCallback callback) {
    // Uses the same GET as get, but the raw Response goes to the download callback through a retry
    // client limited by limit.
    Request request = getRequest(param);
    executeDownloadFile(request, callback, limit);
  }

  private static OkHttpClient getOkHttpClient() {
    return HttpClientFactory.getClient();
  }

  /**
   * Builds a GET. Index 1, when present and non-null, is appended after a '?' as a raw query
   * string, so it must already be URL-encoded. For example, the list ["U", "a=1"] gives "U?a=1",
   * and ["U"] gives plain "U". The bearer token follows the same three-element rule as
   * createRequest.
   */
  private static Request getRequest(List<String> param) {
    String url = param.get(0);
    String value = param.size() > 1 ? param.get(1) : null;
    String token = null;
    if (param.size() == 3) {
      token = param.get(2);
    }

    // StringJoiner places "?" only between added parts, so with no query value the URL gets no
    // trailing "?".
    StringJoiner uri = new StringJoiner("?");
    uri.add(url);
    if (value != null) {
      uri.add(value);
    }

    Request.Builder builder = new Request.Builder().url(uri.toString());

    if (token != null) {
      Headers headers = new Headers.Builder()
              .add("Authorization", "Bearer " + token)
              .add("Content-Type", "application/json")
              .build();
      builder.headers(headers);
    }

    return builder.build();
  }

  /**
   * Returns a client from the factory, set up with the caller's retry limit.
   */
  private static OkHttpClient getRetryOkHttpClient(int limit) {
    return HttpClientFactory.createRetryClient(limit);
  }

  /**
   * httpリクエスト(GET)非同期処理を行います.
   * @param param パラメータ
   * @param callback 処理結果コールバック
   */
  public static void getWithResponseOption(List<String> param, ITaskCallback callback, Object responseOption) {
    // Works like get, but responseOption comes back unchanged to onFinishHttpRequest on success,
    // so one callback can tell its requests apart. On failure the IOException is passed in its
    // place.
    Request request = getRequest(param);
    execute(request, callback, responseOption);
  }

  /**
   * httpリクエスト(POST)LutUploadFile処理を行います.
   *
   * @param url URL
   * @param fileBody Upload するファイル
   * @param fileName Upload するファイル名
   * @param loginSettingData ユーザ名 / パスワード / ホスト名
   */
  public static ResponseCodeValue lutLoadUploadFile(List<String> url, byte[] fileBody, String fileName, LoginSettingData loginSettingData) {
    // Only index 0 of url is used. The credentials and host name come from loginSettingData, and
    // the file goes as raw bytes under fileName.
    ResponseCodeValue retValue = SsdpHttpClient.post(url.get(0), loginSettingData.getUserName(), loginSettingData.getPassword(), loginSettingData.getHostName(), fileName, fileBody);

    LOG.debug("responseCodeValue is " + retValue.getResponseCode());
    LOG.debug("responseCodeValue is " + retValue.getContent());

    return retValue;
  }

  /**
   * httpリクエスト(PATCH)非同期処理を行います.
   *
   * @param param パラメータ
   * @param callback 処理結果コールバック
   */

  public static void patch(List<String> param, ITaskCallback callback) {
    // Follows the same list rules as delete. createRequest's POST is replaced by PATCH with the
    // same JSON body.
    String url = param.get(0);
    String value = param.get(1);
    if (value == null) {
      value = "{}";
    }
    RequestBody body = RequestBody.create(JSON, value);
    Request request = createRequest(param).url(url).patch(body).build();

    execute(request, callback, null);
  }

  /**
   * httpリクエスト(PUT)非同期処理を行います.
   *
   * @param param パラメータ
   * @param callback 処理結果コールバック
   */
  public static void put(List<String> param, ITaskCallback callback) {
    // Follows the same list rules as delete. createRequest's POST is replaced by PUT with the same
    // JSON body.
    String url = param.get(0);
    String value = param.get(1);
    if (value == null) {
      value = "{}";
    }
    RequestBody body = RequestBody.create(JSON, value);
    Request request = createRequest(param).url(url).put(body).build();

    execute(request, callback, null);
  }

  /**
   * httpリクエスト(PUT)アップロード処理を行います.
   *
   * @param param パラメータ
   * @param fileBody Upload するファイル
   * @param limit retry limit
   * @param callback 処理結果コールバック
   */
  public static void uploadFile(List<String> param, byte[] fileBody, int limit, IUploadCallback callback) {
    // Only index 0 is read, and no Authorization header is added.
    String url = param.get(0);
    // A null media type leaves the body without a Content-Type, so the bytes are sent as they are.
    RequestBody body = RequestBody.create(null, fileBody);
    Request request = new Request.Builder()
            .url(url)
            .put(body)
            .build();

    executeUploadFile(request, callback, limit);
  }

}
