/*
 * Keeps two fixed labels. x and y start as the passed arrays themselves, not copies, and may be
 * replaced.
 */
package com.garlador.acc.model

/**
 * One sensor curve: class2 gives the x points and class3 the y points.
 */
class CurveType(
    val class0: String,
    val class1: String,
    class2: Array<Int>,
    class3: Array<Int>,
) {
    var x: Array<Int> = class2
    var y: Array<Int> = class3
}
