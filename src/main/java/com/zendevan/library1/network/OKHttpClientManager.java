/*
 * Wraps a single OkHttpClient behind a lock-guarded singleton and sends requests asynchronously.
 * Results are handed back on the Android main thread. execute calls onBeforeRequest, then enqueues
 * the call with a ResultCallbackDelegate. The send*ResultCallback methods post the matching
 * callback methods to a main-looper Handler, which is shared through getDelivery. setCertificates
 * can replace the client with a copy whose TLS socket factory trusts the platform's CAs and, as a
 * fallback, caller-supplied certificates. The field call, shared across requests, always holds the
 * call created by the latest execute.
 */
package com.zendevan.library1.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Request;
import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.callback.ResultCallbackDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 封装okhttp 管理网路请求
 */
public class OKHttpClientManager {
    /**
     * The client is built once from this builder when the instance is created. Later changes made
     * through getBuilder do not affect mOKHttpClient unless something builds a new client from the
     * builder.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient mOKHttpClient = builder.build();
    /**
     * Bound to the main looper, so the instance can be created on any thread while callbacks still
     * run on the UI thread.
     */
    private Handler mDelivery;
    private static OKHttpClientManager mInstance = null;
    private static final ReentrantLock LOCK = new ReentrantLock();
    /**
     * Overwritten by every execute, so only the most recent call can be reached through getCall or
     * cancelTag.
     */
    private Call call;

    private OKHttpClientManager() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * The lock makes the null check and the creation atomic, so concurrent first calls still
     * produce exactly one instance.
     */
    public static OKHttpClientManager getInstance() {
        try {
            LOCK.lock();
            if (mInstance == null) {
                mInstance = new OKHttpClientManager();
            }
        } finally {
            LOCK.unlock();
        }

        return mInstance;
    }

    /**
     * Returns the first element that is an X509TrustManager, or null when the array holds none.
     */
    private X509TrustManager get509TrustManager(TrustManager[] xx509Managers) {
        X509TrustManager x509TrustManager = null;
        for (TrustManager item : xx509Managers) {
            if (item instanceof X509TrustManager) {
                x509TrustManager = (X509TrustManager) item;
                break;
            }
        }
        return x509TrustManager;
    }

    /**
     * Loads a BKS keystore from the stream and uses the same password both to open the store and
     * to unlock its keys. It returns null when either argument is null or when any step throws,
     * after printing the stack trace.
     */
    private KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            if (bksFile == null || password == null) return null;

            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            return keyManagers;

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a trust store from X.509 certificate streams and returns the trust managers of the
     * default TrustManagerFactory initialised with that store. It returns null for no streams or
     * on any failure.
     */
    private TrustManager[] prepareTrustManager(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty, initialised store. Entries cannot be added until
            // the store is loaded.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the running index, so three streams are stored as "0", "1" and "2".
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    // Each stream is closed as soon as it is parsed, so callers cannot reuse it
                    // afterwards.
                    if (certificate != null) certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory = null;
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            return trustManagers;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels the call held in the shared field, which is the one execute created last, if there
     * is one.
     */
    public void cancelTag(Object tag) {
        if (call != null) call.cancel();
    }

    /**
     * 配置证书
     *
     * @param certificates
     */
    public void setCertificate(InputStream... certificates) {
        // Configures trust only, with no client keystore, so key managers come out null.
        setCertificates(certificates, null, null);
    }

    /**
     * All the TLS objects are prepared first, and the client field is reassigned only at the end.
     * If any listed exception is thrown, the stack trace is printed and the previous client stays
     * in use.
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // When no custom trust managers could be built, MyTrustManager receives null as its
            // local fallback.
            X509TrustManager trustManager = new MyTrustManager(trustManagers == null ? null : get509TrustManager(trustManagers));

            // A null key-manager array is accepted by SSLContext.init, which then uses its default
            // key managers. The trust list contains only the wrapper.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            // newBuilder copies the current client's settings, so only the socket factory changes.
            // The new client replaces the field that execute uses.
            mOKHttpClient = mOKHttpClient.newBuilder().sslSocketFactory(sslContext.getSocketFactory()).build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

    }


    private class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        /**
         * The default trust manager comes from a factory initialised with a null KeyStore, which
         * gives the platform's system trust store.
         */
        public MyTrustManager(X509TrustManager localTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = get509TrustManager(trustManagerFactory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // The platform trust store is tried first. Only when it rejects the chain is the
                // locally built manager asked, and that manager's exception is what propagates to
                // the TLS handshake.
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    /**
     * 执行请求的接口
     *
     * @param request
     * @param resultCallback
     */
    public void execute(final Request request, ResultCallback resultCallback) {
        // A null callback is replaced by the shared default, so the calls below never need to
        // check for null.
        if (null == resultCallback) {
            resultCallback = ResultCallback.DEFAULT_REQUEST_CALLBACK;
        }
        // Runs on the caller's thread, before the request is enqueued, rather than through the
        // main-thread Handler.
        resultCallback.onBeforeRequest(request);
        call = mOKHttpClient.newCall(request);
        try {
            // Both branches enqueue asynchronously. The response is delivered to the callback
            // through ResultCallbackDelegate.
            if (call.isExecuted()) {
                Call callClone = mOKHttpClient.newCall(request);
                callClone.enqueue(new ResultCallbackDelegate(resultCallback));
            } else {
                call.enqueue(new ResultCallbackDelegate(resultCallback));
            }
        } catch (Exception e) {
            // Exceptions thrown while enqueuing are reported through the same main-thread path as
            // network errors.
            sendErrorResultCallback(e, resultCallback);
        }
    }

    /**
     * 线程执行完后的调用
     */
    public void sendSuccessResultCallback(final Object object, final ResultCallback
            mResultCallback) {
        // A null callback means nothing is posted at all.
        if (mResultCallback == null) {
            return;
        }
        // Both onResponse and onAfterRequest run on the main thread, in that order.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                mResultCallback.onResponse(object);
                mResultCallback.onAfterRequest();
            }
        });
    }

    /**
     * 线程执行失败后的调用
     */
    public void sendErrorResultCallback(final Exception e, final ResultCallback
            mResultCallback) {
        if (mResultCallback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // onError runs first, then onAfterRequest, both on the main thread.
                mResultCallback.onError(e);
                mResultCallback.onAfterRequest();
            }
        });
    }

    /**
     * 线程执行后，取消请求的调用
     */
    public void sendCancelResultCallback(final ResultCallback
            mResultCallback) {
        if (mResultCallback == null) {
            return;
        }
        // Unlike the other three senders, cancellation does not follow up with onAfterRequest.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                mResultCallback.onCancel();
            }
        });
    }

    /**
     * 失败的情况
     */
    public void sendFailedResultCallback(final Object object, final ResultCallback
            mResultCallback) {
        if (mResultCallback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // onResultFailed receives the object unchanged and is followed by onAfterRequest
                // on the main thread.
                mResultCallback.onResultFailed(object);
                mResultCallback.onAfterRequest();
            }
        });
    }

    public OkHttpClient.Builder getBuilder() {
        return builder;
    }

    public Call getCall() {
        return call;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOKHttpClient() {
        return mOKHttpClient;
    }

}
