/*
 * Callback for one message, given as an id, a channel string and raw body bytes.
 */
package app.calnodex;

public abstract interface MessageListener
{
  public abstract void onMessage(String id, String channel, byte[] body);
}
