/*
 * Holds four lookup arrays over UserRole, filled at class load, that turn a role's ordinal into a
 * 1-based case number for separate switches.
 */
package app.event.info;

import app.model.UserRole;

// Ordinal-to-branch tables used by switches over UserRole.
public final class HomeMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[UserRole.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        UserRole community = UserRole.COMMUNITY;
        $EnumSwitchMapping$0[community.ordinal()] = 1;
        UserRole business = UserRole.BUSINESS;
        $EnumSwitchMapping$0[business.ordinal()] = 2;
        UserRole agenda = UserRole.AGENDA;
        $EnumSwitchMapping$0[agenda.ordinal()] = 3;
        // Same contents as the first table: COMMUNITY is 1, BUSINESS is 2 and AGENDA is 3.
        $EnumSwitchMapping$1 = new int[UserRole.values().length];
        $EnumSwitchMapping$1[community.ordinal()] = 1;
        $EnumSwitchMapping$1[business.ordinal()] = 2;
        $EnumSwitchMapping$1[agenda.ordinal()] = 3;
        // The last two tables set only COMMUNITY and BUSINESS, so AGENDA and any other role read 0
        // and match no numbered case.
        $EnumSwitchMapping$2 = new int[UserRole.values().length];
        $EnumSwitchMapping$2[community.ordinal()] = 1;
        $EnumSwitchMapping$2[business.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[UserRole.values().length];
        $EnumSwitchMapping$3[community.ordinal()] = 1;
        $EnumSwitchMapping$3[business.ordinal()] = 2;
    }
}
