package com.pridatra.catchtoy;

/**
 * Server addresses. Each can be set by a Java system property (for a local stand-in server);
 * the defaults are the app's own hosts. No trailing slash.
 */
public class ApiConfig {
    /** HTTP API and web pages (ApiClient.BASE_URL, AppApi's page urls). */
    public static String baseUrl = System.getProperty("catchtoy.server", "https://backend.toyclaw.example");
    /** Host of the update JSON (AppApi.appUpdateUrl). */
    public static String updateUrl = System.getProperty("catchtoy.update", "https://api.clawtoy.example");
    /** The game WebSocket (WSManager). */
    public static String wsUrl = System.getProperty("catchtoy.ws", "ws://backend.toyclaw.example");
}
