/*
 * Owns the background work for tracking. The first getInstance call creates the upload manager,
 * starts a thread running TaskQueueRunner and registers the connectivity receiver. uploadEvents
 * and saveEvent do no work on the caller's thread. Each wraps its call to UploadManager in a task
 * and adds it to the shared TaskQueue.
 */
package app.track;

import android.content.Context;

import org.json.JSONObject;

public class TrackManager {
    private static TrackManager instance;

    private TaskQueue taskQueue;
    private UploadManager uploadManager;

    private TrackManager(Context context) {
        uploadManager = UploadManager.getInstance(context);

        taskQueue = TaskQueue.getInstance();
        Thread t = new Thread(new TaskQueueRunner(), "SDP.TaskQueueThread");
        t.start();

        // Registration happens only once the manager exists, and the receiver's calls to
        // getInstance then return this same instance.
        ConnectivityReceiver.register(context);
    }

    /**
     * The context from the first call is the one kept by the upload manager and the receiver; later
     * contexts are ignored.
     */
    public synchronized static TrackManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrackManager(context);
        }

        return instance;
    }

    public void uploadEvents(final int eventType) {
        taskQueue.addTask(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught inside the task, so a failed upload is only printed and
                // does not propagate out of run.
                try {
                    uploadManager.onNetworkChanged(eventType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void saveEvent(final int eventType, final JSONObject json) {
        taskQueue.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadManager.enqueueEventMessage(eventType, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
