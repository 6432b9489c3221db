package helpers;

import java.util.regex.Pattern;

/**
 * Splits an app deep link at its kind: element 1 of the split is what follows
 * "appdeeplink.example/<kind>/".
 */
public final class UrlPatterns {
    public static final Pattern referralPattern = kind("referralurl");
    public static final Pattern sharePattern = kind("share");
    public static final Pattern categoryPattern = kind("category");
    public static final Pattern articlePattern = kind("article");
    public static final Pattern openUrlPattern = kind("openurl");
    public static final Pattern openUrl2Pattern = kind("openurl2");
    public static final Pattern openUrlExternallyPattern = kind("openurlexternally");

    private UrlPatterns() {
    }

    private static Pattern kind(String kind) {
        return Pattern.compile("appdeeplink\\.example/" + kind + "/");
    }
}
