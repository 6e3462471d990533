/*
 * Holds shop data: items read from catalog JSON, a catalog of badge entries grouped by set name,
 * and the entries themselves.
 */
package app.crossbow;

import app.game.piece.PieceFactory.PieceType;
import json.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ShopData {
    public final ShopItem[] items;

    public ShopData(ShopItem[] items) {
        this.items = items;
    }

    public static final class ShopItem {
        public final String id;
        public final boolean hasRealMoneyPrice;
        public final int price;

        public ShopItem(JsonNode jsonNode) {
            this.id = jsonNode.getString("ItemId");
            // Both prices default to 0 when absent, and a nonzero RM price wins. RM 0 with CO 500
            // gives price 500 and hasRealMoneyPrice false, while RM 3 gives price 3 and true.
            int i = jsonNode.get("VirtualCurrencyPrices").getInt(0, "CO");
            int i2 = jsonNode.get("VirtualCurrencyPrices").getInt(0, "RM");
            boolean z = true;
            if (i2 == 0) {
                z = false;
            }
            this.hasRealMoneyPrice = z;
            this.price = z ? i2 : i;
        }
    }

    public static final class ShopCatalog {
        /**
         * bySet maps a set name to its entries, and setNames holds the names as a separate list.
         */
        public final HashMap<String, List<BadgeEntry>> bySet;
        public final ArrayList<String> setNames;

        public ShopCatalog(HashMap<String, List<BadgeEntry>> bySet, ArrayList<String> setNames) {
            this.bySet = bySet;
            this.setNames = setNames;
        }
    }

    public static final class BadgeEntry {
        public final String id;
        public final PieceType type;
        public final int price;
        public final boolean owned;
        public final boolean purchasable;

        /**
         * Argument order differs from field order: z is owned, z2 is purchasable, and price comes
         * last.
         */
        public BadgeEntry(String str, PieceType pieceType, boolean z, boolean z2, int i) {
            this.id = str;
            this.type = pieceType;
            this.owned = z;
            this.purchasable = z2;
            this.price = i;
        }
    }
}
