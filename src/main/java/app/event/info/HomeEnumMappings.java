/*
 * Holds three lookup arrays over UserRole, each sized to the role count and filled at class load,
 * that map a role's ordinal to a 1-based case number, or 0 when the role is unset.
 */
package app.event.info;

import app.model.UserRole;

// Ordinal-to-branch tables used by switches over UserRole.
public final class HomeEnumMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[UserRole.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Roles are read into locals once and reused across the tables.
        UserRole community = UserRole.COMMUNITY;
        $EnumSwitchMapping$0[community.ordinal()] = 1;
        UserRole business = UserRole.BUSINESS;
        $EnumSwitchMapping$0[business.ordinal()] = 2;
        UserRole agenda = UserRole.AGENDA;
        $EnumSwitchMapping$0[agenda.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[UserRole.values().length];
        $EnumSwitchMapping$1[community.ordinal()] = 1;
        $EnumSwitchMapping$1[business.ordinal()] = 2;
        // Starts at BUSINESS, so COMMUNITY reads 0 here; this is the only table that sets
        // IDEA_BARCELONA and THIRD_PARTY.
        $EnumSwitchMapping$2 = new int[UserRole.values().length];
        $EnumSwitchMapping$2[business.ordinal()] = 1;
        $EnumSwitchMapping$2[UserRole.IDEA_BARCELONA.ordinal()] = 2;
        $EnumSwitchMapping$2[agenda.ordinal()] = 3;
        $EnumSwitchMapping$2[UserRole.THIRD_PARTY.ordinal()] = 4;
    }
}
