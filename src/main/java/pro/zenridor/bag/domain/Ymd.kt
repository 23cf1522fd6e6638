/*
 * Plain data class holding three integers y, m and d, with value equality.
 */
package pro.zenridor.bag.domain

data class Ymd(val y: Int, val m: Int, val d: Int)
