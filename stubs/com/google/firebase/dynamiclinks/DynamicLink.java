// Stand-in for Firebase Dynamic Links (not served): builds a link's parameters and shortens it without a server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters are those of a long dynamic link ({@code link}, {@code apn}, {@code afl},
 * {@code amv}, {@code ibi}, {@code isi}, {@code imv}, {@code efr}, {@code st}, {@code sd},
 * {@code si}). The short link is the domain prefix plus a suffix taken from a hash of the long
 * link, so the same link always gets the same short link.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    /** Query parameters of a long link, in the order they were set. */
    abstract static class Parameters {
        final Map<String, String> parameters;

        Parameters(Map<String, String> parameters) {
            this.parameters = parameters == null ? Collections.emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
        }
    }

    public static class AndroidParameters extends Parameters {

        protected AndroidParameters(Map<String, String> parameters) {
            super(parameters);
        }

        public static class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            /**
             * Only this form exists here; Firebase also has a no-argument Builder that takes the
             * app's own package name.
             */
            public Builder(String packageName) {
                parameters.put("apn", packageName);
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                parameters.put("afl", fallbackUrl.toString());
                return this;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }

    public static class IosParameters extends Parameters {

        protected IosParameters(Map<String, String> parameters) {
            super(parameters);
        }

        public static class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            /**
             * Firebase's builder also sets a custom scheme, an iPad bundle ID and fallback URLs;
             * those are absent here.
             */
            public Builder(String bundleId) {
                parameters.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.put("isi", appStoreId);
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                parameters.put("imv", minimumVersion);
                return this;
            }

            public IosParameters build() {
                return new IosParameters(parameters);
            }
        }
    }

    public static class NavigationInfoParameters extends Parameters {

        protected NavigationInfoParameters(Map<String, String> parameters) {
            super(parameters);
        }

        public static class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setForcedRedirectEnabled(boolean forcedRedirectEnabled) {
                parameters.put("efr", forcedRedirectEnabled ? "1" : "0");
                return this;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(parameters);
            }
        }
    }

    public static class SocialMetaTagParameters extends Parameters {

        protected SocialMetaTagParameters(Map<String, String> parameters) {
            super(parameters);
        }

        public static class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                parameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(parameters);
            }
        }
    }

    public static final class Builder {
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            parameters.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix.replaceAll("/+$", "");
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.parameters);
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters navigationInfoParameters) {
            parameters.putAll(navigationInfoParameters.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        /**
         * Firebase's builder also has buildDynamicLink for the long link, a buildShortDynamicLink
         * taking a suffix option, and analytics parameters; none exist here.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null) {
                throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix().");
            }
            Uri.Builder longLink = Uri.parse(domainUriPrefix + "/").buildUpon();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                longLink.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            // The Task always succeeds here; Firebase's can fail with a server error.
            Uri shortLink = Uri.parse(domainUriPrefix + "/" + suffix(longLink.build().toString()));
            return Tasks.forResult((ShortDynamicLink) () -> shortLink);
        }

        private static String suffix(String longLink) {
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
                StringBuilder out = new StringBuilder();
                // Eight characters, each a hash byte mod 62 (byte 200 gives 200 % 62 = 14, 'O');
                // Firebase's server picks the suffix and by default makes it longer.
                for (int i = 0; i < 8; i++) {
                    out.append(alphabet.charAt((hash[i] & 0xff) % alphabet.length()));
                }
                return out.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
