package tokenevent;

/**
 * Posted when the server refuses the stored access token (HTTP 401); RefreshTokenAndUpgradeActivity
 * then requests a new one.
 */
public class RefreshTokenEvent {
}
