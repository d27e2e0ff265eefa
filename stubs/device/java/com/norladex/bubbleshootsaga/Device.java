package com.norladex.bubbleshootsaga;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.game.Config;
import app.game.GlyphLabel;
import app.game.MainGame;

/**
 * Device stand-in (test class path only): the phone around MainActivity. It drives the render loop
 * that a GL thread would, turns taps and the back key into Android input events on the game's
 * view, and reports what is on screen and what the app did on the Android side. The start command
 * and the tests share it.
 */
public class Device {
    public static final float STAGE_WIDTH = 480, STAGE_HEIGHT = 800;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final View view;
    private final AndroidGraphics graphics;
    private final GL10 gl;
    private int toastsSeen, dialogsSeen, notificationsSeen, servicesRun;
    private final List<Intent> startedServices = new ArrayList<>();

    public Device() {
        // An hour long: a looping track never reaches its end in a session (each loop of Robolectric's
        // player doubles its pending events).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A start is a fresh process: the game's static preferences bind to this app's store.
        Config.prefs = Gdx.app.getPreferences("BubbleShoot");
        graphics = (AndroidGraphics) Gdx.graphics;
        view = graphics.getView();
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
                        : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        frame();
    }

    /** Renders one frame, runs what the main thread has due and the services the app started. */
    public void frame() {
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    /**
     * Android's part for services: each service the app starts is created and gets its start
     * command. It keeps running after the app's process is killed, as a sticky service does.
     */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            startedServices.add(intent);
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, ++servicesRun);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Renders frames at about 60 a second for the given real seconds (libGDX times frames by the clock). */
    public void waitSeconds(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            long next = System.nanoTime() + 16_000_000L;
            frame();
            long left = next - System.nanoTime();
            if (left > 0) {
                // Robolectric's SystemClock.sleep only moves the Android clock; the real wait keeps
                // libGDX frames (timed by the real clock) at about 60 a second.
                LockSupport.parkNanos(left);
                SystemClock.sleep(left / 1_000_000L);
            }
        } while (System.nanoTime() < end);
    }

    /**
     * Renders frames until the condition holds, for at most the given real seconds (game time runs
     * slower when frames are slow); returns whether it holds.
     */
    public boolean waitUntil(BooleanSupplier condition, float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            waitSeconds(0.05f);
        }
        return condition.getAsBoolean();
    }

    /** Taps the point (x, y) of the game's 480x800 stage, y up. */
    public void tap(float x, float y) {
        float px = x * view.getWidth() / STAGE_WIDTH, py = (STAGE_HEIGHT - y) * view.getHeight() / STAGE_HEIGHT;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, px, py, 0));
        frame();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, px, py, 0));
        frame();
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /**
     * Leaves the app (home key): the activity is paused and stopped. libGDX runs the game's pause
     * as an event on the view's GL thread and lets the activity go on before that event ends, so
     * this waits for a later event on that thread.
     */
    public void leave() {
        controller.pause();
        AtomicBoolean paused = new AtomicBoolean();
        ((GLSurfaceView) view).queueEvent(() -> paused.set(true));
        while (!paused.get()) {
            LockSupport.parkNanos(1_000_000L);
        }
        controller.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Object currentScreen() {
        return MainGame.instance.getScreen();
    }

    /** The visible actors (shown, not fully transparent) of the current screen's stages, in drawing order. */
    public List<Actor> actors() {
        List<Actor> found = new ArrayList<>();
        for (Stage stage : stages()) {
            collect(stage.getRoot(), found);
        }
        return found;
    }

    /** The first visible actor that shows the named atlas region (name or name_index), or null. */
    public Actor findRegion(String name) {
        for (Actor actor : actors()) {
            if (name.equals(regionName(actor))) {
                return actor;
            }
        }
        return null;
    }

    /** Taps the centre of an actor. */
    public void tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(centre.x * STAGE_WIDTH / Gdx.graphics.getWidth(), centre.y * STAGE_HEIGHT / Gdx.graphics.getHeight());
    }

    public String describeScreen() {
        StringBuilder out = new StringBuilder("screen " + currentScreen().getClass().getSimpleName() + "\n");
        for (Actor actor : actors()) {
            Vector2 at = actor.localToStageCoordinates(new Vector2());
            out.append(String.format("  %s%s [%.0f,%.0f %.0fx%.0f]", actor.getClass().getSimpleName(),
                    actor.getName() == null ? "" : " '" + actor.getName() + "'", at.x, at.y, actor.getWidth(), actor.getHeight()));
            String region = regionName(actor);
            if (region != null) {
                out.append(" region=").append(region);
            }
            String text = text(actor);
            if (text != null) {
                out.append(" text=\"").append(text).append('"');
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** What the app did on the Android side since the last call. */
    public String describeHost() {
        StringBuilder out = new StringBuilder();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            out.append("  started activity: ").append(intent.toUri(0)).append('\n');
        }
        for (Intent service : startedServices) {
            out.append("  started service: ").append(service.getComponent().getShortClassName()).append('\n');
        }
        startedServices.clear();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            out.append("  dialog: ").append(dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : dialog).append('\n');
        }
        List<Notification> notifications = shadowOf((NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notificationsSeen < notifications.size(); notificationsSeen++) {
            Notification n = notifications.get(notificationsSeen);
            out.append("  notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" - ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            out.append("  process killed\n");
        }
        return out.toString();
    }

    private List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        for (Class<?> type = currentScreen().getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Stage.class.isAssignableFrom(field.getType())) {
                    Object stage = get(field, currentScreen());
                    if (stage != null) {
                        stages.add((Stage) stage);
                    }
                }
            }
        }
        return stages;
    }

    private static void collect(Actor actor, List<Actor> found) {
        if (!actor.isVisible() || actor.getColor().a == 0) {
            return;
        }
        if (actor.getParent() != null) {
            found.add(actor);
        }
        if (actor instanceof Group && !(actor instanceof GlyphLabel)) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, found);
            }
        }
    }

    /** The atlas region an image shows, as name or name_index. */
    public static String regionName(Actor actor) {
        if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
            TextureRegion region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
            if (region instanceof AtlasRegion) {
                AtlasRegion atlasRegion = (AtlasRegion) region;
                return atlasRegion.index < 0 ? atlasRegion.name : atlasRegion.name + "_" + atlasRegion.index;
            }
            if (region.getTexture().getTextureData() instanceof FileTextureData) {
                return ((FileTextureData) region.getTexture().getTextureData()).getFileHandle().name();
            }
        }
        return null;
    }

    /** The text of a glyph label (read back from its glyph images), or null for other actors. */
    public static String text(Actor actor) {
        if (!(actor instanceof GlyphLabel)) {
            return null;
        }
        Map<?, ?> glyphs = (Map<?, ?>) get(field(GlyphLabel.class, "glyphs"), actor);
        StringBuilder text = new StringBuilder();
        for (Actor glyph : ((GlyphLabel) actor).getChildren()) {
            for (Map.Entry<?, ?> entry : glyphs.entrySet()) {
                if (entry.getValue() == ((Image) glyph).getDrawable()) {
                    text.append(entry.getKey());
                    break;
                }
            }
        }
        return text.toString();
    }

    private static Field field(Class<?> type, String name) {
        try {
            return type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            field.setAccessible(true);
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
