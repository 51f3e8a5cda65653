package common;

import config.ConfigCenter;

/** Whether the user is to be treated as a child (COPPA): the online "tag_for_child_directed_treatment" is "1". */
public class AgeRestrictionChecker {
    public static boolean isAgeRestrictedUser() {
        // Only the exact string "1" counts; null, "true" or " 1" do not.
        return "1".equals(ConfigCenter.getValue("tag_for_child_directed_treatment"));
    }
}
