/*
 * A mutable pairing of an integer id with a long timestamp.
 */
package app.model2;

public class TimedId {
    public int id;
    public long timestamp;
    public TimedId(int id, long timestamp){
        this.id = id;
        this.timestamp = timestamp;
    }
}
