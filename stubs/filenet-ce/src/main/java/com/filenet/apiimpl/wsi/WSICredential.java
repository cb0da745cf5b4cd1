// Content Engine stand-in (stubs/filenet-ce): the credential that a subject holds: its user name token.
package com.filenet.apiimpl.wsi;

public class WSICredential {

    public static class UsernameTokenValue {
        public String Username;
    }

    public static class SecurityToken {
        public UsernameTokenValue UsernameToken = new UsernameTokenValue();
    }

    private final SecurityToken token = new SecurityToken();

    public WSICredential(String user) {
        token.UsernameToken.Username = user;
    }

    public SecurityToken getSecurityToken() {
        return token;
    }
}
