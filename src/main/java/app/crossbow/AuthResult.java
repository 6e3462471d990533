/*
 * Outcome of a login attempt: success, rejected credentials, or a failed device link after login.
 */
package app.crossbow;

public enum AuthResult {
   OK,
   AUTH_FAILED,
   LINK_FAILED;

   private AuthResult() {
   }
}
