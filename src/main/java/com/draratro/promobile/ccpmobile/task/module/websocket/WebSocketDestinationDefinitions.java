/*
 * Empty abstract class with no members, so it cannot be instantiated.
 */
package com.draratro.promobile.ccpmobile.task.module.websocket;

public abstract class WebSocketDestinationDefinitions {
}
