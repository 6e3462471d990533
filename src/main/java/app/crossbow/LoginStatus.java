/*
 * Outcomes of a login or registration call, which LoginStatusParser picks from the reply's codes.
 */
package app.crossbow;

public enum LoginStatus {
  UNKNOWN,
  OK,
  ALREADY_LINKED,
  EMAIL_TAKEN,
  EMAIL_INVALID,
  USERNAME_TAKEN,
  USERNAME_INVALID,
  PASSWORD_INVALID
}
