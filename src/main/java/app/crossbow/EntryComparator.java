package app.crossbow;

import app.crossbow.ShopData.BadgeEntry;

import java.util.Comparator;

public final class EntryComparator implements Comparator<BadgeEntry> {

    // Orders locked entries before unlocked ones, then by piece type.
    @Override // java.util.Comparator
    public final int compare(BadgeEntry entry, BadgeEntry other) {
        // Mapping to 0 and 1 puts locked entries (0) first. The ordinal subtraction cannot
        // overflow because ordinals are small and non-negative.
        int unlocked = entry.owned ? 1 : 0;
        int otherUnlocked = other.owned ? 1 : 0;
        return unlocked != otherUnlocked ? unlocked - otherUnlocked : entry.type.ordinal() - other.type.ordinal();
    }
}
