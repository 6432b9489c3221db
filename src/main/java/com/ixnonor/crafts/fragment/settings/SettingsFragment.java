/*
 * Builds the settings screen: it inflates a layout of cards, reads premium, notification and theme
 * values from the package-named shared preferences, sets labels and fonts from them, and attaches
 * a click handler to each card. Most handlers start another activity or a system chooser, and
 * several of them also log an analytics event tagged with the stored language. Three handlers
 * write preference values, and two of those also update a status label in place. The fields keep
 * the preferences, the premium result and the two status labels, so handlers that run later can
 * read and update them. Nearly every step sits in its own catch-all block, so one failing card
 * does not stop the others from being set up.
 */
package com.ixnonor.crafts.fragment.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.keto.KetoExplore;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import draw.cartoon.characters.R;

/**
 * All setup happens in onCreateView and no other lifecycle callback is defined, so labels show
 * stored values as they were when the view was built. Only the two handlers that change a value
 * refresh their own label afterwards.
 */
public class SettingsFragment extends Fragment {

    /**
     * Assigned by the inflate call at the start of onCreateView. Every card and label is looked up
     * inside it, and it is the view returned to the fragment manager.
     */
    View rootView;
    /**
     * The default of true matches the default used when reading "notification", so a fresh install
     * shows notifications as on. Only onCreateView assigns it; the toggle handler reads the stored
     * value directly and leaves this field unchanged.
     */
    boolean notificationsEnabled = true;
    /**
     * Set inside the label-styling block and later rewritten by the notification toggle. If that
     * block throws before reaching this label, the field stays null and the toggle's setText will
     * throw on click.
     */
    TextView notificationStatusText;
    SharedPreferences prefs;
    /**
     * Assigned partway through the label-styling block. Both the theme-label block and the theme
     * handler write to it, and each of them catches the exception it would raise if the field were
     * still null.
     */
    TextView themeStatusText;
    ImageView removeAdsArrow;
    /**
     * Computed once, when the view is built. The theme handler does not use it; it reads the three
     * flags again on every click.
     */
    boolean isPremium = false;

    /**
     * Creates a new Typeface from the asset file on each call, and one call is made for each
     * styled label. If the asset cannot be loaded, createFromAsset throws a RuntimeException, and
     * most callers sit inside catch-all blocks.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);


        // The same preference file, keyed by package name, is read again inside the click handlers
        // through getActivity(), so both places must keep using the package name as the file name.
        prefs = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        boolean purchased = prefs.getBoolean("purchased", false);
        boolean monthlySubscribed = prefs.getBoolean("monthlySubscribed", false);
        boolean sixMonthSubscribed = prefs.getBoolean("sixMonthSubscribed", false);
        // The user counts as premium if any one of the three stored flags is true. For example,
        // monthlySubscribed true with the other two false gives true; all three false, or never
        // written, gives false.
        isPremium = purchased || monthlySubscribed || sixMonthSubscribed;


        // Read once here to choose the starting label text. The stored value itself is only
        // changed by the notification card.
        notificationsEnabled = prefs.getBoolean("notification", true);

        final CardView tellFriend = rootView.findViewById(R.id.tellFriendRelative);
        final CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        final CardView termsOfUse = rootView.findViewById(R.id.TermsOfUse);
        final CardView rateApp = rootView.findViewById(R.id.RateApp);
        final CardView moreApps = rootView.findViewById(R.id.moreappsRelative);
        final CardView removeAds = rootView.findViewById(R.id.RemoveAds);
        final CardView autoMay = rootView.findViewById(R.id.autoMay);
        final CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        final CardView favs = rootView.findViewById(R.id.favs);
        final CardView changeLanguage = rootView.findViewById(R.id.changelanguage);
        final CardView newCategory = rootView.findViewById(R.id.newCategory);
        final CardView darkTheme = rootView.findViewById(R.id.darkTheme);
        final CardView ketoRecipe = rootView.findViewById(R.id.ketoRecipe);
        // The keto card is always hidden at this point. Its click listener and ripple are still
        // set further down, but they have no visible effect unless something else makes the card
        // visible again.
        ketoRecipe.setVisibility(View.GONE);


        final CardView needHelp = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);


        final ScrollView scrollView = rootView.findViewById(R.id.scrollView);


        try {
            // The help card is hidden before its listener is attached. Its share text is the value
            // from FirebaseInstanceId.getInstance().getToken(), sent through a chooser with an
            // empty title.
            needHelp.setVisibility(View.GONE);
            needHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, FirebaseInstanceId.getInstance().getToken());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is a plain substring test. Any package name that contains "kids" anywhere hides the
        // request-category card.
        if (getActivity().getPackageName().contains("kids")) {
            newCategory.setVisibility(View.GONE);
        } else {
            newCategory.setVisibility(View.VISIBLE);
        }
        //fetching version

        try {
            // Looks up this app's own package with flags 0 to read versionName. For example, a
            // versionName of "2.1" produces the label "Version 2.1". Only NameNotFoundException is
            // caught here.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = "Version " + pInfo.versionName;
            TextView versionText = rootView.findViewById(R.id.version);
            versionText.setText(version);
            versionText.setTypeface(getRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }


        try {
            TextView privacyPolicyText = rootView.findViewById(R.id.privacyPolicyText1);
            privacyPolicyText.setTypeface(getRobotoTypeface(getContext()));

            TextView languageText = rootView.findViewById(R.id.changelanguageText);
            languageText.setTypeface(getRobotoTypeface(getContext()));

            TextView termsOfUseText = rootView.findViewById(R.id.TermsOfUseText1);
            termsOfUseText.setTypeface(getRobotoTypeface(getContext()));


            TextView versionNumber = rootView.findViewById(R.id.text1);
            versionNumber.setTypeface(getRobotoTypeface(getContext()));

            TextView newCategoryText = rootView.findViewById(R.id.newCategoryText);
            newCategoryText.setTypeface(getRobotoTypeface(getContext()));

            TextView ketoText = rootView.findViewById(R.id.ketoText);
            ketoText.setTypeface(getRobotoTypeface(getContext()));

            // The theme label is looked up inside this block, so an exception on any earlier label
            // in the block leaves themeStatusText null.
            themeStatusText = rootView.findViewById(R.id.darkThemearrow);
            themeStatusText.setTypeface(getRobotoTypeface(getContext()));

            TextView checkoutText = rootView.findViewById(R.id.text4);
            checkoutText.setTypeface(getRobotoTypeface(getContext()));

            TextView removeAdsText = rootView.findViewById(R.id.RemoveAdsText);
            removeAdsText.setTypeface(getRobotoTypeface(getContext()));
            // Only premium users get the replacement text. Everyone else keeps whatever text the
            // layout defines for this card.
            if (isPremium) {
                removeAdsText.setText(getString(R.string.premium_user));
            }


            notificationStatusText = rootView.findViewById(R.id.autoMayarrow);
            notificationStatusText.setTypeface(getRobotoTypeface(getContext()));
            // The label follows the value read at view creation. It is set as long as no earlier
            // statement in this block has thrown.
            if (notificationsEnabled) {
                notificationStatusText.setText(getString(R.string.notify_on));
            } else {
                notificationStatusText.setText(getString(R.string.notify_off));
            }

            TextView maynotlikeText = rootView.findViewById(R.id.autoMayText);
            maynotlikeText.setTypeface(getRobotoTypeface(getContext()));

            TextView favsText = rootView.findViewById(R.id.favsText);
            favsText.setTypeface(getRobotoTypeface(getContext()));

            TextView changePrefsText = rootView.findViewById(R.id.changePrefsText);
            changePrefsText.setTypeface(getRobotoTypeface(getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the arrow and disables the remove-ads card. A disabled view does not pass taps to
        // its click listener, so the purchase handler below does not run for premium users.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAds.setEnabled(false);
        }


        try {
            // The stored numbers are the AppCompatDelegate night-mode constants: -1 follows the
            // system, 1 is light and 2 is dark. Any other stored value matches none of the
            // branches and leaves the label text from the layout.
            if (prefs.getInt("themeOfApp", -1) == -1) {
                themeStatusText.setText("Auto");
            } else if (prefs.getInt("themeOfApp", -1) == 2) {
                themeStatusText.setText("Dark");
            } else if (prefs.getInt("themeOfApp", -1) == 1) {
                themeStatusText.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gate reads the three flags again at click time rather than using
                    // isPremium. A purchase stored after the view was built therefore unlocks the
                    // theme cycle without rebuilding the screen. The dialog is shown only when all
                    // three flags are false.
                    if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false)) {

                        boolean isShow = prefs.getBoolean("sixMonthSubscribed", false);
                        try {
                            if (!isShow) {
                                // The dialog has only a positive button. Closing it any other way
                                // just dismisses it and leaves the theme unchanged.
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle(getString(R.string.discovered_premium));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            // Navigate to the OnBoardingMainActivity if the user chooses 'Get It Now'
                                            try {
                                                Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                                                // Carries the same "fromCardView" extra that the
                                                // remove-ads card sends, so both entry points reach
                                                // OnBoardingMainActivity in the same way.
                                                intent.putExtra("fromCardView", "fromCardView");
                                                getContext().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                alertDialog.show();
                                // Stops the handler here so a non-premium user never reaches the
                                // theme cycle below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Also returns if building or showing the dialog fails, so a
                            // non-premium user still cannot change the theme.
                            return;
                        }
                    }


                    // Cycles the theme: auto -> dark -> light -> auto
                    try {
                        // The stored value is written first, then setDefaultNightMode is called with the same
                        // number, and then the label is set. The three steps must stay in step: -1
                        // leads to 2, 2 leads to 1, and 1 leads back to -1. A stored value outside
                        // these three leaves the theme unchanged and cannot be changed from this
                        // screen.
                        if (prefs.getInt("themeOfApp", -1) == -1) {

                            prefs.edit().putInt("themeOfApp", 2).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            themeStatusText.setText("Dark");
                        }
                        else if (prefs.getInt("themeOfApp", -1) == 2) {

                            prefs.edit().putInt("themeOfApp", 1).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            themeStatusText.setText("Light");
                        } else if (prefs.getInt("themeOfApp", -1) == 1) {
                            prefs.edit().putInt("themeOfApp", -1).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            themeStatusText.setText("Auto");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }


        ketoRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts KetoExplore. The analytics event below is logged in a separate try,
                    // so it runs even if starting the activity fails.
                    Intent intent = new Intent(getContext(), KetoExplore.class);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Bundle bundle = new Bundle();
                    // Reads "languageset" from the same package-named preference file that prefs
                    // uses. It defaults to "en" when the value has never been written.
                    bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("ketoRecipePage", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets "premiumFromSettings" to false before the purchase flow opens, whether or
                // not the launch succeeds. apply updates the in-memory value at once and writes to
                // disk in the background.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent);


                    Log.d("clickedcard", "ads");
                    // The analytics event is nested inside the launch try. If startActivity
                    // throws, no event is logged.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        newCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts SignupActivity through the fragment, so the fragment must be attached
                    // to its activity when the click arrives.
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        autoMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value read at click time and updates the label to match. For
                // example, a stored true becomes false and the label shows notify_off; a missing
                // key counts as true. The notificationsEnabled field is not updated.
                boolean initialNotificationValue = prefs.getBoolean("notification", true);
                if (!initialNotificationValue) {
                    notificationStatusText.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();
                    // This log runs after apply, so it reads the new in-memory value rather than
                    // the old one.
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));
                } else {
                    if (initialNotificationValue) {
                        notificationStatusText.setText(getString(R.string.notify_off));
                        prefs.edit().putBoolean("notification", false).apply();
                        Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));
                    }
                }
                Log.d("clickedcard", "notification");
            }
        });

        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    // Opens the same onboarding activity as the premium prompts, but with a
                    // "changePrefs" extra instead of "fromCardView".
                    intent.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try {
            // Any visibility set here is overridden straight away by the "multiplelanguages" check
            // below.
            changeLanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The language card is shown only when "multiplelanguages" is true. An unset key counts as
        // false and hides it.
        if (prefs.getBoolean("multiplelanguages", false)) {
            changeLanguage.setVisibility(View.VISIBLE);
        } else {
            changeLanguage.setVisibility(View.GONE);
        }

        changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent policyIntent = new Intent(getContext(), PrivacyAndTerms.class);
                    // Privacy policy and terms of use open the same activity. The two cards differ
                    // only in which extra key they put on the intent.
                    policyIntent.putExtra("privacy", "privacy");
                    startActivity(policyIntent);
                    Log.d("clickedcard", "pirvacy policy");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        termsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent termsIntent = new Intent(getContext(), PrivacyAndTerms.class);
                    termsIntent.putExtra("termsofuse", "termsofuse");
                    startActivity(termsIntent);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);

                    // Started through the activity rather than the fragment. The nested catch does
                    // nothing more than print the stack trace.
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        tellFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "tell friends");
                    // Shares a plain-text store link built from this app's package name, so the
                    // link always points at whichever package is running.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "rate app");
                    // The toast is shown before either store launch is attempted, so it appears
                    // even when both launches fail.
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen off the back stack. NEW_DOCUMENT together
                    // with MULTIPLE_TASK opens it in a new task of its own.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                        startActivity(marketIntent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a fixed developer page that does not depend on the package name. The
                    // log below runs whether or not the launch succeeds.
                    Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                    startActivity(moreAppsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });
        // Adds a ripple drawable as the foreground of the tappable cards. The change-preferences,
        // change-language and help cards are not given one here.
        try {
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriend.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreApps.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAds.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            ketoRecipe.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try {
                // Only this last call has its own catch for a missing resource. A failure on any
                // earlier card skips the remaining ripples through the outer catch.
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the view built at the start. A failure in any guarded block above still returns
        // the view, with only that part left unset.
        return rootView;
    }
}
