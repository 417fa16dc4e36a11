/*
 * Holds a download URL, release text and version number. It has no setters, so only field-writing
 * parsing can fill it.
 */
package ycii.com.apisflorea.beans;

/**
 * The newer version that AppVersionController/queryAppVersion.app reports.
 */
public class Version {
    private String url;
    private String content;
    private String versionNum;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getVersionNum() {
        return versionNum;
    }
}
