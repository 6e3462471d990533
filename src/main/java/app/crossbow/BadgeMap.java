/*
 * Holds one badge string per piece type and writes them as JSON fields keyed by the lower-case
 * type name. The map can be filled with one badge for every type. It can also be filled from a
 * name-keyed map, which skips unknown names and null or empty values.
 */
package app.crossbow;

import app.game.piece.PieceFactory.PieceType;
import json.JsonSerializer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class BadgeMap extends BaseConfigurator {
    /**
     * A HashMap keeps one badge per type, so a later put for the same type replaces the earlier
     * one. write emits entries in the map's iteration order, which is not the enum order.
     */
    public final HashMap<PieceType, String> badges = new HashMap<>();

    public BadgeMap() {
    }

    public BadgeMap(String badge) {
        this();
        for (PieceType type : PieceType.values()) {
            this.badges.put(type, badge);
        }
    }

    public BadgeMap(Map<String, String> badgesByName) {
        this();
        for (Map.Entry<String, String> entry : badgesByName.entrySet()) {
            // Example: {"knight": "gold", "rook": "x", "king": ""} yields only KNIGHT mapped to
            // gold.
            if (!(entry.getValue() == null || entry.getValue().isEmpty())) {
                switch (entry.getKey()) {
                    case "archer":
                        this.badges.put(PieceType.ARCHER, entry.getValue());
                        break;
                    case "knight":
                        this.badges.put(PieceType.KNIGHT, entry.getValue());
                        break;
                    case "shield":
                        this.badges.put(PieceType.SHIELD, entry.getValue());
                        break;
                    case "wizard":
                        this.badges.put(PieceType.WIZARD, entry.getValue());
                        break;
                    case "king":
                        this.badges.put(PieceType.KING, entry.getValue());
                        break;
                    case "medic":
                        this.badges.put(PieceType.MEDIC, entry.getValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override // app.crossbow.BaseConfigurator
    public final void write(JsonSerializer serializer) {
        for (PieceType pieceType : badges.keySet()) {
            // Locale.ROOT turns KING into king under any default locale, so the key matches the
            // names the map constructor accepts.
            serializer.write(badges.get(pieceType), pieceType.name().toLowerCase(Locale.ROOT));
        }
    }
}
