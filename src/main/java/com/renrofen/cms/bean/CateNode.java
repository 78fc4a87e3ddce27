/*
 * A category tree node with public mutable fields; child nests nodes of the same type and stays
 * null unless assigned.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class CateNode {
    public String id;
    public String searchCondition;
    public String title;
    public String hImage;
    public String cateType;
    public String addrCode;
    public List<CateNode> child;
}
