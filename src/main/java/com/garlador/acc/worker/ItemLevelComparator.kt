package com.garlador.acc.worker

import com.garlador.acc.model.Item

// Orders items by the level of option 1, highest first; a missing level counts as 1.
class ItemLevelComparator : Comparator<Item> {
    override fun compare(o1: Item, o2: Item): Int {
        val a = o2.options?.get(1)?.level ?: 1
        val b = o1.options?.get(1)?.level ?: 1
        // o2 is compared first, so higher levels come first. Ties return 0, and sortedWith keeps
        // their order.
        return compareValues(a, b)
    }
}
