/*
 * Lists the app's purchasable products as enum constants, each with a type code, an id, a title, a
 * description, a price string and an SKU, and offers two linear lookups over them. getItemByPayId
 * maps an id back to its constant, and getProductIdBySku maps an SKU to its id. In every constant
 * here the id and the SKU are the same string, so looking up by either gives the same product.
 */
package com.common.ad.googlepay;

public final class PayConstant {

    private PayConstant() {}

    /**
     * 商品
     */
    public enum PayItem {
        kittybank               (1, "cat.hotle.tycoon.games.kittybank", "kittybank", "kittybank", "2.99", "cat.hotle.tycoon.games.kittybank"),
        starterpack             (1, "cat.hotle.tycoon.games.starterpack", "starterpack", "starterpack", "0.99", "cat.hotle.tycoon.games.starterpack" ),
        vippack                 (2, "cat.hotle.tycoon.games.vippack", "vippack", "vippack", "19.99", "cat.hotle.tycoon.games.vippack"),
        x2allrevenue            (2, "cat.hotle.tycoon.games.x2allrevenue", "x2allrevenue", "x2allrevenue", "4.99", "cat.hotle.tycoon.games.x2allrevenue"),
        bonuspack               (1, "cat.hotle.tycoon.games.bonuspack", "bonuspack", "bonuspack", "4.99", "cat.hotle.tycoon.games.bonuspack"),
        afewgems                (1, "cat.hotle.tycoon.games.afewgems", "afewgems", "afewgems", "1.99", "cat.hotle.tycoon.games.afewgems" ),
        handfulofgems           (1, "cat.hotle.tycoon.games.handfulofgems", "handfulofgems", "handfulofgems", "4.99", "cat.hotle.tycoon.games.handfulofgems"),
        moundofgems             (1, "cat.hotle.tycoon.games.moundofgems", "moundofgems", "moundofgems", "9.99", "cat.hotle.tycoon.games.moundofgems"),
        bowlofgems              (1, "cat.hotle.tycoon.games.bowlofgems", "bowlofgems", "bowlofgems", "19.99", "cat.hotle.tycoon.games.bowlofgems"),
        chestofgems             (1, "cat.hotle.tycoon.games.chestofgems", "chestofgems", "chestofgems", "49.99", "cat.hotle.tycoon.games.chestofgems"),
        safeofgems              (1, "cat.hotle.tycoon.games.safeofgems", "safeofgems", "safeofgems", "99.99",  "cat.hotle.tycoon.games.safeofgems"),
        noadspack               (2, "cat.hotle.tycoon.games.noadspack", "noadspack", "noadspack", "2.99",  "cat.hotle.tycoon.games.noadspack");

        /**
         * Every constant uses either 1 or 2.
         */
        public final int type;
        public final String payId;
        public final String title;
        public final String des;
        /**
         * The price is kept as text such as "2.99", so comparing or adding prices needs parsing
         * first.
         */
        public final String price;
        public final String sku;

        /**
         * The second argument is stored as payId.
         */
        PayItem(int type, String uniqueId, String title, String des, String price, String sku) {
            this.type = type;
            this.payId = uniqueId;
            this.title = title;
            this.des = des;
            this.price = price;
            this.sku = sku;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose payId equals
         * the argument. It returns null when nothing matches, so callers must check. A null
         * argument also gives null, because it goes into equals() rather than having equals()
         * called on it.
         */
        public static PayItem getItemByPayId(String payId) {
            for (PayItem item : PayItem.values()) {
                if (item.payId.equals(payId)) {
                    return item;
                }
            }

            return null;
        }

        /**
         * On a miss, including a null sku, this returns an empty string rather than null, so
         * callers test for a miss with isEmpty() instead of a null check.
         */
        public static String getProductIdBySku(String sku) {
            for (PayItem item : PayItem.values()) {
                if (item.sku.equals(sku)) {
                    return item.payId;
                }
            }
            return "";
        }

    }
}
