/*
 * Shows a list of server notifications and a banner ad on a fullscreen screen, and opens
 * DrawerActivity through Start. onCreate first builds a HurlStack whose HTTPS connections trust
 * only a certificate bundled as a raw resource, with an extra leaf-validity check, and check the
 * server against one fixed host name. Only after that does it call loadNotifications. That method
 * posts user and device identifiers with Volley, stores a header value from the reply, and then
 * fills the ListView, shows a toast or repeats the request, depending on the reply's status code.
 */
package com.meltenex.policy.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meltenex.policy.MCrypt;
import com.meltenex.policy.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import unnamed.ApiConfig;
import unnamed.JsonPostRequest;
import unnamed.NetworkUtils;
import unnamed.NotificationAdapter;
import unnamed.Prefs;
import unnamed.RandomValueHolder;

public class Dashboard extends AppCompatActivity {


    public LinearLayout adContainer;
    public AdView adView;

    public ListView listView;
    public ProgressDialog progressDialog;


    public Toolbar toolbar;

    /**
     * Assigned in onCreate before the first request; every RequestQueue built by loadNotifications
     * uses it, so each connection gets the bundled-certificate socket factory and the fixed-name
     * hostname verifier.
     */
    public HurlStack hurlStack;

    //inner class extending AdListener to monitor ad activities
    public class LeftAppAdListener extends AdListener {

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

    }

    /**
     * Opens DrawerActivity on top of this screen; Dashboard is not finished, so Back returns here.
     */
    public void Start(View v)
    {
        startActivity(new Intent(Dashboard.this,DrawerActivity.class));
    }

    /**
     * Each call creates a new RequestQueue and a new progress dialog, then posts identifiers read
     * from Prefs; the listeners below run on the main thread once Volley delivers the reply, so
     * they can touch the views directly.
     */
    public final void loadNotifications(){
        RequestQueue requestQueue = Volley.newRequestQueue(this, hurlStack);

        String url = ApiConfig.BASE_URL + ApiConfig.NOTIFICATION_PATH;

        // The dialog cannot be cancelled by the user; only the success and error listeners dismiss
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // ANDROID_ID is read fresh on every call and sent as imei1, next to the stored imei value.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        params.put("user_id", Prefs.getString(this,Prefs.USER_ID,""));
        params.put("unique_id",Prefs.getString(this,Prefs.UNIQUE_ID,""));
        params.put("imei", Prefs.getString(this,Prefs.IMEI,""));
        params.put("imei1",androidId);
        params.put("app_id",Prefs.getString(this, Prefs.APP_ID,""));



        Request<JSONObject> notificationRequest = new JsonPostRequest(Request.Method.POST, url, params ,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes whether parsing succeeds or
                // throws.
                progressDialog.dismiss();

                try {

                    // get data json object
                    JSONObject data_response = response.getJSONObject("data");
                    String status = data_response.getString("status");
                    // The header value is stored before the status is checked, so the repeat
                    // request for status 9 runs after the new value is in place. A missing data,
                    // status, headers or rendom key throws JSONException, which the catch below
                    // turns into a toast.
                    JSONObject headers_response = response.getJSONObject("headers");
                    String rendom  = headers_response.getString("rendom");
                    RandomValueHolder.set(rendom);

                    // Status is compared as a string; "1" means the nested data array holds the
                    // notifications.
                    if (status.equals("1")) {

                        JSONArray data = data_response.getJSONArray("data");
                        NotificationAdapter adapter = new NotificationAdapter(Dashboard.this, data);

                        listView.setAdapter(adapter);
                        // The label is shown in place of the list whenever the adapter reports
                        // zero items.
                        listView.setEmptyView(findViewById(R.id.lbldata));
                    }
                    else if(status.equals("9")){
                        // Runs the whole request again, with a new dialog and queue; nothing here
                        // limits how many times this repeats while the server keeps answering 9.
                        reloadNotifications(Dashboard.this);

                    }
                    else {
                        Toast.makeText(Dashboard.this, "No Any Notification Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Dashboard.this, "Could Not Read The Notifications", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on timeout, connection failure or an HTTP error status after retries are
                // used up.
                progressDialog.dismiss();
                Toast.makeText(Dashboard.this, "Could Not Load The Notifications", Toast.LENGTH_SHORT).show();
            }
        });

        // Caching is off, so every call goes to the server.
        notificationRequest.setShouldCache(false);

        // add the request object to the queue to be executed
        int socketTimeout = 5000;//5 seconds
        // Volley grows the timeout by timeout times the multiplier on each retry, so the first try
        // waits 5000 ms and the single retry waits 10000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0F);
        notificationRequest.setRetryPolicy(policy);
        requestQueue.add(notificationRequest);

    }


    /**
     * The verifier ignores the hostname it is given and asks the platform's default verifier
     * whether the session's certificate matches one fixed name, so the result is the same whatever
     * URL was requested.
     */
    public final HostnameVerifier createHostnameVerifier() {

        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(
                        "selfsigned.cloudwaysapps.com", session);
            }
        };
    }

    /**
     * Builds a new factory on each call: it parses the raw certificate, puts it in an in-memory
     * keystore, derives trust managers from it, wraps them, and creates a TLS context from the
     * result.
     */
    public final SSLSocketFactory createSslSocketFactory() throws CertificateException, KeyStoreException,
            IOException, NoSuchAlgorithmException, KeyManagementException {

        // Load CAs from an InputStream
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509","BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        // The stream is closed once the certificate has been parsed; it is not used after that.
        InputStream caInput = getResources().openRawResource(R.raw.my_cert); //the cert file in /res/raw
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

// Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with null creates an empty keystore; a KeyStore must be loaded before
        // setCertificateEntry, or it throws KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

// Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The resulting trust managers accept only chains that lead to the single certificate
        // stored under "ca".
        tmf.init(keyStore);
        TrustManager[] trustManagers = wrapTrustManagers(tmf.getTrustManagers());

// Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default source.
        context.init(null, trustManagers, null);

        return context.getSocketFactory();
    }


    /**
     * Wraps the first trust manager, additionally checking the validity period of the leaf certificate.
     */
    public final TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        // Only the first trust manager is wrapped, and it must be an X509TrustManager or this cast
        // throws.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        try {
                            if (chain != null && chain.length > 0)
                            {
                                //Check validity manually on the client as well
                                chain[0].checkValidity();

                            }else{
                                originalTrustManager.checkClientTrusted(chain, authType);
                            }
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                        }
                    }
                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            // The leaf certificate's dates are checked first, throwing if it has
                            // expired or is not yet valid; the original manager then checks the
                            // chain. Either failure is logged and rethrown, which aborts the
                            // handshake.
                            if (chain != null && chain.length > 0)
                            {
                                //Check validity manually on the client as well
                                chain[0].checkValidity();
                            }
                            originalTrustManager.checkServerTrusted(chain, authType);

                        } catch (CertificateException e) {
                            Log.w("checkServerTrusted", e.toString());
                            throw e;
                        }
                    }
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // Reports the same accepted issuers as the wrapped manager, that is, the
                        // bundled certificate.
                        return originalTrustManager.getAcceptedIssuers();
                    }
                }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dashboard);
        listView = findViewById(R.id.listviewnotification);
        adContainer = findViewById(R.id.adtp);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // Constructing MCrypt runs its static library load and reads the native IV and key; the
        // instance is not kept.
        new MCrypt(this);
        hurlStack = new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // The cast assumes an HTTPS URL; a plain HTTP connection is not an
                // HttpsURLConnection.
                HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);
                try {
                    // A new socket factory is built for each connection; if building it throws,
                    // the exception is printed and the connection keeps the platform's default
                    // factory and verifier.
                    connection.setSSLSocketFactory(getSslSocketFactory(Dashboard.this));
                    connection.setHostnameVerifier(getHostnameVerifier(Dashboard.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return connection;
            }
        };

        // hurlStack must already be set at this point, because loadNotifications passes it to the
        // new queue.
        if(NetworkUtils.isConnected(this))
        {
            loadNotifications();
        }
        else
        {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // A separate connectivity check gates the banner, so the ad is added only when a network
        // is active or connecting.
        if (isNetworkAvailable())
        {
            new CountDownTimer(500, 1000) {

                public void onTick(long millisUntilFinished) {


                }

                public void onFinish() {

                }
            }.start();

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            // The ad unit id comes from Prefs, with an empty fallback when it has not been stored.
            adView.setAdUnitId(Prefs.getString(this,Prefs.BANNER_AD_ID,""));
            adView.setAdListener(new LeftAppAdListener());
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The AdView is placed in the container right away; it shows the ad once loadAd
            // completes.
            adContainer.addView(adView);
        }

    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The method also returns true while a connection is still being set up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Static forwarder that lets the response listener start a new request on the given activity.
     */
    public static void reloadNotifications(Dashboard dashboard) {
        dashboard.loadNotifications();
    }

    /**
     * Called from the HurlStack subclass for each connection, so each call builds a new factory.
     */
    public static SSLSocketFactory getSslSocketFactory(Dashboard dashboard) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        return dashboard.createSslSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier(Dashboard dashboard) {
        return dashboard.createHostnameVerifier();
    }


}
