/*
 * Read-only string accessors for style-3 items; TencentSubContent implements each one, mapping
 * getImageUrl to pic640360.
 */
package com.renrofen.cms.bean;

public interface TencentStyle3Target {
    String getTitle();

    String getDuration();

    String getImageUrl();

    String getCInjectId();

    String getVipFlag();

    String getDrm();

    String getColumnId();

    String getPositiveTrailer();

    String getTypeName();

    String getCFull();
}
