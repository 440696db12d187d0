package sdkclient;

import android.view.View;

/**
 * A client registered with the SdkRegistry: the view it watches and the reporter that receives its view and click
 * payloads.
 */
public interface SdkClient {
    Object getId();

    View getView();

    Reporter getReporter();

    interface Reporter {
        void reportView(String payload, long timestamp);

        void reportClick(String payload, long timestamp);
    }
}
