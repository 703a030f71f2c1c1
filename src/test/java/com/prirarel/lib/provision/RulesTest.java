/*
 * Checks rules that the SDK's request layer keeps. A decoded Response's status maps to exactly one
 * of success, error or other, and the session is found both at the top level and inside info. An
 * unreachable host still yields an error reply, a form whose signed parameter changes in transit
 * is refused, and a GET value is sent whole. The last test checks how the shortcut and the landing
 * screen count on BaseMethod's screen stack. Two tests swap OkHttpRequest's static client through
 * reflection and set it back to null in a finally block, whatever the outcome.
 */
package com.prirarel.lib.provision;

import android.view.KeyEvent;

import com.dalbemex.jh.GameCase;
import com.dalbemex.jh.KakaoJniMgr;
import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.OkHttpRequest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends GameCase {
    @Test
    public void everyReplyIsExactlyOneOfSuccessErrorOrOtherAndBothSessionShapesYieldTheSession() throws Exception {
        // Parallel arrays: replies[i] must classify as kinds[i].
        String[] replies = {"{\"status\":200}", "{}", "{\"status\":500}", "{\"status\":503}",
                "{\"status\":400}", "{\"status\":403}", "{\"status\":499}", "{\"status\":302}"};
        // Worked cases: 200 is success, a missing status ("{}") counts as error like 500 and 503,
        // and 400, 403, 499 and 302 are other.
        String[] kinds = {"success", "error", "error", "error", "other", "other", "other", "other"};
        for (int i = 0; i < replies.length; i++) {
            // kind joins every matching flag, so a reply that matched two predicates would give,
            // say, "successerror" and fail; this proves exactly one.
            assertEquals(replies[i], kinds[i], kind(BaseMethod.getGson().fromJson(replies[i], Response.class)));
        }

        Response whole = BaseMethod.getGson().fromJson(
                "{\"status\":200,\"message\":\"登入成功\",\"info\":{\"account\":\"10001\",\"session\":\"s1\",\"guest\":0}}", Response.class);
        // Re-encodes only the info object and decodes it as a whole Response, so the session sits
        // at the top level there, while in whole it is nested inside info.
        Response infoOnly = BaseMethod.getGson().fromJson(BaseMethod.getGson().toJson(whole.getInfo()), Response.class);
        assertEquals("s1", whole.getSession());
        assertEquals("s1", infoOnly.getSession());

        launch();
        final AtomicReference<Response> got = new AtomicReference<Response>();
        HashMap<String, Object> form = new HashMap<String, Object>();
        form.put("game_id", "YOUR_GAME_ID");
        // Loopback port 1 is expected to have no listener, so the call fails; the callback must
        // still run and carry an error reply.
        BaseMethod.sendAsyncHttpRequest(1, "http://127.0.0.1:1/mobile/platform/product", form, null,
                new ApiCallBack<Response>() {
                    public void run() {
                        got.set(getReturnObject());
                    }
                });
        assertEquals("error", kind(await(got)));
    }

    @Test
    public void theServerRefusesARequestWhoseParameterChangedAfterSigning() throws Exception {
        launch();
        // A baseline call through the real client must succeed first, so the later refusal can
        // only come from the altered parameter.
        assertTrue(products().isSuccess());
        Field client = OkHttpRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        // Every outgoing request is rewritten after the SDK has signed it, with "1" appended to
        // the time part.
        client.set(null, new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            public okhttp3.Response intercept(Chain chain) throws IOException {
                return chain.proceed(changed(chain.request(), "time"));
            }
        }).build());
        try {
            Response refused = products();
            assertTrue(refused.isOtherStatus());
            assertEquals("簽章驗證失敗", refused.getMessage());
        } finally {
            // Runs even if the assertions fail, so the interceptor does not stay installed.
            client.set(null, null);
        }
    }

    @Test
    public void aGetRequestCarriesEachValueWhole() throws Exception {
        launch();
        // The interceptor records the request and then throws, so nothing reaches the network; the
        // IOException is caught and ignored below.
        final AtomicReference<Request> sent = new AtomicReference<Request>();
        Field client = OkHttpRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            public okhttp3.Response intercept(Chain chain) throws IOException {
                sent.set(chain.request());
                throw new IOException("not sent");
            }
        }).build());
        HashMap<String, Object> query = new HashMap<String, Object>();
        // A space, an ampersand, an equals sign and non-ASCII text in one value; wrong encoding
        // would change the value or split it into more than one parameter.
        query.put("name", "貓 & dog=1");
        try {
            OkHttpRequest.sendRequest(OkHttpRequest.Method.GET, "http://127.0.0.1:1/mobile/platform/product", query);
        } catch (IOException expected) {
        } finally {
            client.set(null, null);
        }
        assertEquals("貓 & dog=1", sent.get().url().queryParameter("name"));
        assertEquals(1, sent.get().url().querySize());
    }

    @Test
    public void theShortcutIsNoScreenOnTheStackAndARecreatedLandingLeavesOnlyItsOwn() throws Exception {
        launch();
        // The shortcut is a floating view, not a screen, so the stack stays empty.
        KakaoJniMgr.ShowShortCut("s1");
        assertEquals(0, BaseMethod.getStackSize());
        KakaoJniMgr.CPP_KakaoLogIn();
        // Kakao login opens LandingAct, which pushes exactly one entry.
        ActivityController<LandingAct> landing = startedController(LandingAct.class, activity);
        assertEquals(1, BaseMethod.getStackSize());

        // Recreating destroys and rebuilds the activity; the stack must still hold one entry, and
        // its top must be the new instance, not the old one.
        landing.recreate();
        final LandingAct again = landing.get();
        assertEquals(1, BaseMethod.getStackSize());
        assertSame(again, BaseMethod.pop().getContext());
        // Back finishes the landing, and its entry must then leave the stack.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitFinish(again);
        assertEquals(0, BaseMethod.getStackSize());
    }

    private static String kind(Response response) {
        // Concatenates the name of each predicate that holds, so exactly one match yields one
        // plain word.
        return (response.isSuccess() ? "success" : "") + (response.isError() ? "error" : "") + (response.isOtherStatus() ? "other" : "");
    }

    /**
     * Requests the product list and blocks until its callback delivers a Response.
     */
    private static Response products() throws Exception {
        final AtomicReference<Response> got = new AtomicReference<Response>();
        ApiRequest.sdkplatform_product(new ApiCallBack<Response>() {
            public void run() {
                got.set(getReturnObject());
            }
        });
        return await(got);
    }

    private static Response await(final AtomicReference<Response> got) throws Exception {
        // Polls through Host.waitFor, which fails after ten seconds with "no reply" if the
        // callback never set the reference.
        assertTrue("no reply", Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return got.get() != null;
            }
        }));
        return got.get();
    }

    // The same form with one parameter's value changed on its way to the server.
    private static Request changed(Request request, String name) throws IOException {
        // Assumes the signed request is a multipart form; any other body type throws
        // ClassCastException here.
        MultipartBody form = (MultipartBody) request.body();
        // Reuses the original boundary so only the one value differs from what was signed.
        MultipartBody.Builder builder = new MultipartBody.Builder(form.boundary()).setType(MultipartBody.FORM);
        for (MultipartBody.Part part : form.parts()) {
            Buffer value = new Buffer();
            // Copies each part's body into a buffer to read its text.
            part.body().writeTo(value);
            // Matches the part by the name in its Content-Disposition header; for example, a time
            // value of 123 becomes 1231 while the other parts stay the same.
            boolean named = part.headers().get("Content-Disposition").contains("name=\"" + name + "\"");
            // Keeps each part's headers but gives the new body no content type.
            builder.addPart(part.headers(), RequestBody.create(null, value.readUtf8() + (named ? "1" : "")));
        }
        // Keeps the URL and the request headers and replaces only the body.
        return request.newBuilder().post(builder.build()).build();
    }
}
