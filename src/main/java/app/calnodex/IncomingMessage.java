package app.calnodex;

import java.util.HashMap;

/**
 * One pushed message from a session, queued by NetworkManager and handed out by its receive
 * loop by msgType, the type of the socket it came from: 1 quote data (RDX: category is the
 * record's control code, "b" for the data listeners, others for the monitors), 2 AI pushes and
 * 4 IM pushes to the packet listeners (code is the message number), 3 trading pushes (data holds
 * the fields) to the response handler. id is the session's label, channel the record's key.
 */
public class IncomingMessage {
    public byte msgType;
    public String id;
    public String channel;
    public String category;
    public int code;
    public byte[] body;
    public HashMap<String, String> data;
    /** RDX records being joined before they are handed out as body. */
    public String payload;
}
