/*
 * Lists purchasable packages fetched from the server and buys the chosen one through the Bazaar
 * billing library. onCreate binds views, starts the package request and connects billing when the
 * Bazaar app is installed. Tapping a package stores its plan and market ids in Hawk and starts the
 * purchase flow. A successful purchase posts the billing token to the payment API; then the
 * subscription status is fetched, saved to preferences, and the app restarts at the splash screen.
 * The Hawk keys PDID and P_MARKET_ID carry the selection from onPackageSelected to savePurchase,
 * so they must be written before the purchase begins.
 */
package ir.beldavik.bam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import adapters.PackageAdapter;

import billing.BillingClient;
import billing.ConnectionStatus;
import billing.PurchaseManager;

import billingcallback.ConnectionCallbacks;
import billingcallback.PurchaseCallbacks;

import billingconfig.BillingConfig;
import billingconfig.SignatureCheck;

import billingentity.PurchaseInfo;

import billingrequest.PurchaseRequest;

import androidx.appcompat.app.AppCompatActivity;

import function.NoArgFunction;
import function.SingleArgFunction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.PackageApi;
import ir.beldavik.bam.network.apis.PaymentApi;
import ir.beldavik.bam.network.apis.SubscriptionApi;
import ir.beldavik.bam.network.model.ActiveStatusNew;
import ir.beldavik.bam.network.model.AllPackage;
import ir.beldavik.bam.network.model.Package;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.PackageUtils;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ThemeHelper;
import ir.beldavik.bam.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import result.EmptyResult;

/**
 * Implements the adapter's selection listener, so each tap on a package row arrives at
 * onPackageSelected.
 */
public class PurchasePlanActivity extends AppCompatActivity implements PackageAdapter.OnPackageSelectedListener {
    // UI Components
    private RecyclerView packageList;
    /**
     * Hidden once the package request ends, whether it failed or succeeded.
     */
    private ProgressBar progressBar;
    /**
     * Made visible only when the server answers with an empty package list.
     */
    private TextView emptyView;
    private ImageView closeButton;
    
    // Data
    private List<Package> packages = new ArrayList<>();
    private List<String> plans = new ArrayList<>();
    
    // Billing
    private BillingConfig billingConfig;
    /**
     * Created in onCreate before setupBilling, which calls connect on it; startPurchase uses it
     * later.
     */
    private PurchaseManager purchaseManager;
    /**
     * Set by setupBilling only when Bazaar is installed and null otherwise, which is why onDestroy
     * checks it.
     */
    private BillingClient billingClient;
    
    // Settings
    private boolean darkTheme;

    /**
     * Load available packages from API
     */
    private void loadPackages() {
        PackageApi packageApi = RetrofitClient.getRetrofitInstance().create(PackageApi.class);
        String apiKey = "YOUR_API_KEY";
        // Enqueued, so onCreate goes on to billing setup without waiting for the package list.
        Call call = packageApi.getAllPackage(apiKey);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // On failure only the spinner is hidden; the empty view keeps whatever visibility
                // the layout gave it.
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                AllPackage allPackageModel = (AllPackage) response.body();
                packages = allPackageModel.getPackage();
                // A non-empty list gets a new adapter bound to these packages, with this activity
                // as its selection listener; the third argument is a fixed currency word handed to
                // the adapter.
                if (allPackageModel.getPackage().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    PackageAdapter packageAdapter = new PackageAdapter(PurchasePlanActivity.this, 
                            allPackageModel.getPackage(), "تومان");
                    packageAdapter.setOnPackageSelectedListener(PurchasePlanActivity.this);
                    packageList.setAdapter(packageAdapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; onCreate
     * calls it there.
     */
    private void bindViews() {
        emptyView = findViewById(R.id.no_tv);
        progressBar = findViewById(R.id.progress_bar);
        packageList = findViewById(R.id.pacakge_rv);
        closeButton = findViewById(R.id.close_iv);
    }

    /**
     * Method-reference target for the onConnected callback; a successful connection needs no
     * action here.
     */
    private static EmptyResult emptyResult() {
        return null;
    }

    /**
     * Registers the connection callbacks of the billing client
     */
      private EmptyResult configureBilling(ConnectionCallbacks builder) {
            // All three handlers do nothing, so connect, failure and disconnect are ignored.
            // Readiness to buy is instead checked by reading billingClient.getState() when a
            // package is tapped.
            builder.onConnected(PurchasePlanActivity::emptyResult);

            builder.onConnectionFailed(
                    new ThrowableHandler(this)
            );
            builder.onDisconnected(
                    new CompleteAction(this)
            );

            return null;
        }

    /**
     * Initiates the purchase process
     */
    private void startPurchase(String productId, int amount, String payload, String token) {
        // productId is the package's Bazaar key; payload and token go into the request exactly as
        // given, which is empty strings when called from onPackageSelected.
        purchaseManager.purchaseProduct(
                getActivityResultRegistry(), new PurchaseRequest(
                        productId, payload, token
                ), new SingleArgFunction() {
                    // Registers one handler per purchase outcome on the builder the library passes
                    // in; returning null ends the registration.
                    public EmptyResult handle(PurchaseCallbacks builder) {
                        builder.onFlowBegan(new NoArgFunction() {
                            @Override
                            public EmptyResult invoke() {
                                return null;
                            }
                        });

                        builder.onFailedToBeginFlow(new SingleArgFunction() {
                            public EmptyResult handle(Throwable throwable) {
                                // Shown when the purchase screen could not be opened at all;
                                // nothing is stored.
                                Toast.makeText(PurchasePlanActivity.this, "متاسفانه مشکلی پیش آمد!", Toast.LENGTH_LONG).show();
                                return null;
                            }

                            @Override
                            public Object invoke(Object o) {
                                return handle((Throwable) o);
                            }
                        });

                        builder.onPurchaseSucceeded(new SingleArgFunction() {
                            public EmptyResult handle(PurchaseInfo purchaseResult) {
                                // Success path: the billing token goes to savePurchase with
                                // provider name bazar. The success toast appears at once, before
                                // the server has answered the payment request.
                                String billingToken = purchaseResult.getToken();
                                savePurchase(billingToken,"bazar");
                                ToastHelper toastHelper = new ToastHelper(getApplicationContext());
                                toastHelper.showSuccess("خرید با موفقیت انجام شد");
                                return null;
                            }

                            @Override
                            public Object invoke(Object o) {
                                return handle((PurchaseInfo) o);
                            }
                        });

                        // Cancel and failure both end with an error toast only; no payment is sent
                        // and the stored selection in Hawk is left as is.
                        builder.onPurchaseCanceled(new NoArgFunction() {
                            @Override
                            public EmptyResult invoke() {
                                ToastHelper toastHelper = new ToastHelper(getApplicationContext());
                                toastHelper.showError("خرید لغو شد.");
                                return null;
                            }
                        });
                        builder.onPurchaseFailed(new SingleArgFunction() {
                            public EmptyResult handle(Throwable throwable) {
                                ToastHelper toastHelper = new ToastHelper(getApplicationContext());
                                toastHelper.showError("خرید با خطا مواجه شد.");
                                return null;
                            }

                            @Override
                            public Object invoke(Object o) {
                                return handle((Throwable) o);
                            }
                        });

                        return null;
                    }

                    @Override
                    public Object invoke(Object o) {
                        // Bridges the untyped invoke to the typed handle; the cast requires the
                        // library to pass a PurchaseCallbacks. The nested callbacks bridge their
                        // arguments the same way.
                        return handle((PurchaseCallbacks) o);
                    }
                }
        );
    }

    /**
     * Sends the payment to the server with the device ANDROID_ID, the user id from preferences,
     * and the plan and market ids saved in Hawk; rrn is sent empty.
     */
    private void savePurchase(String token, String provider) {
        PrefsManager prefsManager = new PrefsManager(MyAppClass.getContext());
        String device_id = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String userid = prefsManager.getString("USER_COLUMN_USER_ID");

        PaymentApi paymentApi = RetrofitClient.getRetrofitInstance().create(PaymentApi.class);
        String apiKey = "YOUR_API_KEY";
        String rrn = "";
        // Both ids were written by onPackageSelected just before startPurchase, and are read back
        // here after the asynchronous success callback.
        String plan_id = (String) Hawk.get("PDID");
        String market_id = (String) Hawk.get("P_MARKET_ID");
        Call call = paymentApi.savePayment(apiKey, plan_id, userid, rrn, token, provider, device_id, market_id);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                ToastHelper toastHelper = new ToastHelper(PurchasePlanActivity.this);
                toastHelper.showError(getString(R.string.something_went_wrong));
                t.printStackTrace();
                Log.e("PAYMENT", "error: "+t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only status 200 counts as saved; any other code, including another 2xx, shows
                // the generic error and skips the subscription refresh.
                if (response.code() == 200) {
                    // Uses the same user id that was sent with the payment.
                    checkSubscription(userid);
                } else {
                    ToastHelper toastHelper = new ToastHelper(PurchasePlanActivity.this);
                    toastHelper.showError(getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Setup billing client
     */
    private void setupBilling() {
        // Connects only when the Bazaar app is installed; otherwise billingClient stays null.
        if (PackageUtils.isPackageInstalled("com.farsitel.bazaar", getPackageManager())) {
            billingClient = purchaseManager.connect(
                    config -> configureBilling((ConnectionCallbacks) config));
        }
    }

    /**
     * Check subscription status after purchase
     */
    public void checkSubscription(String userid) {
        SubscriptionApi subscriptionApi = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        String apiKey = "YOUR_API_KEY";
        Call call = subscriptionApi.getActiveStatus(apiKey, userid);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-200 status or an empty body leaves the stored subscription data unchanged
                // and keeps this screen open; a failed call is only printed.
                if (response.code() == 200 && response.body() != null) {
                    ActiveStatusNew activeStatusNew = (ActiveStatusNew) response.body();
                    PrefsManager prefsManager = new PrefsManager(getApplicationContext());
                    prefsManager.put("SUBS_COLUMN_STATUS", activeStatusNew.getStatus());
                    prefsManager.put("SUBS_COLUMN_PACKAGE_TITLE", activeStatusNew.getPackageTitle());
                    prefsManager.put("SUBS_COLUMN_EXPIRE_DATE", activeStatusNew.getExpireDate());
                    prefsManager.put("SUBS_COLUMN_EXPIRE_TIME_ST", activeStatusNew.getexpire_Time());
                    // Keeps the first nine characters, for example "1234567890123" becomes
                    // 123456789. The string needs at least nine characters, all digits, or
                    // substring or parseInt throws inside this callback.
                    int timeCount = Integer.parseInt(activeStatusNew.getexpire_Time().substring(0, 9));
                    prefsManager.putInt("SUBS_COLUMN_EXPIRE_TIME_INT", timeCount);
                    // The splash screen is started, then finishAffinity finishes this activity and
                    // those below it in the task that share its affinity, so the app comes back up
                    // with the new subscription state.
                    Intent intent = new Intent(PurchasePlanActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                    finishAffinity();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
            }
        });
    }

    /**
     * Handle package selection for purchase
     */
    @Override
    public void onPackageSelected(Package pkg) {
        // With Bazaar missing, a tap shows an install prompt; a tap while the client is not yet
        // Connected is ignored with no message.
        if (PackageUtils.isPackageInstalled("com.farsitel.bazaar", getPackageManager())) {
            if (billingClient.getState() == ConnectionStatus.Connected.INSTANCE) {
                // Stored before the flow starts because savePurchase reads them back once the
                // purchase succeeds.
                Hawk.put("PDID", pkg.getPlanId());
                Hawk.put("P_MARKET_ID", pkg.getbazzar_key());
                startPurchase(pkg.getbazzar_key(), 1000, "", "");
            }
        } else {
            Toast.makeText(this, "لطفا بازار را نصب کنید", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeHelper.apply runs before super.onCreate. setTheme then picks dark or light from the
        // "dark" flag in the push preferences, defaulting to light, and must come before
        // setContentView to style the inflated views.
        ThemeHelper.apply(this);
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("push", 0);
        darkTheme = pref.getBoolean("dark", false);
        if (this.darkTheme) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppThemeLight);
        }
        setContentView(R.layout.activity_purchase_plan);
        
        // Initialize UI components
        bindViews();
        
        // Setup RecyclerView
        packageList.setHasFixedSize(true);
        // Vertical list; its adapter is attached later, when the packages arrive.
        packageList.setLayoutManager(new LinearLayoutManager(this));
        
        // Load packages
        loadPackages();
        
        // Initialize billing
        billingConfig = new BillingConfig(
                new SignatureCheck.Enabled(
                        "YOUR_BAZAAR_RSA_PUBLIC_KEY"),true
        );

        // Built from the config above, and must exist before setupBilling calls connect on it.
        purchaseManager = new PurchaseManager(this, billingConfig);
        setupBilling();
    }

    @Override
    protected void onDestroy() {
        // the billing client only exists when Bazaar is installed
        if (billingClient != null) {
            billingClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // closeButton was bound in onCreate, which runs before onStart; each start sets a fresh
        // listener that replaces the previous one and closes the screen without buying.
        super.onStart();
        
        // Set close button click listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
