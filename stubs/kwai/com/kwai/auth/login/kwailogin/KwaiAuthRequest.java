// Stand-in for the Kuaishou login SDK's KwaiAuthRequest (com.kwai.auth, not served): a login
// request built from its state, auth mode, login type and target apps.
package com.kwai.auth.login.kwailogin;

/**
 * Holds the state, auth mode, login type and target apps set on its Builder; only the state can be
 * read back, through getState.
 */
public class KwaiAuthRequest {
    private final String state;
    private final String authMode;
    private final int loginType;
    private final String[] platformArray;

    private KwaiAuthRequest(Builder b) {
        state = b.state;
        authMode = b.authMode;
        loginType = b.loginType;
        platformArray = b.platformArray;
    }

    public String getState() {
        return state;
    }

    public static class Builder {
        private String state;
        private String authMode;
        private int loginType;
        private String[] platformArray;

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setAuthMode(String authMode) {
            this.authMode = authMode;
            return this;
        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setPlatformArray(String[] platformArray) {
            this.platformArray = platformArray;
            return this;
        }

        public KwaiAuthRequest build() {
            return new KwaiAuthRequest(this);
        }
    }
}
