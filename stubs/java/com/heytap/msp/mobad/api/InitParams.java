/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api;

public class InitParams {
    final boolean debug;

    private InitParams(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug);
        }
    }
}
