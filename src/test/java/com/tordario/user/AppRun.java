/*
 * Lets Robolectric tests run the app as on a device. device() starts StubServer and points
 * http.proxyPort at it, registers cameras, storage sizes and an Android id, and initialises the
 * app's libraries, while answerOnce puts a one-shot responder in front of that proxy. waitFor is
 * the polling loop the other helpers build on: it idles the main looper, checks a condition and
 * sleeps briefly, so next and started can catch the intents the app sends and start them as real
 * activities. texts reads the visible text of a view tree, and previewFrame feeds a camera view
 * one built frame.
 */
package com.tordario.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.utils.core.AppInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntBinaryOperator;

import stubs.server.StubServer;

/**
 * Runs the app as Android would: the stand-in servers behind the proxy setting, a device with a camera,
 * activities started from the intents the code sends, the main looper idled between short real waits.
 */
public class AppRun {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Servers, proxy and key settings, back and front cameras, storage and an Android id; xUtils for screens started directly. */
    public static void device() {
        // The port StubServer.start() returns becomes http.proxyPort, the proxy port that HTTP
        // connections in this JVM use.
        System.setProperty("http.proxyPort", String.valueOf(StubServer.start()));
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // Registers one camera per facing, keyed by the facing value, so camera ids 0 and 1 are
        // the back and front cameras.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // a 64 GB phone: 56 GB data and 4 GB system partitions in 4 KB blocks
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 14680064, 7340032, 7340032);
        // The system partition has 1048576 blocks of 4 KB, which is 4 GB, with none free or
        // available.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1048576, 0, 0);
        AppInitializer.initialize(app());
    }

    /**
     * Puts a server in front of the stand-in servers through the proxy setting: it answers the next request
     * for the path with the status and body given, and hands every other request on to them.
     */
    public static void answerOnce(String path, int status, String body) throws Exception {
        // Requests not answered here are forwarded through StubServer's port, used as an HTTP
        // proxy.
        Proxy stub = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", StubServer.start()));
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system pick a free port, which is read back at the end for the proxy
        // setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            int code = status;
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            String type = "text/html; charset=utf-8";
            // Forwards when the path differs or the one answer was already given; getAndSet lets
            // only the first matching request get the given reply, even across handler threads.
            if (!ex.getRequestURI().getPath().equals(path) || answered.getAndSet(true)) {
                // Clients send full URLs to a proxy, so the request URI is absolute and can be
                // opened again through the stub proxy.
                HttpURLConnection on = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(stub);
                on.setRequestMethod(ex.getRequestMethod());
                type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null) {
                    on.setRequestProperty("Content-Type", type);
                }
                // The body is sent on only when there is one, since setDoOutput on a GET
                // connection turns it into a POST.
                byte[] in = StubServer.readAll(ex.getRequestBody());
                if (in.length > 0) {
                    on.setDoOutput(true);
                    on.getOutputStream().write(in);
                }
                code = on.getResponseCode();
                type = on.getContentType();
                // For status 400 and above the body is on the error stream, and getInputStream
                // would throw.
                out = StubServer.readAll(code < 400 ? on.getInputStream() : on.getErrorStream());
            }
            if (type != null) {
                ex.getResponseHeaders().set("Content-Type", type);
            }
            // For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
            // length.
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // started from a daemon thread, so that the server's dispatcher thread is a daemon too
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        // join waits until start() has returned, so the server is listening before the proxy port
        // is switched to it.
        starter.join();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Idles the main looper until the condition holds, or fails after the given seconds. */
    public static void waitFor(String what, int seconds, Callable<Boolean> condition) {
        // The deadline is in milliseconds; the looper is idled and the condition checked at least
        // once, even with 0 seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // Checked after the condition, so a condition met on the last pass still succeeds.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // The real 20 ms sleep lets background threads make progress between idles.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // The timeout's own AssertionError passes through unchanged, while other exceptions
            // from the condition or the sleep are wrapped, so callers need not declare them.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the app starts, and starts it as Android would. */
    public static <T extends Activity> T next(Class<T> cls, int seconds) {
        return start(cls, started(cls, seconds));
    }

    /** Waits until the app starts the given activity, and returns the intent it sent. */
    public static Intent started(Class<? extends Activity> cls, int seconds) {
        // An array, so that the lambda can hand the intent out.
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), seconds, () -> {
            Intent intent;
            // Drains the started-intent queue and discards intents for other activities, so each
            // poll sees only new starts.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives create, start and resume, so the layout exists when texts reads it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are invisible or gone are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Visiting children in index order keeps the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens a camera view's camera on its surface and hands it one NV21 preview frame, lit as (x, y) gives. */
    public static void previewFrame(View view, IntBinaryOperator luminance) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list does not
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reads the view's cameraManager field and its camera field by reflection; the camera is
        // the one surfaceCreated opened above.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "cameraManager"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, hence width*height*3/2 bytes; 640x480, for example, gives 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame carries only brightness, and the luminance plane is
        // then overwritten.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the low 8 bits of each value are kept, so 255 is stored as the signed byte
                // -1 and still reads as full brightness.
                nv21[y * size.width + x] = (byte) luminance.applyAsInt(x, y);
            }
        }
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(nv21);
    }
}
