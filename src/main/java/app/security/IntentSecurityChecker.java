package app.security;

import android.app.Activity;
import android.content.Intent;
import android.os.BadParcelableException;

/**
 * Checks whether the extras of an activity's intent can be unparcelled safely.
 */
public class IntentSecurityChecker {

    /**
     * @param activity the activity whose extras should be checked
     * @return {@code false} if reading the extras fails with a {@link BadParcelableException}
     * or a missing class, else {@code true}.
     */
    public boolean isIntentSafe(Activity activity) {
        // With no activity or no intent, there are no extras to check, so the result is true.
        if (activity == null || activity.getIntent() == null) {
            return true;
        }
        // Probing a copy leaves the activity's own intent untouched.
        Intent intent = new Intent(activity.getIntent());
        try {
            probeExtras(intent);
        } catch (BadParcelableException e) {
            new StringBuilder().append("fail checking ParcelableAttack for Activity ").append(activity.getClass().getName());
            return false;
        } catch (RuntimeException e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                new StringBuilder().append("fail checking SerializableAttack for Activity ").append(activity.getClass().getName());
                return false;
            }
        }
        return true;
    }

    // Reading any extra forces the extras bundle to be unparcelled.
    void probeExtras(Intent intent) {
        intent.getStringExtra("");
    }

}
