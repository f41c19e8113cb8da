/*
 * Chooses between the in-app review dialog and opening the store page; each constant's toString
 * returns its own name.
 */
package com.beltadex.vwox;

public enum JReviewType {
    /* 应用内置评分 */
    In_Review {
        @Override
        public String toString() {
            return "In_Review";
        }
    },
    /*跳商店评分*/
    OpenStore_Review {
        @Override
        public String toString() {
            return "OpenStore_Review";
        }
    }
}
