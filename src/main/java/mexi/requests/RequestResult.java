/*
 * Mutable result of one request: status code -1, an empty message and null data until a request
 * callback sets them; getResult returns only the data.
 */
package mexi.requests;

public class RequestResult {
    private int statusCode = -1;
    private String message = "";
    private Object data = null;

    RequestResult() {
    }


    public Object getResult() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
