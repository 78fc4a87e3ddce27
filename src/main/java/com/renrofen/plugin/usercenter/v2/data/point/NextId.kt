/*
 * Empty class with no members; PointsDetailsData stores its nextId as a String, not as this type.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class NextId
