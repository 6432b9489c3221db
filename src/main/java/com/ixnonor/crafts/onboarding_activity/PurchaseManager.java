/*
 * Wraps the Play Billing client for premium sales. It connects to billing, looks up product prices
 * for display, launches the purchase flow, and copies owned purchases into the private
 * SharedPreferences flags purchased, monthlySubscribed and sixMonthSubscribed. Both connection
 * methods build a new BillingClient with this object as its listener, so finished, pending and
 * cancelled flows all come back through onPurchasesUpdated, which routes each purchase by SKU into
 * handlePurchase. handlePurchase acknowledges the purchase, updates the flags and premiumapp, logs
 * an analytics event, then shows a restart dialog or relaunches SplashScreen. The shared
 * billingClient field must be built by a connection method before the other methods can use it.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.work_manager.EnterPremiumHome;
import com.ixnonor.crafts.work_manager.EnterPremiumIntro;

import dialogs.CancelledPurchaseDialog;

import draw.cartoon.characters.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the PurchasesUpdatedListener of every BillingClient it builds, so purchase results
 * from any flow it launches arrive in onPurchasesUpdated.
 */
public class PurchaseManager implements PurchasesUpdatedListener {
    /**
     * Used for SKU strings, preferences, analytics and dialogs. The restart button casts it to
     * Activity, so that relaunch only works when an Activity is passed here.
     */
    Context context;
    /**
     * Supplies the window metrics for the cancel dialog, hosts the launched billing flow, and is
     * finished after the SplashScreen relaunch.
     */
    Activity activity;
    /**
     * Replaced each time a connection method runs. The most recently built client is the one used
     * by querySkuDetails, scheduleLastPageReminder, checkOwnedPurchases and acknowledgement.
     */
    private BillingClient billingClient;
    /**
     * Stays null if the lookup in the constructor throws. Every other method reads and writes its
     * flags through this field.
     */
    SharedPreferences prefs;
    /**
     * Rebuilt for each PURCHASED purchase. It only logs the acknowledgement result and changes no
     * state.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Gates the cancelled-purchase dialog. It is set on a successful setup in startPurchaseCheck
     * and on every OK purchase update, and cleared when the dialog is shown, so the dialog appears
     * once per arming.
     */
    boolean pendingDialog;



    /**
     * Receives one formatted price string for each SKU detail returned. The string's layout
     * depends on the iapname given to querySkuDetails.
     */
    public interface SkuCallback {
        void onResult(String formatted);
    }

    public PurchaseManager(Context context,Activity activity) {
        this.context = context;
        this.activity = activity;
        // The flag starts cleared, so a cancellation before any setup or OK update shows no
        // dialog.
        pendingDialog=false;

        try {
            // The preferences file is named after the package and opened in private mode. All flag
            // reads and writes in this class go to this one file.
            this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Connects and, once setup reports OK, arms the cancel dialog, syncs the stored flags with
     * what the user already owns, and launches the purchase flow for SKU. A trimmed availableIAP
     * of "lifetime" selects in-app products; anything else, including null, selects subscriptions.
     */
    public void startPurchaseCheck(Context context,String SKU,String availableIAP){
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Armed before the flow is launched, so a USER_CANCELED result from this flow
                    // opens the dialog.
                    pendingDialog = true;
                    Purchase.PurchasesResult purchaseResult;
                    if (availableIAP != null && availableIAP.trim().equals("lifetime")) {
                        // Handle one-time purchases

                        purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    } else {
                        purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    }

                    // purchaseResult is used only in this log line. The ownership sync below runs
                    // its own query.
                    Log.d("getfulljson", billingClient.queryPurchases(BillingClient.SkuType.INAPP)+"   , mmm "+purchaseResult.getPurchasesList()+" , "+purchaseResult.getResponseCode());
                    try {
                        // Runs synchronously first, so the ownership flags are updated before
                        // scheduleLastPageReminder starts the flow. Its own exceptions are caught
                        // inside it, so the launch still follows.
                        checkOwnedPurchases(context,availableIAP);
                        scheduleLastPageReminder(SKU,availableIAP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A disconnect is ignored and the client is not reconnected. After that, the isReady
            // checks in later calls fail and those calls do nothing.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });



    }


    /**
     * Connects for a price display. On OK it fetches the price for skuToQuery into callback and
     * syncs the ownership flags. Unlike startPurchaseCheck, it does not arm pendingDialog or
     * launch a flow.
     */
    public void connectAndLoadSkuDetails(Context context,String iapname,String skuToQuery, SkuCallback callback) {

            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("billingresoponse", billingResult.getResponseCode()+"0");

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                    // The query results in both branches are discarded. Only the later calls
                    // affect state.
                    if (iapname != null && iapname.trim().equals("lifetime")) {
                        // Handle one-time purchases

                        billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    } else {

                        billingClient.queryPurchases(BillingClient.SkuType.SUBS);


                    }

                    // Separate try blocks let the ownership check run even if the price lookup
                    // throws.
                    try {

                    querySkuDetails(skuToQuery,callback,iapname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        checkOwnedPurchases(context,iapname);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Asks billing for details of one SKU and passes each result through callback as a formatted
     * string. The client must already be connected; when it is not ready, callback is never
     * invoked.
     */
    public void querySkuDetails(String skuToQuery, SkuCallback callback,String iapname) {
        try {
            // This line is logged every time, before readiness is known, so a "not ready" entry
            // alone does not mean the check failed.
            Log.d("billingclient", "not ready");
            if (billingClient.isReady()) {
                Log.d("billingclient", "ready");



                List<String> skuList = new ArrayList<>();
                skuList.add(skuToQuery);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();


                // The product type must match how the SKU was created. Asking for a lifetime SKU
                // as SUBS, or the reverse, returns no details.
                if (iapname != null && iapname.trim().equals("lifetime")) {
                    // Handle one-time purchases

                   params.setSkusList(skuList)
                            .setType(BillingClient.SkuType.INAPP);
                } else {

                    params.setSkusList(skuList)
                            .setType(BillingClient.SkuType.SUBS);


                }

                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // On any non-OK code or a null list, nothing is reported to the
                                // caller.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    // Found SKU details

                                    try {


                                        // The callback fires once per returned detail, which is
                                        // normally once because only skuToQuery is requested.
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String formattedPrice;
                                            // Prices in micros are the amount times 1,000,000. For
                                            // example, a lifetime item shown as $4.99 yields
                                            // "$4.99||4990000", split on "||".
                                            if (iapname != null && iapname.trim().equals("lifetime")) {

                                                formattedPrice = skuDetails.getPrice()+ "||" + skuDetails.getOriginalPriceAmountMicros();
                                            } else if (iapname != null && iapname.trim().equals("sixmonthIntro")){
                                                // Three colon-separated fields: original micros,
                                                // intro micros and intro period. For example, a
                                                // 59.99 plan with a 19.99 six-month intro gives
                                                // "59990000:19990000:P6M".
                                                formattedPrice = skuDetails.getOriginalPriceAmountMicros()+ ":" + skuDetails.getIntroductoryPriceAmountMicros()+ ":"+skuDetails.getIntroductoryPricePeriod();

                                            } else  if (iapname != null && iapname.trim().equals("monthly")) {
                                                // Fields are separated by "b;b" and then "c;c". For
                                                // example, "$5.99b;b5990000c;cP1M" holds the price,
                                                // micros and billing period.
                                                formattedPrice = skuDetails.getPrice() + "b;b" + skuDetails.getOriginalPriceAmountMicros()+ "c;c" + skuDetails.getSubscriptionPeriod();
                                            } else if (iapname != null && iapname.trim().equals("6month")) {
                                                // Uses the same layout as monthly, with the
                                                // free-trial period appended after another "c;c" as
                                                // a fourth field.
                                                formattedPrice = skuDetails.getPrice() + "b;b" + skuDetails.getOriginalPriceAmountMicros()+ "c;c" + skuDetails.getSubscriptionPeriod()+ "c;c" + skuDetails.getFreeTrialPeriod();
                                            }  else{

                                                // Any other name, including null, gets only the
                                                // price and micros.
                                                formattedPrice = skuDetails.getPrice() + "b;b" + skuDetails.getOriginalPriceAmountMicros();
                                            }
                                            callback.onResult(formattedPrice);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of every billing flow launched on a client built here. It first applies
     * each returned purchase to the flags, then handles the cancellation dialog based on the
     * response code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


        if (purchases != null) {
            for (Purchase purchase : purchases
            ) {



                // These three checks are independent substring matches. A SKU containing more than
                // one configured string is handled once per match, with a different label each
                // time.
                if (purchase.getSku().contains(context.getString(R.string.premium_sku)))
                    handlePurchase(purchase,"premiumIAP");

                if (purchase.getSku().contains(context.getString(R.string.premium_sub_monthly)))
                    handlePurchase(purchase,"monthly");

                if (purchase.getSku().contains(context.getString(R.string.premium_sub_sixmonth)))
                    handlePurchase(purchase,"sixmonth");
            }



        }

        // This runs whether or not a purchase list came back; a cancelled flow reports no
        // purchases, and only this block reacts to it.
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (pendingDialog) {
                    pendingDialog = false;
                    try {
                        // The default is true, so the dialog shows unless premiumFromSettings was
                        // explicitly stored as false.
                        if (prefs.getBoolean("premiumFromSettings", true)) {
                            // Set before the dialog appears, so a later PURCHASED result takes the
                            // SplashScreen path in handlePurchase instead of the restart dialog.
                            prefs.edit().putBoolean("appOpened", true).apply();

                            DisplayMetrics dm = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // The screen width in pixels is passed to the dialog's constructor.
                            int width = dm.widthPixels;
                            Dialog dialog = new CancelledPurchaseDialog(context,activity, width);
                            dialog.create();
                            dialog.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Rearms the dialog after each successful update, so a later cancellation shows it
                // again.
                pendingDialog = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Records a purchase under the label "premiumIAP", "monthly" or "sixmonth". Nothing happens at
     * all, not even acknowledgement, while any premium flag is already true. For example, with
     * monthlySubscribed true, an incoming sixmonth purchase is ignored.
     */
    void handlePurchase(Purchase purchase, String availableIAP) {
        Log.d("purchasedjson", "pending " + purchase.getOriginalJson());
        if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) &&
                !prefs.getBoolean("sixMonthSubscribed", false)) {

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Acknowledge the purchase
                acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        Log.d("itempurchased",billingResult+"") ;
                        Log.d("onAcknowledge",""+billingResult.getDebugMessage());
                    }

                };

                // Acknowledgement is asynchronous. The flags below are written without waiting for
                // its result.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }

                // Update shared preferences based on the availableIAP condition
                if (availableIAP != null && availableIAP.trim().equals("premiumIAP")) {
                    prefs.edit().putBoolean("purchased", true).apply();
                } else {
                    Log.d("purchased", "one");
                    Log.d("monthlySubedaab", "fivemonth ");
                    // For subscription labels, both subscription flags are cleared first so only
                    // the period set below stays true. For example, "monthly" leaves
                    // monthlySubscribed true and sixMonthSubscribed false.
                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();

                }

                // Stays true for "premiumIAP" or any unknown label, and then clears both
                // subscription flags again below.
                boolean notSubscription = true;

                if ( availableIAP != null && availableIAP.trim().equals("monthly")) {
                    prefs.edit().putBoolean("monthlySubscribed", true).apply();
                    Log.d("monthlySubedaab", "fivemonth becames "+prefs.getBoolean("monthlySubscribed",false));
                    notSubscription = false;
                }

                if ( availableIAP != null && availableIAP.trim().equals("sixmonth")) {
                    prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
                    notSubscription = false;
                }




                if (notSubscription) {
                    Log.d("purchased", "two");
                    Log.d("monthlySubedaab", "sixmonth ");
                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                }

                try {
                    Bundle bundle = new Bundle();

                    // The event carries the stored language, or "en" when none is saved.
                    bundle.putString("language",
                            prefs.getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context)
                            .logEvent("premiumpurchased", bundle);
                } catch (Exception e) {
                    e.printStackTrace();

                }





                    // The first time appOpened is unset, the user gets a non-cancelable
                    // congratulations dialog. Otherwise premiumapp is recomputed from the three
                    // flags and the app restarts at SplashScreen.
                    if (!prefs.getBoolean("appOpened", false)) {
                        prefs.edit().putBoolean("appOpened", true).apply();
                        prefs.edit().putBoolean("premiumapp", true).apply();

                        try {
                            new AlertDialog.Builder(context)
                                    .setTitle("Premium User")
                                    .setMessage("Congrats! You're a Premium user.")
                                    .setCancelable(false) // Prevent dismiss by tapping outside
                                    .setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {

                                                // The restart reuses the current activity's own
                                                // intent: the activity finishes, then starts again
                                                // from that intent.
                                                Intent intent = ((Activity) context).getIntent();
                                                ((Activity) context).finish(); // Finish current activity
                                                context.startActivity(intent); // Relaunch the activity
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                    })
                                    .show();
                        } catch (Exception e) {
                            Log.d("alerterror", "error: " + e.getMessage());
                            e.printStackTrace();
                        }


                    } else {
                        try {
                            // Because one flag was just set for any known label, this normally
                            // stores premiumapp true. An unknown label leaves all three flags
                            // false and stores false.
                            if (prefs.getBoolean("purchased", false) ||
                                    prefs.getBoolean("monthlySubscribed", false) ||
                                    prefs.getBoolean("sixMonthSubscribed", false))
                                prefs.edit().putBoolean("premiumapp", true).apply();
                            else
                                prefs.edit().putBoolean("premiumapp", false).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        prefs.edit().putBoolean("appOpened", true).apply();
                        Log.d("appppurchased", "yes it is after " + prefs.getBoolean("appOpened", false));


                        // NEW_TASK lets the launch work from a non-Activity context. CLEAR_TOP
                        // removes activities above an existing SplashScreen, and the current
                        // activity is finished right after.
                        Intent intent = new Intent(context, SplashScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        activity.finish();
                    }






                // Log success
                Log.d("purchased", "success");
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // A pending payment clears all three flags, so premium is not granted until a
                // later update reports PURCHASED.
                prefs.edit().putBoolean("purchased", false).apply();
                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                Log.d("monthlySubedaab", "onemonth ");
            } else {
                Log.d("purchased", "not");
                // Any other state clears both subscription flags but leaves purchased untouched.
                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                Log.d("monthlySubedaab", "twomonth ");
                Log.d("purchasedListepmty", "else ");
            }
        }
    }

    /**
     * Looks up skuToQuery and, for the detail whose SKU matches exactly, launches the billing flow
     * on activity. On the first launch ever, it also enqueues a reminder worker that runs an hour
     * later. The client must be ready, or nothing happens.
     */
    public void scheduleLastPageReminder(String skuToQuery,String iapName) {

        try {
            if (billingClient.isReady()) {
                Log.d("billingclient", "ready");



                List<String> skuList = new ArrayList<>();
                skuList.add(skuToQuery);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();


                if (iapName != null && iapName.trim().equals("lifetime")) {
                    // Handle one-time purchases

                    params.setSkusList(skuList)
                            .setType(BillingClient.SkuType.INAPP);
                } else {

                    params.setSkusList(skuList)
                            .setType(BillingClient.SkuType.SUBS);


                }

                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    // Found SKU details

                                        for (final SkuDetails skuDetails : skuDetailsList) {
                                            final String filteredSku = skuDetails.getSku();
                                            final String formattedPriceWithCurrency = skuDetails.getPrice();

                                            Log.d("billingclient", skuToQuery + " values " + skuDetails.getSku() + " , " + skuDetails.getPrice());

                                            // This is an exact equality check, unlike the
                                            // substring checks used for owned purchases.
                                            if (skuToQuery.equals(filteredSku)) {
                                                // Build the purchase flow for the matching SKU and launch it
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                                // The billing flow is launched inside this log
                                                // message, so removing or changing the log line also
                                                // removes the launch.
                                                Log.d("responseCode1", " response code : "+billingResult.getResponseCode()+"  , "+billingClient.launchBillingFlow(activity, billingFlowParams));
                                                try {
                                                    // NotBuyLastPageIntro is set right away and never
                                                    // reset here, so the reminder is enqueued at most
                                                    // once while that flag stays true.
                                                    if (!prefs.getBoolean("NotBuyLastPageIntro", false)) {

                                                        prefs.edit().putBoolean("NotBuyLastPageIntro", true).apply();


                                                        final int N = new Random().nextInt(2);


                                                        // A missing key defaults to "Intro", and any value
                                                        // containing "Intro" picks the intro worker; all
                                                        // other values pick the home worker.
                                                        if (prefs.getString("fromEnterPremium", "Intro").contains("Intro")) {
                                                            try {
                                                                // The reminder is enqueued when the flow launches,
                                                                // before the purchase outcome is known. It has no
                                                                // constraints and a one-hour initial delay.
                                                                WorkRequest backgroundWorkRequest =
                                                                        new OneTimeWorkRequest.Builder(EnterPremiumIntro.class)
                                                                                .setInitialDelay(1, TimeUnit.HOURS)
                                                                                .setConstraints(Constraints.NONE)
                                                                                .addTag("NotBuyLastPageIntro")
                                                                                .build();
                                                                WorkManager.getInstance(activity).enqueue(backgroundWorkRequest);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        } else {

                                                            try {
                                                                WorkRequest backgroundWorkRequest =
                                                                        new OneTimeWorkRequest.Builder(EnterPremiumHome.class)
                                                                                .setInitialDelay(1, TimeUnit.HOURS)
                                                                                .setConstraints(Constraints.NONE)
                                                                                .addTag("NotBuyLastPageHome")
                                                                                .build();
                                                                WorkManager.getInstance(activity).enqueue(backgroundWorkRequest);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }


                                                        Log.d("enterLastPage", "NotBuyLastPageIntro notification done");

                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }



                                        }

                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Syncs one stored flag with the purchases the client reports from its synchronous query.
     * "lifetime" checks in-app items, while "6month" and "monthly" check subscriptions; any other
     * value changes nothing. Matching purchases are passed to handlePurchase, which maps "6month"
     * to the "sixmonth" label.
     */
    public void checkOwnedPurchases(Context context,String availableIAP) {
        Purchase.PurchasesResult purchaseResult;
        Log.d("isanythingown", "iapname: " + availableIAP + " , " + prefs.getBoolean("purchased", false) + " " + prefs.getBoolean("monthlySubscribed", false) + " " + prefs.getBoolean("sixMonthSubscribed", false));

        try {
            if (availableIAP != null && availableIAP.trim().equals("lifetime")) {
                purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                List<Purchase> purchases = purchaseResult.getPurchasesList();
                Log.d("billingresposnseokayref", "purchase list iap : " + purchases + " purchase result : " + purchaseResult.getResponseCode() + " ,sku : ");

                // If no purchases came back and the result code is not -1, set purchased to false
                if ((purchases == null || purchases.isEmpty()) && purchaseResult.getResponseCode() != -1) {
                    prefs.edit().putBoolean("purchased", false).apply();

                }

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Log.d("isanythingown", "skuname: " + purchase.getSku());
                        // Only purchases whose SKU contains the premium_sku string count as the
                        // lifetime item.
                        if (purchase.getSku().contains(context.getString(R.string.premium_sku))) {
                            handlePurchase(purchase,"premiumIAP");
                        }
                    }
                }

            } else if (availableIAP != null && availableIAP.trim().equals("6month")) {
                purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                List<Purchase> purchases = purchaseResult.getPurchasesList();

                // If no purchases came back and the result code is not -1, set sixMonthSubscribed to false
                if ((purchases == null || purchases.isEmpty()) && purchaseResult.getResponseCode() != -1) {
                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                }

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getSku().contains(context.getString(R.string.premium_sub_sixmonth))) {
                            handlePurchase(purchase,"sixmonth");
                        } else if (!ownsSku(purchases, R.string.premium_sub_sixmonth)) {
                            Log.d("nomoresubscirption","sixmonth");
                            prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                        }
                    }
                }

            } else if (availableIAP != null && availableIAP.trim().equals("monthly")) {
                purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                List<Purchase> purchases = purchaseResult.getPurchasesList();
                Log.d("iappurchased", "four "+availableIAP);
                Log.d("billingresposnseokayref", "purchase list monthly : " + purchases + " purchase result : " + purchaseResult.getResponseCode() + " ,sku : ");

                // If no purchases came back and the result code is not -1, set monthlySubscribed to false
                if ((purchases == null || purchases.isEmpty()) && purchaseResult.getResponseCode() != -1) {
                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                    Log.d("monthlySubedaab", "threemonth ");
                }

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Log.d("theskuvalis","from monthly  "+purchase.getSku());
                        Log.d("theskuvalis","from monthly  "+purchase.getOriginalJson());

                        if (purchase.getSku().contains(context.getString(R.string.premium_sub_monthly))) {
                            handlePurchase(purchase,"monthly");
                        } else if (!ownsSku(purchases, R.string.premium_sub_monthly)) {
                            Log.d("nomoresubscirption","monthly");
                            prefs.edit().putBoolean("monthlySubscribed", false).apply();
                            Log.d("monthlySubedaab", "fourmonth ");
                        }
                    }
                }


            }




        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Whether one of the purchases is of the SKU named by the string resource. */
    private boolean ownsSku(List<Purchase> purchases, int skuResource) {
        // Uses the same substring match as the other SKU checks, so it stops at the first purchase
        // whose SKU contains the string.
        for (Purchase purchase : purchases) {
            if (purchase.getSku().contains(context.getString(skuResource))) {
                return true;
            }
        }
        return false;
    }
}
