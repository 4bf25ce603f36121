/*
 * Request settings produced by a builder that starts with a 5000 ms timeout and layout type 2.
 * build wraps the builder itself rather than a copy, so later builder changes show through the
 * built config.
 */
package app.ads;

public class AdRequestConfig {
    private AdRequestConfigBuilder config;

    public AdRequestConfig(AdRequestConfigBuilder config) {
        this.config = config;
    }

    public static class AdRequestConfigBuilder {
        private long timeoutMillis = 5000;
        private int layoutType = 2;

        public AdRequestConfigBuilder() {
        }

        public AdRequestConfigBuilder setLayoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public AdRequestConfig build() {
            return new AdRequestConfig(this);
        }
    }
}
