/*
 * Shows a one-screen promotion for another app, described entirely by a CrossPromoDialogInfo. The
 * info is passed in the intent under the extra key info and rebuilt with Parceler. onCreate fills
 * the image, title, intro and action button from the resource IDs in that info, and finishes at
 * once when the intent or the extra is missing. The promo is recorded as shown through
 * AppActions.storeValue, both when it is displayed and when it is declined. Tapping the action
 * opens the market link and closes the screen.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.AppActions;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.Parcels;

public class CrossPromoActivity extends Activity {

    private CrossPromoDialogInfo promoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra("info");
            if (parcelable != null) {
                promoInfo = Parcels.unwrap(parcelable);

                // The RGBA_8888 window format is set before the layout is attached.
                getWindow().setFormat(PixelFormat.RGBA_8888);
                setContentView(R.layout.cross_promo);

                ImageButton promoButton = findViewById(R.id.nightsky_promo);
                promoButton.setImageResource(promoInfo.promoImageRes);

                TextView promoTitle = findViewById(R.id.promo_title);
                promoTitle.setText(promoInfo.promoTitleRes);

                TextView introText = findViewById(R.id.promo_intro);
                introText.setText(promoInfo.promoIntroRes);

                Button getPromoButton = findViewById(R.id.get_promo);
                getPromoButton.setText(promoInfo.promoActionRes);

                // The promo is recorded as soon as it is displayed, not only when the user
                // responds.
                markPromoShown();
                return;
            }
        }
        finish();
    }

    private void markPromoShown() {
        if (promoInfo.markShownValue != null) {
            // markShownValue serves as both the stored key and its value; a null value records
            // nothing.
            AppActions.storeValue(this, promoInfo.markShownValue, promoInfo.markShownValue);
        }
    }

    /**
     * Public with one View parameter, the form a layout onClick handler takes. With a null
     * marketUri the tap does nothing and the screen stays open.
     */
    public void onGetPromoClicked(View unused) {
        if (promoInfo.marketUri != null) {
            AppActions.openMarket(this, promoInfo.marketUri);
            finish();
        }
    }

    public void onNoPromoClicked(View unused) {
        // Records the promo as shown again, the same record made on display, before closing.
        markPromoShown();
        finish();
    }

    @Parcel
    public static final class CrossPromoDialogInfo {

        String marketUri;
        int promoTitleRes;
        int promoIntroRes;
        int promoActionRes;
        int promoImageRes;
        String markShownValue;

        @ParcelConstructor
        public CrossPromoDialogInfo(
                String marketUri,
                int promoTitleRes,
                int promoIntroRes,
                int promoActionRes,
                int promoImageRes,
                String markShownValue) {

            this.marketUri = marketUri;
            this.promoTitleRes = promoTitleRes;
            this.promoIntroRes = promoIntroRes;
            this.promoActionRes = promoActionRes;
            this.promoImageRes = promoImageRes;
            this.markShownValue = markShownValue;
        }

    }

}
