// Stand-in for Firebase Dynamic Links (not served): builds a link's parameters and shortens it without a server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.m.h_2;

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

            public Builder(String packageName) {
                parameters.put("apn", packageName);
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                parameters.put("afl", fallbackUrl.toString());
                return this;
            }

            /** setFallbackUrl() under its short name. */
            public Builder b(Uri fallbackUrl) {
                return setFallbackUrl(fallbackUrl);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            /** setMinimumVersion() under its short name. */
            public Builder c(int minimumVersion) {
                return setMinimumVersion(minimumVersion);
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }

            /** build() under its short name. */
            public AndroidParameters a() {
                return build();
            }
        }
    }

    public static class IosParameters extends Parameters {

        protected IosParameters(Map<String, String> parameters) {
            super(parameters);
        }

        public static class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder(String bundleId) {
                parameters.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.put("isi", appStoreId);
                return this;
            }

            /** setAppStoreId() under its short name. */
            public Builder b(String appStoreId) {
                return setAppStoreId(appStoreId);
            }

            public Builder setMinimumVersion(String minimumVersion) {
                parameters.put("imv", minimumVersion);
                return this;
            }

            /** setMinimumVersion() under its short name. */
            public Builder c(String minimumVersion) {
                return setMinimumVersion(minimumVersion);
            }

            public IosParameters build() {
                return new IosParameters(parameters);
            }

            /** build() under its short name. */
            public IosParameters a() {
                return build();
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

            /** setForcedRedirectEnabled() under its short name. */
            public Builder b(boolean forcedRedirectEnabled) {
                return setForcedRedirectEnabled(forcedRedirectEnabled);
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(parameters);
            }

            /** build() under its short name. */
            public NavigationInfoParameters a() {
                return build();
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

            /** setTitle() under its short name. */
            public Builder d(String title) {
                return setTitle(title);
            }

            public Builder setDescription(String description) {
                parameters.put("sd", description);
                return this;
            }

            /** setDescription() under its short name. */
            public Builder b(String description) {
                return setDescription(description);
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.put("si", imageUrl.toString());
                return this;
            }

            /** setImageUrl() under its short name. */
            public Builder c(Uri imageUrl) {
                return setImageUrl(imageUrl);
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(parameters);
            }

            /** build() under its short name. */
            public SocialMetaTagParameters a() {
                return build();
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

        /** setLink() under its short name. */
        public Builder e(Uri link) {
            return setLink(link);
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix.replaceAll("/+$", "");
            return this;
        }

        /** setDomainUriPrefix() under its short name. */
        public Builder c(String domainUriPrefix) {
            return setDomainUriPrefix(domainUriPrefix);
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        /** setAndroidParameters() under its short name. */
        public Builder b(AndroidParameters androidParameters) {
            return setAndroidParameters(androidParameters);
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.parameters);
            return this;
        }

        /** setIosParameters() under its short name. */
        public Builder d(IosParameters iosParameters) {
            return setIosParameters(iosParameters);
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters navigationInfoParameters) {
            parameters.putAll(navigationInfoParameters.parameters);
            return this;
        }

        /** setNavigationInfoParameters() under its short name. */
        public Builder f(NavigationInfoParameters navigationInfoParameters) {
            return setNavigationInfoParameters(navigationInfoParameters);
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        /** setSocialMetaTagParameters() under its short name. */
        public Builder g(SocialMetaTagParameters socialMetaTagParameters) {
            return setSocialMetaTagParameters(socialMetaTagParameters);
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null) {
                throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix().");
            }
            Uri.Builder longLink = Uri.parse(domainUriPrefix + "/").buildUpon();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                longLink.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return Tasks.forResult(new h_2(Uri.parse(domainUriPrefix + "/" + suffix(longLink.build().toString()))));
        }

        /** buildShortDynamicLink() under its short name; its result is the short-named implementation. */
        @SuppressWarnings("unchecked")
        public Task<h_2> a() {
            return (Task<h_2>) (Task<?>) buildShortDynamicLink();
        }

        private static String suffix(String longLink) {
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
                StringBuilder out = new StringBuilder();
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
