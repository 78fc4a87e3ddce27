/*
 * Pairs a total count with a nullable list of Row entries.
 */
package com.renrofen.cms.bean

data class AutoBlock(val total: Int, val rows: List<Row>?)
