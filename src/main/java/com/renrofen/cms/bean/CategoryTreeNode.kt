/*
 * Models a category tree in which each node holds a non-null list of child nodes, compared and
 * hashed recursively.
 */
package com.renrofen.cms.bean

data class CategoryTreeNode(
    val id: String?,
    val title: String?,
    val cateType: String,
    val child: List<CategoryTreeNode>
) {
    // cateType is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryTreeNode) return false
        if (id != other.id) return false
        if (title != other.title) return false
        // List equality checks each child in order, so two nodes match only when their whole
        // subtrees match.
        return child == other.child
    }

    override fun hashCode(): Int {
        // A null id or title adds 0 to the hash.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + child.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategoryTreeNode(id=$id, title=$title, cateType='$cateType', child=$child)"
    }
}
