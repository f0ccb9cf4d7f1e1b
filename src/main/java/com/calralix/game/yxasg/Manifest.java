/*
 * Declares one custom permission name string for this app package.
 */
package com.calralix.game.yxasg;

public final class Manifest {
    public static final class permission {
        public static final String jump = "getui.permission.GetuiService.com.calralix.game.jump";
    }
}
