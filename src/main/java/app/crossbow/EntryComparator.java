package app.crossbow;

import app.crossbow.ShopData.BadgeEntry;

import java.util.Comparator;

public final class EntryComparator implements Comparator<BadgeEntry> {

    // Orders locked entries before unlocked ones, then by piece type.
    @Override // java.util.Comparator
    public final int compare(BadgeEntry badgeEntry, BadgeEntry badgeEntry2) {
        // Mapping to 0 and 1 puts locked entries (0) first. The ordinal subtraction cannot
        // overflow because ordinals are small and non-negative.
        int unlocked = badgeEntry.owned ? 1 : 0;
        int unlocked2 = badgeEntry2.owned ? 1 : 0;
        return unlocked != unlocked2 ? unlocked - unlocked2 : badgeEntry.type.ordinal() - badgeEntry2.type.ordinal();
    }
}
