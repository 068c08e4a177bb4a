/*
 * Checks how Networking.get reports back: a successful GET reaches onSuccess with the body on the
 * main looper's thread, and failing requests reach onFail with an error text. Each test stores
 * what its callback receives in an AtomicReference and waits on it through await, which idles
 * Robolectric's main looper so callbacks posted there can run.
 */
package com.dortetra.postobonDos.Networking;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {

    @BeforeClass
    public static void server() {
        // Runs once, before any test sends a request, so ShopServer's shared instance exists when
        // the first call goes out.
        ShopServer.shared();
    }

    /** Waits for the answer, letting the main looper run what the network thread posted to it. */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so it gives up after about 5 seconds and leaves
        // the reference null, and the caller's assertions then fail.
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            // Robolectric's main looper runs posted work only when idled, so without this a
            // callback posted to the main thread would never run and the wait would time out.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void answersOnTheMainThread() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        Networking.get(APIs.URL_VALIDAR_VERSION + "?Plataforma=ANDROID", new Networking.ICallback() {
            public void onSuccess(String response) {
                thread.set(Thread.currentThread());
                body.set(response);
            }

            public void onFail(String error) {
                // Filling the body on failure too ends the wait early, and the assertion message
                // then shows the error instead of null.
                body.set("fail: " + error);
            }
        });
        await(body);
        assertTrue(body.get(), body.get().contains("\"version\""));
        // The callback's thread is compared with the main looper's thread, which proves the answer
        // was posted there rather than run on the network thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void failsWithTheErrorBodyOrStatus() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        AtomicReference<String> ok = new AtomicReference<>();
        Networking.ICallback callback = new Networking.ICallback() {
            public void onSuccess(String response) {
                ok.set(response);
            }

            public void onFail(String e) {
                error.set(e);
            }
        };
        Networking.get(APIs.baseUrl + "no-existe", callback);
        await(error);
        // For this unknown path, the text the server answered reaches onFail unchanged.
        assertEquals("No existe /no-existe", error.get());

        // A server that does not answer at all: the failure's message reaches onFail.
        error.set(null);
        // Nothing normally listens on port 1 of the loopback address, so the connection itself
        // fails.
        Networking.get("http://127.0.0.1:1/", callback);
        await(error);
        assertTrue(error.get() != null && !error.get().isEmpty());
        // Neither request may have reached onSuccess.
        assertNull(ok.get());
    }
}
