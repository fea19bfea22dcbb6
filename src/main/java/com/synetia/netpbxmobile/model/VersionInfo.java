package com.synetia.netpbxmobile.model;

/**
 * The app version sent to VersionCheck (os 1 = Android, OS version, language, installed version
 * code) and the one it answers with (latest version code and download path).
 */
public class VersionInfo {
    private int os;
    private String osVersion;
    private String language;
    private String currentVersion;
    private String path;

    public int getOs() { return os; }

    public void setOs(int os) { this.os = os; }

    public String getOsVersion() { return osVersion; }

    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    public String getCurrentVersion() { return currentVersion; }

    public void setCurrentVersion(String currentVersion) { this.currentVersion = currentVersion; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }
}
