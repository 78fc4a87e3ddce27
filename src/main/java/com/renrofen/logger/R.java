package com.renrofen.logger;

public final class R {
    private R() {

    }

}
