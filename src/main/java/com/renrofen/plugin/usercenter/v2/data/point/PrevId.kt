/*
 * Empty class with no members; PointsDetailsData keeps prevId as a String rather than as this
 * type.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class PrevId
