package com.renrofen.push.utils;

/**
 * The push package's name of the SDK log (com.renrofen.base.log.Log).
 */
public class Log extends com.renrofen.base.log.Log {
}
