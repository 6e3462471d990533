package sidechannel;

import app.crossbow.BadgeMap;

/**
 * Badge maps shared by the controllers.
 */
public final class Channels {

  /**
   * No badges: every piece is drawn with the base theme.
   */
  public static final BadgeMap NONE = new BadgeMap();
}
