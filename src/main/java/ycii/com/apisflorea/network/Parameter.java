package ycii.com.apisflorea.network;

/**
 * The parts of an encrypted-protocol request (HttpUtil.post2, uploadFile2): data format, whether
 * the reply is encrypted ("1") or not ("0"), the encryption type (HttpConstant.ENCRYPT_TYPE_DES)
 * and the head and data texts.
 */
public class Parameter {
    private String format;
    private String isEncrypt;
    private String encryptType;
    private String headString;
    private String dataString;

    public Parameter(String format, String isEncrypt, String encryptType, String headString, String dataString) {
        this.format = format;
        this.isEncrypt = isEncrypt;
        this.encryptType = encryptType;
        this.headString = headString;
        this.dataString = dataString;
    }

    public String getFormat() {
        return format;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public String getHeadString() {
        return headString;
    }

    public String getDataString() {
        return dataString;
    }
}
