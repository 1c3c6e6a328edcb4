/*
 * Describes one outgoing request plus the bookkeeping that CalnodexSocket fills in. submit sets
 * packageNo, which is the key for matching the reply, and stamps sendTime only when a callback is
 * present. ApiRequest carries the API code, version and JSON body; RawPacket carries an ID and raw
 * bytes.
 */
package app.calnodex;

public class CalnodexRequest {
    public byte serverType;
    public String serverName;
    public int command;

    public static class ApiRequest {
        public int apiCode;

        @Override
        public String toString() {
            return "id=" + apiCode + "ver=" + apiVersion + " req=" + requestBody;
        }

        public int apiVersion;
        public String requestBody;

        public ApiRequest(int apiCode, int apiVersion) {
            super();
            this.apiCode = apiCode;
            this.apiVersion = apiVersion;
        }
    }

    public static class RawPacket {
        public int packetId;
        public byte[] payload;

        @Override
        public String toString() {
            // Decodes payload with the platform default charset.
            return "id=" + packetId + " req=" + new String(payload);
        }

        public RawPacket(int packetId) {
            super();
            this.packetId = packetId;
        }
    }

    public ApiRequest apiRequest;
    public RawPacket rawPacket;

    public int priority;
    public int packageNo;
    public long sendTime;
    public TelegramCallback callback;
    public String telegram;

    public int retryCount;
    public String accountType;
    public String sessionId;
    public String sessionToken;
    /**
     * Defaults to empty, so toString prints an empty value rather than null.
     */
    public String checkCode = "";


    @Override
    public String toString() {
        // Produces comma-separated {name:value} pieces, for example
        // {serverName:x},{serverType:6},...
        StringBuffer buill = new StringBuffer();
        String add = ",";
        buill.append("{serverName:" + serverName + "}");
        buill.append(add);
        buill.append("{serverType:" + serverType + "}");
        buill.append(add);
        buill.append("{sendCommandTime:" + sendTime + "}");
        buill.append(add);
        buill.append("{accountType:" + accountType + "}");
        buill.append(add);
        buill.append("{priority:" + priority + "}");
        buill.append(add);

        // For serverName tfb this part shows apiRequest through its toString; any other server
        // shows the telegram string.
        if ("tfb".equals(serverName)) {
            buill.append("{telegram:" + apiRequest + "}");
            buill.append(add);
        } else {
            buill.append("{telegram:" + telegram + "}");
            buill.append(add);
        }


        buill.append("{command:" + command + "}");
        buill.append(add);
        buill.append("{packageNo:" + packageNo + "}");
        buill.append(add);
        buill.append("{checkCode:" + checkCode + "}");
        return buill.toString();
    }
}
