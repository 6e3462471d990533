/*
 * Maps a login or registration reply to a LoginStatus: a code of 200 means OK, otherwise errorCode
 * picks a specific failure.
 */
package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

public final class LoginStatusParser extends JsonSerializer.Parser<LoginStatus> {
  @Override
  public LoginStatus read(JsonSerializer serializer, JsonNode node) {
    final LoginStatus status;
    if (node.getInt(200, "code") == 200) {
      status = LoginStatus.OK;
    } else {
      // 1005 to 1009 and 1011 each map to one status; 1010 and any other value give UNKNOWN.
      switch (node.getInt(0, "errorCode")) {
        case 1005:
          status = LoginStatus.EMAIL_INVALID;
          break;
        case 1006:
          status = LoginStatus.EMAIL_TAKEN;
          break;
        case 1007:
          status = LoginStatus.USERNAME_INVALID;
          break;
        case 1008:
          status = LoginStatus.PASSWORD_INVALID;
          break;
        case 1009:
          status = LoginStatus.USERNAME_TAKEN;
          break;
        case 1011:
          status = LoginStatus.ALREADY_LINKED;
          break;
        default:
          status = LoginStatus.UNKNOWN;
          break;
      }
    }
    return status;
  }
}
