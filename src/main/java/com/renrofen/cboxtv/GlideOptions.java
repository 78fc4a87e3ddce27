package com.renrofen.cboxtv;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, as Glide's annotation processor would generate it for
 * GlideAppModule (written by hand against Glide 4.8; the app defines no option extensions).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }
}
