package com.renrofen.logger;

/**
 * A logger that LoggerManager keys by its type rather than by its class.
 */
public interface ISubLogger {

    String getType();
}
