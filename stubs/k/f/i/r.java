// Stand-in for the app's HTTP request library (shrunk name k.f.i.r, not served here): the entry
// point that makes form POST requests against a base URL set once at start-up.
package k.f.i;

public final class r {

    private static volatile String baseUrl = "";

    private r() {
    }

    /**
     * Sets the server address that request paths are relative to.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    /**
     * A form POST request to baseUrl + path.
     */
    public static t p(String path) {
        String base = baseUrl;
        if (base.endsWith("/") && path.startsWith("/")) {
            return new t(base + path.substring(1));
        }
        if (!base.isEmpty() && !base.endsWith("/") && !path.startsWith("/")) {
            return new t(base + "/" + path);
        }
        return new t(base + path);
    }
}
