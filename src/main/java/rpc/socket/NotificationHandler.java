/*
 * Callback for one pushed JSON object, used both for whole notifications and for their single
 * params element.
 */
package rpc.socket;

import org.json.JSONObject;

interface NotificationHandler {

    void onNotification(JSONObject json);

}
