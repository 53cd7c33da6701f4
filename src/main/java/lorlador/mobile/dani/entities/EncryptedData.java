package lorlador.mobile.dani.entities;

/**
 * Holds an encrypted payload string together with its message key as a mutable pair. The
 * no-argument constructor leaves both null until the setters fill them.
 */
public class EncryptedData {

    private String data;
    private String msgKey;

    public EncryptedData() {
    }

    public EncryptedData(String data, String msgKey) {
        this.data = data;
        this.msgKey = msgKey;
    }


    public String getData() {
        return data;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }
}
