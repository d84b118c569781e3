/*
 * Defines nine fixed report levels as singleton objects of a sealed class, each built with its
 * number from 1 to 9, so a when over them can be exhaustive.
 */
package com.sy.adsdk.core

sealed class ReportLevel(value: Int) {
    object ReportLevelOne : ReportLevel(1)

    object ReportLevelTwo : ReportLevel(2)

    object ReportLevelThree : ReportLevel(3)

    object ReportLevelFour : ReportLevel(4)

    object ReportLevelFive : ReportLevel(5)

    object ReportLevelSix : ReportLevel(6)

    object ReportLevelSeven : ReportLevel(7)

    object ReportLevelEight : ReportLevel(8)

    object ReportLevelNine : ReportLevel(9)
}
