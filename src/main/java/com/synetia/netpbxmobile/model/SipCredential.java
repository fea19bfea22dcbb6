package com.synetia.netpbxmobile.model;

/** The SIP account of the person (GetCInfo): user, password, domain and proxy. */
public class SipCredential {
    private String user;
    private String password;
    private String domain;
    private String proxy;

    public void setUser(String user) { this.user = user; }

    public void setPassword(String password) { this.password = password; }

    public void setDomain(String domain) { this.domain = domain; }

    public void setProxy(String proxy) { this.proxy = proxy; }
}
