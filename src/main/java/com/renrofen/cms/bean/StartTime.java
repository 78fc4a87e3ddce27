/*
 * Wraps a single start-time string in an object, with a toString for logging.
 */
package com.renrofen.cms.bean;

public class StartTime {
    public String startTime;

    public StartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "StartTime{" +
                "startTime='" + startTime + '\'' +
                '}';
    }
}
