/*
 * Enumerates login methods; NONE has no case in AuthorizationOperation.run.
 */
package by.soldalio.evrodor.auth;

public enum AuthType {
    NONE,
    EMAIL,
    VKONTAKTE,
    FACEBOOK,
    ODNOKLASSNIKI,
    GOOGLEPLUS
}
