package com.common.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.route.pay.PayProvider;

import app.core.UserAppHelper;
import app.dispatch.DispatcherHolder;
import app.onlineconfig.OnlineConfigManager;
import app.route.ProviderRegistry;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import task.CertificationInterceptor;
import task.DevicePerformanceInterceptor;
import task.ForceUpdateInterceptor;
import task.PayGameFirstSceneInterceptor;
import task.PermissionInterceptor;
import task.TaskFlow;
import task.UpgradeInterceptor;
import util.PlayState;

/**
 * The SDK's game activity, which games extend: it holds the game's GL view and receives the SDK's
 * callbacks to the game. What the game answers is the game's own part.
 */
public class MainGameAct extends Activity {
    /**
     * The game's GL view; getGameGLSurfaceView hands the SDK this same instance, so it is null
     * until onCreate has run.
     */
    protected GLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so SDK parts that need the current activity, such as the pay module's
        // purchase flow, get this one.
        DispatcherHolder.getInstance().setCurrentActivity(this);
        glSurfaceView = new GLSurfaceView(this);
        // GLSurfaceView needs a renderer before setContentView attaches it; this renderer draws
        // nothing.
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        setContentView(glSurfaceView);
        // Replays the online config's load state (83) now that the view the callbacks go through is set.
        OnlineConfigManager.getInstance().notifyListeners();
        // Posted to the main looper, so the start-up checks run only after onCreate has returned;
        // the interceptors are handed over in the order listed.
        new Handler(Looper.getMainLooper()).post(() -> TaskFlow.run(UserAppHelper::markInitialized,
                new PermissionInterceptor(), new CertificationInterceptor(), new ForceUpdateInterceptor(),
                new UpgradeInterceptor(), new DevicePerformanceInterceptor(), new PayGameFirstSceneInterceptor()));
    }

    /** The game's pause, for the SDK's parts that ask whether it plays. */
    @Override
    protected void onPause() {
        super.onPause();
        PlayState.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayState.resume();
        // The pay provider is told on every return to the front, after the play state has resumed.
        ProviderRegistry.getInstance().getProvider(PayProvider.class).onResume();
    }

    public Activity getAct() {
        return this;
    }

    public GLSurfaceView getGameGLSurfaceView() {
        return glSurfaceView;
    }

    /** A command from the SDK to the game; the game's answer is returned. */
    public String commonCallbackByMap(String type, HashMap map) {
        // The base class answers an empty string; a game that answers commands overrides this.
        return "";
    }

    /** A command with a list from the SDK to the game. */
    public void commonCallbackByList(String type, List list) {
    }
}
