/*
 * Stores TimedId timestamps in three lists chosen by id (negative ids, id 32, and the rest) and
 * reports the mean of all of them. The public methods synchronize on the tracker, so adds,
 * averages and resets do not interleave.
 */
package keyboard.stats;

import java.util.ArrayList;

import app.model2.TimedId;

public class LatencyTracker {
    private ArrayList unclassifiedTimes;
    private ArrayList type32Times;
    private ArrayList otherTimes;

    public LatencyTracker() {
        unclassifiedTimes = new ArrayList();
        type32Times = new ArrayList();
        otherTimes = new ArrayList();
    }

    private long average(ArrayList track) {
        long out = 0;
        if (!track.isEmpty()) {
            for (Long time : (ArrayList<Long>) track) {
                out += time;
            }

            // Integer division truncates; for example, times 3 and 4 give 7 / 2 = 3.
            out /= track.size();
        }

        return out;
    }

    private void clearAll() {
        unclassifiedTimes.clear();
        type32Times.clear();
        otherTimes.clear();
    }

    public synchronized void addTime(TimedId timedId) {
        // A non-positive timestamp is stored as 1, and the passed object's own field is changed as
        // well.
        if (timedId.timestamp <= 0) {
            timedId.timestamp = 1;
        }

        if (timedId.id <= -1) {
            unclassifiedTimes.add(timedId.timestamp);
        } else if (timedId.id == 32) {
            type32Times.add(timedId.timestamp);
        } else {
            otherTimes.add(timedId.timestamp);
        }
    }

    public synchronized long averageAll() {
        ArrayList allValues = new ArrayList();
        allValues.addAll(unclassifiedTimes);
        allValues.addAll(type32Times);
        allValues.addAll(otherTimes);

        // All lists are merged first, so the split by id does not affect the result. An empty
        // tracker returns 0.
        return allValues.isEmpty() ? 0 : average(allValues);
    }

    public synchronized void reset() {
        clearAll();
    }
}
