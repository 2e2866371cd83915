/*
 * Plain data holder for one menu entry's icon, title and VIP flag.
 */
package com.zenberia.multiple.account.tool.zenberia.model;

public class MenuItemModel {
    public int iconId;
    public int titleId;
    public boolean isVip;
}
