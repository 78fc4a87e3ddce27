/*
 * Lets a TencentStyle3Target be used where a CornerTarget is needed. Each content getter forwards
 * to the wrapped object on every call. The view and the vip image id come from the constructor, so
 * one item can be paired with any ImageView and image.
 */
package com.renrofen.cms.bean;

import android.widget.ImageView;

public class CornerAdapter<T extends TencentStyle3Target> implements CornerTarget {
    private T adaptee;
    private ImageView cornerView;
    private int vipImg;

    /**
     * Arguments are stored as given; a null adaptee only fails when a forwarding getter is called.
     */
    public CornerAdapter(ImageView cornerView, T adaptee, int vipImg) {
        this.cornerView = cornerView;
        this.adaptee = adaptee;
        this.vipImg = vipImg;
    }

    @Override
    public ImageView getView() {
        return cornerView;
    }

    @Override
    public String getCFull() {
        return adaptee.getCFull();
    }

    @Override
    public String getCInjectId() {
        return adaptee.getCInjectId();
    }

    @Override
    public String getColumnId() {
        return adaptee.getColumnId();
    }

    @Override
    public String getDrm() {
        return adaptee.getDrm();
    }

    @Override
    public String getPositiveTrailer() {
        return adaptee.getPositiveTrailer();
    }

    @Override
    public String getTypeName() {
        return adaptee.getTypeName();
    }

    @Override
    public String getVipFlag() {
        return adaptee.getVipFlag();
    }

    @Override
    public int getVipImg() {
        return vipImg;
    }
}
