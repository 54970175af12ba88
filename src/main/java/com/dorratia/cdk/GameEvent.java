package com.dorratia.cdk;

/**
 * A configured event: the token and name it is reported under.
 */
public class GameEvent {
    private String eventToken;
    private String eventName;
    private String eventValue;

    public String getEventToken() {
        return eventToken;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }
}
