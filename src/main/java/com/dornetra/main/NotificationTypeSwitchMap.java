/*
 * Two lookup tables turn enum ordinals into small case numbers for switching: $EnumSwitchMapping$0
 * covers NotificationType, from INVITATION as 1 to NEW_CONTACT as 13, and $EnumSwitchMapping$1
 * covers UserRole, with BUSINESS as 1 and THIRD_PARTY as 2. Each array is sized to its enum's
 * constant count, so any constant not listed reads 0. For example, MESSAGE looks up index
 * MESSAGE.ordinal() and gets 7.
 */
package com.dornetra.main;

import app.model.NotificationType;
import app.model.UserRole;

public final class NotificationTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] mapping = new int[NotificationType.values().length];
        mapping[NotificationType.INVITATION.ordinal()] = 1;
        mapping[NotificationType.COMMUNITY_MESSAGE.ordinal()] = 2;
        mapping[NotificationType.PRIVATE_COMMUNITY.ordinal()] = 3;
        mapping[NotificationType.BUSINESS.ordinal()] = 4;
        mapping[NotificationType.ACCEPT_INVITATION.ordinal()] = 5;
        mapping[NotificationType.JOIN.ordinal()] = 6;
        mapping[NotificationType.MESSAGE.ordinal()] = 7;
        mapping[NotificationType.CITY_INTEREST.ordinal()] = 8;
        mapping[NotificationType.GROUP_MESSAGE.ordinal()] = 9;
        mapping[NotificationType.GROUP_INVITATION.ordinal()] = 10;
        mapping[NotificationType.GROUP_INVITATION_ONE_TO_ONE.ordinal()] = 11;
        mapping[NotificationType.GROUP_INVITATION_ONE_TO_ONE_ACCEPTED.ordinal()] = 12;
        mapping[NotificationType.NEW_CONTACT.ordinal()] = 13;
        $EnumSwitchMapping$0 = mapping;
        // The local array is reused for the second table once the first has been published.
        mapping = new int[UserRole.values().length];
        mapping[UserRole.BUSINESS.ordinal()] = 1;
        mapping[UserRole.THIRD_PARTY.ordinal()] = 2;
        $EnumSwitchMapping$1 = mapping;
    }
}
