package com.dorratia.cdk;

/**
 * The event configuration the channel's id-based event reports read. This app ships none, so no
 * id is found and only points of an empty type pass the type check.
 */
public class EventJsonUtil {

    public static GameEvent getGameEventById(String eventId) {
        return null;
    }

    public static String getPointType() {
        return "";
    }
}
