package com.renrofen.cms.bean

/**
 * One row of a data-URL block (AutoBlock).
 */
data class Row(
    var contentId: String? = null,
    var contentType: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var hImage: String? = null,
    var vImage: String? = null,
    var grade: String? = null,
    var recentMsg: String? = null
) {
    /**
     * The row as a block cell: the horizontal image is shown and the row's content is opened.
     */
    fun toProgram(): Program {
        val program = Program()
        program.contentId = contentId
        program.contentType = contentType
        program.title = title
        program.subTitle = subTitle
        program.img = hImage
        program.grade = grade
        program.recentMsg = recentMsg
        program.l_id = contentId
        program.l_contentType = contentType
        return program
    }
}
