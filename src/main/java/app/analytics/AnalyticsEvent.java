/*
 * Holds the fields of one analytics event and turns them into a JSON string through toJson, which
 * reads the current values each time it is called.
 */
package app.analytics;

import org.json.JSONObject;

public class AnalyticsEvent {

    /**
     * String fields start empty rather than null, so the isEmpty checks in toJson work on an event
     * whose setters were never called.
     */
    private String eventName = "";
    private String sessionId = "";
    private String sessionTime = "";
    private Long eventTimestamp;
    private String packageName = "";

    public AnalyticsEvent() {

    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getEventTimestamp() {
        return eventTimestamp;
    }

    public void setEventTimestamp(Long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public String getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String toJson(){
        JSONObject eventJson = new JSONObject();
        try{
            // Empty strings are left out. A null given to a setter makes isEmpty throw, the catch
            // below swallows it, and keys not yet written are missing from the result.
            if(!getEventName().isEmpty())
            eventJson.put("eventName",getEventName());
            if(!getSessionId().isEmpty())
            eventJson.put("sessionId",getSessionId());
            // Written even when unset, but org.json drops a key whose value is null.
            eventJson.put("eventTimestamp",getEventTimestamp());
            // Concatenating with an empty string writes a null package name as the text null.
            eventJson.put("packageName",""+getPackageName());
            if(!getSessionTime().isEmpty())
            eventJson.put("sessionTime",getSessionTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        return eventJson.toString();
    }
}
