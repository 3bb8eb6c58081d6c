/*
 * A singleton marker capability for a Ktor HTTP client engine. Every instance of the class counts
 * as equal, and the hash is a fixed constant.
 */
package app.websocket;

import io.ktor.client.engine.HttpClientEngineCapability;

public final class WebSocketCapability implements HttpClientEngineCapability {
  public static final WebSocketCapability INSTANCE = new WebSocketCapability();

  private WebSocketCapability() {
  }

  /**
   * Any WebSocketCapability equals any other, and the constant hashCode keeps the equals/hashCode
   * contract.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof WebSocketCapability)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return -1146563391;
  }

  @Override
  public String toString() {
    return "WebSocketCapability";
  }
}
