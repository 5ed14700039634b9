/*
 * Hosts the cocos2d-x game and connects it to Android features. onCreate handles a launch from a
 * tapped push message and registers a broadcast receiver for in-app push messages. onCreateView
 * configures the GL surface and initialises the Soomla native bridges. The static _sharedInstance
 * marks the live activity, and most lifecycle hooks act only when this is that instance, so a
 * duplicate launched onto the task closes without touching shared state. onPause asks native code
 * whether notifications are enabled and for two remaining times, then schedules all local
 * notifications.
 */
package com.synero.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.synero.goldminerclassic.R;
import com.soomla.SoomlaConfig;
import com.soomla.cocos2dx.common.CoreBridge;
import com.soomla.cocos2dx.common.NdkGlue;
import com.soomla.cocos2dx.store.StoreBridge;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {

    private static final String TAG = "MainActivity";

    /**
     * Set only in onCreate of an activity that is the task root, and cleared in onDestroy of that
     * same instance. log() also reads it to decide whether a toast can be shown.
     */
    private static MainActivity _sharedInstance = null;

    /**
     * Null whenever no receiver is registered. registerFcmReceiver relies on that to avoid
     * registering twice.
     */
    private BroadcastReceiver _fcmReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Logs without a toast; the one-argument log calls below also toast once an instance is
        // shared.
        log("onCreate: begin", false);

        // A copy launched onto an existing task is not its root and closes at once. It never
        // becomes _sharedInstance, so only one game activity runs.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        _sharedInstance = this;

        // Started from a tapped push notification: the message's data comes as the extras.
        if (getIntent().getExtras() != null) {
            // If the extras hold a url, this finishes the task; onCreate still continues with the
            // steps below.
            handleFcmMessage(getIntent().getExtras());
        }

        registerFcmReceiver();

        registerToTopics();

        SoomlaConfig.logDebug = true;

        log("onCreate: end");
    }

    private void registerToTopics() {
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        log("onCreateView begin");

        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        // Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // Keeps the EGL context across pauses, so GL resources need not be recreated on resume.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The native glue receives the activity and the surface before the core and store bridges
        // are initialised.
        NdkGlue.getInstance().setActivity(this);
        NdkGlue.getInstance().setGlSurfaceView(glSurfaceView);

        CoreBridge.getInstance().init();
        StoreBridge.getInstance().init();

        log("onCreateView end");

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        log("onResume begin");
        super.onResume();
        log("onResume end");
    }

    @Override
    protected void onPause() {
        log("onPause begin");
        super.onPause();

        //region Schedule All Notifications
        boolean shouldDeliverNotification = (this == _sharedInstance) ? nativeGetEnabledNotifications() : false;
        if (shouldDeliverNotification) {
            int luckyWheelTime = nativeGetRemainingTimeLuckyWheel();
            int pvpTicketTime = nativeGetRemainingTimePvpTicket();

            NotificationManager.getInstance().scheduleAllNotifications(this, luckyWheelTime, pvpTicketTime);
        }
        //endregion

        log("onPause end");
    }

    @Override
    protected void onStart() {
        log("onStart begin");
        super.onStart();

        // The receiver is registered only while the shared instance is started. Because onCreate
        // has already registered it, the null check inside returns early on the first start.
        if (this == _sharedInstance) {
            registerFcmReceiver();
        }

        log("onStart: end");
    }

    @Override
    protected void onStop() {

        log("onStop: begin.");
        super.onStop();

        // Unregistering on stop means push dialogs are not shown while the game is in the
        // background.
        if (this == _sharedInstance) {
            unregisterFcmReceiver();
        }

        log("onStop: end.");
    }

    @Override
    protected void onDestroy() {

        log("onDestroy: begin");
        super.onDestroy();

        // The field is cleared only by its own instance, so destroying a duplicate does not drop
        // the reference to the live activity.
        if (this == _sharedInstance) {
            _sharedInstance = null;
        }

        log("onDestroy: end");
    }

    @Override
    public void onBackPressed() {
        log("onBackPressed: begin");
        super.onBackPressed();
        log("onBackPressed: end.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(String.format(Locale.US, "onActivityResult: requestCode = %d resultCode = %d",
                requestCode, resultCode));

        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult: end");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static void log(final String text) {
        log(text, true);
    }

    /**
     * Always writes to logcat under TAG. It toasts only when asked and a shared instance exists,
     * using that instance as the context even when another caller logs.
     */
    public static void log(final String text, boolean useToast) {
        Log.d(TAG, text);
        if (useToast && _sharedInstance != null) {
            Toast.makeText(_sharedInstance, text, Toast.LENGTH_SHORT).show();
        }
    }

    //region Firebase
    private void handleFcmMessage(Bundle data) {

        // The push payload's url entry is read from the launch extras; without it, startup
        // continues normally.
        String url = (String) data.get("url");

        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(url));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The viewer opens in a new task before this one is removed, so the user lands on the
            // link rather than on the game.
            startActivity(intent);

            /**
             Close only this task
             */
            finishAndRemoveTask();
        }
    }

    private void registerFcmReceiver() {
        // Already registered (onCreate is followed by onStart)
        if (_fcmReceiver != null) {
            return;
        }

        // Acts only on FIREBASE_MESSAGING broadcasts that carry both a message and a url extra; if
        // either is missing, nothing is shown.
        _fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This method is called in UI thread
                Log.d(TAG, "broadcast onReceive.");

                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("FIREBASE_MESSAGING")) {
                        String body = intent.getStringExtra("message");
                        String url = intent.getStringExtra("url");
                        if (body == null || url == null) {
                            return;
                        }

                        showAlertDialog(body, url);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FIREBASE_MESSAGING");
        // From API level TIRAMISU on, the receiver is registered as not exported, so only
        // broadcasts from this app reach it. Older levels use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_fcmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_fcmReceiver, intentFilter);
        }

        // Start a service for the receiver's class
        Intent fcmIntent = new Intent(this, _fcmReceiver.getClass());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(fcmIntent);
        } else {
            startService(fcmIntent);
        }
    }

    private void unregisterFcmReceiver() {
        unregisterReceiver(_fcmReceiver);
        // Clearing the field lets the next onStart register a fresh receiver.
        _fcmReceiver = null;
    }

    private void showAlertDialog(String message, String url) {
        // runOnUiThread lets the dialog be shown from any calling thread; on the UI thread it runs
        // at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme)
                        .setTitle("Gold Miner Classic")
                        .setMessage(message)
                        .setNegativeButton("Dismiss", null)
                        .setPositiveButton("Open Link", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opening the link starts the viewer in a new task. The Dismiss
                                // button has no listener and just closes the dialog.
                                Intent browser = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse(url))
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(browser);
                            }
                        })
                        .show();
            }
        });
    }
    //endregion

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        log("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The level is logged as given, so each trim callback also shows a toast while an instance
        // is shared.
        log("onTrimMemory(level=" + level + ")");
    }

    /**
     * Implemented in the game's native code and called only from onPause on the shared instance.
     */
    private native int nativeGetRemainingTimeLuckyWheel();

    private native int nativeGetRemainingTimePvpTicket();

    private native boolean nativeGetEnabledNotifications();
}
