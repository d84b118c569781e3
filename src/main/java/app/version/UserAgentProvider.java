package app.version;

/**
 * Gives the user-agent string made of the registered libraries' name/version pairs.
 */
public interface UserAgentProvider {
   String getUserAgent();
}
