package com.drateto.securities.object;

import java.util.ArrayList;
import java.util.List;

/**
 * The account function menu of an accounts reply (AccountsObject's "|>M" lines: command code,
 * name, command, menu type), searchable by name or code.
 */
public class AccountMenuHelper {

    /** The kind of account a menu serves: stock, futures/options, foreign, overseas futures. */
    public enum MenuStockType {
        SO, FO, GO, EO, OTHER
    }

    /** One menu line. */
    public static class MenuItem {
        public String itemName = "";
        /** The function code (e.g. "W1001"; "%..." opens a sub-function menu). */
        public String itemCommandCode = "";
        /** The command text sent ("[...]"/"{...}" forms choose among sub-commands). */
        public String itemCommand = "";
        /** The menu the item belongs to (items of one type form one order/inquiry menu). */
        public String menuType = "";
        public MenuStockType menuStockType = MenuStockType.OTHER;
    }

    private final List<MenuItem> items = new ArrayList<>();

    public AccountMenuHelper(List<String[]> menuLines) {
        for (String[] line : menuLines) {
            MenuItem item = new MenuItem();
            item.itemCommandCode = value(line, 0);
            item.itemName = value(line, 1);
            item.itemCommand = value(line, 2);
            item.menuType = value(line, 3);
            for (MenuStockType type : MenuStockType.values()) {
                if (type.name().equals(item.menuType)) {
                    item.menuStockType = type;
                }
            }
            items.add(item);
        }
    }

    private static String value(String[] line, int i) {
        return i < line.length && line[i] != null ? line[i] : "";
    }

    public MenuItem findByName(String name) {
        for (MenuItem item : items) {
            if (item.itemName.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public MenuItem findByCode(String code) {
        for (MenuItem item : items) {
            if (item.itemCommandCode.equals(code)) {
                return item;
            }
        }
        return null;
    }

    /** The item named name (an order menu's label); null when none is. */
    public MenuItem findMenuItem(String name) {
        return findByName(name);
    }

    /** The items of menu type, in reply order. */
    public List<MenuItem> getMenuItems(String menuType) {
        List<MenuItem> list = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.menuType.equals(menuType)) {
                list.add(item);
            }
        }
        return list;
    }
}
