/*
 * Holds five lookup tables, one per switch over UserRole, each indexed by a role's ordinal and
 * giving the case number that switch branches on. The static block fills them once when the class
 * loads. Any role not written stays at the array default 0, which sends a switch to its default
 * branch.
 */
package app.agenda.presenter;

import app.model.UserRole;

public final class CommunityTypeMapping {

    /** Switch tables for community types. **/
    public static final int[] $EnumSwitchMapping$0 = new int[UserRole.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;

    static {
        UserRole community = UserRole.COMMUNITY;
        $EnumSwitchMapping$0[community.ordinal()] = 1;
        UserRole business = UserRole.BUSINESS;
        $EnumSwitchMapping$0[business.ordinal()] = 2;
        UserRole agenda = UserRole.AGENDA;
        $EnumSwitchMapping$0[agenda.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[UserRole.values().length];
        $EnumSwitchMapping$1[community.ordinal()] = 1;
        $EnumSwitchMapping$1[business.ordinal()] = 2;
        $EnumSwitchMapping$1[agenda.ordinal()] = 3;
        // Tables 2 and 3 list only COMMUNITY and BUSINESS, so AGENDA reads 0 in them:
        // $EnumSwitchMapping$2[AGENDA.ordinal()] takes the default branch where tables 0, 1 and 4
        // give case 3.
        $EnumSwitchMapping$2 = new int[UserRole.values().length];
        $EnumSwitchMapping$2[community.ordinal()] = 1;
        $EnumSwitchMapping$2[business.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[UserRole.values().length];
        $EnumSwitchMapping$3[community.ordinal()] = 1;
        $EnumSwitchMapping$3[business.ordinal()] = 2;
        $EnumSwitchMapping$4 = new int[UserRole.values().length];
        $EnumSwitchMapping$4[community.ordinal()] = 1;
        $EnumSwitchMapping$4[business.ordinal()] = 2;
        $EnumSwitchMapping$4[agenda.ordinal()] = 3;
    }
}
