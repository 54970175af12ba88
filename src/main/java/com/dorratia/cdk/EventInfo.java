package com.dorratia.cdk;

/**
 * A tracking point the game reports: an issue event is looked up by its point name, any other one
 * carries its own token.
 */
public class EventInfo {
    private boolean issueEvent;
    private String pointName;
    private String pointType;
    private String pointToken;
    private String pointValue;

    public boolean isIssueEvent() {
        return issueEvent;
    }

    public String getPointName() {
        return pointName;
    }

    public String getPointType() {
        return pointType;
    }

    public String getPointToken() {
        return pointToken;
    }

    public String getPointValue() {
        return pointValue;
    }
}
