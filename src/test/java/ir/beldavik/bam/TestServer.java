package ir.beldavik.bam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.PrefsManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Runs the stand-in API server (stubs/server) for the tests: one per JVM, on a free port. */
final class TestServer {
    private static int port;

    private TestServer() {}

    /** Resets the server's state to the seed data and points the app's SERVER_URL at it. */
    static void use() {
        if (port == 0) {
            try {
                port = StubServer.start(0).getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        StubServer.reset();
        new PrefsManager(MyAppClass.getContext()).put("SERVER_URL", url());
    }

    static String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The server's live state (the tree of stubs/data.json as changed since use()). */
    static JsonObject state() {
        return StubServer.state();
    }

    /** Runs the main looper until done holds (the server answers on other threads); fails after ~5 s. */
    static void await(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 250) throw new AssertionError("timed out waiting for the server");
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until no call is under way and no callback has come for 200 ms (at most ~10 s). */
    static void settle() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitClient.getRetrofitInstance().callFactory()).dispatcher();
        for (int i = 0, quiet = 0; quiet < 10 && i < 500; i++) {
            sleep();
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && calls.runningCallsCount() == 0 ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
